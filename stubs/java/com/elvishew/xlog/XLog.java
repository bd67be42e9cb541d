// Replacement for XLog, which no registry here serves: written from its callers in this app.
package com.elvishew.xlog;

/**
 * The app logs through XLog.Log, which writes each line to android.util.Log with the same tag and
 * level.
 */
public final class XLog {

    private XLog() {
    }

    public static final class Log {

        private Log() {
        }

        public static void v(String tag, String msg) {
            android.util.Log.v(tag, String.valueOf(msg));
        }

        public static void d(String tag, String msg) {
            android.util.Log.d(tag, String.valueOf(msg));
        }

        public static void e(String tag, String msg) {
            android.util.Log.e(tag, String.valueOf(msg));
        }
    }
}

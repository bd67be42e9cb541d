// Replacement for com.rerlanggas.lib.ExceptionHandler, which no registry here serves: written from its callers in this app.
package com.rerlanggas.lib;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Process;
import android.util.Log;

/**
 * Makes an uncaught exception restart the app: the exception is logged, the activity class given
 * to init is scheduled to start in a new task a moment later, and the app's process ends.
 */
public final class ExceptionHandler implements Thread.UncaughtExceptionHandler {

    private static final String TAG = "ExceptionHandler";

    private final Context context;
    private final Class<?> restartActivity;

    private ExceptionHandler(Context context, Class<?> restartActivity) {
        this.context = context;
        this.restartActivity = restartActivity;
    }

    public static void init(Activity activity, Class<?> restartActivity) {
        Thread.setDefaultUncaughtExceptionHandler(
                new ExceptionHandler(activity.getApplicationContext(), restartActivity));
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        Log.e(TAG, "Uncaught exception in " + thread.getName() + "; restarting the app", throwable);
        Intent intent = new Intent(context, restartActivity);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        PendingIntent restart = PendingIntent.getActivity(context, 0, intent,
                PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.set(AlarmManager.RTC, System.currentTimeMillis() + 500, restart);
        Process.killProcess(Process.myPid());
    }
}

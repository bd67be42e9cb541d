// Stand-in for Facebook sign-in: not rebuilt; lets the app's code run.
package com.facebook;

import android.content.Context;

/** Holds the application context given to sdkInitialize (the application class calls it). */
public final class FacebookSdk {

    private static Context applicationContext;

    private FacebookSdk() {
    }

    public static synchronized void sdkInitialize(Context context) {
        applicationContext = context.getApplicationContext();
    }

    public static synchronized Context getApplicationContext() {
        if (applicationContext == null) {
            throw new IllegalStateException("FacebookSdk.sdkInitialize has not been called");
        }
        return applicationContext;
    }
}

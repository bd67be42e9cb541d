// Stand-in for Firebase Instance ID: not rebuilt; lets the app's code run.
package com.google.firebase.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Base of the app's token service. No token refresh arrives here: it is delivered by creating the
 * service and calling onTokenRefresh, as Firebase would.
 */
public class FirebaseInstanceIdService extends Service {

    public void onTokenRefresh() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}

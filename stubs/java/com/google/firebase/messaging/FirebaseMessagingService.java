// Stand-in for Firebase Cloud Messaging: not rebuilt; lets the app's code run.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Base of the app's push service. No push arrives here: a message is delivered by creating the
 * service and calling onMessageReceived with a RemoteMessage, as Firebase would.
 */
public class FirebaseMessagingService extends Service {

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}

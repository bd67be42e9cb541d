// Stand-in for Firebase Instance ID: not rebuilt; lets the app's code run.
package com.google.firebase.iid;

import java.util.UUID;

/** Gives this app instance's push token: made at the first call and kept for the process's life. */
public class FirebaseInstanceId {

    private static FirebaseInstanceId instance;

    private String token;

    private FirebaseInstanceId() {
    }

    public static synchronized FirebaseInstanceId getInstance() {
        if (instance == null) {
            instance = new FirebaseInstanceId();
        }
        return instance;
    }

    public synchronized String getToken() {
        if (token == null) {
            token = UUID.randomUUID().toString();
        }
        return token;
    }
}

// Stand-in for Firebase Cloud Messaging: not rebuilt; lets the app's code run.
package com.google.firebase.messaging;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * A push message with a data payload, built from its data map. Messages built here have no sender
 * and no notification payload: getFrom and getNotification give null.
 */
public class RemoteMessage {

    /** The notification payload of a message; messages built here have none. */
    public static class Notification {
        private final String body;

        private Notification(String body) {
            this.body = body;
        }

        public String getBody() {
            return body;
        }
    }

    private final Map<String, String> data;

    public RemoteMessage(Map<String, String> data) {
        this.data = Collections.unmodifiableMap(new HashMap<>(data));
    }

    public String getFrom() {
        return null;
    }

    public Map<String, String> getData() {
        return data;
    }

    public Notification getNotification() {
        return null;
    }
}

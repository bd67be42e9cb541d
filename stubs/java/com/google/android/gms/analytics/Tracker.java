// Stand-in for Google Analytics: not rebuilt; lets the app's code run.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Writes each hit to the log (tag "GoogleAnalytics") with its tracking id and the current screen
 * name, and sends nothing.
 */
public class Tracker {

    private static final String TAG = "GoogleAnalytics";

    private final String trackingId;
    private String screenName;

    Tracker(String trackingId) {
        this.trackingId = trackingId;
    }

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public void send(Map<String, String> hit) {
        Map<String, String> logged = new LinkedHashMap<>();
        logged.put("tracker", trackingId);
        if (screenName != null) {
            logged.put("screen", screenName);
        }
        logged.putAll(hit);
        Log.i(TAG, "hit " + logged);
    }
}

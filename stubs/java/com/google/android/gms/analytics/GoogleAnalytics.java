// Stand-in for Google Analytics: not rebuilt; lets the app's code run.
package com.google.android.gms.analytics;

import android.content.Context;

/** Makes the Trackers that the application class hands out. */
public final class GoogleAnalytics {

    private static GoogleAnalytics instance;

    private GoogleAnalytics() {
    }

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics();
        }
        return instance;
    }

    public Tracker newTracker(String trackingId) {
        return new Tracker(trackingId);
    }
}

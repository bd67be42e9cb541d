package com.teltanex.coachingfoot.helpers;

import android.app.Application;
import android.content.ContextWrapper;
import android.content.res.Configuration;
import android.content.res.Resources;

import com.facebook.FacebookSdk;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.pixplicity.easyprefs.library.Prefs;

import java.util.HashMap;
import java.util.Locale;

/**
 * The application: sets up the preferences store and the stored language at start, and hands out
 * the analytics trackers.
 */
public class CFApplication extends Application {

    private static final String PROPERTY_ID = "YOUR_TRACKING_ID";

    /**
     * The trackers the app uses; only the app-wide one.
     */
    public enum TrackerName {
        APP_TRACKER
    }

    private HashMap<TrackerName, Tracker> mTrackers = new HashMap<>();

    @Override
    public void onCreate() {
        super.onCreate();

        new Prefs.Builder()
                .setContext(this)
                .setMode(ContextWrapper.MODE_PRIVATE)
                .setPrefsName(getPackageName())
                .setUseDefaultSharedPreference(true)
                .build();

        // The language chosen in the app (French, or Arabic when none was chosen)
        Locale locale = new Locale(CFManager.getInstance(this).getLanguageForAPI());
        Locale.setDefault(locale);
        Resources res = getResources();
        Configuration config = new Configuration(res.getConfiguration());
        config.locale = locale;
        res.updateConfiguration(config, res.getDisplayMetrics());

        CFFonts.Init(this);
        FacebookSdk.sdkInitialize(this);
    }

    public synchronized Tracker getTracker(TrackerName trackerId) {
        if (!mTrackers.containsKey(trackerId)) {
            mTrackers.put(trackerId, GoogleAnalytics.getInstance(this).newTracker(PROPERTY_ID));
        }
        return mTrackers.get(trackerId);
    }

    public synchronized Tracker getDefaultTracker() {
        return getTracker(TrackerName.APP_TRACKER);
    }
}

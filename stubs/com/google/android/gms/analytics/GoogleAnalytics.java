// Stand-in for Google Analytics (Google Play services), not the real SDK: one instance per
// process that hands out trackers and keeps which activity is reported as started.
package com.google.android.gms.analytics;

import android.app.Activity;
import android.content.Context;

public final class GoogleAnalytics {
    private static GoogleAnalytics instance;

    private Activity startedActivity;

    private GoogleAnalytics() {
    }

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null)
            instance = new GoogleAnalytics();
        return instance;
    }

    /** configResId names the tracker's settings, e.g. R.xml.global_tracker. */
    public Tracker newTracker(int configResId) {
        return new Tracker(configResId);
    }

    public void reportActivityStart(Activity activity) {
        startedActivity = activity;
    }

    public void reportActivityStop(Activity activity) {
        if (startedActivity == activity)
            startedActivity = null;
    }
}

package com.google.analytics.tracking.android;

import android.util.Log;

/** Stand-in for Google Analytics v2's Tracker: logs the hits it would send. */
public class Tracker {
    private static final String TAG = "GoogleAnalytics";
    private final String app;

    Tracker(String app) {
        this.app = app;
    }

    public void sendView(String screen) {
        Log.d(TAG, app + " view: " + screen);
    }

    public void reportException(Throwable throwable) {
        Log.d(TAG, app + " exception: " + throwable);
    }
}

/*
 * Keeps one tracker named by the package from setContext; getTracker gives null before that call.
 */
package com.google.analytics.tracking.android;

import android.app.Activity;
import android.content.Context;

/** Stand-in for Google Analytics v2's EasyTracker: one tracker for the app's context, and activity views. */
public class EasyTracker {
    private static final EasyTracker INSTANCE = new EasyTracker();
    private static Tracker tracker;

    public static EasyTracker getInstance() {
        return INSTANCE;
    }

    public void setContext(Context context) {
        tracker = new Tracker(context.getPackageName());
    }

    public static Tracker getTracker() {
        return tracker;
    }

    public void activityStart(Activity activity) {
        tracker.sendView(activity.getClass().getName() + " start");
    }

    public void activityStop(Activity activity) {
        tracker.sendView(activity.getClass().getName() + " stop");
    }
}

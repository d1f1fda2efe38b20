/*
 * Writes each activation and event to the log and sends nothing.
 */
package com.facebook.appevents;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

/** Stand-in for the Facebook SDK's app events: logs what it would send. */
public class AppEventsLogger {
    private static final String TAG = "FacebookAppEvents";
    public static void activateApp(Context context) {
        Log.d(TAG, "activateApp " + context.getPackageName());
    }

    public static void deactivateApp(Context context) {
        Log.d(TAG, "deactivateApp " + context.getPackageName());
    }

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }

    public void logEvent(String eventName, Bundle parameters) {
        Log.d(TAG, "event " + eventName + " " + parameters);
    }
}

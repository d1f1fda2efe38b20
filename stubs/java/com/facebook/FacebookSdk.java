package com.facebook;

import android.content.Context;
import android.util.Log;

/** Stand-in for the Facebook SDK (a sign-in service that can't be had here). */
public class FacebookSdk {
    public static void sdkInitialize(Context context) {
        Log.d("Facebook", "sdkInitialize " + context.getPackageName());
    }
}

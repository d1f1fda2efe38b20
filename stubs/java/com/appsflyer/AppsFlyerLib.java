/*
 * Keeps the settings and only logs them in sendTracking, sending nothing to AppsFlyer.
 */
package com.appsflyer;

import android.content.Context;
import android.util.Log;

/** Stand-in for the AppsFlyer install-attribution SDK (an ad service): logs the tracking it would send. */
public class AppsFlyerLib {
    private static final String TAG = "AppsFlyer";
    private static String key;
    private static String currency;
    private static boolean httpFallback;

    public static void setAppsFlyerKey(String appsFlyerKey) {
        key = appsFlyerKey;
    }

    public static void setCurrencyCode(String currencyCode) {
        currency = currencyCode;
    }

    public static void setUseHTTPFalback(boolean useHttp) {
        httpFallback = useHttp;
    }

    public static void sendTracking(Context context) {
        Log.d(TAG, "sendTracking app=" + context.getPackageName() + " key=" + key + " currency=" + currency + " http=" + httpFallback);
    }
}

/*
 * Keeps one static GoogleApiClient for Main's activity and drives Google+ sign-in with it.
 * activeApp must run first, since gpConnect, gpDisconnect and the listener all use the client it
 * builds. A failed connection that has a resolution starts the sign-in screen under RC_SIGN_IN.
 * onActivityResult then clears the in-progress flag and connects again on RESULT_OK, which leads
 * to onConnected.
 */
package com.farmbase.util;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.util.Log;

import com.evdemex.nongtrai.Main;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;

/** Google+ sign-in through the Google API client of Main's activity. */
public class MyGooglePlusUtil {
    private static final String TAG = "MyGooglePlusUtil";
    public static final int RC_SIGN_IN = 9000;

    private static GoogleApiClient client;
    /** True while a sign-in resolution waits for its result, so only one is started at a time. */
    private static boolean intentInProgress = false;

    private static class Listener implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {
        @Override
        public void onConnected(Bundle connectionHint) {
            Log.d(TAG, "Google+ connected");
        }

        @Override
        public void onConnectionSuspended(int cause) {
            // A suspended connection is simply connected again on the same client.
            client.connect();
        }

        @Override
        public void onConnectionFailed(ConnectionResult result) {
            // A failure without a resolution is dropped, and while a resolution is waiting,
            // further failures are ignored.
            if (!intentInProgress && result.hasResolution()) {
                try {
                    intentInProgress = true;
                    result.startResolutionForResult(Main.getInstance(), RC_SIGN_IN);
                } catch (IntentSender.SendIntentException e) {
                    // If the resolution can't be started, the flag is cleared and connect retried,
                    // which may fail and come back here.
                    intentInProgress = false;
                    client.connect();
                }
            }
        }
    }

    public static void activeApp() {
        Listener listener = new Listener();
        client = new GoogleApiClient.Builder(Main.getInstance())
                .addConnectionCallbacks(listener)
                .addOnConnectionFailedListener(listener)
                .build();
    }

    public static void gpConnect() {
        client.connect();
    }

    public static void gpDisconnect() {
        client.disconnect();
    }

    /** Acts on the sign-in resolution's result alone: RESULT_OK connects again. */
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != RC_SIGN_IN) {
            return;
        }
        // Cleared on any result under RC_SIGN_IN, a cancel too, so a later failure can start the
        // resolution again.
        intentInProgress = false;
        if (resultCode == Activity.RESULT_OK) {
            client.connect();
        }
    }
}

package com.google.android.gms.common.api;

import android.accounts.AccountManager;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;

/** Stand-in for the Google Play services client: connecting needs the account chooser until an account is picked. */
public class GoogleApiClient {
    private static final String TAG = "GoogleApiClient";
    /** The account picked in the chooser; null until one is. */
    public static String signedInAccount;

    public interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    public static class Builder {
        private final GoogleApiClient client = new GoogleApiClient();

        public Builder(Context context) {
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) {
            client.callbacks = callbacks;
            return this;
        }

        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
            client.failedListener = listener;
            return this;
        }

        public GoogleApiClient build() {
            return client;
        }
    }

    private ConnectionCallbacks callbacks;
    private OnConnectionFailedListener failedListener;

    /**
     * Reports synchronously before returning, unlike Google Play services, whose connect returns
     * at once and reports later.
     */
    public void connect() {
        Log.d(TAG, "connect");
        if (signedInAccount == null) {
            failedListener.onConnectionFailed(new ConnectionResult(
                    AccountManager.newChooseAccountIntent(null, null, new String[] {"com.google"}, null, null, null, null)));
        } else {
            callbacks.onConnected(null);
        }
    }

    /**
     * Only logs, unlike the real client, which closes its connection.
     */
    public void disconnect() {
        Log.d(TAG, "disconnect");
    }
}

// Stand-in for Google Play Services (Google sign-in is not rebuilt): a client that connects at
// once, signed in as the device's account, and calls onConnected. The account gets its player id
// when it first signs in, and keeps it until it is cleared.
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;

import java.util.UUID;

public class GoogleApiClient {
    public interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(com.google.android.gms.common.ConnectionResult result);
    }

    public static class Builder {
        private final ConnectionCallbacks callbacks;

        public Builder(Context context, ConnectionCallbacks callbacks, OnConnectionFailedListener failedListener) {
            this.callbacks = callbacks;
        }

        public Builder addApi(Object api) {
            return this;
        }

        public Builder addScope(Object scope) {
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient(callbacks);
        }
    }

    /** The player id of the device's signed-in account; null when none is signed in. */
    public static String accountPlayerId;

    private final ConnectionCallbacks callbacks;
    private boolean connected;

    private GoogleApiClient(ConnectionCallbacks callbacks) {
        this.callbacks = callbacks;
    }

    public void connect(int signInMode) {
        if (!connected) {
            if (accountPlayerId == null) {
                accountPlayerId = "g" + UUID.randomUUID().toString().replace("-", "");
            }
            connected = true;
            callbacks.onConnected(null);
        }
    }

    public boolean isConnecting() {
        return false;
    }

    public boolean isConnected() {
        return connected;
    }

    public void disconnect() {
        connected = false;
    }
}

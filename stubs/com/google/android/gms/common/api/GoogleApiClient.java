// Stand-in for Google Play services' API client: signs the local player in, answering through the callbacks on the main looper.
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;

import java.util.ArrayList;
import java.util.List;

public abstract class GoogleApiClient {
    private static int nextConnectError;

    private final List<ConnectionCallbacks> connectionCallbacks;
    private final List<OnConnectionFailedListener> failedListeners;
    private boolean connecting;
    private boolean connected;

    GoogleApiClient(Builder builder) {
        connectionCallbacks = builder.connectionCallbacks;
        failedListeners = builder.failedListeners;
    }

    /** Test hook: the next connect() of any client fails with this ConnectionResult error code. */
    public static void failNextConnect(int errorCode) { nextConnectError = errorCode; }

    public void connect() {
        if (connected || connecting) return;
        connecting = true;
        final int error = nextConnectError;
        nextConnectError = 0;
        // Succeeds unless an error was queued; the real client can also fail, for example when
        // sign-in is required.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!connecting) return; // disconnected before the answer
            connecting = false;
            if (error != 0) {
                for (OnConnectionFailedListener l : new ArrayList<>(failedListeners)) {
                    l.onConnectionFailed(new ConnectionResult(error));
                }
            } else {
                connected = true;
                for (ConnectionCallbacks c : new ArrayList<>(connectionCallbacks)) c.onConnected(null);
            }
        });
    }

    public void disconnect() {
        connecting = false;
        connected = false;
    }

    public boolean isConnected() { return connected; }

    /** A callback registered on a connected client hears onConnected at once. */
    public void registerConnectionCallbacks(ConnectionCallbacks callbacks) {
        connectionCallbacks.add(callbacks);
        if (connected) callbacks.onConnected(null);
    }

    public void unregisterConnectionCallbacks(ConnectionCallbacks callbacks) { connectionCallbacks.remove(callbacks); }

    public void registerConnectionFailedListener(OnConnectionFailedListener listener) { failedListeners.add(listener); }

    public void unregisterConnectionFailedListener(OnConnectionFailedListener listener) { failedListeners.remove(listener); }

    public static final class Builder {
        private final List<ConnectionCallbacks> connectionCallbacks = new ArrayList<>();
        private final List<OnConnectionFailedListener> failedListeners = new ArrayList<>();

        public Builder(Context context) { }

        public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) {
            connectionCallbacks.add(callbacks);
            return this;
        }

        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
            failedListeners.add(listener);
            return this;
        }

        public Builder addApi(Api api) { return this; }

        public Builder addScope(Scope scope) { return this; }

        /**
         * Builds without any API; the real builder throws unless addApi was called.
         */
        public GoogleApiClient build() { return new GoogleApiClient(this) { }; }
    }

    public interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);
        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }
}

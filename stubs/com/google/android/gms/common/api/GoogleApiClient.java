package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

/**
 * Stands in for Google Play services (com.google.android.gms.common.api.GoogleApiClient): the
 * connection to Play services. This stand-in's device has Play services and a paired watch, so
 * connect() always comes up: onConnected reaches the registered callbacks on the main looper.
 * Calls made through the client before it is connected wait and run once it connects, as Play
 * services queues them; disconnect() cancels the calls still waiting.
 */
public class GoogleApiClient {

    private static final int DISCONNECTED = 0;
    private static final int CONNECTING = 1;
    private static final int CONNECTED = 2;

    private final Context context;
    private final ArrayList<ConnectionCallbacks> connectionCallbacks;
    private final ArrayList<PendingResult<?>> waitingCalls = new ArrayList<PendingResult<?>>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private int state = DISCONNECTED;

    private GoogleApiClient(Builder builder) {
        this.context = builder.context;
        this.connectionCallbacks = new ArrayList<ConnectionCallbacks>(builder.connectionCallbacks);
    }

    public interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    public static final class Builder {

        private final Context context;
        private final ArrayList<ConnectionCallbacks> connectionCallbacks = new ArrayList<ConnectionCallbacks>();

        public Builder(Context context) {
            this.context = context;
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks listener) {
            connectionCallbacks.add(listener);
            return this;
        }

        /** Connecting never fails on this stand-in's device, so the listener is never told. */
        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
            return this;
        }

        /** Every API of this stand-in is available to every client. */
        public Builder addApi(Api api) {
            return this;
        }

        /** The device's account grants every scope asked for. */
        public Builder addScope(Scope scope) {
            return this;
        }

        public Builder useDefaultAccount() {
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient(this);
        }
    }

    public Context getContext() {
        return context;
    }

    /**
     * Runs the call now when connected, otherwise holds it until the client connects. The APIs of
     * this stand-in (DataApi, HistoryApi, FusedLocationProviderApi) make their calls through it.
     */
    public <R extends Result> PendingResult<R> enqueue(PendingResult<R> call) {
        boolean runNow;
        synchronized (this) {
            runNow = state == CONNECTED;
            if (!runNow) {
                waitingCalls.add(call);
            }
        }
        if (runNow) {
            call.run();
        }
        return call;
    }

    public void connect() {
        synchronized (this) {
            if (state != DISCONNECTED) {
                return;
            }
            state = CONNECTING;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                synchronized (GoogleApiClient.this) {
                    if (state != CONNECTING) {
                        return; // disconnected before the connection came up
                    }
                }
                connectionUp();
                tellConnected();
            }
        });
    }

    public ConnectionResult blockingConnect(long timeout, TimeUnit unit) {
        boolean wasConnected;
        synchronized (this) {
            wasConnected = state == CONNECTED;
        }
        if (!wasConnected) {
            connectionUp();
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    tellConnected();
                }
            });
        }
        return new ConnectionResult(ConnectionResult.SUCCESS);
    }

    public synchronized boolean isConnected() {
        return state == CONNECTED;
    }

    public void disconnect() {
        ArrayList<PendingResult<?>> cancelled;
        synchronized (this) {
            state = DISCONNECTED;
            cancelled = new ArrayList<PendingResult<?>>(waitingCalls);
            waitingCalls.clear();
        }
        for (PendingResult<?> call : cancelled) {
            call.cancel();
        }
    }

    /** Marks the client connected and runs the calls that waited for it. */
    private void connectionUp() {
        ArrayList<PendingResult<?>> waiting;
        synchronized (this) {
            state = CONNECTED;
            waiting = new ArrayList<PendingResult<?>>(waitingCalls);
            waitingCalls.clear();
        }
        for (PendingResult<?> call : waiting) {
            call.run();
        }
    }

    /** Tells the callbacks, on the main looper, unless the client was disconnected meanwhile. */
    private void tellConnected() {
        if (!isConnected()) {
            return;
        }
        for (ConnectionCallbacks callbacks : connectionCallbacks) {
            callbacks.onConnected(null);
        }
    }
}

package com.google.android.gms.common.api;

import android.os.Handler;
import android.os.Looper;

/**
 * Stands in for Google Play services (com.google.android.gms.common.api.PendingResult): a call
 * made through a GoogleApiClient. The call runs once its client is connected (GoogleApiClient
 * holds it until then); its result goes to the ResultCallback on the main looper. await() answers
 * at once, as the stand-in's device answers without delay. A call still waiting when its client
 * disconnects is cancelled and its callback is never told.
 */
public abstract class PendingResult<R extends Result> {

    private R result;
    private ResultCallback<? super R> callback;
    private boolean canceled;

    /**
     * The work of the call, done by the API that made it (the stand-in's part of Play services).
     */
    protected abstract R execute();

    synchronized void run() {
        if (canceled || result != null) {
            return;
        }
        result = execute();
        deliver();
    }

    synchronized void cancel() {
        canceled = true;
        callback = null;
    }

    public synchronized void setResultCallback(ResultCallback<? super R> callback) {
        this.callback = callback;
        deliver();
    }

    public synchronized R await() {
        run();
        return result;
    }

    private void deliver() {
        if (result == null || callback == null) {
            return;
        }
        final ResultCallback<? super R> toTell = callback;
        final R answer = result;
        callback = null;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                toTell.onResult(answer);
            }
        });
    }
}

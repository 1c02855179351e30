package com.google.android.gms.common.api;

/**
 * Stands in for Google Play services (com.google.android.gms.common.api.ResultCallback): told the
 * result of a PendingResult on the main looper.
 */
public interface ResultCallback<R extends Result> {

    void onResult(R result);
}

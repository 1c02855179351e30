package com.google.android.gms.common.api;

/**
 * Stands in for Google Play services (com.google.android.gms.common.api.Result): what a
 * PendingResult answers with.
 */
public interface Result {

    Status getStatus();
}

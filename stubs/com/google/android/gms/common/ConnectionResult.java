package com.google.android.gms.common;

/**
 * Stands in for Google Play services (com.google.android.gms.common.ConnectionResult): the outcome
 * of connecting a GoogleApiClient. This stand-in's device has Play services and a paired watch, so
 * connecting succeeds.
 */
public class ConnectionResult {

    public static final int SUCCESS = 0;

    private final int statusCode;

    public ConnectionResult(int statusCode) {
        this.statusCode = statusCode;
    }

    public boolean isSuccess() {
        return statusCode == SUCCESS;
    }

    @Override
    public String toString() {
        return "ConnectionResult{statusCode=" + (statusCode == SUCCESS ? "SUCCESS" : String.valueOf(statusCode)) + "}";
    }
}

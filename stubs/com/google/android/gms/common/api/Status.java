package com.google.android.gms.common.api;

/**
 * Stands in for Google Play services (com.google.android.gms.common.api.Status): the status of a
 * call made through a GoogleApiClient.
 */
public class Status implements Result {

    public static final int SUCCESS = 0;

    private final int statusCode;
    private final String statusMessage;

    public Status(int statusCode) {
        this(statusCode, null);
    }

    public Status(int statusCode, String statusMessage) {
        this.statusCode = statusCode;
        this.statusMessage = statusMessage;
    }

    /**
     * Only code 0 succeeds here; Play services counts every code at or below 0 as success.
     */
    public boolean isSuccess() {
        return statusCode == SUCCESS;
    }

    public String getStatusMessage() {
        return statusMessage;
    }

    @Override
    public Status getStatus() {
        return this;
    }

    @Override
    public String toString() {
        return "Status{statusCode=" + (statusCode == SUCCESS ? "SUCCESS" : String.valueOf(statusCode))
                + ", message=" + statusMessage + "}";
    }
}

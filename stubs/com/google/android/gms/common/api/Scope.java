package com.google.android.gms.common.api;

/**
 * Stands in for Google Play services (com.google.android.gms.common.api.Scope): an OAuth scope a
 * GoogleApiClient asks for.
 */
public final class Scope {

    private final String scopeUri;

    public Scope(String scopeUri) {
        this.scopeUri = scopeUri;
    }
}

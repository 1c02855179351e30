package com.google.android.gms.wearable;

/**
 * Stands in for Google Play services (com.google.android.gms.wearable.PutDataMapRequest): builds a
 * PutDataRequest from a DataMap for a path.
 */
public class PutDataMapRequest {

    private final String path;
    private final DataMap dataMap = new DataMap();

    private PutDataMapRequest(String path) {
        this.path = path;
    }

    public static PutDataMapRequest create(String path) {
        return new PutDataMapRequest(path);
    }

    /** The stand-in's data layer delivers every put at once, urgent or not. */
    public PutDataMapRequest setUrgent() {
        return this;
    }

    public DataMap getDataMap() {
        return dataMap;
    }

    /** Takes the DataMap as it is now, with its assets. */
    public PutDataRequest asPutDataRequest() {
        return new PutDataRequest(path, dataMap.copy());
    }
}

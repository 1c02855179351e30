package com.google.android.gms.wearable;

import java.util.Map;

/**
 * Stands in for Google Play services (com.google.android.gms.wearable.PutDataRequest): a data item
 * to put on the data layer under a path, with its DataMap and its assets (by their DataMap key).
 */
public class PutDataRequest {

    final String path;
    final DataMap dataMap;
    final Map<String, Asset> assets;

    PutDataRequest(String path, DataMap dataMap) {
        this.path = path;
        this.dataMap = dataMap;
        this.assets = dataMap.assets();
    }

    /** The stand-in's data layer delivers every put at once, urgent or not. */
    public PutDataRequest setUrgent() {
        return this;
    }

    public Asset getAsset(String key) {
        return assets.get(key);
    }
}

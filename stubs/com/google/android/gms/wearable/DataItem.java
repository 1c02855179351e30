package com.google.android.gms.wearable;

import android.net.Uri;

/**
 * Stands in for Google Play services (com.google.android.gms.wearable.DataItem): an item on the
 * data layer, named by a wear:// URI (node id, then the path), holding a DataMap.
 */
public class DataItem {

    private final Uri uri;
    final DataMap dataMap;

    DataItem(String nodeId, String path, DataMap dataMap) {
        this.uri = new Uri.Builder().scheme("wear").authority(nodeId).path(path).build();
        this.dataMap = dataMap;
    }

    public Uri getUri() {
        return uri;
    }
}

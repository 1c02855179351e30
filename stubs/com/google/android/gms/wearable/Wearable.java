package com.google.android.gms.wearable;

import com.google.android.gms.common.api.Api;

import java.util.HashMap;
import java.util.Map;

/**
 * Stands in for Google Play services (com.google.android.gms.wearable.Wearable): the Wearable API
 * and its DataApi. This stand-in's device has a paired watch; its data layer keeps, per path, the
 * latest item this phone put (its DataMap and assets).
 *
 * The static methods below the API are the stand-in's hooks for a run standing in for the watch
 * (they are not part of Play services): read what reached the watch, build the events the watch
 * sends for a WearableListenerService's onDataChanged, and reset the data layer between tests.
 */
public class Wearable {

    public static final Api API = new Api("Wearable.API");
    public static final DataApi DataApi = new DataApi();

    /** The node id in the URI of the items built by newDataItem: the paired watch. */
    private static final String WATCH_NODE_ID = "watch";

    private static final HashMap<String, PutDataRequest> dataItems = new HashMap<String, PutDataRequest>();

    private Wearable() {
    }

    static synchronized void store(PutDataRequest request) {
        dataItems.put(request.path, request);
    }

    /** Hook: the DataMap last put under path (a copy), or null when nothing was put there. */
    public static synchronized DataMap getDataMap(String path) {
        PutDataRequest request = dataItems.get(path);
        return request == null ? null : request.dataMap.copy();
    }

    /** Hook: the assets of the item last put under path, by DataMap key (empty when none). */
    public static synchronized Map<String, Asset> getAssets(String path) {
        PutDataRequest request = dataItems.get(path);
        return request == null ? new HashMap<String, Asset>() : new HashMap<String, Asset>(request.assets);
    }

    /**
     * Hook: a data item as the watch publishes it under path, holding a copy of dataMap (with the
     * assets put in it by DataMap.putAsset).
     */
    public static DataItem newDataItem(String path, DataMap dataMap) {
        return new DataItem(WATCH_NODE_ID, path, dataMap.copy());
    }

    /** Hook: a TYPE_CHANGED event for item. */
    public static DataEvent newDataEvent(DataItem item) {
        return new DataEvent(DataEvent.TYPE_CHANGED, item);
    }

    /** Hook: a buffer of events, to hand to WearableListenerService.onDataChanged. */
    public static DataEventBuffer newDataEventBuffer(DataEvent... events) {
        return new DataEventBuffer(events);
    }

    /** Hook: empties the data layer. */
    public static synchronized void reset() {
        dataItems.clear();
    }
}

package com.google.android.gms.wearable;

/**
 * Stands in for Google Play services (com.google.android.gms.wearable.DataMapItem): reads a
 * DataItem's content as a DataMap.
 */
public class DataMapItem {

    private final DataMap dataMap;

    private DataMapItem(DataMap dataMap) {
        this.dataMap = dataMap;
    }

    public static DataMapItem fromDataItem(DataItem dataItem) {
        return new DataMapItem(dataItem.dataMap.copy());
    }

    public DataMap getDataMap() {
        return dataMap;
    }
}

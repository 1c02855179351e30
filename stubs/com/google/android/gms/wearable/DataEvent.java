package com.google.android.gms.wearable;

/**
 * Stands in for Google Play services (com.google.android.gms.wearable.DataEvent): one change of a
 * data item, delivered in a DataEventBuffer. Once its buffer is released the event is no longer
 * valid.
 */
public class DataEvent {

    public static final int TYPE_CHANGED = 1;

    private final int type;
    private final DataItem dataItem;
    DataEventBuffer buffer;

    DataEvent(int type, DataItem dataItem) {
        this.type = type;
        this.dataItem = dataItem;
    }

    public boolean isDataValid() {
        return buffer == null || !buffer.isReleased();
    }

    public int getType() {
        return type;
    }

    public DataItem getDataItem() {
        return dataItem;
    }
}

package com.google.android.gms.wearable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

/**
 * Stands in for Google Play services (com.google.android.gms.wearable.DataEventBuffer): the events
 * of one onDataChanged delivery. release() frees the buffer; its events are no longer valid after
 * it (iterating still walks them, and each answers isDataValid() false).
 */
public class DataEventBuffer implements Iterable<DataEvent> {

    private final ArrayList<DataEvent> events;
    private volatile boolean released;

    DataEventBuffer(DataEvent... events) {
        this.events = new ArrayList<DataEvent>(Arrays.asList(events));
        for (DataEvent event : events) {
            event.buffer = this;
        }
    }

    boolean isReleased() {
        return released;
    }

    @Override
    public Iterator<DataEvent> iterator() {
        return events.iterator();
    }

    public void release() {
        released = true;
    }
}

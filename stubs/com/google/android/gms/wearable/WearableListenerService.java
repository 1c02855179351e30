package com.google.android.gms.wearable;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Stands in for Google Play services (com.google.android.gms.wearable.WearableListenerService): a
 * Service that Play services tells about data items changed on the data layer. On this stand-in a
 * run standing in for the watch builds the events (Wearable.newDataItem, newDataEvent,
 * newDataEventBuffer) and calls onDataChanged itself.
 */
public abstract class WearableListenerService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onDataChanged(DataEventBuffer dataEvents) {
    }
}

package com.peltera.watchface.brushedmetal.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.peltera.watchface.brushedmetal.utils.DownloadNewsTask;

/**
 * The background news check: each firing of the news alarm downloads the news and notifies of
 * new items.
 */
public class NewsAlarmReceiver extends BroadcastReceiver {

    private final String TAG = "NewsAlarmReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d(TAG, "Checking the news");
        new DownloadNewsTask(context, true);
    }
}

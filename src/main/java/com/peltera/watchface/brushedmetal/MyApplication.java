package com.peltera.watchface.brushedmetal;

import android.app.Application;
import android.util.Log;

/**
 * The application. No analytics library is named by the app, so its events are only logged.
 */
public class MyApplication extends Application {

    private static final String TAG = "MyApplication";
    private static MyApplication instance;

    public static MyApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public void trackScreenView(String screenName) {
        Log.i(TAG, "Screen: " + screenName);
    }

    public void trackEvent(String category, String action, String label) {
        Log.i(TAG, "Event: " + category + ", " + action + ", " + label);
    }
}

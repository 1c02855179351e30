/*
 * Records the first-run time in shared preferences and later reports whether more than timeFrame
 * whole days have passed since then. The first call only stores the time and returns false.
 */
package com.peltera.watchface.brushedmetal.utils;

import android.content.SharedPreferences;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;

public class InstallInfo {
    private final String TAG = "InstallInfo";

    private static final long ONE_DAY = 1000 * 60 * 60 * 24;
    private static int timeFrame = 5; //5 Days
    private static final SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
    private SharedPreferences sharedPrefs;
    private SharedPreferences.Editor prefEditor;

    public InstallInfo(SharedPreferences sharedPrefs, SharedPreferences.Editor prefEditor) {
        this.sharedPrefs = sharedPrefs;
        this.prefEditor = prefEditor;
    }

    public boolean CheckInstallDate() {
        String installDate = sharedPrefs.getString("installDate", null);
        Log.d(TAG, "CheckInstallDate() " + installDate);
        if (installDate == null) {
            //The "installDate" was not set, so this is the initial run. Set it to the current date
            long unixTime = System.currentTimeMillis() / 1000;
            // Stores seconds since the epoch, which the else branch multiplies back to
            // milliseconds. commit writes synchronously before returning.
            prefEditor.putString("installDate", String.valueOf(unixTime)).commit();
        } else {
            //The "installDate" was set, so check how many days between now & then
            Date actualInstallDate = new Date(Long.parseLong(installDate) * 1000);

            Log.d(TAG, "Install Date: " + actualInstallDate);

            Date now = new Date();
            // Integer division counts whole days. 6.5 days gives 6, which exceeds 5 and returns
            // true, while 5.9 days gives 5 and returns false.
            long days = (now.getTime()-actualInstallDate.getTime())/ONE_DAY;

            Log.d(TAG, "Days installed: "+days);
            if(days > timeFrame) {
                return true;
            }
        }
        return false;
    }
}

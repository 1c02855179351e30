package com.peltera.watchface.brushedmetal.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.DisplayMetrics;
import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Utils {
    private static final String TAG = "Utils";

    private static final long ONE_DAY = 1000 * 60 * 60 * 24;

    // How many columns of the given width (in dp) fit across the screen, at least 1
    public static int calculateNoOfColumns(Context context, int columnWidthDp) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        float screenWidthDp = displayMetrics.widthPixels / displayMetrics.density;
        int noOfColumns = (int) (screenWidthDp / columnWidthDp);
        if (noOfColumns < 1) {
            noOfColumns = 1;
        }
        return noOfColumns;
    }

    // True when the expiry date ("yyyyMMdd") is past or within the given number of days from now
    public static boolean checkIfExpiringSoon(String expiry, int days) {
        if (expiry == null) {
            return false;
        }
        try {
            SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
            formatter.setLenient(false);
            Date expiryDate = formatter.parse(expiry);
            return expiryDate.getTime() <= System.currentTimeMillis() + days * ONE_DAY;
        } catch (ParseException e) {
            Log.d(TAG, "Unreadable expiry: " + expiry);
            return false;
        }
    }

    // Check if a certain app package is installed on the device
    public static boolean appInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}

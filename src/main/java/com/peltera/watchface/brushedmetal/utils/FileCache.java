/*
 * Resolves the images subfolder of the app's cache directory and creates it when absent, so
 * ImageLoader can read and write its files there.
 */
package com.peltera.watchface.brushedmetal.utils;

import android.content.Context;
import android.util.Log;

import java.io.File;

/**
 * The folder where ImageLoader keeps the images it downloads.
 */
public class FileCache {
    private final String TAG = "FileCache";

    private File cacheDir;

    public FileCache(Context context) {
        cacheDir = new File(context.getCacheDir(), "images");
        // mkdirs also creates any missing parent folders.
        if (!cacheDir.isDirectory()) {
            Log.d(TAG, "Creating " + cacheDir);
            cacheDir.mkdirs();
        }
    }

    public File getCacheDir() {
        return cacheDir;
    }
}

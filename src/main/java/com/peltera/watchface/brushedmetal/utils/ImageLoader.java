package com.peltera.watchface.brushedmetal.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Loads pictures from their url into ImageViews. A picture is downloaded off the main thread,
 * kept in memory and in the FileCache folder, and set on the view on the main thread. The last url
 * asked for a view wins, as list rows are recycled. An empty or bad url leaves the view as it is.
 */
public class ImageLoader {
    private final String TAG = "ImageLoader";

    private FileCache fileCache;
    private LruCache<String, Bitmap> memoryCache;
    // The url last asked for each view
    private Map<ImageView, String> imageViews = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());

    public ImageLoader(Context context) {
        fileCache = new FileCache(context);

        // An eighth of the memory the app may use, counted in bytes
        memoryCache = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
            @Override
            protected int sizeOf(String url, Bitmap bitmap) {
                return bitmap.getByteCount();
            }
        };
    }

    public void displayImage(String url, ImageView imageView) {
        imageViews.put(imageView, url);
        if (url == null || url.length() == 0) {
            return;
        }

        Bitmap bitmap = memoryCache.get(url);
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
        } else {
            new LoadImageTask(url, imageView).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    private Bitmap getBitmap(String url) {
        File file = new File(fileCache.getCacheDir(), String.valueOf(url.hashCode()));

        // From the FileCache folder
        Bitmap bitmap = decodeFile(file);
        if (bitmap != null) {
            return bitmap;
        }

        // From the web, written to a file of its own first so two loads of one url don't mix
        File part = null;
        try {
            part = File.createTempFile("part", null, fileCache.getCacheDir());
            try (InputStream in = new URL(url).openStream();
                 OutputStream out = new FileOutputStream(part)) {
                byte[] buffer = new byte[8192];
                int count;
                while ((count = in.read(buffer)) != -1) {
                    out.write(buffer, 0, count);
                }
            }
            part.renameTo(file);

            bitmap = decodeFile(file);
            if (bitmap == null) {
                Log.d(TAG, "Not an image: " + url);
                file.delete();
            }
            return bitmap;
        } catch (IOException e) {
            e.printStackTrace();
            Log.e(TAG, "Error: ", e);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "Error: ", e);
        }
        if (part != null) {
            part.delete();
        }
        return null;
    }

    // Null when the file is missing or isn't an image
    private Bitmap decodeFile(File file) {
        try (InputStream in = new FileInputStream(file)) {
            return BitmapFactory.decodeStream(in);
        } catch (FileNotFoundException e) {
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    private boolean imageViewReused(String url, ImageView imageView) {
        String lastUrl = imageViews.get(imageView);
        return lastUrl == null || !lastUrl.equals(url);
    }

    private class LoadImageTask extends AsyncTask<Void, Void, Bitmap> {
        private String url;
        private ImageView imageView;

        LoadImageTask(String url, ImageView imageView) {
            this.url = url;
            this.imageView = imageView;
        }

        @Override
        protected Bitmap doInBackground(Void... voids) {
            if (imageViewReused(url, imageView)) {
                return null;
            }
            Bitmap bitmap = getBitmap(url);
            if (bitmap != null) {
                memoryCache.put(url, bitmap);
            }
            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            if (bitmap != null && !imageViewReused(url, imageView)) {
                imageView.setImageBitmap(bitmap);
            }
        }
    }
}

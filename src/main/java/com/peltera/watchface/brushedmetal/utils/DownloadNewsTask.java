/*
 * Downloads a comma-separated news feed in the background as soon as an instance is built, and
 * hands the parsed entries to NewsNotification. The constructor starts an AsyncTask. Its
 * onPreExecute makes a fresh list, its doInBackground reads the feed line by line and publishes
 * each line, and its onProgressUpdate parses that line on the main thread. Because parsing and
 * onPostExecute both run on the main thread, the shared list is only touched there. The
 * notification flag is passed through to NewsNotification unchanged.
 */
package com.peltera.watchface.brushedmetal.utils;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.peltera.watchface.brushedmetal.data.NewsUpdate;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

public class DownloadNewsTask {
    private final String TAG = "DownloadNewsTask";

    private ArrayList<NewsUpdate> newsUpdateArrayList;
    private String newsUpdatePath = "http://newsfeed.example/watchface/news_updates_tab.txt";
    private Context context;
    private boolean notification;

    public DownloadNewsTask(Context context, boolean notification) {
        this.context = context;
        this.notification = notification;
        // Runs on the thread pool, so this download does not wait behind other AsyncTasks queued
        // on the default serial executor.
        new downloadNewsUpdateTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, newsUpdatePath);
    }

    private class downloadNewsUpdateTask extends AsyncTask<String, String, Void> {
        @Override
        protected void onPreExecute() {
            newsUpdateArrayList = new ArrayList<>();
        }

        @Override
        protected Void doInBackground(String... params) {
            try {
                // Create a URL for the desired page
                URL url = new URL(params[0]);

                // Read all the text returned by the server
                BufferedReader in = new BufferedReader(new InputStreamReader(url.openStream()));
                String line;

                while ((line = in.readLine()) != null) {
                    Log.d(TAG, "Line: " + line);
                    // Each line goes to onProgressUpdate. A read failure ends the loop but keeps
                    // whatever lines were already published.
                    publishProgress(line);
                }
                in.close();
            } catch (MalformedURLException e) {
                e.printStackTrace();
                Log.e(TAG, "Error: ", e);
            } catch (IOException e) {
                e.printStackTrace();
                Log.e(TAG, "Error: ", e);
            }

            return null;
        }

        @Override
        protected void onProgressUpdate(String... values) {
            try {
                if (values[0] != null) {
                    String[] array = values[0].split(",");
                    // Only lines with exactly seven fields are kept, so a field containing a comma
                    // drops the whole line. For example "3,a,b,c,d,e,true" gives id 3 and flag
                    // true, while any seventh value other than "true" (ignoring case) gives false.
                    // A non-numeric first field throws, and that line is skipped.
                    if (array.length == 7) {
                        newsUpdateArrayList.add(new NewsUpdate(Integer.parseInt(array[0]), array[1], array[2], array[3], array[4], array[5], Boolean.parseBoolean(array[6])));
                    }
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // An empty list, whether from a failed download or no valid lines, creates no
            // NewsNotification.
            if (newsUpdateArrayList.size() > 0) {
                Log.d(TAG, "newsUpdateArrayList Size: " + newsUpdateArrayList.size());
                new NewsNotification(context, newsUpdateArrayList, notification);
            } else {
                Log.d(TAG, "No New Info");
            }
        }
    }


}

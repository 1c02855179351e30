/*
 * Decides which downloaded news entries are new and shows each one either as a system notification
 * or by launching MainActivity. The constructor ensures the storage folder exists and sets the
 * file path. A background task then reads the file of previously seen ids, collecting them on the
 * main thread. When reading ends, onPostExecute compares the downloaded list against those ids and
 * shows the new entries flagged for notification. It then overwrites the file with every
 * downloaded id. checkFile must set the file path before the task starts, because the task reads
 * it.
 */
package com.peltera.watchface.brushedmetal.utils;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.util.Log;

import com.peltera.watchface.brushedmetal.R;
import com.peltera.watchface.brushedmetal.activities.MainActivity;
import com.peltera.watchface.brushedmetal.data.NewsUpdate;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

public class NewsNotification {

    private final String TAG = "NewsNotification";
    private final String NOTIFICATION_ID = "notification_id";

    private Context context;
    private NotificationManagerCompat notification_manager;
    private int notification_id = 101;

    private File previousNewsFile;
    static File previousNewsFilePath = new File(Environment.getExternalStorageDirectory().getAbsolutePath(), "AcmeFaces/WatchFaces");
    private String previousNewsFileName = "acme_watchface_news.nws";

    private NotificationCompat.Builder notification_builder;
    private ArrayList<NewsUpdate> newsUpdateArrayList;
    private ArrayList<Integer> previousNewsIdArrayList;
    private boolean notification;

    /**
     * A no-argument instance has a null context, so newsDialog returns without acting.
     */
    public NewsNotification() {
    }

    public NewsNotification(Context context, ArrayList<NewsUpdate> newsUpdateArrayList, boolean notification) {
        this.newsUpdateArrayList = newsUpdateArrayList;
        this.context = context;
        this.notification = notification;

        previousNewsIdArrayList = new ArrayList<>();

        checkFile();
        // The read runs on the thread pool and the comparison waits for onPostExecute, so the
        // constructor returns before anything is shown.
        new downloadPreviousNewsUpdateTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, previousNewsFile);
    }

    private void checkFile() {
        if (!previousNewsFilePath.isDirectory()) {
            Log.d(TAG, "checkFile - doesn't exist");
            previousNewsFilePath.mkdirs();
        }
        previousNewsFile = new File(previousNewsFilePath + "/" + previousNewsFileName);
    }

    private void writeFile() {
        try {
            // Overwrites the file with one line of ids, each followed by a comma; ids 1, 2 and 5
            // give "1,2,5,". Only ids in the current download are kept, so an id missing from a
            // later feed is forgotten.
            File newPreviousNewsFile = new File(previousNewsFilePath, previousNewsFileName);
            FileWriter writer = new FileWriter(newPreviousNewsFile);
            for (NewsUpdate newsUpdate : newsUpdateArrayList) {
                writer.append(String.valueOf(newsUpdate.getId())).append(",");
            }
            writer.flush();
            writer.close();

        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void newsDialog(NewsUpdate newsUpdate) {
        Log.d(TAG, "newsDialog()");

        if (context != null) {
            // Opens MainActivity with action "displayNewsAlert" and every field of the entry as
            // extras. NEW_TASK is needed because the context may not be an activity.
            Intent displayNewsAlertIntent = new Intent(context, MainActivity.class);
            displayNewsAlertIntent.setAction("displayNewsAlert");
            displayNewsAlertIntent.putExtra("id", newsUpdate.getId());
            displayNewsAlertIntent.putExtra("title", newsUpdate.getTitle());
            displayNewsAlertIntent.putExtra("body", newsUpdate.getBody());
            displayNewsAlertIntent.putExtra("link", newsUpdate.getLink());
            displayNewsAlertIntent.putExtra("linkDescription", newsUpdate.getLinkDescription());
            displayNewsAlertIntent.putExtra("linkPicture", newsUpdate.getLinkPicture());
            displayNewsAlertIntent.putExtra("linkAnimation", newsUpdate.getAnimatedGif());
            displayNewsAlertIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(displayNewsAlertIntent);
        }

    }

    private void newsNotification(NewsUpdate newsUpdate) {
        Log.d(TAG, "setupNotification()");

        notification_builder = new NotificationCompat.Builder(context.getApplicationContext())
                .setSmallIcon(R.drawable.ic_notification)
                .setContentTitle(newsUpdate.getTitle())
                .setContentText(newsUpdate.getBody())
                .setContentInfo(context.getString(R.string.app_name) + " " + context.getString(R.string.watch_face))
                .setDefaults(Notification.DEFAULT_ALL)
                .setAutoCancel(true);

        // Colour, priority, category and lock-screen visibility are set only on Lollipop and
        // later, and the category is the package name.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            notification_builder.setColor(context.getApplicationContext().getResources().getColor(R.color.holo_blue_light));
            notification_builder.setPriority(Notification.PRIORITY_HIGH);
            notification_builder.setCategory(context.getApplicationContext().getPackageName());
            notification_builder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC);
        }

        notification_manager = NotificationManagerCompat.from(context.getApplicationContext());
        // The entry id doubles as the notification id, so a repeated id replaces the earlier
        // notification instead of stacking.
        notification_manager.notify(newsUpdate.getId(), notification_builder.build());
    }

    private class downloadPreviousNewsUpdateTask extends AsyncTask<File, String, Void> {

        @Override
        protected Void doInBackground(File... file) {
            try {
                BufferedReader br = new BufferedReader(new FileReader(file[0]));
                String line;
                // A missing file, as on the first run, throws FileNotFoundException. It is logged
                // and leaves the previous-id list empty.
                while ((line = br.readLine()) != null) {
                    publishProgress(line);
                }
                br.close();
            } catch (IOException e) {
                e.printStackTrace();
                Log.d(TAG, "error reading the file");
            } catch (Exception e) {
                e.printStackTrace();
                Log.d(TAG, "Error");
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(String... id) {
            // split drops trailing empty strings, so "1,2,5," yields three ids. An empty line, or
            // a part that is not a number, loses only that part to the caught exception.
            String[] idArray = id[0].split(",");
            for (String idString : idArray) {
                try {
                    previousNewsIdArrayList.add(Integer.parseInt(idString));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            for (int i = 0; i < newsUpdateArrayList.size(); i++) {
                Log.d(TAG, "previousNewsIdArrayList: " + Arrays.deepToString(previousNewsIdArrayList.toArray()));
                Log.d(TAG, "newsUpdateArrayList: " + newsUpdateArrayList.get(i));
                // With no previous ids, every flagged entry is shown; otherwise only flagged
                // entries whose id is absent are shown. For example, stored "1,2," and downloaded
                // ids 1, 2 and 3 with 3 flagged shows only 3, and the file becomes "1,2,3,".
                if (previousNewsIdArrayList.size() > 0) {
                    if (!previousNewsIdArrayList.contains(newsUpdateArrayList.get(i).getId())) {
                        if (newsUpdateArrayList.get(i).isNotify()) {
                            Log.d(TAG, "New News to Display...");
                            // The notification flag chooses a system notification over opening the
                            // activity directly.
                            if (notification) {
                                NewsNotification.this.newsNotification(newsUpdateArrayList.get(i));
                            } else {
                                NewsNotification.this.newsDialog(newsUpdateArrayList.get(i));
                            }
                        }
                    } else {
                        Log.d(TAG, "No New News to Display...");
                    }
                } else {
                    Log.d(TAG, "New News to Display...");
                    if (newsUpdateArrayList.get(i).isNotify()) {
                        if (notification) {
                            NewsNotification.this.newsNotification(newsUpdateArrayList.get(i));
                        } else {
                            NewsNotification.this.newsDialog(newsUpdateArrayList.get(i));
                        }
                    }
                }
            }
            // Runs after the loop whatever was shown, so entries not flagged for notification are
            // still recorded as seen.
            writeFile();
        }
    }

}

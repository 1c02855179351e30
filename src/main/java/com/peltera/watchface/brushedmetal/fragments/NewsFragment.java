/*
 * Downloads a comma-separated news feed, one entry per line, and shows it in a list once the
 * storage write permission is held. onCreateView inflates the views, opens the shared preferences
 * and ends with checkWritePermission. That check either starts the download at once, shows a
 * rationale dialog, or asks the system, and onRequestPermissionsResult re-enters the granted path.
 * DownloadNewsTask reads lines on a background thread and hands each one to the UI thread, where
 * it is parsed and appended to the list the adapter shares. When reading ends, the loading panel
 * is replaced by either the list or a no-news message.
 */
package com.peltera.watchface.brushedmetal.fragments;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.peltera.watchface.brushedmetal.MyApplication;
import com.peltera.watchface.brushedmetal.R;
import com.peltera.watchface.brushedmetal.activities.MainActivity;
import com.peltera.watchface.brushedmetal.adapters.NewsAdapter;
import com.peltera.watchface.brushedmetal.data.NewsUpdate;
import com.peltera.watchface.brushedmetal.utils.NewsNotification;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

public class NewsFragment extends Fragment {
    /**
     * Request code sent with the write-storage permission request and echoed back as requestCode
     * in onRequestPermissionsResult.
     */
    public static final int PERMISSION_WRITE_REQUEST_CODE = 2;

    /**
     * Static, so every instance shares whichever preference handles the most recent onCreateView
     * opened.
     */
    private static SharedPreferences.Editor prefEditor;
    private static SharedPreferences sharedPrefs;

    private final String TAG = "NewsFragment";
    /**
     * Feed address passed to DownloadNewsTask as params[0]; each line read from it may become one
     * news entry.
     */
    private String newsUpdatePath = "http://news.example/watchface/news_updates.txt";
    /**
     * Preference file opened in private mode in onCreateView.
     */
    private final String SHARED_PREF_NAME = "MetalGears_Prefs";
    private View rootView;
    //permissions
    private AlertDialog dialog;

    private LinearLayout mainLinearLayout;
    private RelativeLayout loadingPanel;

    private ListView listView;
    private NewsAdapter newsAdapter;

    /**
     * Owned by this fragment and shared by reference with newsAdapter, so adding to it and then
     * calling notifyDataSetChanged is what updates the list view.
     */
    private ArrayList<NewsUpdate> newsUpdateArrayList;

    private TextView noNewsTextView;

    public NewsFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_news_tab, container, false);

        // The list has to exist before the adapter is built on it a few lines below.
        newsUpdateArrayList = new ArrayList<>();

        mainLinearLayout = (LinearLayout) rootView.findViewById(R.id.newsMain_linearLayout);
        loadingPanel = (RelativeLayout) rootView.findViewById(R.id.news_loadingPanel);

        newsAdapter = new NewsAdapter(getContext(), newsUpdateArrayList);
        listView = (ListView) rootView.findViewById(R.id.news_listView);
        listView.setAdapter(newsAdapter);
        noNewsTextView = (TextView) rootView.findViewById(R.id.news_noNews_textView);

        //shared prefernece settings
        sharedPrefs = getContext().getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        prefEditor = sharedPrefs.edit();

        // Runs last so every view field is already assigned before a download or dialog can touch
        // it.
        checkWritePermission();
        return rootView;
    }

    /**
     * Takes the feed address as its String parameter and publishes raw lines one at a time as
     * String progress values; it has no result.
     */
    private class DownloadNewsTask extends AsyncTask<String, String, Void> {
        @Override
        protected void onPreExecute() {
            // Clears the same list object on the UI thread before reading, so entries from an
            // earlier run are not repeated in the adapter.
            if (newsUpdateArrayList != null) {
                newsUpdateArrayList.clear();
            } else {
                newsUpdateArrayList = new ArrayList<>();
            }
        }

        @Override
        protected Void doInBackground(String... params) {
            try {
                // An address that fails to parse throws MalformedURLException here, and no line is
                // published.
                URL url = new URL(params[0]);
                // InputStreamReader without a charset decodes with the platform default charset.
                BufferedReader in = new BufferedReader(new InputStreamReader(url.openStream()));

                String line;
                while ((line = in.readLine()) != null) {
                    Log.d(TAG, "Line: " + line);
                    // Lines go through publishProgress so the list is only changed on the UI
                    // thread, in onProgressUpdate.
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
            // Read errors are only logged; onPostExecute still runs and shows whatever lines were
            // parsed before the failure, or the no-news message.
            return null;
        }

        @Override
        protected void onProgressUpdate(String... values) {
            // A non-numeric first field throws NumberFormatException; that line is skipped and
            // later lines are still handled.
            try {
                if (values[0] != null) {
                    // A plain comma split with no quoting, so a field containing a comma shifts
                    // the count. For example, "3,a,b,c,d,e,true" gives 7 fields and an empty last
                    // argument, 9 fields use the first 8, and fewer than 7 fields drop the line.
                    String tmpValStr[] = values[0].split(",");
                    if (tmpValStr.length == 7) {
                        // Field 0 must be an integer; Boolean.parseBoolean returns true only for
                        // "true" in any case, and anything else gives false.
                        newsUpdateArrayList.add(new NewsUpdate(Integer.parseInt(tmpValStr[0]), tmpValStr[1], tmpValStr[2], tmpValStr[3], tmpValStr[4], tmpValStr[5], Boolean.parseBoolean(tmpValStr[6]), ""));
                        newsAdapter.notifyDataSetChanged();
                    } else if (tmpValStr.length >= 8) {
                        newsUpdateArrayList.add(new NewsUpdate(Integer.parseInt(tmpValStr[0]), tmpValStr[1], tmpValStr[2], tmpValStr[3], tmpValStr[4], tmpValStr[5], Boolean.parseBoolean(tmpValStr[6]), tmpValStr[7]));
                        newsAdapter.notifyDataSetChanged();
                    }
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected void onPostExecute(Void value) {
            // The list size alone decides between showing the list and showing the no-news
            // message.
            if (newsUpdateArrayList.size() > 0) {
                Log.d(TAG, "newsUpdateArrayList Size: " + newsUpdateArrayList.size());
                newsAdapter.notifyDataSetChanged();

                noNewsTextView.setVisibility(View.GONE);
                listView.setVisibility(View.VISIBLE);
                loadingPanel.setVisibility(View.GONE);
                mainLinearLayout.setVisibility(View.VISIBLE);

                // Hands the parsed list to NewsNotification with false as its third argument; the
                // object is not kept.
                new NewsNotification(getContext(), newsUpdateArrayList, false);
            } else {
                Log.d(TAG, "No New Info");
                if (noNewsTextView != null) {
                    noNewsTextView.setVisibility(View.VISIBLE);
                    if (newsUpdateArrayList.size() < 1) {
                        // getContext can be null if the fragment detached while the download was
                        // running.
                        if (getContext() != null) {
                            noNewsTextView.setText(getContext().getString(R.string.no_news));
                        }
                    }
                }
                listView.setVisibility(View.GONE);
                loadingPanel.setVisibility(View.GONE);
                mainLinearLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Not cancelable, so the user must answer: yes goes to the system request, and no goes to the
     * denied dialog.
     */
    private void showPermissionRationaleDialog() {
        Log.d(TAG, "showing permission rationale dialog");
        dialog = new AlertDialog.Builder(getActivity())
                .setTitle(getContext().getString(R.string.perm_write_permission))
                .setMessage(getContext().getString(R.string.perm_write_explination))
                .setPositiveButton(getContext().getString(R.string.yes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        requestWritePermission();
                    }
                })
                .setNegativeButton(getContext().getString(R.string.no), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        onWritePermissionDenied();
                    }
                })
                .setCancelable(false)
                .create();
        dialog.show();
    }

    private void requestWritePermission() {
        Log.d(TAG, "Requesting permission");
        // The result comes back asynchronously; only a grant reaches onWritePermissionGranted.
        ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSION_WRITE_REQUEST_CODE);
    }

    public void onWritePermissionGranted() {
        Log.d(TAG, "Permission granted.");
        if (getContext() != null) {
            // The thread pool executor lets this download run alongside other AsyncTasks instead
            // of waiting on the default serial queue.
            new DownloadNewsTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, newsUpdatePath);

            // The "StartNewsAlarm" action needs the context too.
            Intent startNewsAlarmIntent = new Intent(getContext(), MainActivity.class);
            // MainActivity is expected to act on this action string; startActivity with
            // FLAG_ACTIVITY_NEW_TASK hands the intent to it even from a non-activity context.
            startNewsAlarmIntent.setAction("StartNewsAlarm");
            startNewsAlarmIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getContext().startActivity(startNewsAlarmIntent);
        }
    }

    public void onWritePermissionDenied() {
        Log.d(TAG, "Permission denied.");

        // One listener serves both buttons. OK only lets the dialog close, while the neutral
        // button opens MainActivity with the "gotoSettings" action.
        DialogInterface.OnClickListener l = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        break;
                    case DialogInterface.BUTTON_NEUTRAL:
                        Intent gotoSettingsIntent = new Intent(getContext(), MainActivity.class);
                        gotoSettingsIntent.setAction("gotoSettings");
                        startActivity(gotoSettingsIntent);
                        break;
                }
            }
        };
        dialog = new AlertDialog.Builder(getActivity())
                .setTitle(getContext().getString(R.string.perm_write_denied))
                .setMessage(getContext().getString(R.string.perm_write_denied_explination))
                .setPositiveButton(android.R.string.ok, l)
                .setNeutralButton(getContext().getString(R.string.change), l)
                .setCancelable(true)
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    // Cancelling only closes the dialog; no permission request is made again.
                    @Override
                    public void onCancel(DialogInterface dialog) {
                    }
                })
                .create();
        dialog.show();
    }

    public void checkWritePermission() {
        // Decides in three ways: already granted starts the download, a rationale case explains
        // first, and otherwise the system request is made directly.
        if(ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            Log.d(TAG, "Permission already granted");
            onWritePermissionGranted();
        } else if(ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            //show dialog explaining permission is needed
            Log.d(TAG, "Permission not granted, show rationale dialog");
            showPermissionRationaleDialog();
        } else {
            Log.d(TAG, "Permission not granted, don't show rationale dialog");
            requestWritePermission();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        Log.d(TAG, "onRequestPermissionsResult()");
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Log.d(TAG, String.format(Locale.ENGLISH,
                "Request permission result for request %d.\nPermissions: %s.\nResults: %s", requestCode,
                Arrays.toString(permissions), Arrays.toString(grantResults)));
        try {
            // An interrupted request can give an empty grantResults, and indexing it throws; the
            // catch below absorbs that. A denial does nothing here.
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                onWritePermissionGranted();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        // The screen view is reported under TAG before the superclass resume runs.
        MyApplication.getInstance().trackScreenView(TAG);
        super.onResume();
    }
}

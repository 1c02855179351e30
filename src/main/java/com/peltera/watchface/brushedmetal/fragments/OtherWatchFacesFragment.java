/*
 * Once write-storage permission is granted, downloads a comma-separated watch face list and a
 * feature CSV on a background task and shows them together in a grid. Every path through the
 * permission flow (check, rationale dialog, request, result callback) leads either to
 * onWritePermissionGranted, which starts DownloadWatchFacesTask, or to a denial dialog. When the
 * task finishes, features are shuffled with sale ones moved to the front, a featured watch face is
 * sent to the listener for preview, and sale screenshots are reported. Features and watch faces
 * are then interleaved into the one list the adapter shows. The host activity must implement
 * OtherWatchFaceFragmentListener.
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
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import au.com.bytecode.opencsv.CSVReader;

import com.peltera.watchface.brushedmetal.MyApplication;
import com.peltera.watchface.brushedmetal.R;
import com.peltera.watchface.brushedmetal.activities.MainActivity;
import com.peltera.watchface.brushedmetal.adapters.WatchFaceAdapter;
import com.peltera.watchface.brushedmetal.data.Feature;
import com.peltera.watchface.brushedmetal.data.WatchFace;
import com.peltera.watchface.brushedmetal.utils.Utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Locale;
import java.util.Random;

/**
 * Shows other watch faces
 */

public class OtherWatchFacesFragment extends Fragment {
    /**
     * Static, so every instance of this fragment shares these; they are reassigned from the
     * current context on each onCreateView.
     */
    private static SharedPreferences sharedPrefs;
    private static SharedPreferences.Editor prefEditor;
    private final String TAG = "OtherWatchFacesFragment";
    /**
     * Filled by the download task; mergeArrayLists takes entries out of it, so after a load it
     * holds only the watch faces not placed after a feature.
     */
    private ArrayList<WatchFace> watchFaceArrayList;
    private ArrayList<Feature> featureArrayList;
    /**
     * Mixed Feature and WatchFace items handed to the adapter; the adapter keeps this same list
     * object, so it is refilled in place, never replaced.
     */
    private ArrayList<Object> arrayList;
    private WatchFaceAdapter watchFaceAdapter;
    /**
     * Grid span count; also sets how many watch faces follow each feature (columns * 2, two full
     * rows).
     */
    private int columns;
    private RecyclerView recyclerView;
    /**
     * Each line of this file is split on commas in doInBackground; lines with fewer than four
     * fields are skipped.
     */
    private String watchfacesUrl = "https://watchfaces.example/WatchFaces.txt";
    /**
     * Read with CSVReader as ten-line records, nine data lines plus a separator.
     */
    private String featuresUrl = "https://watchfaces.example/watchface/Features.csv";
    private View rootView;
    private LinearLayout mainLinearLayout;
    private TextView noConnectionTextView;
    private RelativeLayout loadingPanel;
    private AlertDialog dialog;
    private final String SHARED_PREF_NAME = "BrushedMetal_Prefs";
    private int featureMultiple = 5;
    private OtherWatchFaceFragmentListener listener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_other_watch_faces, container,
                false);

        // The preference file name is also reused by checkForSale as a text match, so renaming it
        // changes that check.
        sharedPrefs = getContext().getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        prefEditor = sharedPrefs.edit();

        // Create layout
        mainLinearLayout = (LinearLayout) rootView.findViewById(R.id.moreWatchfacesMain_linearLayout);
        loadingPanel = (RelativeLayout) rootView.findViewById(R.id.moreWatchFaces_loadingPanel);
        noConnectionTextView = (TextView) rootView.findViewById(R.id.noConnection_textView);

        watchFaceArrayList = new ArrayList<>();
        featureArrayList = new ArrayList<>();
        arrayList = new ArrayList<>();
        // The adapter is built before any data exists; it shows whatever arrayList holds when
        // notifyDataSetChanged is called after the download.
        watchFaceAdapter = new WatchFaceAdapter(getContext(), arrayList);

        recyclerView = (RecyclerView) rootView.findViewById(R.id.watchFace_recyclerView);
        // Computed once per view creation, so the span lookup and mergeArrayLists both use the
        // same count.
        columns = Utils.calculateNoOfColumns(getContext(), 160);
        GridLayoutManager manager = new GridLayoutManager(getContext(), columns);
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // The type is read from the adapter at layout time, so a feature placed at any
                // position always takes a full row of `columns` cells.
                switch (watchFaceAdapter.getItemViewType(position)) {
                    // View type 1 spans the full row
                    case WatchFaceAdapter.TYPE_FEATURE:
                        return columns;
                    default:
                        return 1;
                }
            }
        });
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(watchFaceAdapter);

        // Nothing is downloaded until permission is granted; on first run the list stays empty
        // until the permission result arrives.
        checkWritePermission();


        return rootView;
    }

    /**
     * Matches screenshots that contain both "BrushedMetal" (the pref name minus "_Prefs") and
     * "Sale". Runs before mergeArrayLists, so it sees every watch face, and it may call the listener
     * more than once.
     */
    private void checkForSale() {
        // Both substrings must appear in the same screenshot value; every match calls the listener
        // again.
        for (WatchFace watchFace : watchFaceArrayList) {
            if (watchFace.getScreenshot().contains(SHARED_PREF_NAME.replace("_Prefs", ""))) {
                if (watchFace.getScreenshot().contains("Sale")) {
                    listener.onFinishedLoadingList(true);
                }
            }
        }
    }

    // Put ArrayLists together
    private void mergeArrayLists() {

        try {

            // Add each feature followed by the next watch faces
            for (Feature feature : featureArrayList) {
                arrayList.add(feature);

                // Copies up to columns * 2 watch faces from the front; with columns = 3 that is
                // indexes 0 to 5, or fewer if the list is shorter.
                for (int i = 0; i < (columns * 2); i++) {
                    if (i < watchFaceArrayList.size()) {
                        arrayList.add(watchFaceArrayList.get(i));
                    }
                }

                // Remove the watch faces just added
                for (int i = (columns * 2) - 1; i >= 0; i--) {
                    if (i < watchFaceArrayList.size()) {
                        watchFaceArrayList.remove(i);
                    }
                }
            }

            // Add the remaining watch faces
            for (WatchFace watchFace : watchFaceArrayList) {
                arrayList.add(watchFace);
            }

        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Move sale features to the top of the list (if there are any)
    private void checkForFeatureSale() {

        // Mix up the ArrayList
        Collections.shuffle(featureArrayList);

        ArrayList<Feature> tempArrayList = new ArrayList<>();

        // Get features that are on sale
        for (Feature collectionFeature : featureArrayList) {
            if (collectionFeature.isFeatureIsSale()) {
                tempArrayList.add(collectionFeature);
            }
        }

        // Remove sale features from Array
        for (Feature collectionFeature : tempArrayList) {
            // Removing them and re-adding below keeps any sale feature from appearing twice.
            featureArrayList.remove(collectionFeature);
        }

        // Add sale features to the beginning of the array (if it's not expired)
        for (Feature collectionFeature : tempArrayList) {
            // Sale features for which checkIfExpiringSoon(expiry, 0) is true are dropped entirely.
            // Each kept one is inserted at index 0, so they end up in reverse of their shuffled
            // order, ahead of all other features.
            if (!Utils.checkIfExpiringSoon(collectionFeature.getFeatureExpiry(), 0)) {
                featureArrayList.add(0, collectionFeature);
            }
        }
    }

    // Load a feature watch face in preview mode
    private void loadFeatureWatchFace() {

        ArrayList<WatchFace> featureWatchFaceList = new ArrayList<>();
        ArrayList<WatchFace> featureWatchFaceListAll = new ArrayList<>();

        // Get all featured watch faces that aren't installed
        for (WatchFace watchFace : watchFaceArrayList) {
            if (watchFace.isFeature()) {
                if (!appInstalled(watchFace.getPlayUrl().replace("market://details?id=", ""))) {
                    featureWatchFaceList.add(watchFace);
                }
            }

            if (watchFace.isFeature()) {
                featureWatchFaceListAll.add(watchFace);
            }
        }

        // If there are features, load a random one in preview mode
        if (featureWatchFaceList.size() > 0 || featureWatchFaceListAll.size() > 0) {

            try {
                // Uninstalled featured watch faces are preferred; only when all of them are
                // installed is one picked from every featured entry. nextInt(size) gives an index
                // from 0 to size - 1.
                if (featureWatchFaceList.size() > 0) {
                    listener.onLoadFeatureWatchFace(featureWatchFaceList.get(new Random().nextInt(featureWatchFaceList.size())));
                } else {
                    listener.onLoadFeatureWatchFace(featureWatchFaceListAll.get(new Random().nextInt(featureWatchFaceListAll.size())));
                }
            } catch (NullPointerException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    // Check if a certain app package is installed on the device
    private boolean appInstalled(String uri) {
        // Returns false when the fragment is detached, which makes every watch face count as not
        // installed.
        if (getContext() != null) {
            PackageManager packageManager = getContext().getPackageManager();
            boolean appInstalled;
            try {
                // Only whether NameNotFoundException is thrown matters; the returned info is
                // discarded.
                packageManager.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
                appInstalled = true;
            } catch (PackageManager.NameNotFoundException e) {
                appInstalled = false;
            }
            return appInstalled;
        }

        return false;
    }

    // Show permission rationale dialog
    private void showPermissionRationaleDialog() {
        Log.d(TAG, "showing permission rationale dialog");
        // Not cancelable, so the user must pick yes (request permission) or no (the denial
        // dialog).
        dialog = new AlertDialog.Builder(getActivity())
                .setTitle(getContext().getString(R.string.perm_write_permission))
                .setMessage(getContext().getString(R.string.perm_write_explination))
                .setPositiveButton(getContext().getString(R.string.yes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        requestWritePermission();
                    }
                }).setNegativeButton(getContext().getString(R.string.no), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        onWritePermissionDenied();
                    }
                })
                .setCancelable(false)
                .create();
        dialog.show();
    }

    // Request permission using ActivityCompat
    private void requestWritePermission() {
        Log.d(TAG, "Requesting permission");
        try {
            // The request code comes from NewsFragment; onRequestPermissionsResult below does not
            // compare it.
            ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    NewsFragment.PERMISSION_WRITE_REQUEST_CODE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Get watch faces when write permission is granted
    public void onWritePermissionGranted() {
        Log.d(TAG, "Permission granted.");

        // Get our watch face list...
        if (getContext() != null) {
            // Skipped when detached, since the task and the views it updates need a context. The
            // thread pool executor lets this task run alongside other AsyncTasks rather than
            // queued behind them.
            new DownloadWatchFacesTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    // Show permission denied dialog
    public void onWritePermissionDenied() {
        Log.d(TAG, "Permission denied.");
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // One listener serves both buttons; only the neutral button acts, starting
                // MainActivity with the "gotoSettings" action, while OK just closes the dialog.
                if (which == AlertDialog.BUTTON_NEUTRAL && getContext() != null) {
                    Intent gotoSettingsIntent = new Intent(getContext(), MainActivity.class);
                    gotoSettingsIntent.setAction("gotoSettings");
                    startActivity(gotoSettingsIntent);
                }
            }
        };
        dialog = new AlertDialog.Builder(getActivity())
                .setTitle(getContext().getString(R.string.perm_write_denied))
                .setMessage(getContext().getString(R.string.perm_write_denied_explination))
                .setPositiveButton(android.R.string.ok, listener)
                .setNeutralButton(getContext().getString(R.string.change), listener)
                .setCancelable(true)
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {

                    }
                })
                .create();
        dialog.show();
    }

    public void checkWritePermission() {
        // Check if we have WRITE_EXTERNAL_STORAGE permission. If not, we'll have to request it from the user.
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            Log.d(TAG, "Permission already granted");
            onWritePermissionGranted();
        } else if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
                Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            // Needs to show a dialog explaining why we need permission
            Log.d(TAG, "Permission not granted, show rationale dialog");
            showPermissionRationaleDialog();
        } else {
            // We can request permission right away
            Log.d(TAG, "Permission not granted, don't show rationale dialog");
            requestWritePermission();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        Log.d(TAG, "onRequestPermissionsResult()");
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Log.d(TAG, String.format(Locale.ENGLISH,
                "Request permission result for request %d.\nPermissions: %s.\nResults: %s",
                requestCode, Arrays.toString(permissions), Arrays.toString(grantResults)));

        try {
            // An empty result array (request interrupted) throws, is caught, and nothing is
            // loaded.
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                onWritePermissionGranted();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        // The screen is recorded before super.onResume runs.
        MyApplication.getInstance().trackScreenView("OtherWatchFacesFragment");
        super.onResume();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // This makes sure that the container activity has implemented
        // the callback interface. If not, it throws an exception
        if (context instanceof OtherWatchFaceFragmentListener) {
            listener = (OtherWatchFaceFragmentListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OtherWatchFaceFragmentListener");
        }
    }

    /**
     * Network reads run in doInBackground; onPreExecute and onPostExecute touch the fragment's
     * lists and views on the main thread.
     */
    private class DownloadWatchFacesTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            // Reset watch face array
            if (watchFaceArrayList != null) {
                // Cleared in place so the adapter, holding arrayList, keeps pointing at the list
                // that onPostExecute fills.
                watchFaceArrayList.clear();
                featureArrayList.clear();
                arrayList.clear();
            } else {
                watchFaceArrayList = new ArrayList<>();
                featureArrayList = new ArrayList<>();
                arrayList = new ArrayList<>();
                watchFaceAdapter = new WatchFaceAdapter(getContext(), arrayList);
            }
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {

                URL watchfaceUrl = new URL(watchfacesUrl);
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(watchfaceUrl.openStream()));

                String line1;
                while ((line1 = bufferedReader.readLine()) != null) {

                    // String.split drops trailing empty fields, so "a,b,c,true," yields four
                    // fields and the fifth argument becomes "".
                    String[] array = line1.split(",");
                    if (array != null) {
                        if (array.length == 4) {
                            // Boolean.valueOf is true only for "true" in any letter case; any
                            // other text gives false.
                            watchFaceArrayList.add(new WatchFace(array[0], array[1], array[2],
                                    Boolean.valueOf(array[3]), ""));
                        } else if (array.length == 5) {
                            watchFaceArrayList.add(new WatchFace(array[0], array[1], array[2],
                                    Boolean.valueOf(array[3]), array[4]));
                        } else if (array.length >= 6) {
                            watchFaceArrayList.add(new WatchFace(array[0], array[1], array[2],
                                    Boolean.valueOf(array[3]), array[4], Boolean.parseBoolean(array[5])));
                        }
                    }
                }
                // The watch faces are stored before the feature file is opened, so a failure
                // reading features still leaves the watch faces to display.
                bufferedReader.close();

                URL featureUrl = new URL(featuresUrl);
                BufferedReader bufferedReader2 = new BufferedReader(new InputStreamReader(featureUrl.openStream()));
                CSVReader csvReader = new CSVReader(bufferedReader2);
                String[] nextLine = new String[1];
                // Each feature is spread over consecutive CSV lines, followed by one separator line
                while (nextLine != null) {
                    nextLine = csvReader.readNext();
                    // Java evaluates arguments left to right, so these eight readNext calls
                    // consume the next eight lines in order. The fifth and eighth arguments
                    // receive a whole row, the others only its first column.
                    featureArrayList.add(new Feature(nextLine[0], csvReader.readNext()[0], csvReader.readNext()[0],
                            csvReader.readNext()[0], csvReader.readNext(), csvReader.readNext()[0],
                            csvReader.readNext()[0], csvReader.readNext(), csvReader.readNext()[0]));
                    // This reads the separator line; when it returns null the loop ends. A null
                    // earlier in a record throws NullPointerException, caught below, keeping the
                    // features already added.
                    nextLine = csvReader.readNext();
                }

                return null;

            } catch (MalformedURLException e) {
                e.printStackTrace();
                Log.e(TAG, "Error: ", e);
            } catch (NullPointerException e) {
                e.printStackTrace();
                Log.e(TAG, "Error: ", e);
            } catch (RuntimeException e) {
                e.printStackTrace();
                Log.e(TAG, "Error: ", e);
            } catch (IOException e) {
                e.printStackTrace();
                Log.e(TAG, "Error: ", e);
            } catch (Exception e) {
                e.printStackTrace();
                Log.e(TAG, "Error: ", e);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {

            // An empty watch face list, from a failed download or an empty file, shows the
            // no-connection text even when features were read.
            if (watchFaceArrayList.size() > 0) {

                Log.d(TAG, "watchFaceArrayList Size: " + watchFaceArrayList.size());
                Log.d(TAG, "featureArrayList Size: " + featureArrayList.size());

                // Load a preview of a watch face
                loadFeatureWatchFace();

                // Check for which feature objects are on sale
                checkForFeatureSale();

                // Before the merge, which takes the first watch faces out of watchFaceArrayList
                checkForSale();

                mergeArrayLists();

                // Only the contents of the adapter's list changed, so a full refresh is enough
                // without setting a new adapter.
                watchFaceAdapter.notifyDataSetChanged();

                noConnectionTextView.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                loadingPanel.setVisibility(View.GONE);
                mainLinearLayout.setVisibility(View.VISIBLE);
            } else {
                Log.d(TAG, "No Watch Faces");
                noConnectionTextView.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
                loadingPanel.setVisibility(View.GONE);
                mainLinearLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Implemented by the host activity and bound in onAttach.
     */
    public interface OtherWatchFaceFragmentListener {
        // Load a feature watch face in preview mode
        void onLoadFeatureWatchFace(WatchFace watchFace);

        // Notify that the list finished loading
        void onFinishedLoadingList(Boolean finished);
    }
}

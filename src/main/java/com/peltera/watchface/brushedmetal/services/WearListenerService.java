/*
 * Mirrors watch-face settings from a paired watch into this app's SharedPreferences, and turns the
 * watch's requests into service commands and files on external storage. onDataChanged is the
 * single entry point. It reads each changed data item on the "/watch_face_config" path and acts on
 * the keys found in its DataMap. It also assigns the static preference handle and editor that
 * saveCompData writes through, so the helpers only work after that assignment. Complication icons
 * come in as Assets and are fetched by loadBitmapFromAsset, which connects the GoogleApiClient
 * built in onCreate for each call and disconnects it afterwards.
 */
package com.peltera.watchface.brushedmetal.services;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.peltera.watchface.brushedmetal.MyApplication;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.Asset;
import com.google.android.gms.wearable.DataEvent;
import com.google.android.gms.wearable.DataEventBuffer;
import com.google.android.gms.wearable.DataItem;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.DataMapItem;
import com.google.android.gms.wearable.Wearable;
import com.google.android.gms.wearable.WearableListenerService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

/**
 * The connection callbacks are registered on the client but do nothing, because connection success
 * or failure is checked inline from the result of blockingConnect in loadBitmapFromAsset.
 */
public class WearListenerService extends WearableListenerService implements
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener {

    private final String TAG = "WearListenerService";
    /**
     * Static, so the handle and editor are shared by every instance of the service; both are
     * re-fetched at the start of each onDataChanged call, which saveCompData relies on since it
     * writes through prefEditor without fetching it itself.
     */
    private static SharedPreferences sharedPrefs;
    private static SharedPreferences.Editor prefEditor;
    /**
     * Besides naming the preference store, this string is split on "_" to build file names:
     * "BrushedMetal_Prefs".split("_")[0] gives "BrushedMetal", the prefix of the icon and theme
     * files.
     */
    private final String SHARED_PREF_NAME = "BrushedMetal_Prefs";
    private GoogleApiClient googleApiClient;
    /**
     * Both are null until setupThemeFiles fills them, so saveThemeFile calls that method before it
     * opens colorThemes.
     */
    private File colorThemes, themesFilePath;

    public WearListenerService() {
    }

    @Override
    public void onCreate() {
        Log.d(TAG, "onCreate()");
        super.onCreate();
        // The client is only built here, not connected. loadBitmapFromAsset connects it on demand
        // and disconnects it again, so no connection is held while the service is idle.
        googleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(Wearable.API)
                .build();
    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {

    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

    @Override
    public void onDataChanged(DataEventBuffer dataEvents) {
        Log.d(TAG, "onDataChanged()");
        super.onDataChanged(dataEvents);

        // The preferences are fetched on every batch, so the static fields always point at the
        // store named by SHARED_PREF_NAME before any branch or helper writes to it.
        sharedPrefs = getSharedPreferences(SHARED_PREF_NAME,
                Context.MODE_PRIVATE);
        prefEditor = sharedPrefs.edit();
        Log.d(TAG, "isWatchfaceActive: " + sharedPrefs.getBoolean("isWatchfaceActive", false));

        try {
            for (DataEvent event : dataEvents) {
                // Invalid events are skipped but the loop continues, so one bad item does not drop
                // the rest of the batch.
                if (!event.isDataValid()) {
                    continue;
                }

                if (event.getType() == DataEvent.TYPE_CHANGED) {
                    DataItem item = event.getDataItem();
                    // Only items on this exact path are acted on; changes on any other path pass
                    // through the loop without effect.
                    if ("/watch_face_config".equals(item.getUri().getPath())) {
                        DataMap dataMap = DataMapItem.fromDataItem(item).getDataMap();

                        Log.d(TAG, "dataMap: " + dataMap.toString());

                        // The watchBuild, watchBattery and requestSync checks are independent ifs.
                        // A single map can carry several of them plus one of the requests in the
                        // else-if chain below, and each one found is handled.
                        if (dataMap.containsKey("watchBuild")) {
                            MyApplication.getInstance().trackEvent("Data", "WatchBuild", dataMap.getString("watchBuild"));
                            // Each put is committed at once, so after this block both the build
                            // string and isWatchfaceActive = true are on disk before any later
                            // branch reads the preferences.
                            prefEditor.putString("watchBuild", dataMap.getString("watchBuild")).commit();
                            prefEditor.putBoolean("isWatchfaceActive", true).commit();
                            Log.d(TAG, "WatchBuild: " + dataMap.getString("watchBuild"));
                        }

                        if (dataMap.containsKey("watchBattery")) {
                            prefEditor.putString("watchBattery", dataMap.getString("watchBattery")).commit();
                            prefEditor.putBoolean("isWatchfaceActive", true).commit();
                            Log.d(TAG, "watchBattery: " + dataMap.getString("watchBattery"));
                        }

                        if (dataMap.containsKey("requestSync")) {
                            Log.d(TAG, "Requesting sync from WearListenerService");
                            // Battery work is delegated by sending an Intent whose action string
                            // ("Sync", "Start", "Stop") tells BatteryService what to do; the same
                            // pattern is used for WeatherService and AlarmService below.
                            Intent startBatteryServiceIntentSync = new Intent(getApplicationContext(), BatteryService.class);
                            startBatteryServiceIntentSync.setAction("Sync");
                            this.getApplicationContext().startService(startBatteryServiceIntentSync);
                        }

                        // From here the checks form an else-if chain in the order requestStart,
                        // requestStop, themeFile, refreshWeather, syncAllToPhone,
                        // syncCompDataToPhone. Only the first key present is acted on. For
                        // example, a map holding both requestStop and themeFile stops the services
                        // and does not save the theme.
                        if (dataMap.containsKey("requestStart")) {
                            Log.d(TAG, "Starting services from WearListenerService");
                            prefEditor.putBoolean("isWatchfaceActive", true).commit();
                            // BatteryService is started if either the phone or the step feature is
                            // on, while WeatherService depends only on its own switch. With both
                            // phone and step switches off and weather on, only WeatherService gets
                            // "Start".
                            if (sharedPrefs.getBoolean("isPhoneSwitch", false) || sharedPrefs.getBoolean("isStepSwitch", false)) {
                                Intent startBatteryServiceIntentStart = new Intent(getApplicationContext(), BatteryService.class);
                                startBatteryServiceIntentStart.setAction("Start");
                                this.getApplicationContext().startService(startBatteryServiceIntentStart);
                            }
                            if (sharedPrefs.getBoolean("isWeatherSwitch", false)) {
                                Intent startWeatherServiceIntent = new Intent(getApplicationContext(), WeatherService.class);
                                startWeatherServiceIntent.setAction("Start");
                                this.getApplicationContext().startService(startWeatherServiceIntent);
                            }
                        } else if (dataMap.containsKey("requestStop")) {
                            Log.d(TAG, "Stopping services from WearListenerService");
                            // isWatchfaceActive is committed as false before the check below reads
                            // it back. The check therefore passes exactly when neither the small
                            // nor the large widget flag is set, so services still used by a widget
                            // keep running.
                            prefEditor.putBoolean("isWatchfaceActive", false).commit();
                            if (!sharedPrefs.getBoolean("isWatchfaceActive", false) &&
                                !sharedPrefs.getBoolean("isSmallWidgetActive", false) &&
                                !sharedPrefs.getBoolean("isLargeWidgetActive", false))
                            {
                                // Stopping is also sent through startService with a "Stop" action,
                                // so each service handles its own shutdown. The AlarmService
                                // intent cancels the weather alarm in the same step.
                                Intent stopBatteryServiceIntent = new Intent(getApplicationContext(), BatteryService.class);
                                stopBatteryServiceIntent.setAction("Stop");
                                this.getApplicationContext().startService(stopBatteryServiceIntent);
                                Intent stopWeatherServiceIntent = new Intent(getApplicationContext(), WeatherService.class);
                                stopWeatherServiceIntent.setAction("Stop");
                                this.getApplicationContext().startService(stopWeatherServiceIntent);
                                Intent cancelWeatherAlarmIntent = new Intent(this, AlarmService.class);
                                cancelWeatherAlarmIntent.setAction("CancelWeatherAlarm");
                                this.getApplicationContext().startService(cancelWeatherAlarmIntent);
                            }
                        } else if (dataMap.containsKey("themeFile")) {
                            Log.d(TAG, "Request Theme Sync: " + Arrays.deepToString(dataMap.getStringArrayList("themeFile").toArray()));
                            // The theme list is written to external storage, so it is saved only
                            // when write permission is already granted. Without the permission the
                            // request is logged and then dropped with no retry.
                            if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                                saveThemeFile(dataMap.getStringArrayList("themeFile"));
                            }
                        } else if (dataMap.containsKey("refreshWeather")) {
                            Log.d(TAG, "Request Refresh Weather Sync");
                            // A weather refresh is sent as a "Refresh" action whatever the weather
                            // switch holds.
                            Intent refreshWeatherIntent = new Intent(this, WeatherService.class);
                            refreshWeatherIntent.setAction("Refresh");
                            this.getApplicationContext().startService(refreshWeatherIntent);
                        } else if (dataMap.containsKey("syncAllToPhone")) {
                            Log.d(TAG, "Request Sync All To Phone");
                            // Each setting is copied only if its key is present, so a partial map
                            // updates just those preferences and leaves the rest unchanged. Values
                            // keep their DataMap types: switches as booleans, time-zone ids as
                            // strings, and colors, modes, times and speeds as ints.
                            if (dataMap.containsKey("isArmyTimeSwitch"))
                                prefEditor.putBoolean("isArmyTimeSwitch", dataMap.getBoolean("isArmyTimeSwitch")).commit();
                            if (dataMap.containsKey("isAnalogSwitch"))
                                prefEditor.putBoolean("isAnalogSwitch", dataMap.getBoolean("isAnalogSwitch")).commit();
                            if (dataMap.containsKey("isHourlyVibrateSwitch"))
                                prefEditor.putBoolean("isHourlyVibrateSwitch", dataMap.getBoolean("isHourlyVibrateSwitch")).commit();
                            if (dataMap.containsKey("isUnreadNotificationsSwitch"))
                                prefEditor.putBoolean("isUnreadNotificationsSwitch", dataMap.getBoolean("isUnreadNotificationsSwitch")).commit();
                            if (dataMap.containsKey("isSmoothSwitch"))
                                prefEditor.putBoolean("isSmoothSwitch", dataMap.getBoolean("isSmoothSwitch")).commit();
                            if (dataMap.containsKey("isBackgroundSwitch"))
                                prefEditor.putBoolean("isBackgroundSwitch", dataMap.getBoolean("isBackgroundSwitch")).commit();
                            if (dataMap.containsKey("isBackground2Switch"))
                                prefEditor.putBoolean("isBackground2Switch", dataMap.getBoolean("isBackground2Switch")).commit();
                            if (dataMap.containsKey("analogTimeZoneSelectedId"))
                                prefEditor.putString("analogTimeZoneSelectedId", dataMap.getString("analogTimeZoneSelectedId")).commit();
                            if (dataMap.containsKey("isDigitalSwitch"))
                                prefEditor.putBoolean("isDigitalSwitch", dataMap.getBoolean("isDigitalSwitch")).commit();
                            if (dataMap.containsKey("digitalTimeZoneSelectedId"))
                                prefEditor.putString("digitalTimeZoneSelectedId", dataMap.getString("digitalTimeZoneSelectedId")).commit();
                            if (dataMap.containsKey("touchDigitalAction"))
                                prefEditor.putInt("touchDigitalAction", dataMap.getInt("touchDigitalAction")).commit();
                            if (dataMap.containsKey("isDateSwitch"))
                                prefEditor.putBoolean("isDateSwitch", dataMap.getBoolean("isDateSwitch")).commit();
                            if (dataMap.containsKey("dateFormat"))
                                prefEditor.putInt("dateFormat", dataMap.getInt("dateFormat")).commit();
                            if (dataMap.containsKey("screenMode"))
                                prefEditor.putInt("screenMode", dataMap.getInt("screenMode")).commit();
                            if (dataMap.containsKey("isDrawCompsSwitch"))
                                prefEditor.putBoolean("isDrawCompsSwitch", dataMap.getBoolean("isDrawCompsSwitch")).commit();
                            if (dataMap.containsKey("awakeTime"))
                                prefEditor.putInt("awakeTime", dataMap.getInt("awakeTime")).commit();
                            if (dataMap.containsKey("isInteractiveOptionsSwitch"))
                                prefEditor.putBoolean("isInteractiveOptionsSwitch", dataMap.getBoolean("isInteractiveOptionsSwitch")).commit();
                            if (dataMap.containsKey("isLargePeek"))
                                prefEditor.putBoolean("isLargePeek", dataMap.getBoolean("isLargePeek")).commit();
                            if (dataMap.containsKey("isGlowSwitch"))
                                prefEditor.putBoolean("isGlowSwitch", dataMap.getBoolean("isGlowSwitch")).commit();
                            if (dataMap.containsKey("isBackgroundSwitch"))
                                prefEditor.putBoolean("isBackgroundSwitch", dataMap.getBoolean("isBackgroundSwitch")).commit();
                            if (dataMap.containsKey("isAlwaysAmbient"))
                                prefEditor.putBoolean("isAlwaysAmbient", dataMap.getBoolean("isAlwaysAmbient")).commit();
                            if (dataMap.containsKey("isNumbersSwitch"))
                                prefEditor.putBoolean("isNumbersSwitch", dataMap.getBoolean("isNumbersSwitch")).commit();
                            if (dataMap.containsKey("isAnimated"))
                                prefEditor.putBoolean("isAnimated", dataMap.getBoolean("isAnimated")).commit();
                            if (dataMap.containsKey("backgroundColorPicker"))
                                prefEditor.putInt("backgroundColorPicker", dataMap.getInt("backgroundColorPicker")).commit();
                            if (dataMap.containsKey("background2ColorPicker"))
                                prefEditor.putInt("background2ColorPicker", dataMap.getInt("background2ColorPicker")).commit();
                            if (dataMap.containsKey("highlightColorPicker"))
                                prefEditor.putInt("highlightColorPicker", dataMap.getInt("highlightColorPicker")).commit();
                            if (dataMap.containsKey("highlight2ColorPicker"))
                                prefEditor.putInt("highlight2ColorPicker", dataMap.getInt("highlight2ColorPicker")).commit();
                            if (dataMap.containsKey("glowColorPicker"))
                                prefEditor.putInt("glowColorPicker", dataMap.getInt("glowColorPicker")).commit();
                            if (dataMap.containsKey("ambientColorPicker"))
                                prefEditor.putInt("ambientColorPicker", dataMap.getInt("ambientColorPicker")).commit();
                            if (dataMap.containsKey("numberColorPicker"))
                                prefEditor.putInt("numberColorPicker", dataMap.getInt("numberColorPicker")).commit();
                            if (dataMap.containsKey("secondsColorPicker"))
                                prefEditor.putInt("secondsColorPicker", dataMap.getInt("secondsColorPicker")).commit();
                            if (dataMap.containsKey("minutesColorPicker"))
                                prefEditor.putInt("minutesColorPicker", dataMap.getInt("minutesColorPicker")).commit();
                            if (dataMap.containsKey("hoursColorPicker"))
                                prefEditor.putInt("hoursColorPicker", dataMap.getInt("hoursColorPicker")).commit();
                            if (dataMap.containsKey("textColorPicker"))
                                prefEditor.putInt("textColorPicker", dataMap.getInt("textColorPicker")).commit();
                            if (dataMap.containsKey("text2ColorPicker"))
                                prefEditor.putInt("text2ColorPicker", dataMap.getInt("text2ColorPicker")).commit();
                            if (dataMap.containsKey("animationSpeed"))
                                prefEditor.putInt("animationSpeed", dataMap.getInt("animationSpeed")).commit();
                            if (dataMap.containsKey("isWatchSwitch"))
                                prefEditor.putBoolean("isWatchSwitch", dataMap.getBoolean("isWatchSwitch")).commit();
                            if (dataMap.containsKey("isPhoneSwitch"))
                                prefEditor.putBoolean("isPhoneSwitch", dataMap.getBoolean("isPhoneSwitch")).commit();
                            if (dataMap.containsKey("isStepSwitch"))
                                prefEditor.putBoolean("isStepSwitch", dataMap.getBoolean("isStepSwitch")).commit();
                            if (dataMap.containsKey("isWeatherSwitch"))
                                prefEditor.putBoolean("isWeatherSwitch", dataMap.getBoolean("isWeatherSwitch")).commit();
                            if (dataMap.containsKey("isCelciusRadio"))
                                prefEditor.putBoolean("isCelciusRadio", dataMap.getBoolean("isCelciusRadio")).commit();
                            if (dataMap.containsKey("isRomanRadio"))
                                prefEditor.putBoolean("isRomanRadio", dataMap.getBoolean("isRomanRadio")).commit();
                            if (dataMap.containsKey("isThirdPartyCompDigital"))
                                prefEditor.putBoolean("isThirdPartyCompDigital", dataMap.getBoolean("isThirdPartyCompDigital")).commit();
                            if (dataMap.containsKey("isThirdPartyCompDate"))
                                prefEditor.putBoolean("isThirdPartyCompDate", dataMap.getBoolean("isThirdPartyCompDate")).commit();
                            if (dataMap.containsKey("isThirdPartyCompWatch"))
                                prefEditor.putBoolean("isThirdPartyCompWatch", dataMap.getBoolean("isThirdPartyCompWatch")).commit();
                            if (dataMap.containsKey("isThirdPartyCompPhone"))
                                prefEditor.putBoolean("isThirdPartyCompPhone", dataMap.getBoolean("isThirdPartyCompPhone")).commit();
                            if (dataMap.containsKey("isThirdPartyCompWeather"))
                                prefEditor.putBoolean("isThirdPartyCompWeather", dataMap.getBoolean("isThirdPartyCompWeather")).commit();
                            if (dataMap.containsKey("isThirdPartyCompStep"))
                                prefEditor.putBoolean("isThirdPartyCompStep", dataMap.getBoolean("isThirdPartyCompStep")).commit();
                        } else if (dataMap.containsKey("syncCompDataToPhone")) {
                            Log.d(TAG, "syncCompDataToPhone");
                            // The integer id selects the preference prefix the data is stored
                            // under: 0 digital, 1 date, 2 watch, 3 phone, 4 weather, 5 step. Any
                            // other id matches no case and nothing is saved.
                            switch (dataMap.getInt("complicationId")) {
                                case 0:
                                    saveCompData("COMPLICATION_DIGITAL", dataMap.getAsset("iconImage"), dataMap.getString("string1"), dataMap.getString("string2"), dataMap.getFloatArray("rangeArray"), dataMap.getBoolean("isLongText"));
                                    break;
                                case 1:
                                    saveCompData("COMPLICATION_DATE", dataMap.getAsset("iconImage"), dataMap.getString("string1"), dataMap.getString("string2"), dataMap.getFloatArray("rangeArray"), dataMap.getBoolean("isLongText"));
                                    break;
                                case 2:
                                    saveCompData("COMPLICATION_WATCH", dataMap.getAsset("iconImage"), dataMap.getString("string1"), dataMap.getString("string2"), dataMap.getFloatArray("rangeArray"), dataMap.getBoolean("isLongText"));
                                    break;
                                case 3:
                                    saveCompData("COMPLICATION_PHONE", dataMap.getAsset("iconImage"), dataMap.getString("string1"), dataMap.getString("string2"), dataMap.getFloatArray("rangeArray"), dataMap.getBoolean("isLongText"));
                                    break;
                                case 4:
                                    saveCompData("COMPLICATION_WEATHER", dataMap.getAsset("iconImage"), dataMap.getString("string1"), dataMap.getString("string2"), dataMap.getFloatArray("rangeArray"), dataMap.getBoolean("isLongText"));
                                    break;
                                case 5:
                                    saveCompData("COMPLICATION_STEP", dataMap.getAsset("iconImage"), dataMap.getString("string1"), dataMap.getString("string2"), dataMap.getFloatArray("rangeArray"), dataMap.getBoolean("isLongText"));
                                    break;
                            }
                        }
                    }
                }

                // Logged after every event, including skipped or unmatched ones, so the flag can
                // be traced across a batch.
                Log.d(TAG, "isWatchfaceActive: " + sharedPrefs.getBoolean("isWatchfaceActive", false));
            }
            // The buffer is released only when the loop finishes; an exception jumps to the catch
            // blocks and skips this call.
            dataEvents.release();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Saves a complication as one string under "<complicationId>_DATA", made of seven "_"-joined
     * fields: hasIcon, short text, long text, range value, min, max and isLongText. For example,
     * an icon present, short text "72", long text null and range {50, 0, 100} with isLongText
     * false give "true_72_-_50.0_0.0_100.0_false". The icon itself, when there is one, is also
     * written as a PNG.
     */
    private void saveCompData(String complicationId, Asset complicationIconData, String complicationDataShortText, String complicationDataLongText, float[] compRangeData, boolean complicationDataIsLongText) {
        Log.d(TAG, "saveCompData: isLongText: " + complicationDataIsLongText);
        // This call blocks on a client connection and an asset fetch, and a null result (no asset,
        // failed connection, unknown asset) sends the method to the else branch.
        Bitmap complicationIcon = loadBitmapFromAsset(complicationIconData);
        String complicationDataShortTextString = convertString(complicationDataShortText);
        String complicationDataLongTextString = convertString(complicationDataLongText);
        // -1 marks "no range" for all three numbers. They are replaced only when the array has at
        // least three values, in the order value, min, max; a shorter or null array keeps -1.0 in
        // all three fields.
        float complicationRangeValue = -1, complicationRangeMin = -1, complicationRangeMax = -1;
        if (compRangeData != null && compRangeData.length >= 3) {
            complicationRangeValue = compRangeData[0];
            complicationRangeMin = compRangeData[1];
            complicationRangeMax = compRangeData[2];
        }
        if (complicationIcon != null) {
            // The leading "true" records that an icon file may exist for this complication. The
            // data string is committed whether or not the PNG write below succeeds.
            String complicationDataToBeStored = String.valueOf(true) + "_" + complicationDataShortTextString + "_" + complicationDataLongTextString + "_" + complicationRangeValue + "_" + complicationRangeMin + "_" + complicationRangeMax + "_" + String.valueOf(complicationDataIsLongText);
            prefEditor.putString(complicationId + "_DATA", complicationDataToBeStored).commit();
            if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                // Icons share one folder. With SHARED_PREF_NAME split as above, id
                // "COMPLICATION_DIGITAL" gives
                // ".../ExampleMaker/WatchFaces/icons/BrushedMetal_COMPLICATION_DIGITAL_icon.png".
                File iconFolder = new File(Environment.getExternalStorageDirectory().getAbsolutePath(), "ExampleMaker/WatchFaces/icons");
                String[] faceName = SHARED_PREF_NAME.split("_");
                if (!iconFolder.exists()) {
                    iconFolder.mkdirs();
                }
                File complicationIconFile = new File(iconFolder + "/" + faceName[0] + "_" + complicationId + "_icon.png");
                FileOutputStream fOut = null;
                try {
                    // Opening the stream replaces any earlier icon for the same complication. PNG
                    // is lossless, so the quality argument of 100 has no effect on the output.
                    fOut = new FileOutputStream(complicationIconFile);
                    complicationIcon.compress(Bitmap.CompressFormat.PNG, 100, fOut);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // The stream is closed in finally, so it is released even when compress
                    // throws; a failure while closing is only printed.
                    if (fOut != null) {
                        try {
                            fOut.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        } else {
            // Same layout as the icon case but starting with "false", so a reader of the string
            // can tell there is no icon without checking for a file.
            String complicationDataToBeStored = String.valueOf(false) + "_" + complicationDataShortTextString + "_" + complicationDataLongTextString + "_" + complicationRangeValue + "_" + complicationRangeMin + "_" + complicationRangeMax + "_" + String.valueOf(complicationDataIsLongText);
            prefEditor.putString(complicationId + "_DATA", complicationDataToBeStored).commit();
        }
    }

    /**
     * Stands in "-" for a null text, so the stored string always has text in both text fields and
     * keeps seven fields; a non-null string, empty included, is passed through unchanged.
     */
    private String convertString(String stringToConvert) {
        String convertedString;
        if (stringToConvert == null) {
            convertedString = "-";
        } else {
            convertedString = stringToConvert;
        }
        return convertedString;
    }

    /**
     * Returns null when there is no asset, when connecting fails within 5000 ms, or when the
     * fetched stream is null. It blocks on both the connect and the await, so it must run off the
     * main thread; WearableListenerService delivers onDataChanged on a background thread.
     */
    public Bitmap loadBitmapFromAsset(Asset asset) {
        if (asset == null) {
            return null;
        }
        ConnectionResult result = googleApiClient.blockingConnect(5000, TimeUnit.MILLISECONDS);
        if (!result.isSuccess()) {
            return null;
        }
        // convert asset into a file descriptor and block until it's ready
        InputStream assetInputStream = Wearable.DataApi.getFdForAsset(googleApiClient, asset).await().getInputStream();
        // The client is disconnected once the stream is obtained and before decoding, so each call
        // makes its own connection. It is not disconnected on the early return after a failed
        // connect.
        googleApiClient.disconnect();
        if (assetInputStream == null) {
            Log.w(TAG, "Requested an unknown Asset.");
            return null;
        }
        // decode the stream into a bitmap
        return BitmapFactory.decodeStream(assetInputStream);
    }

    /**
     * Rewrites the theme file from scratch, one list entry per line. For example, ["a", "b"]
     * leaves the file holding "a\nb\n". An empty list leaves an empty file, since FileWriter
     * truncates on open.
     */
    private void saveThemeFile(ArrayList<String> themeFile) {
        setupThemeFiles();
        FileWriter fw = null;
        try {
            fw = new FileWriter(colorThemes);
            for (String colorString : themeFile) {
                fw.append(colorString + "\n");
            }
            fw.flush();
            fw.close();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the theme location from the same prefix as the icons, giving
     * ".../ExampleMaker/WatchFaces/Color Themes/BrushedMetal.thm", and creates the folder if it is
     * missing. It only sets the File fields and does not create the file itself.
     */
    private void setupThemeFiles() {
        String[] faceName = SHARED_PREF_NAME.split("_");
        themesFilePath = new File(Environment.getExternalStorageDirectory().getAbsolutePath(), "ExampleMaker/WatchFaces/Color Themes");
        if (!themesFilePath.exists()) {
            themesFilePath.mkdirs();
        }
        colorThemes = new File(themesFilePath + "/" + faceName[0] + ".thm");
    }
}

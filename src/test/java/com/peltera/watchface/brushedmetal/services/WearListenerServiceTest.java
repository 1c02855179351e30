/*
 * Feeds WearListenerService the data items a watch sends on the /watch_face_config path and checks
 * what each one leaves behind. deliver wraps the maps into one event buffer and calls
 * onDataChanged directly. The checks read three kinds of result: values in the
 * "BrushedMetal_Prefs" preferences, service starts taken in order from the shadow application's
 * queue, and files under external storage. setUp builds a fresh service before each test. Tests
 * that deliver twice change the preferences in between, so the second delivery's effect is seen on
 * its own.
 */
package com.peltera.watchface.brushedmetal.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;

import com.google.android.gms.wearable.Asset;
import com.google.android.gms.wearable.DataEvent;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.Wearable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowApplication;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

/** What the watch sends on /watch_face_config, handed to the service as Play services does. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WearListenerServiceTest {

    /**
     * Granted only by the tests that expect a file on external storage, namely the theme file and
     * the complication icon.
     */
    private static final String STORAGE = "android.permission.WRITE_EXTERNAL_STORAGE";

    /**
     * All four fields are set again by setUp before each test; prefs is the file the assertions
     * read back.
     */
    private Application app;
    private ShadowApplication shadowApp;
    private SharedPreferences prefs;
    private WearListenerService service;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        shadowApp = shadowOf(app);
        prefs = app.getSharedPreferences("BrushedMetal_Prefs", Context.MODE_PRIVATE);
        // setupService creates the service and runs onCreate, so onDataChanged can be called on it
        // with no Play services connection.
        service = Robolectric.setupService(WearListenerService.class);
    }

    /**
     * A map holding a single string entry, for items such as watchBuild or watchBattery that carry
     * one value.
     */
    private static DataMap map(String key, String value) {
        DataMap dataMap = new DataMap();
        dataMap.putString(key, value);
        return dataMap;
    }

    /** One delivery holding one data item per map. */
    private void deliver(DataMap... maps) {
        // One event per map, all on the same path, and all handed over in a single buffer, so a
        // test can send a batch of several items at once.
        DataEvent[] events = new DataEvent[maps.length];
        for (int i = 0; i < maps.length; i++) {
            events[i] = Wearable.newDataEvent(Wearable.newDataItem("/watch_face_config", maps[i]));
        }
        service.onDataChanged(Wearable.newDataEventBuffer(events));
    }

    private void assertStarted(Class<?> serviceClass, String action) {
        // getNextStartedService removes the oldest start from the queue. Calls in a row therefore
        // check the order of starts, and a trailing assertNull proves nothing else was started.
        Intent started = shadowApp.getNextStartedService();
        assertNotNull("expected " + serviceClass.getSimpleName() + " " + action, started);
        // Only the class name is compared, so the check does not depend on the package the
        // component names.
        assertEquals(serviceClass.getName(), started.getComponent().getClassName());
        assertEquals(action, started.getAction());
    }

    @Test
    public void watchBuildAndBatteryAreStoredAndMarkTheFaceActive() {
        // Proves the manifest gives the service a filter matching Play services' DATA_CHANGED
        // action with a wear URI on this path; the first match must be this service.
        Intent dataChanged = new Intent("com.google.android.gms.wearable.DATA_CHANGED",
                Uri.parse("wear://watch/watch_face_config"));
        assertEquals(WearListenerService.class.getName(), app.getPackageManager()
                .queryIntentServices(dataChanged, 0).get(0).serviceInfo.name);

        deliver(map("watchBuild", "1.4"));
        assertEquals("1.4", prefs.getString("watchBuild", null));
        assertTrue(prefs.getBoolean("isWatchfaceActive", false));

        // The flag is cleared first, so the next assertion shows that the battery item sets it
        // again rather than the first delivery having left it set.
        prefs.edit().putBoolean("isWatchfaceActive", false).commit();
        deliver(map("watchBattery", "63"));
        assertEquals("63", prefs.getString("watchBattery", null));
        assertTrue(prefs.getBoolean("isWatchfaceActive", false));
    }

    @Test
    public void requestSyncAsksBatteryServiceToSync() {
        DataMap request = new DataMap();
        request.putBoolean("requestSync", true);
        deliver(request);
        assertStarted(BatteryService.class, "Sync");
        // A sync request is expected to start exactly one service.
        assertNull(shadowApp.getNextStartedService());
    }

    @Test
    public void requestStartStartsTheServicesWhoseSwitchesAreOn() {
        DataMap request = new DataMap();
        request.putBoolean("requestStart", true);

        // The step switch alone starts BatteryService; the weather switch is off.
        prefs.edit().putBoolean("isStepSwitch", true).commit();
        deliver(request);
        assertTrue(prefs.getBoolean("isWatchfaceActive", false));
        // With only the step switch on, BatteryService gets Start and nothing else is started.
        assertStarted(BatteryService.class, "Start");
        assertNull(shadowApp.getNextStartedService());

        // With the switches swapped, only WeatherService gets Start, so each switch governs its
        // own service.
        prefs.edit().putBoolean("isStepSwitch", false).putBoolean("isWeatherSwitch", true).commit();
        deliver(request);
        assertStarted(WeatherService.class, "Start");
        assertNull(shadowApp.getNextStartedService());
    }

    @Test
    public void requestStopStopsTheServicesAndAlarmUnlessAWidgetIsActive() {
        DataMap request = new DataMap();
        request.putBoolean("requestStop", true);

        // While a small widget is active, the stop request still clears isWatchfaceActive but
        // starts no service at all.
        prefs.edit().putBoolean("isWatchfaceActive", true).putBoolean("isSmallWidgetActive", true).commit();
        deliver(request);
        assertFalse(prefs.getBoolean("isWatchfaceActive", true));
        assertNull(shadowApp.getNextStartedService());

        // Once no widget is active, the same request stops both services and cancels the weather
        // alarm, in this order.
        prefs.edit().putBoolean("isSmallWidgetActive", false).commit();
        deliver(request);
        assertStarted(BatteryService.class, "Stop");
        assertStarted(WeatherService.class, "Stop");
        assertStarted(AlarmService.class, "CancelWeatherAlarm");
        assertNull(shadowApp.getNextStartedService());
    }

    @Test
    public void themeFileIsSavedWhereTheSettingsScreenLoadsThemes() throws Exception {
        shadowApp.grantPermissions(STORAGE);
        // Each entry is a theme name followed by seven integers; the exact list must come back
        // from the file.
        ArrayList<String> themes = new ArrayList<String>(Arrays.asList(
                "Night,-16777216,-1,-65536,-1,-1,-1,-8355712",
                "Sea,-16776961,-1,-256,-1,-1,-1,-8355712"));
        DataMap dataMap = new DataMap();
        dataMap.putStringArrayList("themeFile", themes);
        deliver(dataMap);

        // readAllLines splits the file by line, so each list entry must have been written as one
        // line, in order.
        File file = new File(Environment.getExternalStorageDirectory(),
                "ExampleMaker/WatchFaces/Color Themes/BrushedMetal.thm");
        assertEquals(themes, Files.readAllLines(file.toPath(), StandardCharsets.UTF_8));
    }

    @Test
    public void refreshWeatherAsksWeatherServiceToRefresh() {
        DataMap request = new DataMap();
        request.putBoolean("refreshWeather", true);
        deliver(request);
        assertStarted(WeatherService.class, "Refresh");
        assertNull(shadowApp.getNextStartedService());
    }

    @Test
    public void syncAllToPhoneStoresTheSettingsSent() {
        // Set before delivery and not sent, to show that keys missing from the map keep the
        // phone's value.
        prefs.edit().putBoolean("isGlowSwitch", true).commit();
        DataMap dataMap = new DataMap();
        dataMap.putBoolean("syncAllToPhone", true);
        dataMap.putBoolean("isAnalogSwitch", true);
        dataMap.putString("analogTimeZoneSelectedId", "Europe/Oslo");
        dataMap.putInt("dateFormat", 2);
        dataMap.putInt("hoursColorPicker", Color.RED);
        deliver(dataMap);

        assertTrue(prefs.getBoolean("isAnalogSwitch", false));
        assertEquals("Europe/Oslo", prefs.getString("analogTimeZoneSelectedId", null));
        assertEquals(2, prefs.getInt("dateFormat", 0));
        assertEquals(Color.RED, prefs.getInt("hoursColorPicker", 0));
        // A setting the watch did not send keeps the phone's value.
        assertTrue(prefs.getBoolean("isGlowSwitch", false));
    }

    @Test
    public void syncCompDataToPhoneStoresTheSlotDataAndIconPng() {
        shadowApp.grantPermissions(STORAGE);
        // A 4 x 4 all-green PNG, sent as an Asset, so the icon written to storage can be decoded
        // and checked pixel by pixel.
        Bitmap icon = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        icon.eraseColor(Color.GREEN);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        icon.compress(Bitmap.CompressFormat.PNG, 100, png);

        DataMap dataMap = new DataMap();
        dataMap.putBoolean("syncCompDataToPhone", true);
        dataMap.putInt("complicationId", 3);
        dataMap.putAsset("iconImage", Asset.createFromBytes(png.toByteArray()));
        dataMap.putString("string1", "72%");
        dataMap.putFloatArray("rangeArray", new float[] {72, 0, 100});
        dataMap.putBoolean("isLongText", false);
        deliver(dataMap);

        // The expected string joins the slot fields with underscores: true, the text 72%, a '-'
        // where this map sends nothing, the range {72, 0, 100} printed as floats (72.0_0.0_100.0),
        // then false for isLongText.
        assertEquals("true_72%_-_72.0_0.0_100.0_false", prefs.getString("COMPLICATION_PHONE_DATA", null));
        File file = new File(Environment.getExternalStorageDirectory(),
                "ExampleMaker/WatchFaces/icons/BrushedMetal_COMPLICATION_PHONE_icon.png");
        // Decoding the file and checking its width and the pixel at (2, 2) shows the sent PNG was
        // written out unchanged.
        Bitmap saved = BitmapFactory.decodeFile(file.getAbsolutePath());
        assertNotNull(saved);
        assertEquals(4, saved.getWidth());
        assertEquals(Color.GREEN, saved.getPixel(2, 2));
    }

    @Test
    public void bothItemsOfOneBatchAreHandled() {
        DataMap refresh = new DataMap();
        refresh.putBoolean("refreshWeather", true);
        // Two items in one delivery; both the stored battery value and the weather refresh must
        // appear.
        deliver(map("watchBattery", "41"), refresh);

        assertEquals("41", prefs.getString("watchBattery", null));
        assertStarted(WeatherService.class, "Refresh");
    }
}

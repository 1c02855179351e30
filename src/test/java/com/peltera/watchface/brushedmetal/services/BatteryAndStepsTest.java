package com.peltera.watchface.brushedmetal.services;

import static com.peltera.watchface.brushedmetal.services.AndroidSystem.app;
import static com.peltera.watchface.brushedmetal.services.AndroidSystem.placeWidget;
import static com.peltera.watchface.brushedmetal.services.AndroidSystem.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.BatteryManager;

import com.google.android.gms.fitness.Fitness;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.Wearable;
import com.peltera.watchface.brushedmetal.TestSupport;
import com.peltera.watchface.brushedmetal.widgets.ClockWidgetSmall;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BatteryAndStepsTest {

    private static final String PATH = "/watch_face_config";

    private final AndroidSystem system = new AndroidSystem();

    @After
    public void tearDown() {
        system.stopAll();
        Wearable.reset();
        Fitness.reset();
    }

    private static void batteryLevel(int level) {
        app().sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, level));
    }

    /** The watch face is active and the phone battery on; the phone boots, so BatteryService starts and syncs. */
    private void bootWithPhoneBattery() throws Exception {
        prefs().edit().putBoolean("isWatchfaceActive", true).putBoolean("isPhoneSwitch", true).commit();
        app().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertTrue(system.runUntil(5000, new TestSupport.Condition() {
            @Override
            public boolean holds() {
                return Wearable.getDataMap(PATH) != null;
            }
        }));
        system.run(1000); // the first sync's connection is released 2 s (looper time) after it
    }

    @Test
    public void batteryChangeReachesTheWatch() throws Exception {
        bootWithPhoneBattery();
        batteryLevel(42);
        assertTrue(system.runUntil(5000, new TestSupport.Condition() {
            @Override
            public boolean holds() {
                DataMap sent = Wearable.getDataMap(PATH);
                return "42%".equals(sent.getString("phoneBattery"));
            }
        }));
        assertEquals("42%", prefs().getString("phoneBattery", ""));
    }

    @Test
    public void anUnchangedLevelIsNotSentAgain() throws Exception {
        bootWithPhoneBattery();
        prefs().edit().putString("phoneBattery", "42%").commit();
        Wearable.reset();
        batteryLevel(42);
        system.run(1000);
        assertNull(Wearable.getDataMap(PATH));
    }

    @Test
    public void stepsReachStepsTotalAndTheWidgets() throws Exception {
        prefs().edit().putBoolean("isPhoneSwitch", true).putBoolean("isStepSwitch", true)
                .putBoolean("isFitAccount", true).commit();
        placeWidget(ClockWidgetSmall.class, 1, true);
        Bitmap first = system.redrawn(1, null);
        system.run(1000);

        Fitness.addStepDelta(System.currentTimeMillis(), 1234);
        batteryLevel(42); // the battery receiver asks StepService for the steps while a widget is placed
        system.redrawn(1, first);
        assertEquals(1234, prefs().getInt("stepsTotal", 0));
    }
}

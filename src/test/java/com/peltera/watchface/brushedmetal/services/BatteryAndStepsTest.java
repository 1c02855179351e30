/*
 * Drives BatteryService and StepService through AndroidSystem, which delivers the service starts
 * the app makes and destroys the services that stop themselves. Tests boot the phone or send
 * battery broadcasts. They then poll until the level shows up in the data map on the watch-face
 * config path, until a placed small clock widget is redrawn, or until StepService stops itself.
 * tearDown destroys whatever still runs and resets the Wearable and Fitness data so no syncs or
 * steps carry over between tests.
 */
package com.peltera.watchface.brushedmetal.services;

import static com.peltera.watchface.brushedmetal.services.AndroidSystem.app;
import static com.peltera.watchface.brushedmetal.services.AndroidSystem.placeWidget;
import static com.peltera.watchface.brushedmetal.services.AndroidSystem.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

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
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BatteryAndStepsTest {

    private static final String PATH = "/watch_face_config";

    /**
     * JUnit makes a new test instance for each test, so every test starts with no services
     * running.
     */
    private final AndroidSystem system = new AndroidSystem();

    @After
    public void tearDown() {
        system.stopAll();
        Wearable.reset();
        Fitness.reset();
    }

    private static void batteryLevel(int level) {
        // Only the level extra is sent; a level of 42 reaches the watch as "42%".
        app().sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, level));
    }

    /** The watch face is active and the phone battery on; the phone boots, so BatteryService starts and syncs. */
    private void bootWithPhoneBattery() throws Exception {
        // Both flags are set before the boot broadcast, whose handling starts BatteryService; the
        // wait ends once any map has been put.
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

    private void runUntilSent(final String battery) throws Exception {
        assertTrue(battery, system.runUntil(5000, new TestSupport.Condition() {
            @Override
            public boolean holds() {
                DataMap sent = Wearable.getDataMap(PATH);
                return battery.equals(sent.getString("phoneBattery"));
            }
        }));
    }

    @Test
    public void batteryChangeReachesTheWatch() throws Exception {
        bootWithPhoneBattery();
        batteryLevel(42);
        runUntilSent("42%");
        // The sent level is also saved in the preferences as the same string.
        assertEquals("42%", prefs().getString("phoneBattery", ""));
        // The next change comes while that sync's connection is still up (the looper's clock stands still).
        batteryLevel(43);
        runUntilSent("43%");
    }

    @Test
    public void anUnchangedLevelIsNotSentAgain() throws Exception {
        bootWithPhoneBattery();
        // The saved level matches the coming broadcast, and the Wearable data is reset so any new
        // put would show; after a second of running there is still no map, so nothing was sent.
        prefs().edit().putString("phoneBattery", "42%").commit();
        Wearable.reset();
        batteryLevel(42);
        system.run(1000);
        assertNull(Wearable.getDataMap(PATH));
    }

    @Test
    public void stepsReachStepsTotalAndTheWidgets() throws Exception {
        // Phone battery, steps and a known Fit account are all on, so the widget shows the step
        // count.
        prefs().edit().putBoolean("isPhoneSwitch", true).putBoolean("isStepSwitch", true)
                .putBoolean("isFitAccount", true).commit();
        // The first widget of its kind, so the enable broadcast is sent too; redrawn with null
        // waits for any face at all.
        placeWidget(ClockWidgetSmall.class, 1, true);
        Bitmap first = system.redrawn(1, null);
        system.run(1000);

        // Steps recorded now; after the battery broadcast, the test waits for a bitmap that is a
        // different object from the first face.
        Fitness.addStepDelta(System.currentTimeMillis(), 1234);
        batteryLevel(42); // the battery receiver asks StepService for the steps while a widget is placed
        system.redrawn(1, first);
        assertEquals(1234, prefs().getInt("stepsTotal", 0));
    }

    @Test
    public void stepServiceIsNotStoppedBeforeItHasReadTheSteps() throws Exception {
        Fitness.addStepDelta(System.currentTimeMillis(), 1234);
        // Built by hand rather than through AndroidSystem, so nothing destroys it when it stops
        // itself; its start id is 1.
        final ServiceController<StepService> steps = Robolectric.buildService(StepService.class,
                new Intent(app(), StepService.class).setAction("getSteps")).create().startCommand(0, 1);
        // The connection comes up on the main looper, which stands still meanwhile.
        Thread.sleep(500);
        // Half a second of real time with the looper untouched: the service has not stopped itself
        // before the connection came up.
        assertFalse(shadowOf(steps.get()).isStoppedBySelf());
        // Polled for up to 5 s until the service stops itself, after which the steps read must
        // already be saved.
        assertTrue(TestSupport.waitFor(5000, new TestSupport.Condition() {
            @Override
            public boolean holds() {
                return shadowOf(steps.get()).isStoppedBySelf();
            }
        }));
        assertEquals(1234, prefs().getInt("stepsTotal", 0));
        // Destroyed here, since AndroidSystem never held this service.
        steps.destroy();
    }
}

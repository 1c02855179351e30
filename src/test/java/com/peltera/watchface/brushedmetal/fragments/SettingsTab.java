/*
 * Base for the settings-tab Robolectric tests: open builds MainActivity, waits until the settings
 * fragment's watch-face preview is ready (and, for premium, until the recorded purchase is seen),
 * then clears the services and activities started so far. After that, each test sees only what its
 * own clicks start. The helpers read the app's preferences, find and click views in the fragment,
 * move the paused main looper's clock by fixed steps, and read the preview's centre pixel and the
 * theme file path. close runs after each test and resets purchases and Wearable data so no state
 * carries into the next test.
 */
package com.peltera.watchface.brushedmetal.fragments;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.android.vending.billing.OwnedPurchases;
import com.google.android.gms.wearable.Wearable;
import com.peltera.watchface.brushedmetal.TestSupport;
import com.peltera.watchface.brushedmetal.activities.MainActivity;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.time.Duration;

/** What the settings-tab tests share: the main screen and its settings tab. */
abstract class SettingsTab {

    /** The preview's centre pixel in outline ambient mode: its black cap. */
    static final int AMBIENT_CAP = 0xFF000000;

    final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set by open; tests hand intents back to the activity through it with newIntent, taking the
     * system's part in delivering them.
     */
    ActivityController<MainActivity> controller;
    MainActivity main;
    SettingsFragment settings;

    /** Opens the main screen on its settings tab; premium is bought through the billing hook. */
    void open(boolean premium) throws Exception {
        if (premium) {
            // Recorded before the activity is built, so the purchase already exists when the
            // activity starts up.
            OwnedPurchases.recordPurchase(app.getPackageName(), "premium_version", "order-1", 0L);
        }
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        settings = MainActivity.getSettingsFragment();
        // Polls for up to 5000 ms and fails the test if the preview never gets ready; the null
        // check comes first because the drawing object may not exist yet.
        assertTrue(TestSupport.waitFor(5000, new TestSupport.Condition() {
            @Override
            public boolean holds() {
                return settings.getDrawWatchFace() != null && settings.getDrawWatchFace().isWatchfaceReady();
            }
        }));
        if (premium) {
            assertTrue(TestSupport.waitFor(5000, new TestSupport.Condition() {
                @Override
                public boolean holds() {
                    return MainActivity.isPremiumVersion();
                }
            }));
        }
        idle(100);
        // Start-up starts services and activities of its own, so clearing them here lets
        // startedAction and getNextStartedActivity report only what the test's clicks caused.
        shadowOf(app).clearStartedServices();
        shadowOf(app).clearNextStartedActivities();
    }

    @After
    public void close() {
        // Guards the case where open failed, or was never called, before settings was set.
        if (settings != null && settings.getDrawWatchFace() != null) {
            settings.getDrawWatchFace().endWatchRefresh();
        }
        OwnedPurchases.clearPurchases();
        Wearable.reset();
    }

    SharedPreferences prefs() {
        return app.getSharedPreferences("BrushedMetal_Prefs", 0);
    }

    @SuppressWarnings("unchecked")
    <T extends View> T view(int id) {
        // The caller picks the view type, so a mismatch throws ClassCastException at the call
        // site; settings must be set by open first.
        return (T) settings.getView().findViewById(id);
    }

    void click(int id) {
        view(id).performClick();
        // Click handlers may post work to the main looper; 50 ms of looper time lets it run before
        // the test asserts.
        idle(50);
    }

    static void idle(long millis) {
        // Moves the paused main looper's clock forward and runs whatever falls due; no real time
        // passes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Lets the last sync's connection end: the Wearable client disconnects 2 s after a put. */
    static void afterLastSync() {
        idle(2100);
    }

    /** The action of the last start of the service, or null when it wasn't started. */
    String startedAction(Class<?> service) {
        String action = null;
        // The loop keeps overwriting, so the last matching start wins: a start with "Sync" then
        // one with "" yields "", and no match leaves null.
        for (Intent intent : shadowOf(app).getAllStartedServices()) {
            if (intent.getComponent().getClassName().equals(service.getName())) {
                action = intent.getAction();
            }
        }
        return action;
    }

    int previewCentre() {
        Bitmap preview = ((BitmapDrawable) settings.getCanvasImageView().getDrawable()).getBitmap();
        // Integer halves give the centre, so a 320 by 320 preview is read at (160, 160).
        return preview.getPixel(preview.getWidth() / 2, preview.getHeight() / 2);
    }

    static File themeFile() {
        return new File(Environment.getExternalStorageDirectory(), "ExampleMaker/WatchFaces/Color Themes/BrushedMetal.thm");
    }

    static void clickRow(ListView list, int position) {
        idle(50);
        // Idles on both sides of the click, so pending looper work runs before it and the click's
        // effects land before the caller asserts.
        list.performItemClick(list.getChildAt(position), position, list.getItemIdAtPosition(position));
        idle(50);
    }
}

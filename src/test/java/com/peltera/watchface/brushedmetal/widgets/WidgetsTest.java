/*
 * Exercises the clock widgets end to end under Robolectric: tests place small or large widgets
 * through the AndroidSystem helpers, let queued work run, then check preferences, the drawn widget
 * bitmaps, started activities, running services and scheduled alarms. One AndroidSystem instance
 * per test drives these steps. The removal tests build on placeWithServices, which turns on phone
 * battery and weather before placing a widget.
 */
package com.peltera.watchface.brushedmetal.widgets;

import static com.peltera.watchface.brushedmetal.services.AndroidSystem.alarmManager;
import static com.peltera.watchface.brushedmetal.services.AndroidSystem.app;
import static com.peltera.watchface.brushedmetal.services.AndroidSystem.placeWidget;
import static com.peltera.watchface.brushedmetal.services.AndroidSystem.prefs;
import static com.peltera.watchface.brushedmetal.services.AndroidSystem.removeLastWidget;
import static com.peltera.watchface.brushedmetal.services.AndroidSystem.widgetFace;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.PowerManager;

import com.peltera.watchface.brushedmetal.R;
import com.peltera.watchface.brushedmetal.activities.Intro;
import com.peltera.watchface.brushedmetal.services.AndroidSystem;
import com.peltera.watchface.brushedmetal.services.BatteryService;
import com.peltera.watchface.brushedmetal.services.UpdateWidgetsService;
import com.peltera.watchface.brushedmetal.services.WeatherService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Native graphics mode makes Robolectric draw the widget bitmaps for real, so the bitmap checks
 * below compare actual drawn faces.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WidgetsTest {

    private final AndroidSystem system = new AndroidSystem();

    @After
    public void tearDown() {
        // Stopping everything after each test keeps services and alarms started by one test out of
        // the next.
        system.stopAll();
    }

    @Test
    public void placedWidgetsShowTheFaceAndOpenIntroWhenTapped() throws Exception {
        placeWidget(ClockWidgetSmall.class, 1, true);
        placeWidget(ClockWidgetLarge.class, 2, true);
        system.redrawn(1, null);
        system.redrawn(2, null);
        assertTrue(prefs().getBoolean("isSmallWidgetActive", false));
        assertTrue(prefs().getBoolean("isLargeWidgetActive", false));

        // Clicks the large widget's image view as the shadow widget manager laid it out; the
        // activity it starts is then read back from the shadow application.
        shadowOf(AppWidgetManager.getInstance(app())).getViewFor(2)
                .findViewById(R.id.widget_canvas_imageView_large).performClick();
        Intent opened = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intro.class.getName(), opened.getComponent().getClassName());
    }

    @Test
    public void timeTickRedrawsTheWidgetWhileTheScreenIsOn() throws Exception {
        placeWidget(ClockWidgetSmall.class, 1, true);
        Bitmap first = system.redrawn(1, null);

        PowerManager power = (PowerManager) app().getSystemService(Context.POWER_SERVICE);
        // With the screen off, a time tick must leave the face alone: after 500 ms of queued work
        // the widget still holds the very same bitmap object.
        shadowOf(power).setIsInteractive(false);
        app().sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        system.run(500);
        assertSame(first, widgetFace(1));

        // Once the screen is interactive again the next tick is expected to redraw, and the
        // earlier bitmap is passed to redrawn for this second check.
        shadowOf(power).setIsInteractive(true);
        app().sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        system.redrawn(1, first);
    }

    /** A small widget placed with phone battery and weather on: the services and the alarm run. */
    private void placeWithServices() throws Exception {
        // Both switches are committed before the widget is placed, so they are already on when the
        // battery and weather services are checked.
        prefs().edit().putBoolean("isPhoneSwitch", true).putBoolean("isWeatherSwitch", true).commit();
        placeWidget(ClockWidgetSmall.class, 1, true);
        system.redrawn(1, null);
        system.runUntilAlarms(1);
        assertTrue(system.isRunning(BatteryService.class));
        assertTrue(system.isRunning(WeatherService.class));
    }

    @Test
    public void removingTheLastWidgetStopsTheServices() throws Exception {
        placeWithServices();
        removeLastWidget(ClockWidgetSmall.class, 1);
        system.runUntilAlarms(0);
        // Removing the last widget with no watch face active must clear the widget flag and the
        // weather alarm flag and stop all three services.
        assertFalse(prefs().getBoolean("isSmallWidgetActive", true));
        assertFalse(prefs().getBoolean("isWeatherAlarm", true));
        assertFalse(system.isRunning(UpdateWidgetsService.class));
        assertFalse(system.isRunning(BatteryService.class));
        assertFalse(system.isRunning(WeatherService.class));
    }

    @Test
    public void removingTheLastWidgetKeepsTheServicesWhileTheWatchFaceIsActive() throws Exception {
        // With the watch face marked active, removing the widget stops only the widget update
        // service; battery service, the single scheduled alarm and the weather alarm flag must
        // remain.
        prefs().edit().putBoolean("isWatchfaceActive", true).commit();
        placeWithServices();
        removeLastWidget(ClockWidgetSmall.class, 1);
        system.run(1000);
        assertFalse(system.isRunning(UpdateWidgetsService.class));
        assertTrue(system.isRunning(BatteryService.class));
        assertEquals(1, alarmManager().getScheduledAlarms().size());
        assertTrue(prefs().getBoolean("isWeatherAlarm", false));
    }
}

package com.peltera.watchface.brushedmetal.services;

import static com.peltera.watchface.brushedmetal.services.AndroidSystem.alarmManager;
import static com.peltera.watchface.brushedmetal.services.AndroidSystem.app;
import static com.peltera.watchface.brushedmetal.services.AndroidSystem.placeWidget;
import static com.peltera.watchface.brushedmetal.services.AndroidSystem.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;

import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.Wearable;
import com.peltera.watchface.brushedmetal.R;
import com.peltera.watchface.brushedmetal.TestSupport;
import com.peltera.watchface.brushedmetal.receivers.AlarmReceiver;
import com.peltera.watchface.brushedmetal.widgets.ClockWidgetSmall;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;

/**
 * Weather from Yahoo (by GPS, by the saved place name) and OpenWeatherMap, and its 30-minute alarm.
 * The stand-in server knows one place, Springfield: sunny (Yahoo's code 32), 50 F (10 C).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = ShadowNamingGeocoder.class)
public class WeatherTest {

    private final AndroidSystem system = new AndroidSystem();
    private File folder;
    private Process server;

    /** The watch face is active, weather on, location allowed, and the GPS last found the phone at Springfield. */
    @Before
    public void setUp() {
        prefs().edit().putBoolean("isWatchfaceActive", true).putBoolean("isWeatherSwitch", true).commit();
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(39.8);
        here.setLongitude(-89.6);
        shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
    }

    @After
    public void tearDown() {
        system.stopAll();
        Wearable.reset();
        if (server != null) {
            server.destroy();
        }
    }

    private void serve(int fahrenheit) throws Exception {
        if (folder == null) {
            folder = Files.createTempDirectory("weather").toFile();
        }
        FileWriter places = new FileWriter(new File(folder, "places.txt"));
        places.write(ShadowNamingGeocoder.LOCALITY + ",39.80,-89.64,32," + fahrenheit + ",US\n");
        places.close();
        if (server == null) {
            server = TestSupport.startServer(folder);
        }
    }

    private void weatherService(String action) {
        app().startService(new Intent(app(), WeatherService.class).setAction(action));
    }

    /** Runs the services until sunny at the temperature is stored and has reached the watch (only changes are sent). */
    private void runUntilSunny(final int fahrenheit, final boolean conditionSent) throws Exception {
        assertTrue(system.runUntil(20000, new TestSupport.Condition() {
            @Override
            public boolean holds() {
                DataMap sent = Wearable.getDataMap("/watch_face_config");
                return prefs().getInt("currentTemp", 0) == fahrenheit && prefs().getInt("weatherCondition", -1) == 32
                        && sent != null && sent.getInt("currentTemp") == fahrenheit
                        && (!conditionSent || sent.getInt("weatherCondition") == 32);
            }
        }));
    }

    @Test
    public void yahooWeatherByGpsReachesTheWatchAndTheWidgets() throws Exception {
        serve(50);
        placeWidget(ClockWidgetSmall.class, 1, true);
        runUntilSunny(50, true);
        system.redrawn(1, null);
        // The widget shows it in Celsius (the default unit).
        assertTrue(system.runUntil(20000, new TestSupport.Condition() {
            @Override
            public boolean holds() {
                return "10\u00b0".equals(prefs().getString("temp", ""));
            }
        }));
    }

    @Test
    public void openWeatherReachesTheWatch() throws Exception {
        serve(50);
        prefs().edit().putBoolean("isYahooWeather", false).commit();
        weatherService("Refresh");
        runUntilSunny(50, true);
        assertEquals(ShadowNamingGeocoder.LOCALITY, prefs().getString("City", ""));
    }

    @Test
    public void aServiceToStopLooksNothingUp() throws Exception {
        serve(50);
        prefs().edit().putBoolean("isWatchfaceActive", false)
                .putString("location", ShadowNamingGeocoder.LOCALITY).commit();
        // The Stop sent when the last widget goes: the alarm is cancelled and no weather looked up.
        weatherService("Stop");
        system.run(2000);
        assertEquals(0, prefs().getInt("currentTemp", 0));
        // A refresh on OpenWeatherMap with the weather switched off looks nothing up either.
        prefs().edit().putBoolean("isWatchfaceActive", true).putBoolean("isWeatherSwitch", false)
                .putBoolean("isYahooWeather", false).commit();
        weatherService("Refresh");
        system.run(2000);
        assertEquals(0, prefs().getInt("currentTemp", 0));
        assertFalse(system.isRunning(WeatherService.class));
    }

    @Test
    public void failedLookupOnARefreshShowsProblemGettingWeather() throws Exception {
        // No server: the weather service cannot be reached.
        weatherService("Refresh");
        final String problem = app().getString(R.string.problem_getting_weather);
        assertTrue(system.runUntil(20000, new TestSupport.Condition() {
            @Override
            public boolean holds() {
                return ShadowToast.showedToast(problem);
            }
        }));
        assertEquals(-1, prefs().getInt("weatherCondition", -1));
    }

    @Test
    public void startSetsThe30MinuteWeatherAlarm() throws Exception {
        weatherService("Start");
        system.runUntilAlarms(1);
        ShadowAlarmManager.ScheduledAlarm alarm = alarmManager().getScheduledAlarms().get(0);
        assertEquals(AlarmManager.RTC, alarm.getType());
        assertEquals(30 * 60 * 1000L, alarm.getIntervalMs());
        assertTrue(shadowOf(alarm.operation).isBroadcast());
        assertEquals(AlarmReceiver.class.getName(),
                shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
        assertTrue(prefs().getBoolean("isWeatherAlarm", false));
    }

    @Test
    public void theAlarmRefreshesTheWeather() throws Exception {
        serve(50);
        weatherService("Start");
        system.runUntilAlarms(1);
        runUntilSunny(50, true);
        system.run(1000); // the service disconnects and stops 2 s (looper time) after its sync
        serve(68);
        alarmManager().fireAlarm(alarmManager().getScheduledAlarms().get(0));
        runUntilSunny(68, false);
        system.run(1000);
        // The same weather again: nothing is sent, and the service still stops.
        alarmManager().fireAlarm(alarmManager().getScheduledAlarms().get(0));
        assertTrue(system.runUntil(20000, running(true)));
        assertTrue(system.runUntil(20000, running(false)));
    }

    private TestSupport.Condition running(final boolean running) {
        return new TestSupport.Condition() {
            @Override
            public boolean holds() {
                return system.isRunning(WeatherService.class) == running;
            }
        };
    }

    @Test
    public void stopCancelsTheAlarm() throws Exception {
        weatherService("Start");
        // Stop as soon as the alarm is set, while AlarmService may still be handling the set: the
        // cancel queues behind it and is not lost.
        assertTrue(system.runUntil(20000, new TestSupport.Condition() {
            @Override
            public boolean holds() {
                return alarmManager().getScheduledAlarms().size() == 1;
            }
        }));
        weatherService("Stop");
        system.runUntilAlarms(0);
        assertFalse(prefs().getBoolean("isWeatherAlarm", true));
    }

    @Test
    public void bootReArmsTheAlarm() throws Exception {
        // The flag survives the reboot; the alarm does not.
        prefs().edit().putBoolean("isWeatherAlarm", true).commit();
        app().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        system.runUntilAlarms(1);
        assertTrue(prefs().getBoolean("isWeatherAlarm", false));
    }
}

package com.peltera.watchface.brushedmetal.services;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.peltera.watchface.brushedmetal.R;
import com.peltera.watchface.brushedmetal.TestSupport;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowService;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Plays the system's part: hands the services the starts and stops the app asks for (one instance
 * per class, created on its first start, destroyed when stopped or stopping itself), and places and
 * removes widgets as a launcher does.
 */
public final class AndroidSystem {

    private final HashMap<String, ServiceController<? extends Service>> running =
            new HashMap<String, ServiceController<? extends Service>>();
    private final HashMap<String, Integer> lastStartIds = new HashMap<String, Integer>();
    private int startId;

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    public static SharedPreferences prefs() {
        return app().getSharedPreferences("BrushedMetal_Prefs", 0);
    }

    /** Delivers the pending service starts and stops, then runs the main looper once. */
    @SuppressWarnings("unchecked")
    public void deliver() throws Exception {
        Intent intent;
        while ((intent = shadowOf(app()).getNextStoppedService()) != null) {
            destroy(intent.getComponent().getClassName());
        }
        while ((intent = shadowOf(app()).getNextStartedService()) != null) {
            String name = intent.getComponent().getClassName();
            ServiceController<? extends Service> service = running.get(name);
            if (service == null) {
                service = Robolectric.buildService((Class<? extends Service>) Class.forName(name), intent).create();
                running.put(name, service);
            }
            lastStartIds.put(name, ++startId);
            service.withIntent(intent).startCommand(0, startId);
        }
        for (String name : new ArrayList<String>(running.keySet())) {
            if (stoppedBySelf(name)) {
                destroy(name);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * As Android does: stopSelf() stops the service (it records no id, so the id stays 0), while
     * stopSelf(startId), which an IntentService calls after each intent, stops it only when no start
     * came after that one, so the intents still queued are handled.
     */
    private boolean stoppedBySelf(String name) {
        ShadowService service = shadowOf(running.get(name).get());
        return service.isStoppedBySelf()
                && (service.getStopSelfId() == 0 || service.getStopSelfId() == lastStartIds.get(name));
    }

    /** Delivers and runs the main looper until the condition holds; says whether it held in time. */
    public boolean runUntil(long millis, final TestSupport.Condition condition) throws Exception {
        return TestSupport.waitFor(millis, new TestSupport.Condition() {
            @Override
            public boolean holds() throws Exception {
                deliver();
                return condition.holds();
            }
        });
    }

    /** Delivers and runs the main looper for a while, its clock going 100 ms a step. */
    public void run(long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            deliver();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    /** Runs the services until the widget shows a face other than before (null: any face); returns it. */
    public Bitmap redrawn(final int id, final Bitmap before) throws Exception {
        assertTrue("widget " + id + " drawn", runUntil(30000, new TestSupport.Condition() {
            @Override
            public boolean holds() {
                Bitmap now = widgetFace(id);
                return now != null && now != before;
            }
        }));
        return widgetFace(id);
    }

    /** The bitmap the widget's image view shows, or null while it shows none. */
    public static Bitmap widgetFace(int id) {
        View view = shadowOf(AppWidgetManager.getInstance(app())).getViewFor(id);
        if (view == null) {
            return null;
        }
        ImageView image = (ImageView) view.findViewById(R.id.widget_canvas_imageView_small);
        if (image == null) {
            image = (ImageView) view.findViewById(R.id.widget_canvas_imageView_large);
        }
        return image == null || image.getDrawable() == null ? null : ((BitmapDrawable) image.getDrawable()).getBitmap();
    }

    public static ShadowAlarmManager alarmManager() {
        return shadowOf((AlarmManager) app().getSystemService(Context.ALARM_SERVICE));
    }

    /**
     * Runs the services until the given number of alarms is set and AlarmService, done with what it
     * was sent (its flag saved too), has stopped.
     */
    public void runUntilAlarms(final int count) throws Exception {
        assertTrue(count + " alarms", runUntil(20000, new TestSupport.Condition() {
            @Override
            public boolean holds() {
                return alarmManager().getScheduledAlarms().size() == count && !isRunning(AlarmService.class);
            }
        }));
    }

    public boolean isRunning(Class<? extends Service> service) {
        return running.containsKey(service.getName());
    }

    /** Places a widget: binds the id, then the enable (first of its kind) and update broadcasts. */
    public static void placeWidget(Class<?> provider, int id, boolean first) {
        ComponentName component = new ComponentName(app(), provider);
        shadowOf(AppWidgetManager.getInstance(app())).bindAppWidgetId(id, component);
        if (first) {
            app().sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_ENABLED).setComponent(component));
        }
        app().sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setComponent(component)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] {id}));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Removes the last widget of the provider: the delete and disable broadcasts. */
    public static void removeLastWidget(Class<?> provider, int id) {
        ComponentName component = new ComponentName(app(), provider);
        app().sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_DELETED).setComponent(component)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id));
        app().sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_DISABLED).setComponent(component));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Destroys the services still running. */
    public void stopAll() {
        for (String name : new ArrayList<String>(running.keySet())) {
            destroy(name);
        }
    }

    private void destroy(String name) {
        ServiceController<? extends Service> service = running.remove(name);
        if (service != null) {
            service.destroy();
        }
    }
}

/*
 * Exercises MainActivity in Robolectric: startMain builds it, and tests act on it through its
 * views or by handing it action intents with deliver. Effects are read from what Robolectric
 * records, not from real execution. These include started activities (through started and
 * nextActivity), started services (through drainServices), alarms, notifications, dialogs and the
 * BrushedMetal_Prefs file. Reading a queue consumes it, so tests drain it before the step under
 * test, and an entry from setup cannot satisfy a later assertion. Premium runs rely on a purchase
 * recorded with OwnedPurchases, which tearDown clears along with the preview's refresh.
 */
package com.peltera.watchface.brushedmetal.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.android.vending.billing.OwnedPurchases;
import com.peltera.watchface.brushedmetal.R;
import com.peltera.watchface.brushedmetal.TestSupport;
import com.peltera.watchface.brushedmetal.fragments.SettingsFragment;
import com.peltera.watchface.brushedmetal.receivers.NewsAlarmReceiver;
import com.peltera.watchface.brushedmetal.services.AlarmService;
import com.peltera.watchface.brushedmetal.services.StepService;
import com.peltera.watchface.brushedmetal.services.UpdateWidgetsService;
import com.peltera.watchface.brushedmetal.watchface.DrawWatchFace;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

/** The main screen and the actions the app sends it (issue 6). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {

    /**
     * A fresh folder for each test method. The news alarm test writes a feed into it and serves
     * it.
     */
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Kept after setup so tests can drive later lifecycle steps, such as pause, and deliver new
     * intents to the same activity.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity main;

    @After
    public void tearDown() {
        // The settings fragment comes from a static accessor, so it can outlive this test's
        // activity. Both null checks cover tests where the fragment or its preview was never
        // created.
        SettingsFragment settings = MainActivity.getSettingsFragment();
        if (settings != null && settings.getDrawWatchFace() != null) {
            settings.getDrawWatchFace().endWatchRefresh();
        }
        // Without this, a purchase recorded for a premium test would make the next test start as
        // premium.
        OwnedPurchases.clearPurchases();
    }

    @Test
    public void introEndsInMainScreenWithThreeTabsAndSyncButtonOnSettings() throws Exception {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Intro intro = Robolectric.buildActivity(Intro.class, launch).setup().get();
        // Six clicks take the intro past its last page; the assertions below check that this
        // started MainActivity and finished Intro.
        for (int page = 0; page < 6; page++) {
            intro.findViewById(R.id.intro_next_button).performClick();
        }
        Intent next = shadowOf(intro).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(intro.isFinishing());

        // The intent Intro started is reused, so MainActivity receives exactly what the intro
        // sent.
        startMain(next, false);
        TabLayout tabs = (TabLayout) main.findViewById(R.id.main_tabLayout);
        assertEquals(3, tabs.getTabCount());
        assertEquals("Settings", tabs.getTabAt(0).getText().toString());
        assertEquals("News", tabs.getTabAt(1).getText().toString());
        assertEquals("Watch faces", tabs.getTabAt(2).getText().toString());
        ViewPager pager = (ViewPager) main.findViewById(R.id.main_viewPager);
        View fab = main.findViewById(R.id.sync_button);
        assertEquals(View.VISIBLE, fab.getVisibility());
        // The order visits the other tabs first and ends on settings. This shows the sync button
        // comes back, rather than only that it never left; the button should be visible on tab 0
        // alone.
        for (int tab : new int[]{1, 2, 0}) {
            pager.setCurrentItem(tab);
            // Advances the looper clock by a second, so work posted with a delay after the page
            // change has run before visibility is read.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertEquals("tab " + tab, tab == 0, fab.getVisibility() == View.VISIBLE);
        }
    }

    @Test
    public void pickedColourReachesPreferenceButtonAndPreview() throws Exception {
        startMain(null, true);
        final SettingsFragment settings = MainActivity.getSettingsFragment();
        // Waits up to 20 seconds for the preview to exist and report ready, because the colour is
        // checked on its paint at the end.
        assertTrue(TestSupport.waitFor(20000, new TestSupport.Condition() {
            public boolean holds() {
                return settings.getDrawWatchFace() != null && settings.getDrawWatchFace().isWatchfaceReady();
            }
        }));
        ImageButton button = (ImageButton) settings.getView().findViewById(R.id.textColor_imageButton);
        button.performClick();
        // The colour button does not open a picker itself. It starts a showTextColorPicker intent,
        // and only when that intent is handed back to MainActivity is the dialog shown.
        deliver(nextActivity("showTextColorPicker"));

        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        // The expected colour comes from the same palette resource the picker lists, so it follows
        // any change to the array. Position 4 is the item clicked below.
        int color = main.getResources().getIntArray(R.array.color_picker_palette)[4];
        // The dialog's item listener needs only a position and id here, so no item view is passed.
        picker.getListView().performItemClick(null, 4, 4);
        shadowOf(Looper.getMainLooper()).idle();

        // One choice must reach three places: the textColorPicker preference, a SRC_ATOP filter on
        // the button, and the preview's private datePaint, read through reflection.
        assertEquals(color, prefs().getInt("textColorPicker", 0));
        assertEquals(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP), button.getColorFilter());
        assertEquals(color, paint(settings.getDrawWatchFace(), "datePaint").getColor());
    }

    @Test
    public void loadedThemeRecoloursSyncButton() throws Exception {
        startMain(null, true);
        // Two different values, so the assertions can tell which theme field reaches the tint and
        // which reaches the ripple.
        int background = 0xFF3F51B5;
        int seconds = 0xFFE91E63;
        // The themes file is opened in append mode, which keeps any existing lines. The new
        // entry's index is therefore taken from the line count afterwards.
        File themes = new File(Environment.getExternalStorageDirectory(), "ExampleMaker/WatchFaces/Color Themes/BrushedMetal.thm");
        themes.getParentFile().mkdirs();
        FileWriter writer = new FileWriter(themes, true);
        // Each line holds a name and seven integers. Per the assertions below, the first integer
        // becomes the button's background tint and the third its ripple colour; -1 fills the
        // others.
        writer.append("Mine," + background + ",-1," + seconds + ",-1,-1,-1,-1\n");
        writer.close();
        // This zero-based index of the appended line matches the dialog position only if the load
        // dialog lists one entry per file line, in file order.
        int last = Files.readAllLines(themes.toPath()).size() - 1;

        main.findViewById(R.id.load_colors_button).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, last, last);
        android.support.design.widget.FloatingActionButton fab = MainActivity.getFab();
        // Picking the theme must not recolour the button yet; until the changeTheme intent is
        // delivered, the tint is still the old one.
        assertNotEquals(background, fab.getBackgroundTintList().getDefaultColor());

        // The recolour happens only when the changeTheme intent started by the choice comes back
        // to MainActivity.
        deliver(nextActivity("changeTheme"));
        assertEquals(background, fab.getBackgroundTintList().getDefaultColor());
        assertEquals(seconds, fab.getRippleColor());
    }

    @Test
    public void locationDeniedShowsDialogWhoseChangeOpensAppDetails() throws Exception {
        startMain(null, false);
        // The permission result is called directly with request code 1 and a denial, so no system
        // prompt is involved.
        main.onRequestPermissionsResult(1, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                new int[]{PackageManager.PERMISSION_DENIED});
        AlertDialog denied = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(denied.isShowing());
        assertEquals(main.getString(R.string.perm_gps_denied_explination),
                ((TextView) denied.findViewById(android.R.id.message)).getText().toString());

        // The neutral button does not open the system screen itself. It starts a gotoSettings
        // intent to the app, and delivering that intent is what starts the details intent checked
        // next.
        denied.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        deliver(nextActivity("gotoSettings"));
        Intent details = nextActivity(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The details screen is aimed at this package through a package: URI.
        assertEquals("package:" + app.getPackageName(), details.getDataString());
    }

    @Test
    public void locationGrantedTurnsWeatherOn() throws Exception {
        startMain(null, false);
        // Clears the services started during setup, so only those caused by the grant are counted.
        drainServices(null, null);
        main.onRequestPermissionsResult(1, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertTrue(prefs().getBoolean("isWeatherSwitch", false));
        // A grant must both store the weather switch as on and start AlarmService with
        // SetWeatherAlarm.
        assertTrue(drainServices(AlarmService.class, "SetWeatherAlarm"));
    }

    @Test
    public void selectFitAccountWritesAccountAndAsksForSteps() throws Exception {
        startMain(null, true);
        // With premium recorded, the step switch starts a SelectFitAccount intent instead of
        // writing the account preference at once, as the false value below shows.
        main.findViewById(R.id.step_switch).performClick();
        Intent select = nextActivity("SelectFitAccount");
        // Drained before delivery, so the getSteps service found afterwards was started by
        // handling SelectFitAccount.
        drainServices(null, null);
        assertFalse(prefs().getBoolean("isFitAccount", false));

        deliver(select);
        assertTrue(prefs().getBoolean("isFitAccount", false));
        assertTrue(drainServices(StepService.class, "getSteps"));
    }

    @Test
    public void newsAlarmIsScheduledOnceAndItsReceiverPostsTheNotification() throws Exception {
        File feed = new File(temp.getRoot(), "newsfeed.example/watchface/news_updates_tab.txt");
        feed.getParentFile().mkdirs();
        // The feed is one line of seven comma-separated fields. The first becomes the notification
        // id (4711, checked below) and the second its title.
        Files.write(feed.toPath(), "4711,Fresh face,A new hand set,http://news.example/a,Read,http://news.example/p.png,true\n"
                .getBytes(StandardCharsets.UTF_8));
        Process server = TestSupport.startServer(temp.getRoot());
        try {
            // Storage is granted before setup, so setup itself leads to the StartNewsAlarm intent;
            // the storage-grant test shows it is absent without this.
            shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            startMain(null, false);
            Intent start = nextActivity("StartNewsAlarm");
            deliver(start);
            // Delivered twice, yet one alarm is expected, so a second start must not add a second
            // schedule.
            deliver(start);
            ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
            assertEquals(1, alarms.getScheduledAlarms().size());
            ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
            // The alarm must repeat every half day and target NewsAlarmReceiver through its
            // PendingIntent.
            assertEquals(AlarmManager.INTERVAL_HALF_DAY, alarm.getIntervalMs());
            assertEquals(NewsAlarmReceiver.class.getName(),
                    shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());

            // Fires the alarm's PendingIntent by hand. The wait then runs the main looper until a
            // notification with the feed's id appears, or 15 seconds pass.
            alarm.operation.send();
            final NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
            assertTrue(TestSupport.waitFor(15000, new TestSupport.Condition() {
                public boolean holds() {
                    return shadowOf(manager).getNotification(4711) != null;
                }
            }));
            Notification posted = shadowOf(manager).getNotification(4711);
            assertEquals("Fresh face", posted.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        } finally {
            server.destroy();
        }
    }

    @Test
    public void newsAlertShowsItemAndItsLinkOpensTheBrowser() throws Exception {
        startMain(null, false);
        // The alert's content travels as extras on a displayNewsAlert intent. Each extra is
        // checked against a different part of the dialog.
        Intent alert = new Intent(app, MainActivity.class).setAction("displayNewsAlert")
                .putExtra("id", 3).putExtra("title", "Colour themes").putExtra("body", "Save your colours.")
                .putExtra("link", "http://news.example/watchface/news.html").putExtra("linkDescription", "More");
        deliver(alert);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The title is read through the support library's alertTitle id, because the dialog is the
        // support AlertDialog.
        assertEquals("Colour themes", ((TextView) dialog.findViewById(android.support.v7.appcompat.R.id.alertTitle)).getText().toString());
        assertEquals("Save your colours.", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertEquals("More", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());

        // The positive button, labelled with linkDescription, should start an ACTION_VIEW intent
        // for the link extra.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent view = nextActivity(Intent.ACTION_VIEW);
        assertEquals("http://news.example/watchface/news.html", view.getDataString());
    }

    @Test
    public void storageGrantReachesNewsAndWatchFaceTabs() throws Exception {
        startMain(null, false);
        // Without the storage grant, setup asks for it with request code 2. Until it is granted,
        // the no-connection text stays hidden and no StartNewsAlarm intent is started.
        assertEquals(2, shadowOf(main).getLastRequestedPermission().requestCode);
        final View noConnection = main.findViewById(R.id.noConnection_textView);
        assertEquals(View.GONE, noConnection.getVisibility());
        assertNull(started("StartNewsAlarm"));

        // The grant is delivered directly with the same request code 2 that setup used.
        main.onRequestPermissionsResult(2, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        // NewsFragment answers a grant by asking for the news alarm; the watch-face tab downloads
        // its list, which with no server ends in the no-connection message.
        nextActivity("StartNewsAlarm");
        assertTrue(TestSupport.waitFor(15000, new TestSupport.Condition() {
            public boolean holds() {
                return noConnection.getVisibility() == View.VISIBLE;
            }
        }));
    }

    @Test
    public void pauseAfterASettingChangeRedrawsTheWidgetsOnce() throws Exception {
        startMain(null, false);
        // Changing a setting only marks the widgets stale, through the isUpdateWidget flag; the
        // services started so far are then discarded.
        main.findViewById(R.id.armyTime_switch).performClick();
        assertTrue(prefs().getBoolean("isUpdateWidget", false));
        drainServices(null, null);

        // Pausing must start UpdateWidgetsService with UPDATE_TIME and reset the flag. With the
        // flag false, another pause has nothing marked to redraw.
        controller.pause();
        assertTrue(drainServices(UpdateWidgetsService.class, UpdateWidgetsService.UPDATE_TIME));
        assertFalse(prefs().getBoolean("isUpdateWidget", true));
    }

    /** Starts the main screen; premium is recorded with the billing stand-in's test hook first. */
    private void startMain(Intent intent, boolean premium) throws Exception {
        // The purchase is recorded before the activity is built, so the billing query made during
        // setup already finds it.
        if (premium) {
            OwnedPurchases.recordPurchase(app.getPackageName(), "premium_version", "order-1", 0L);
        }
        // Without a given intent, an explicit MainActivity intent with no action is used.
        controller = Robolectric.buildActivity(MainActivity.class,
                intent != null ? intent : new Intent(app, MainActivity.class)).setup();
        main = controller.get();
        if (premium) {
            // Premium is reported only after the billing answer arrives, so the looper runs until
            // it does, or 10 seconds pass.
            assertTrue(TestSupport.waitFor(10000, new TestSupport.Condition() {
                public boolean holds() {
                    return MainActivity.isPremiumVersion();
                }
            }));
        }
        // Runs work posted during setup before the caller starts asserting.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Hands an intent to the running activity, as singleTop does. */
    private void deliver(Intent intent) {
        controller.newIntent(intent);
        // Runs what onNewIntent posted, so dialogs and started intents can be read straight away.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The first activity started since the last look whose action is the given one, or null. */
    private Intent started(String action) {
        Intent intent;
        // Each call consumes the queue up to and including the first match. Non-matching intents
        // before it are discarded, and entries after it stay for the next call.
        while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
            if (action.equals(intent.getAction())) {
                return intent;
            }
        }
        return null;
    }

    private Intent nextActivity(String action) {
        Intent intent = started(action);
        // Fails with the missing action in the message instead of returning null.
        assertNotNull("No activity started with " + action, intent);
        return intent;
    }

    /** Empties the started services; says whether one went to the class with the action. */
    private boolean drainServices(Class<?> service, String action) {
        boolean found = false;
        Intent intent;
        // Keeps reading after a match, so the queue is always empty on return. With a null
        // service, the method only drains.
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            // Both the component class name and the action must match. An intent to the right
            // service with another action does not count.
            if (service != null && service.getName().equals(intent.getComponent().getClassName())
                    && action.equals(intent.getAction())) {
                found = true;
            }
        }
        return found;
    }

    private SharedPreferences prefs() {
        // The preferences file the app writes its settings to; tests read the stored values here,
        // not from views.
        return app.getSharedPreferences("BrushedMetal_Prefs", Context.MODE_PRIVATE);
    }

    private static Paint paint(DrawWatchFace face, String name) throws Exception {
        // Reads a private field by name, so renaming it in DrawWatchFace makes this throw
        // NoSuchFieldException.
        Field field = DrawWatchFace.class.getDeclaredField(name);
        field.setAccessible(true);
        return (Paint) field.get(face);
    }
}

/*
 * Robolectric tests of the settings tab with no premium purchase, through helpers inherited from
 * SettingsTab such as open, view, click, prefs, idle and previewCentre. Each test opens the tab,
 * changes a control and checks the saved preference, the redrawn preview, which controls are
 * enabled, or what was sent or started. previewCentre gives a number read from the tab's preview,
 * compared before and after a change. The featured-face test writes its own face list into a
 * per-test folder and runs its own server, stopping it in a finally block.
 */
package com.peltera.watchface.brushedmetal.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.Wearable;
import com.peltera.watchface.brushedmetal.R;
import com.peltera.watchface.brushedmetal.TestSupport;
import com.peltera.watchface.brushedmetal.activities.MainActivity;
import com.peltera.watchface.brushedmetal.activities.PreviewDialog;
import com.peltera.watchface.brushedmetal.services.UpdateWidgetsService;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

/** The settings tab as an unpaid user has it (issue 5). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingsFragmentTest extends SettingsTab {

    /**
     * A new folder per test; only the featured-face test uses it.
     */
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    @Test
    public void clockOptionsAreSavedAndRedrawnOnThePreview() throws Exception {
        open(false);
        // Leaving the screen once clears the widget flag the first date-format selection raised.
        controller.pause().resume();
        // Clears the services started so far, so the pause below is the only source of the one
        // checked.
        shadowOf(app).clearStartedServices();
        int hands = previewCentre();

        click(R.id.analog_switch);
        assertFalse(prefs().getBoolean("isAnalogSwitch", true));
        // Turning off the analog switch must change the preview, so the preview reads a different
        // value.
        assertNotEquals("the hands are gone from the preview", hands, previewCentre());
        assertFalse(view(R.id.hourlyVibrate_switch).isEnabled());
        assertFalse(view(R.id.analog_timezone_spinner).isEnabled());

        ((Spinner) view(R.id.digital_action_spinner)).setSelection(2);
        // Waits so the spinner's selection callback has run and saved.
        idle(100);
        assertEquals(2, prefs().getInt("touchDigitalAction", 0));

        // Leaving the screen after a change redraws the widgets.
        controller.pause();
        // The pause after a change starts UpdateWidgetsService with the UPDATE_TIME action.
        assertEquals(UpdateWidgetsService.UPDATE_TIME, startedAction(UpdateWidgetsService.class));
    }

    @Test
    public void timeZonesAndDateFormatAreSaved() throws Exception {
        open(false);
        Spinner analogZone = view(R.id.analog_timezone_spinner);
        assertEquals(app.getString(R.string.default_time_zone), analogZone.getItemAtPosition(0));
        String zone = (String) analogZone.getItemAtPosition(2);
        // Position 0 is the default-zone label, and the zones after it are in sorted order.
        assertTrue("sorted", ((String) analogZone.getItemAtPosition(1)).compareTo(zone) < 0);
        analogZone.setSelection(2);
        idle(100);
        assertEquals(zone, prefs().getString("analogTimeZoneSelectedId", null));

        // The phone's own zone is stored as "default".
        Spinner digitalZone = view(R.id.digital_timezone_spinner);
        digitalZone.setSelection(3);
        idle(100);
        assertEquals(digitalZone.getItemAtPosition(3), prefs().getString("digitalTimeZoneSelectedId", null));
        digitalZone.setSelection(0);
        idle(100);
        assertEquals("default", prefs().getString("digitalTimeZoneSelectedId", null));

        Spinner dateFormat = view(R.id.dateFormat_spinner);
        dateFormat.setSelection(2);
        idle(100);
        // Position 2 is stored as 3.
        assertEquals(3, prefs().getInt("dateFormat", 1));
        click(R.id.date_switch);
        assertFalse(prefs().getBoolean("isDateSwitch", true));
        // Turning the date off disables the date-format spinner.
        assertFalse(dateFormat.isEnabled());
    }

    @Test
    public void premiumOptionsStayDisabledUnpaid() throws Exception {
        open(false);
        assertEquals(View.VISIBLE, view(R.id.unlock_button).getVisibility());
        assertTrue(view(R.id.armyTime_switch).isEnabled());
        for (int id : new int[]{R.id.interactiveOptions_switch, R.id.unreadNotifications_switch, R.id.animate_switch,
                R.id.screenMode_outline_radioButton, R.id.alwaysAmbient_switch, R.id.secondsColor_imageButton,
                R.id.load_colors_button, R.id.save_colors_button, R.id.watch_switch, R.id.phone_switch,
                R.id.step_switch, R.id.weather_switch, R.id.refresh_button}) {
            // The resource entry name is the failure message, naming the control that was enabled.
            assertFalse(app.getResources().getResourceEntryName(id), view(id).isEnabled());
        }
        // The label of the disabled watch option is drawn in a translucent colour.
        assertEquals(0x61000000, ((TextView) view(R.id.watch_textView)).getCurrentTextColor());
    }

    @Test
    public void syncSendsTheSettingsAndLongPressMarksTheFaceActive() throws Exception {
        open(false);
        click(R.id.armyTime_switch);
        afterLastSync();
        MainActivity.getFab().performClick();
        idle(100);
        // The fab's sync puts the settings in the /watch_face_config data map; switches are sent
        // as the strings true and false.
        DataMap sent = Wearable.getDataMap("/watch_face_config");
        assertEquals("true", sent.getString("isArmyTimeSwitch"));
        assertEquals("true", sent.getString("isAnalogSwitch"));
        assertEquals(5000, sent.getInt("awakeTime"));
        // Premium settings are left out unpaid.
        assertFalse(sent.containsKey("isPremiumVersion"));
        assertFalse(sent.containsKey("backgroundColorPicker"));
        // A sync while the last one's connection is still up is sent too.
        click(R.id.armyTime_switch);
        MainActivity.getFab().performClick();
        idle(100);
        assertEquals("false", Wearable.getDataMap("/watch_face_config").getString("isArmyTimeSwitch"));

        MainActivity.getFab().performLongClick();
        // Each long press flips isWatchfaceActive; turning it off shows the toast.
        assertTrue(prefs().getBoolean("isWatchfaceActive", false));
        MainActivity.getFab().performLongClick();
        assertFalse(prefs().getBoolean("isWatchfaceActive", true));
        assertEquals("Watchface is no longer Active", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void previewOpensLargeAndTheTabPreviewRestartsWhenItCloses() throws Exception {
        open(false);
        int hands = previewCentre();
        click(R.id.watch_canvas_imageView);
        // The flag stays true while the large preview is open and is cleared when it closes.
        assertTrue(prefs().getBoolean("previewActive", false));
        final Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof PreviewDialog && dialog.isShowing());
        final ImageView large = (ImageView) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(TestSupport.waitFor(5000, new TestSupport.Condition() {
            @Override
            public boolean holds() {
                return large.getDrawable() != null;
            }
        }));
        // The large preview draws a 600-pixel-wide bitmap.
        assertEquals(600, ((BitmapDrawable) large.getDrawable()).getBitmap().getWidth());

        // The tab's preview is paused meanwhile: a setting written now (as the watch's sync
        // writes it) doesn't reach it.
        prefs().edit().putBoolean("isAnalogSwitch", false).commit();
        idle(200);
        // The tab's preview must still show the hands, as it is paused while the dialog is up.
        assertEquals(hands, previewCentre());

        dialog.onBackPressed();
        idle(200);
        assertFalse(dialog.isShowing());
        assertFalse(prefs().getBoolean("previewActive", true));
        // After closing, the tab's preview restarts and picks up the analog switch change.
        assertNotEquals(hands, previewCentre());
    }

    @Test
    public void featuredWatchFaceAndSaleBannerComeFromTheWatchFaceList() throws Exception {
        File list = new File(temp.getRoot(), "watchfaces.example/WatchFaces.txt");
        list.getParentFile().mkdirs();
        // Brushed Metal is this app's own package; Steel Chrono is another face with a GIF, and it
        // is the one expected to be featured.
        Files.write(list.toPath(), Arrays.asList(
                "Brushed Metal,https://watchfaces.example/BrushedMetal_Sale.png,market://details?id=com.peltera.watchface.brushedmetal,true",
                "Steel Chrono,https://watchfaces.example/s.png,market://details?id=com.example.steel,true,https://watchfaces.example/s.gif"),
                StandardCharsets.UTF_8);
        // A feature, which the first watch faces follow in the grid
        File features = new File(list.getParentFile(), "watchface/Features.csv");
        features.getParentFile().mkdirs();
        // One feature record, so the grid has a feature for the faces to follow.
        Files.write(features.toPath(), Arrays.asList("plain", "plain", "Text", "https://watchfaces.example/banner.png",
                "p.f1", "false", "20991231", "none", "1"));
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // A server of its own, on this test's folder, stopped in finally even when an assertion
        // fails.
        Process server = TestSupport.startServer(temp.getRoot());
        try {
            open(false);
            // The banner appears only after the download, so the test polls for it.
            assertTrue(TestSupport.waitFor(10000, new TestSupport.Condition() {
                @Override
                public boolean holds() {
                    return view(R.id.sale_relativeLayout).getVisibility() == View.VISIBLE;
                }
            }));
            assertEquals("Steel Chrono", ((TextView) view(R.id.featureTitle_textView)).getText().toString());
            Button download = view(R.id.featureDownload_button);
            assertEquals(app.getString(R.string.download_button), download.getText().toString());
            download.performClick();
            Intent store = shadowOf(app).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, store.getAction());
            // Steel Chrono isn't installed, so its button opens its market link.
            assertEquals("market://details?id=com.example.steel", store.getDataString());
        } finally {
            server.destroy();
        }
    }
}

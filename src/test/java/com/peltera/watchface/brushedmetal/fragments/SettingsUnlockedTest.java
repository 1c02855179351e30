/*
 * Exercises the settings tab with premium bought. Each test opens the tab, usually with storage
 * granted, and clicks switches, radio buttons and dialog buttons. It then checks the saved
 * preferences, the services and activities started, the preview's centre pixel, the colour-theme
 * file and the data map last put on the watch-face config path. latestDialog and press idle the
 * looper so dialog listeners have run before the assertions. Where the system would answer, the
 * tests step in themselves: they call onRequestPermissionsResult for permission replies and
 * newIntent to hand the activity the intents it started.
 */
package com.peltera.watchface.brushedmetal.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Switch;

import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.Wearable;
import com.peltera.watchface.brushedmetal.R;
import com.peltera.watchface.brushedmetal.activities.MainActivity;
import com.peltera.watchface.brushedmetal.services.AlarmService;
import com.peltera.watchface.brushedmetal.services.BatteryService;
import com.peltera.watchface.brushedmetal.services.StepService;
import com.peltera.watchface.brushedmetal.services.WearListenerService;
import com.peltera.watchface.brushedmetal.services.WeatherService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The settings tab's premium options, bought through the billing stand-in's test hook (issue 5):
 * screen modes, complications, colours and colour themes.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingsUnlockedTest extends SettingsTab {

    private static final String FINE_LOCATION = Manifest.permission.ACCESS_FINE_LOCATION;

    /** Storage is granted, as the other tabs ask for it at start. */
    private void openUnlocked() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        open(true);
    }

    private AlertDialog latestDialog() {
        // Idles first so a dialog shown from a posted callback already exists; the cast fits only
        // support-library dialogs, which is why the theme-naming test fetches its framework dialog
        // through ShadowAlertDialog instead.
        idle(50);
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** Presses a button of the latest dialog; its listener runs from the main looper. */
    private void press(int button) {
        latestDialog().getButton(button).performClick();
        idle(50);
    }

    private List<String> themeLines() throws Exception {
        // Reads the whole theme file, one theme per line; it throws when the file is missing.
        return Files.readAllLines(themeFile().toPath(), StandardCharsets.UTF_8);
    }

    @Test
    public void screenModesAndBatterySaverAreSavedAndRedrawn() throws Exception {
        openUnlocked();
        // The centre pixel of the normal face, kept to check that returning to full colour redraws
        // the same face.
        int hands = previewCentre();
        click(R.id.alwaysAmbient_switch);
        // Always-ambient redraws the preview in outline ambient mode, whose centre pixel is the
        // black cap.
        assertEquals("outline ambient face", AMBIENT_CAP, previewCentre());
        click(R.id.screenMode_fullColor_radioButton);
        // Full colour is stored as mode 1; the read default is chosen unlike the expected value,
        // so a missing key fails rather than passing by accident.
        assertEquals(1, prefs().getInt("screenMode", 0));
        assertEquals(hands, previewCentre());

        // Battery saver forces outline ambient mode 0, turns the complications off and moves the
        // awake-time spinner to its first entry.
        click(R.id.batterySaver_switch);
        assertTrue(prefs().getBoolean("isBatterySaver", false));
        assertEquals(0, prefs().getInt("screenMode", 1));
        assertEquals(AMBIENT_CAP, previewCentre());
        assertFalse(prefs().getBoolean("isDrawCompsSwitch", true));
        assertEquals(0, ((Spinner) view(R.id.awakeTime_spinner)).getSelectedItemPosition());

        // Choosing a costlier mode ends battery saver.
        click(R.id.screenMode_grayscale_radioButton);
        // Grayscale is stored as mode 2, and the battery-saver switch and its preference both go
        // off.
        assertEquals(2, prefs().getInt("screenMode", 0));
        assertFalse(((Switch) view(R.id.batterySaver_switch)).isChecked());
        assertFalse(prefs().getBoolean("isBatterySaver", true));
    }

    @Test
    public void batteryAndStepComplicationsStartTheirServices() throws Exception {
        openUnlocked();
        click(R.id.watch_switch);
        assertTrue(prefs().getBoolean("isWatchSwitch", false));
        // The watch-battery switch starts BatteryService with the "Sync" action.
        assertEquals("Sync", startedAction(BatteryService.class));
        click(R.id.phone_switch);
        // Turning the phone battery off tells the service too.
        shadowOf(app).clearStartedServices();
        click(R.id.phone_switch);
        assertFalse(prefs().getBoolean("isPhoneSwitch", true));
        // An empty action, not null, shows the service was started when the switch went off; null
        // would mean no start at all.
        assertEquals("", startedAction(BatteryService.class));

        // With no Fit account stored yet, the step switch both asks StepService for steps and
        // starts the account-selection action.
        click(R.id.step_switch);
        assertEquals("getSteps", startedAction(StepService.class));
        Intent select = shadowOf(app).getNextStartedActivity();
        assertEquals("SelectFitAccount", select.getAction());
        shadowOf(app).clearStartedServices();
        // Delivers the selection intent as the system would; the activity then stores isFitAccount
        // and asks StepService for steps again.
        controller.newIntent(select);
        idle(100);
        assertTrue(prefs().getBoolean("isFitAccount", false));
        assertEquals("getSteps", startedAction(StepService.class));
        // With the account known the switch asks for steps only.
        click(R.id.step_switch);
        click(R.id.step_switch);
        assertTrue(prefs().getBoolean("isStepSwitch", false));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void weatherWithLocationStartsItsAlarmAndRefreshAsksWeatherService() throws Exception {
        // Granted before open, so the weather switch turns on without asking for the permission.
        shadowOf(app).grantPermissions(FINE_LOCATION);
        openUnlocked();
        click(R.id.weather_switch);
        assertTrue(prefs().getBoolean("isWeatherSwitch", false));
        // Turning weather on starts AlarmService to set the weather alarm, and the refresh button
        // becomes usable.
        assertEquals("SetWeatherAlarm", startedAction(AlarmService.class));
        assertTrue(view(R.id.refresh_button).isEnabled());

        click(R.id.fahrenheit_radioButton);
        // The preference keys are read with the spellings under which they are stored.
        assertTrue(prefs().getBoolean("isFarenheitRadio", false));
        assertFalse(prefs().getBoolean("isCelciusRadio", true));

        click(R.id.refresh_button);
        assertEquals("Refresh", startedAction(WeatherService.class));
    }

    @Test
    public void weatherRationaleThenGrantTurnsWeatherOn() throws Exception {
        openUnlocked();
        // With a rationale due, the click shows an explanation dialog first; its positive button
        // then requests the permission with request code 1.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(FINE_LOCATION, true);
        click(R.id.weather_switch);
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(1, shadowOf(main).getLastRequestedPermission().requestCode);
        assertEquals(FINE_LOCATION, shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);

        // The grant goes into the shadow as well as into the result delivered for request code 1,
        // matching what the system would hold after the user agreed.
        shadowOf(app).grantPermissions(FINE_LOCATION);
        main.onRequestPermissionsResult(1, new String[]{FINE_LOCATION}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertTrue(prefs().getBoolean("isWeatherSwitch", false));
        assertEquals("SetWeatherAlarm", startedAction(AlarmService.class));
    }

    @Test
    public void weatherDeniedTurnsWeatherOffAndChangeOpensTheAppSettings() throws Exception {
        openUnlocked();
        // Without a rationale or a grant, the click requests the permission at once.
        click(R.id.weather_switch);
        assertEquals(FINE_LOCATION, shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);
        // The denial brings up a dialog; its neutral button turns weather off, stops
        // WeatherService and starts the "gotoSettings" action.
        main.onRequestPermissionsResult(1, new String[]{FINE_LOCATION}, new int[]{PackageManager.PERMISSION_DENIED});
        press(DialogInterface.BUTTON_NEUTRAL);
        assertFalse(((Switch) view(R.id.weather_switch)).isChecked());
        assertFalse(prefs().getBoolean("isWeatherSwitch", true));
        assertEquals("Stop", startedAction(WeatherService.class));

        Intent change = shadowOf(app).getNextStartedActivity();
        assertEquals("gotoSettings", change.getAction());
        // Handed back to the activity, "gotoSettings" opens the system's details page for this
        // package, addressed as "package:" plus the package name.
        controller.newIntent(change);
        Intent appSettings = shadowOf(app).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, appSettings.getAction());
        assertEquals("package:" + app.getPackageName(), appSettings.getDataString());
    }

    @Test
    public void colourButtonOpensItsPickerAndThePickedColourIsSaved() throws Exception {
        openUnlocked();
        // The colour button opens no picker itself; it starts MainActivity with a picker action,
        // which the test then delivers through newIntent.
        click(R.id.secondsColor_imageButton);
        Intent picker = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), picker.getComponent().getClassName());
        assertEquals("showSecondsColorPicker", picker.getAction());

        controller.newIntent(picker);
        // Row 1 of the palette list, so the saved colour must be entry 1 of the palette array.
        clickRow(latestDialog().getListView(), 1);
        int colour = app.getResources().getIntArray(R.array.color_picker_palette)[1];
        assertEquals(colour, prefs().getInt("secondsColorPicker", 0));
        // The button is tinted with the picked colour in SRC_ATOP mode; the filters compare equal
        // when colour and mode match.
        assertEquals(new PorterDuffColorFilter(colour, PorterDuff.Mode.SRC_ATOP),
                settings.getSecondsColorImageButton().getColorFilter());
    }

    @Test
    public void colourThemeIsSavedUnderItsNameAndSentToTheWatch() throws Exception {
        // A distinctive seconds colour is saved before open, so the saved theme can be checked for
        // it in field 3.
        prefs().edit().putInt("secondsColorPicker", 0x12345678).commit();
        openUnlocked();
        // Opening with storage granted writes the theme file holding only the default theme.
        assertEquals("the default theme comes first", 1, themeLines().size());
        // Lets the start-up sync end, so the data map checked at the end comes from saving the
        // theme.
        afterLastSync();
        click(R.id.save_colors_button);
        // The naming dialog is a framework AlertDialog, so it is fetched through ShadowAlertDialog
        // rather than latestDialog.
        android.app.AlertDialog naming = ShadowAlertDialog.getLatestAlertDialog();
        // An empty name keeps the dialog open.
        naming.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(naming.isShowing());
        assertEquals(app.getString(R.string.enter_color_theme_name), ShadowToast.getTextOfLatestToast());

        ((EditText) naming.findViewById(R.id.save_color_theme_editText)).setText("Night");
        naming.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Saving writes the file and syncs it to the watch, which needs looper time before the
        // file and data map are read.
        idle(100);
        assertFalse(naming.isShowing());
        List<String> lines = themeLines();
        assertEquals(2, lines.size());
        String[] night = lines.get(1).split(",");
        // A theme line holds the name and seven colours, for example "Night" followed by seven
        // integers, with the seconds colour at index 3.
        assertEquals(8, night.length);
        assertEquals("Night", night[0]);
        assertEquals(String.valueOf(0x12345678), night[3]);
        // The whole file, default line included, is sent to the watch as the themeFile list.
        assertEquals(lines, Wearable.getDataMap("/watch_face_config").getStringArrayList("themeFile"));
    }

    @Test
    public void colourThemesAreLoadedAndDeleted() throws Exception {
        // Three themes: the default, a full eight-field one and an old five-field one whose
        // minutes field is absent.
        themeFile().getParentFile().mkdirs();
        Files.write(themeFile().toPath(), Arrays.asList("Default,0,0,0,0,0,0,0", "Mine,1,2,3,4,5,6,7",
                "Old,10,20,30,40"), StandardCharsets.UTF_8);
        openUnlocked();
        click(R.id.load_colors_button);
        ListView themes = latestDialog().getListView();
        assertEquals(3, themes.getCount());
        // Row 1 is "Mine,1,2,3,4,5,6,7": the background takes its first colour, 1, and the ambient
        // colour its last, 7.
        clickRow(themes, 1);
        assertEquals(1, prefs().getInt("backgroundColorPicker", 0));
        assertEquals(7, prefs().getInt("ambientColorPicker", 0));
        // Loading a theme also starts MainActivity with "changeTheme"; delivering it tints the
        // floating action button with the background colour 1.
        Intent changeTheme = shadowOf(app).getNextStartedActivity();
        assertEquals("changeTheme", changeTheme.getAction());
        controller.newIntent(changeTheme);
        assertEquals(1, MainActivity.getFab().getBackgroundTintList().getDefaultColor());

        // A theme of the old five-field form takes the default minutes colour.
        click(R.id.load_colors_button);
        // Row 2 is "Old,10,20,30,40", five fields in all, so the minutes colour falls back to
        // holo_blue_dark.
        clickRow(latestDialog().getListView(), 2);
        assertEquals(app.getResources().getColor(R.color.holo_blue_dark), prefs().getInt("minutesColorPicker", 0));

        afterLastSync();
        click(R.id.load_colors_button);
        themes = latestDialog().getListView();
        AdapterView.OnItemLongClickListener longPress = themes.getOnItemLongClickListener();
        // The listener is called directly: row 0 refuses the long press, while row 1 accepts it
        // and shows a confirmation whose positive button deletes "Mine".
        assertFalse("the default theme stays", longPress.onItemLongClick(themes, themes.getChildAt(0), 0, 0));
        assertTrue(longPress.onItemLongClick(themes, themes.getChildAt(1), 1, 1));
        press(DialogInterface.BUTTON_POSITIVE);
        List<String> lines = themeLines();
        assertEquals(2, lines.size());
        // Only the default and "Old" remain, and the shortened file is synced to the watch.
        assertEquals("Old,10,20,30,40", lines.get(1));
        assertEquals(lines, Wearable.getDataMap("/watch_face_config").getStringArrayList("themeFile"));
    }

    /** Issue 5 slip: the tab read and wrote its themes in another folder than the watch's. */
    @Test
    public void themesTheWatchSendsAppearInTheList() throws Exception {
        openUnlocked();
        // Builds the config item as the watch would put it and hands it to the listener service as
        // a data event.
        DataMap fromWatch = new DataMap();
        fromWatch.putStringArrayList("themeFile", new ArrayList<>(Arrays.asList(
                app.getString(R.string.default_color_theme) + ",0,0,0,0,0,0,0", "Watch,1,2,3,4,5,6,7")));
        Robolectric.setupService(WearListenerService.class).onDataChanged(Wearable.newDataEventBuffer(
                Wearable.newDataEvent(Wearable.newDataItem("/watch_face_config", fromWatch))));
        click(R.id.load_colors_button);
        ListView themes = latestDialog().getListView();
        // The list shows exactly the two lines the watch sent, so the listener and the tab use the
        // same theme file.
        assertEquals(2, themes.getCount());
        assertEquals("Watch,1,2,3,4,5,6,7", themes.getItemAtPosition(1));
    }

    @Test
    public void withoutStoragePermissionThereAreNoThemes() throws Exception {
        // Storage is not granted here, so no theme file is written and loading shows a toast
        // instead of a list.
        open(true);
        assertFalse(themeFile().exists());
        click(R.id.load_colors_button);
        assertEquals(app.getString(R.string.no_color_themes), ShadowToast.getTextOfLatestToast());
    }

    /** Issue 5 slip: the unread-notifications switch showed the interactive-options setting. */
    @Test
    public void unreadNotificationsSwitchShowsAndSyncsItsOwnSetting() throws Exception {
        // The two settings are stored with opposite values, so a switch showing the other key's
        // value fails one of the two checks.
        prefs().edit().putBoolean("isUnreadNotificationsSwitch", true).putBoolean("isInteractiveOptionsSwitch", false).commit();
        openUnlocked();
        assertFalse(((Switch) view(R.id.interactiveOptions_switch)).isChecked());
        assertTrue(((Switch) view(R.id.unreadNotifications_switch)).isChecked());
        afterLastSync();
        // The floating action button sends the whole configuration; booleans go out as the strings
        // "true" and "false", with the colours and the premium flag included.
        MainActivity.getFab().performClick();
        idle(100);
        DataMap sent = Wearable.getDataMap("/watch_face_config");
        assertEquals("true", sent.getString("isUnreadNotificationsSwitch"));
        assertEquals("false", sent.getString("isInteractiveOptionsSwitch"));
        assertEquals("true", sent.getString("isPremiumVersion"));
        assertTrue(sent.containsKey("backgroundColorPicker"));
    }
}

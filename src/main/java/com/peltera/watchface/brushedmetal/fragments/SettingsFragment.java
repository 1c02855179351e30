/*
 * Builds and drives the watch-face settings screen. It inflates the layout, loads each setting
 * from the BrushedMetal_Prefs SharedPreferences into fields, and wires switches, spinners, radio
 * buttons and color buttons whose handlers write back to the same preferences and refresh a
 * phone-side DrawWatchFace preview once it is ready. setupBooleans must run before setupVariables
 * and setPremiumOptions, because views are filled from the fields; setPremiumOptions then enables
 * or greys premium controls and ends by calling syncSettings. Settings reach the watch as data
 * items on "/watch_face_config": sendData stores the request, onConnected puts it, and a delayed
 * runnable disconnects afterwards. Color themes are comma-separated lines in a .thm file on
 * external storage, which is read, rewritten and sent to the watch as a string list.
 */
package com.peltera.watchface.brushedmetal.fragments;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.content.res.XmlResourceParser;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListPopupWindow;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.peltera.watchface.brushedmetal.MyApplication;
import com.peltera.watchface.brushedmetal.R;
import com.peltera.watchface.brushedmetal.activities.MainActivity;
import com.peltera.watchface.brushedmetal.activities.PreviewDialog;
import com.peltera.watchface.brushedmetal.adapters.ColorThemeAdapter;
import com.peltera.watchface.brushedmetal.data.WatchFace;
import com.peltera.watchface.brushedmetal.services.AlarmService;
import com.peltera.watchface.brushedmetal.services.BatteryService;
import com.peltera.watchface.brushedmetal.services.StepService;
import com.peltera.watchface.brushedmetal.services.WeatherService;
import com.peltera.watchface.brushedmetal.utils.DateFormatter;
import com.peltera.watchface.brushedmetal.utils.Fab;
import com.peltera.watchface.brushedmetal.utils.HapticListner;
import com.peltera.watchface.brushedmetal.utils.TopFadeScrollView;
import com.peltera.watchface.brushedmetal.watchface.DrawWatchFace;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.wearable.DataApi;
import com.google.android.gms.wearable.PutDataMapRequest;
import com.google.android.gms.wearable.PutDataRequest;
import com.google.android.gms.wearable.Wearable;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;

import me.grantland.widget.AutofitTextView;

import org.xmlpull.v1.XmlPullParserException;

/**
 * One object is the listener for most of the screen. onCheckedChanged receives every switch and
 * radio button registered with this, onClick receives the color-picker, unlock, refresh and sync
 * buttons, and the GoogleApiClient callbacks finish sending the pending data item. Both handlers
 * dispatch on the view id. A control added to the layout therefore needs a case in the matching
 * switch as well as a listener registration in setupVariables, or its changes are silently
 * ignored.
 */
public class SettingsFragment extends Fragment implements CompoundButton.OnCheckedChangeListener, View.OnClickListener,
        GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

    /**
     * Log tag for onCreateView and the preference listener. Most other log calls in the class pass
     * the same text as a literal, so renaming this field alone does not change their tag.
     */
    private final String TAG = "SettingsFragment";
    /**
     * Name of the preferences file opened in onCreateView; the settings, flags and colors this
     * class reads and writes all live in it. setupThemeFiles splits an identical literal on "_" to
     * name the theme file, so the two have to change together.
     */
    private final String SHARED_PREF_NAME = "BrushedMetal_Prefs";

    /**
     * Built in the constructor and registered in onCreateView. SharedPreferences keeps registered
     * listeners only weakly, so this field is what keeps the listener alive while the fragment
     * exists.
     */
    private SharedPreferences.OnSharedPreferenceChangeListener preferenceListener;

    /**
     * Static, so every instance of the fragment shares one preferences handle and one editor;
     * onCreateView reassigns both each time a view is built. Handlers write through prefEditor and
     * call commit, which stores the change synchronously before returning.
     */
    private static SharedPreferences sharedPrefs;
    private static SharedPreferences.Editor prefEditor;

    private Switch alwaysAmbientSwitch;
    private LinearLayout alwaysAmbientSwitchLayout;
    private TextView alwaysAmbientTextView;
    private ImageButton ambientColorImageButton;
    private LinearLayout ambientColorLayout;
    /**
     * The int fields ending in Picker hold packed ARGB colors. setColors fills the background,
     * number, text, seconds, minutes, hours and ambient ones from preferences with resource
     * defaults, changeColorTheme overwrites those seven, and syncData sends them to the watch. The
     * remaining Picker fields keep their initial 0 and only serve as read defaults when buttons
     * are tinted.
     */
    private int ambientColorPicker;
    private TextView ambientColorTextView;
    private RadioGroup ambientModeRadioGroup;
    private LinearLayout ambientModeRadioGroupLayout;
    private LinearLayout ambientModeTextLayout;
    private TextView ambientModeTextView;
    private Switch analogSwitch;
    private LinearLayout analogSwitchLayout;
    private LinearLayout analogTimeZoneLayout;
    /**
     * Spinner position of the analog zone, where 0 is the default entry. setPremiumOptions
     * restores it with setSelection, which fires the spinner listener and rewrites both analog
     * zone preferences.
     */
    private int analogTimeZoneSelected;
    /**
     * Either the literal "default" for position 0 or the zone ID string at the chosen position;
     * syncData sends it to the watch unchanged.
     */
    private String analogTimeZoneSelectedId;
    private Spinner analogTimeZoneSpinner;
    private TextView analogTimeZoneTextView;
    private Switch animateSwitch;
    private LinearLayout animateSwitchLayout;
    private TextView animateTextView;
    /**
     * Holds 1, 3, 5, 10 or 15, chosen from the speed spinner's positions 0 to 4 rather than from
     * the labels "1" to "5" the spinner shows. setPremiumOptions maps the stored value back to a
     * position.
     */
    private int animationSpeed;
    private LinearLayout animationSpeedLayout;
    private Spinner animationSpeedSpinner;
    private TextView animationSpeedTextView;
    private Switch armyTimeSwitch;
    private LinearLayout armyTimeSwitchLayout;
    /**
     * Awake time in milliseconds, one of the five constants declared below; the spinner shows the
     * same durations in seconds.
     */
    private int awakeTime;
    private Spinner awakeTimeSpinner;
    private TextView awakeTimeTextView;
    private ImageButton background1ColorImageButton;
    private LinearLayout background1ColorLayout;
    private int background1ColorPicker;
    private TextView background1ColorTextView;
    private Switch background1Switch;
    private LinearLayout background1SwitchLayout;
    private TextView background1TextView;
    private ImageButton background2ColorImageButton;
    private LinearLayout background2ColorLayout;
    private int background2ColorPicker;
    private TextView background2ColorTextView;
    private Switch background2Switch;
    private LinearLayout background2SwitchLayout;
    private TextView background2TextView;
    private ImageButton backgroundColorImageButton;
    private LinearLayout backgroundColorLayout;
    private int backgroundColorPicker;
    private TextView backgroundColorTextView;
    private Switch backgroundSwitch;
    private LinearLayout backgroundSwitchLayout;
    private TextView backgroundTextView;
    private TextView basicTitle;
    private RadioButton celciusRadio;
    private ImageButton clockHandsColorImageButton;
    private LinearLayout clockHandsColorLayout;
    private int clockHandsColorPicker;
    private TextView clockHandsColorTextView;
    /**
     * One-based format number, equal to the spinner position plus one. The default of 1 therefore
     * selects position 0.
     */
    private int dateFormat;
    private String[] dateFormatArray;
    private LinearLayout dateFormatLayout;
    private Spinner dateFormatSpinner;
    private TextView dateFormatTextView;
    private Switch dateSwitch;
    private LinearLayout dateSwitchLayout;
    private TextView dateTextView;
    private String[] digitalActionArray;
    private LinearLayout digitalActionLayout;
    private Spinner digitalActionSpinner;
    private TextView digitalActionTextView;
    private Switch digitalSwitch;
    private LinearLayout digitalSwitchLayout;
    private LinearLayout digitalTimeZoneLayout;
    private int digitalTimeZoneSelected;
    private String digitalTimeZoneSelectedId;
    private Spinner digitalTimeZoneSpinner;
    private TextView digitalTimeZoneTextView;
    private Switch drawCompsSwitch;
    private LinearLayout drawCompsSwitchLayout;
    private TextView drawCompsTextView;
    private RadioButton farenheitRadio;
    private RadioButton fullColorRadio;
    private ImageButton glow1ColorImageButton;
    private LinearLayout glow1ColorLayout;
    private int glow1ColorPicker;
    private TextView glow1ColorTextView;
    private Switch glow1Switch;
    private LinearLayout glow1SwitchLayout;
    private TextView glow1TextView;
    private ImageButton glow2ColorImageButton;
    private LinearLayout glow2ColorLayout;
    private int glow2ColorPicker;
    private TextView glow2ColorTextView;
    private Switch glow2Switch;
    private LinearLayout glow2SwitchLayout;
    private TextView glow2TextView;
    private ImageButton glowColorImageButton;
    private LinearLayout glowColorLayout;
    private int glowColorPicker;
    private TextView glowColorTextView;
    private Switch glowSwitch;
    private LinearLayout glowSwitchLayout;
    private TextView glowTextView;
    private RadioButton grayscaleRadio;
    private ImageButton highlight1ColorImageButton;
    private LinearLayout highlight1ColorLayout;
    private int highlight1ColorPicker;
    private TextView highlight1ColorTextView;
    private ImageButton highlight2ColorImageButton;
    private LinearLayout highlight2ColorLayout;
    private int highlight2ColorPicker;
    private TextView highlight2ColorTextView;
    private ImageButton highlightColorImageButton;
    private LinearLayout highlightColorLayout;
    private int highlightColorPicker;
    private TextView highlightColorTextView;
    private Switch hourlyVibrtateSwitch;
    private TextView hourlyVibrtateTextView;
    private ImageButton hoursColorImageButton;
    private LinearLayout hoursColorLayout;
    private int hoursColorPicker;
    private TextView hoursColorTextView;
    private LinearLayout interactiveOptionsLayout;
    private Switch interactiveOptionsSwitch;
    private TextView interactiveOptionsTextView;
    /**
     * The boolean fields named is... mirror preference keys of the same name. setupBooleans loads
     * them, handlers update field and key together, and syncData sends most of them to the watch
     * as the strings "true" or "false".
     */
    private boolean isAlwaysAmbient;
    private boolean isAnalogSwitch;
    private boolean isAnimated;
    private boolean isArmyTimeSwitch;
    private boolean isBackground1Switch;
    private boolean isBackground2Switch;
    private boolean isBackgroundSwitch;
    private boolean isBatterySaver;
    private Switch isBatterySaverSwitch;
    private boolean isCelciusRadio;
    private boolean isDateSwitch;
    private boolean isDigitalSwitch;
    private boolean isDrawCompsSwitch;
    private boolean isFarenheitRadio;
    private boolean isGlow1Switch;
    private boolean isGlow2Switch;
    private boolean isGlowSwitch;
    private boolean isHourlyVibrateSwitch;
    private boolean isInteractiveOptionsSwitch;
    private boolean isLargePeek;
    private boolean isNumbersSwitch;
    private boolean isPhoneSwitch;
    private boolean isRomanRadio;
    private boolean isSmoothSwitch;
    private boolean isStepSwitch;
    private boolean isUnreadNotificationsSwitch;
    private boolean isWatchSwitch;
    private boolean isWeatherSwitch;
    /**
     * True when the weather provider spinner is at position 0 and false for any other position;
     * setPremiumOptions turns it back into position 0 or 1.
     */
    private boolean isYahooWeather;
    private ImageButton minutesColorImageButton;
    private LinearLayout minutesColorLayout;
    private int minutesColorPicker;
    private TextView minutesColorTextView;
    private ImageButton numberColorImageButton;
    private int numberColorPicker;
    private LinearLayout numbersColorLayout;
    private TextView numbersColorTextView;
    private RadioButton numbersRadio;
    private RadioGroup numbersRadioGroup;
    private LinearLayout numbersRadioGroupLayout;
    private Switch numbersSwitch;
    private LinearLayout numbersSwitchLayout;
    private TextView numbersTextView;
    private RadioButton outlineRadio;
    private RadioButton peekCardLargeRadio;
    private RadioGroup peekCardRadioGroup;
    private LinearLayout peekCardRadioGroupLayout;
    private RadioButton peekCardSmallRadio;
    private LinearLayout peekCardTextLayout;
    private TextView peekCardTextView;
    private Switch phoneSwitch;
    private LinearLayout phoneSwitchLayout;
    private TextView phoneTextView;
    private PreviewDialog previewDialog;
    private RadioButton romanRadio;
    private ImageButton secondsColorImageButton;
    private LinearLayout secondsColorLayout;
    private int secondsColorPicker;
    private TextView secondsColorTextView;
    private LinearLayout smoothLayout;
    private Switch smoothSwitch;
    private Switch stepSwitch;
    private LinearLayout stepSwitchLayout;
    private TextView stepTextView;
    private RadioGroup tempRadioGroup;
    private ImageButton text1ColorImageButton;
    private LinearLayout text1ColorLayout;
    private int text1ColorPicker;
    private TextView text1ColorTextView;
    private ImageButton text2ColorImageButton;
    private LinearLayout text2ColorLayout;
    private int text2ColorPicker;
    private TextView text2ColorTextView;
    private ImageButton textColorImageButton;
    private LinearLayout textColorLayout;
    private int textColorPicker;
    private TextView textColorTextView;
    private LinearLayout themeLayout;
    private TextView themeTextView;
    /**
     * One of DIGITAL_STOPWATCH, DIGITAL_TIMER or DIGITAL_ALARM, stored under "touchDigitalAction"
     * and sent to the watch as an int.
     */
    private int touchDigitalAction;
    private LinearLayout unreadNotificationsLayout;
    private Switch unreadNotificationsSwitch;
    private TextView unreadNotificationsTextView;
    private Switch watchSwitch;
    private LinearLayout watchSwitchLayout;
    private TextView watchTextView;
    /**
     * Provider labels from a string array resource. The weather spinner handler only tells
     * position 0 apart from the rest, so the first label decides the isYahooWeather value.
     */
    private String[] weatherProviderArray;
    private LinearLayout weatherRadioLayout;
    private Spinner weatherSpinner;
    private Switch weatherSwitch;
    private LinearLayout weatherSwitchLayout;
    private TextView weatherTextView;

    /**
     * Values stored under "screenMode". setPremiumOptions compares the stored int with the
     * literals 2 and 1 instead of these names, so changing a value here also means changing those
     * checks.
     */
    private final int OUTLINE_MODE = 0;
    private final int FULL_COLOR_MODE = 1;
    private final int GRAYSCALE_MODE = 2;
    /**
     * Labels for the animation speed spinner. The stored speed comes from the position, not the
     * label: position 2 shows "3" but stores 5.
     */
    private String[] animationSpeedArray = new String[]{"1", "2", "3", "4", "5"};
    /**
     * Stored under "touchDigitalAction" from the digital action spinner position.
     * setPremiumOptions switches on the literals 0 to 2 to restore the position, so these values
     * have to follow the spinner's order.
     */
    private final int DIGITAL_STOPWATCH = 0;
    private final int DIGITAL_TIMER = 1;
    private final int DIGITAL_ALARM = 2;
    /**
     * Labels for the awake time spinner in seconds. Each position maps to the millisecond constant
     * of the same duration; for example, position 3, labelled "15", stores 15000.
     */
    private String[] awakeTimeArray = new String[]{"5", "7", "10", "15", "20"};
    /**
     * setPremiumOptions matches these exact values as literals when it restores the spinner, and
     * any other stored value falls back to position 0.
     */
    private final int FIVE_SECONDS = 5000;
    private final int SEVEN_SECONDS = 7000;
    private final int TEN_SECONDS = 10000;
    private final int FIFTEEN_SECONDS = 15000;
    private final int TWENTY_SECONDS = 20000;

    /**
     * Fixed visibility for each settings row, applied through setVisibility in setupVariables.
     * False hides the row with GONE so it takes no space; rows whose flag is false here stay
     * hidden whatever the premium state.
     */
    private boolean basicTitle_display = true;
    private boolean armyTime_display = true;
    private boolean analogClock_display = true;
    private boolean smoothSecondHand_display = true;
    private boolean digitalClock_display = true;
    private boolean date_display = true;
    private boolean animate_display = true;
    private boolean interactiveOptions_display = true;
    private boolean unreadNotifications_display = true;
    private boolean backgroundSwitch_display = true;
    private boolean background1Switch_display = false;
    private boolean background2Switch_display = false;
    private boolean backgroundColor_display = true;
    private boolean background1Color_display = false;
    private boolean background2Color_display = false;
    private boolean glowSwitch_display = false;
    private boolean glow1Switch_display = false;
    private boolean glow2Switch_display = false;
    private boolean glowColor_display = false;
    private boolean glow1Color_display = false;
    private boolean glow2Color_display = false;
    private boolean clockNumbers_display = true;
    private boolean numbersType_display = true;
    private boolean peekCards_display = true;
    private boolean ambientMode_display = true;
    private boolean alwaysAmbient_display = true;
    private boolean drawComps_display = true;
    private boolean awakeTime_display = true;
    private boolean highlightColor_display = false;
    private boolean highlight1Color_display = false;
    private boolean highlight2Color_display = false;
    private boolean ambientColor_display = true;
    private boolean numbersColor_display = true;
    private boolean textColor_display = true;
    private boolean text1Color_display = false;
    private boolean text2Color_display = false;
    private boolean clockHandsColor_display = false;
    private boolean secondsColor_display = true;
    private boolean minutesColor_display = true;
    private boolean hoursColor_display = true;
    private boolean theme_display = true;
    private boolean watchBattery_display = true;
    private boolean phoneBattery_display = true;
    private boolean stepCounter_display = true;
    private boolean weather_display = true;

    /**
     * Runs before any view exists, so it only builds the shared preference listener and the
     * disconnect task. Neither touches views until later callbacks fire.
     */
    public SettingsFragment() {
        preferenceListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
            @Override
            public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
                Log.d(TAG, "onSharedPreferenceChanged: " + key);
                try {
                    // Only the keys below change state here, and any other key passes through
                    // untouched. The listener hears commits from any code using the same
                    // preferences file, including this fragment's own handlers, which then see
                    // their switch set to the value it already holds.
                    switch (key){
                        case "isDigitalSwitch":

                            // The default of true matches the one in setupBooleans, so a missing
                            // key reads the same in both places.
                            isDigitalSwitch = prefs.getBoolean(key, true);
                            // The switch is null until setupVariables has run. The field is still
                            // updated, so later setup reads the new value.
                            if (digitalSwitch != null) {
                                digitalSwitch.setChecked(isDigitalSwitch);
                                if (isDigitalSwitch) {
                                    // Restyles only the zone label; the zone spinner's enabled
                                    // state is left to onCheckedChanged and setPremiumOptions.
                                    digitalTimeZoneTextView.setTextAppearance(getContext(), R.style.PlainText);
                                } else {
                                    digitalTimeZoneTextView.setTextAppearance(getContext(), R.style.DisabledText);
                                }
                            }
                            break;

                        case "isDateSwitch":
                            isDateSwitch = prefs.getBoolean(key, true);
                            if (dateSwitch != null) {
                                dateSwitch.setChecked(isDateSwitch);
                                if(isDateSwitch) {
                                    dateFormatTextView.setTextAppearance(getContext(), R.style.PlainText);
                                }else{
                                    dateFormatTextView.setTextAppearance(getContext(), R.style.DisabledText);
                                }
                            }
                            break;

                        case "isHourlyVibrateSwitch":
                            isHourlyVibrateSwitch = prefs.getBoolean(key, false);
                            if (hourlyVibrtateSwitch != null) {
                                hourlyVibrtateSwitch.setChecked(isHourlyVibrateSwitch);
                            }
                            break;

                        case "isUnreadNotificationsSwitch":
                            isUnreadNotificationsSwitch = prefs.getBoolean(key, true);
                            if (unreadNotificationsSwitch != null) {
                                unreadNotificationsSwitch.setChecked(isUnreadNotificationsSwitch);
                            }
                            break;

                        case "isWatchSwitch":
                            isWatchSwitch = prefs.getBoolean(key, false);
                            if (watchSwitch != null) {
                                watchSwitch.setChecked(isWatchSwitch);
                            }
                            break;

                        case "isPhoneSwitch":
                            isPhoneSwitch = prefs.getBoolean(key, false);
                            if (phoneSwitch != null) {
                                phoneSwitch.setChecked(isPhoneSwitch);
                            }
                            break;

                        case "isStepSwitch":
                            isStepSwitch = prefs.getBoolean(key, false);
                            if (stepSwitch != null) {
                                stepSwitch.setChecked(isStepSwitch);
                            }
                            break;

                        case "isWeatherSwitch":
                            isWeatherSwitch = prefs.getBoolean(key, false);
                            if (weatherSwitch != null) {
                                weatherSwitch.setChecked(isWeatherSwitch);
                            }
                            break;

                        // Set to true by the preview image's click handler just before a
                        // PreviewDialog opens. True halts the inline preview's refresh and false
                        // restarts it. When drawWatchFace is null, the resulting
                        // NullPointerException ends in the catch below.
                        case "previewActive":
                            if (prefs.getBoolean(key, false)) {
                                drawWatchFace.endWatchRefresh();
                            } else {
                                drawWatchFace.start();
                            }
                    }
                } catch (NullPointerException npe) {
                    // Exceptions from a view or preview that is not ready yet are printed and
                    // dropped, so one failing notification does not stop later ones.
                    npe.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };

        // Created without a looper argument, so its tasks run on the looper of the thread that
        // constructs the fragment.
        mHandlerDisconnect = new Handler();

        // Posted 2000 ms after each put result in onConnected. Because pending copies are removed
        // first, a burst of sends leaves one scheduled disconnect, counted from the last result.
        mTaskDisconnect = new Runnable() {
            @Override
            public void run() {
                mHandlerDisconnect.removeCallbacks(mTaskDisconnect);
                googleApiClient.disconnect();
            }
        };
    }

    /**
     * Set by loadFeatureWatchface and read later by that card's click listeners, so it stays
     * non-null once the feature card is shown.
     */
    private WatchFace featureWatchFace;
    /**
     * Built in setupVariables only while the "drawWatchFaceReady" preference is false. onPause and
     * onDestroy clear that flag, so the next view creation builds a new preview. Every use checks
     * for null and isWatchfaceReady before calling into it.
     */
    private DrawWatchFace drawWatchFace;
    /**
     * Built in onCreateView with the Wearable API but not connected there. sendData connects on
     * demand, and mTaskDisconnect drops the connection again afterwards.
     */
    private GoogleApiClient googleApiClient;

    private View rootview;
    private ViewGroup container;
    private LayoutInflater inflater;

    /**
     * The floating action button belongs to MainActivity. Each setupVariables call takes it over
     * by setting this fragment's click, long-click and touch listeners and its colors.
     */
    private Fab syncButton;
    private Button refreshButton;
    private Button unlockButton;

    private TextView premiumTitle;
    private ImageView canvasImageView;

    /**
     * Read from MainActivity in onCreateView or set through setPremiumVersion. It decides whether
     * syncSettings and syncData add the premium keys; the separate premiumVersion field is the one
     * kept in instance state.
     */
    private boolean isPremiumVersion;

    private Button loadColorsButton;
    private Button saveColorsButton;
    /**
     * Both are set by setupThemeFiles, which every theme read and write calls first.
     */
    private File themesFilePath;
    private File colorThemes;

    private Handler mHandlerDisconnect;
    /**
     * Only the latest request is kept. A second sendData before the connection completes replaces
     * the first, and onConnected puts whichever request is stored at that moment.
     */
    private PutDataRequest requestToSend;

    /* Runnables */

    private Runnable mTaskDisconnect;

    /**
     * Index 0 is the localized default label and the rest are sorted zone IDs. Both zone spinners
     * wrap this one list, so a given position means the same zone in either spinner.
     */
    private ArrayList<String> timeZoneArrayList;


    /**
     * Order matters in this method. Preferences must exist before setupBooleans reads them,
     * setupBooleans must fill the fields before setupVariables tints buttons and builds the
     * preview, and setPremiumOptions needs the views that setupVariables looks up.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(TAG, "onCreateView()");
        this.inflater = inflater;
        this.container = container;

        // The fragment object survives activity recreation, so its fields persist while
        // onCreateView rebuilds the views each time.
        this.setRetainInstance(true);

        rootview = inflater.inflate(R.layout.fragment_settings_tab, container, false);

        // Reassigns the static handle and editor, so any other live instance of this fragment now
        // writes through the new editor.
        sharedPrefs = getContext().getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        prefEditor  = sharedPrefs.edit();
        // The same listener object is registered on each view creation, and the preferences hold
        // it weakly.
        sharedPrefs.registerOnSharedPreferenceChangeListener(preferenceListener);

        googleApiClient = new GoogleApiClient.Builder(getActivity())
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(Wearable.API)
                .build();

        // Restores premiumVersion from saved state. A fresh start leaves it false until
        // setPremiumOptions(true) runs.
        if(savedInstanceState != null) {
            premiumVersion = savedInstanceState.getBoolean("premiumVersion", false);
        } else{
            premiumVersion = false;
        }

        // Cleared here. Handlers set it back to true only once everythingSetup is true, so
        // restoring the stored switch states at startup does not mark the widget for an update.
        prefEditor.putBoolean("isUpdateWidget", false).commit();

        setupBooleans();
        setupVariables();

        // The premium state comes from MainActivity on each view creation. setPremiumOptions then
        // enables or greys the premium controls and finally syncs to the watch.
        isPremiumVersion = MainActivity.isPremiumVersion();
        setPremiumOptions(isPremiumVersion);

        // Writing the default theme file needs external storage access. Without the permission the
        // theme file is left as it is, and loadColors shows whatever the file already holds.
        if(ContextCompat.checkSelfPermission(getActivity(), android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            saveDefaultColorTheme();
        }
        return rootview;
    }

    /**
     * Instance-state copy of the premium flag. It is set to true inside setPremiumOptions and
     * written out in onSaveInstanceState.
     */
    private boolean premiumVersion;

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putBoolean("premiumVersion", premiumVersion);
        super.onSaveInstanceState(outState);
    }

    private RelativeLayout saleRelativeLayout;

    /**
     * Stays false while setPremiumOptions pushes stored values into the views, so the handlers
     * those calls trigger skip the "isUpdateWidget" write. It is set to true at the end of that
     * method.
     */
    private boolean everythingSetup = false;

    /**
     * Holds whichever permission dialog was shown last; showing a new one replaces the reference.
     */
    private AlertDialog dialog;
    /**
     * Pre-incremented into the "id" of every outgoing data item, so each item differs from the
     * previous one even when the settings are identical. The Data API only notifies the other side
     * when an item's data has changed.
     */
    private int messageIncrement = 0;

    private int screenMode;

    private boolean premiumTitle_display = true;

    /**
     * The sale banner shows only for a non-premium user while a sale is on. For example, a premium
     * user with isOnSale true still gets GONE.
     */
    public void displaySale(Boolean isOnSale) {
        if (!MainActivity.isPremiumVersion() && isOnSale) {
            saleRelativeLayout.setVisibility(View.VISIBLE);
        }else {
            saleRelativeLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Looks up each view, applies the fixed display flags, attaches listeners and adapters, and
     * tints color buttons from preferences. Listeners are attached before setPremiumOptions sets
     * the checked states, so its later setChecked and setSelection calls run through the handlers
     * here and in onCheckedChanged.
     */
    public void setupVariables(){

        Log.d("SettingsFragment", "setupVariables()");

        //set Strings CardTitles
        basicTitle = (TextView) rootview.findViewById(R.id.basicTitle_textView);
        setVisibility(basicTitle, basicTitle_display);

        premiumTitle = (TextView) rootview.findViewById(R.id.premiumTitle_textView);
        setVisibility(premiumTitle, premiumTitle_display);

        saleRelativeLayout = (RelativeLayout) rootview.findViewById(R.id.sale_relativeLayout);

        // army time switch
        armyTimeSwitchLayout = (LinearLayout) rootview.findViewById(R.id.armyTime_linearLayout);
        setVisibility(armyTimeSwitchLayout, armyTime_display);
        armyTimeSwitch = null;
        armyTimeSwitch = (Switch) rootview.findViewById(R.id.armyTime_switch);
        // Registering this fragment routes the change to onCheckedChanged, which matches it on
        // R.id.armyTime_switch.
        armyTimeSwitch.setOnCheckedChangeListener(this);
        armyTimeSwitch.setHapticFeedbackEnabled(true);
        // Each interactive view below gets its own HapticListner instance as touch listener,
        // alongside enabling haptic feedback on the view.
        armyTimeSwitch.setOnTouchListener(new HapticListner());

        // analog clock switch
        analogSwitchLayout = (LinearLayout) rootview.findViewById(R.id.analog_linearLayout);
        setVisibility(analogSwitchLayout, analogClock_display);
        analogTimeZoneLayout = (LinearLayout) rootview.findViewById(R.id.analogTimeZone_linearLayout);
        setVisibility(analogTimeZoneLayout, analogClock_display);
        analogSwitch = null;
        analogSwitch = (Switch) rootview.findViewById(R.id.analog_switch);
        analogSwitch.setOnCheckedChangeListener(this);
        analogSwitch.setHapticFeedbackEnabled(true);
        analogSwitch.setOnTouchListener(new HapticListner());

        // hourly vibration switch
        hourlyVibrtateSwitch = null;
        hourlyVibrtateSwitch = (Switch) rootview.findViewById(R.id.hourlyVibrate_switch);
        hourlyVibrtateSwitch.setOnCheckedChangeListener(this);
        hourlyVibrtateSwitch.setHapticFeedbackEnabled(true);
        hourlyVibrtateSwitch.setOnTouchListener(new HapticListner());
        hourlyVibrtateTextView = (TextView) rootview.findViewById(R.id.hourlyVibrate_textView);

        // time zone spinner for timezones
        analogTimeZoneSpinner = (Spinner) rootview.findViewById(R.id.analog_timezone_spinner);
        // Reads Spinner's private mPopup field to cap the dropdown height at 500 pixels. If the
        // field is missing or inaccessible, or the spinner uses a dialog popup instead of a
        // ListPopupWindow, the exception is swallowed and the default height stays.
        try {
            Field popup = Spinner.class.getDeclaredField("mPopup");
            popup.setAccessible(true);

            // Get private mPopup member variable and try cast to ListPopupWindow
            ListPopupWindow popupWindow = (ListPopupWindow) popup.get(analogTimeZoneSpinner);

            // Set popupWindow height to 500px
            popupWindow.setHeight(500);
        }
        catch (NoClassDefFoundError | ClassCastException | NoSuchFieldException | IllegalAccessException e) {
            // silently fail...
        }
        analogTimeZoneTextView = (TextView) rootview.findViewById(R.id.analog_timezone_textView);
        // Must run before either zone adapter is built, because it fills timeZoneArrayList, which
        // this adapter and the digital one below both wrap.
        loadTimesZones();
        ArrayAdapter<String> analogTimeZoneAdapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_item, timeZoneArrayList);
        analogTimeZoneAdapter.setDropDownViewResource(android.R.layout.simple_spinner_item);
        analogTimeZoneSpinner.setAdapter(analogTimeZoneAdapter);
        analogTimeZoneSpinner.setHapticFeedbackEnabled(true);
        analogTimeZoneSpinner.setOnTouchListener(new HapticListner());
        // A spinner also calls onItemSelected for its initial selection and for a programmatic
        // setSelection to a new position, so this handler runs during setup as well as on user
        // picks.
        analogTimeZoneSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                Log.d("SettingsFragment", "Analog Time Zone Position: " + i + ", ID: " + timeZoneArrayList.get(i));

                prefEditor.putInt("analogTimeZoneSelected", i).commit();
                analogTimeZoneSelected = i;

                // Position 0 is the localized default label, so it is stored as the fixed string
                // "default". Any other position stores its entry; for example, position 4 stores
                // timeZoneArrayList.get(4), a sorted zone ID.
                if(i == 0){
                    analogTimeZoneSelectedId = "default";
                    prefEditor.putString("analogTimeZoneSelectedId", analogTimeZoneSelectedId).commit();
                } else {
                    analogTimeZoneSelectedId = timeZoneArrayList.get(i);
                    prefEditor.putString("analogTimeZoneSelectedId", analogTimeZoneSelectedId).commit();
                }

                // The preview's refresh is stopped, its zones are reloaded from the new
                // preferences, and it restarts. This is skipped while the preview is missing or
                // not ready.
                if (drawWatchFace != null && drawWatchFace.isWatchfaceReady()) {
                    drawWatchFace.endWatchRefresh();
                    drawWatchFace.setTimeZones();
                    drawWatchFace.start();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // layout holding smooth switch
        smoothLayout = (LinearLayout) rootview.findViewById(R.id.smooth_linearLayout);
        setVisibility(smoothLayout, smoothSecondHand_display);

        // smooth second switch
        smoothSwitch = (Switch) rootview.findViewById(R.id.smooth_switch);
        smoothSwitch.setOnCheckedChangeListener(this);
        smoothSwitch.setHapticFeedbackEnabled(true);
        smoothSwitch.setOnTouchListener(new HapticListner());

        //digital watch switch
        digitalSwitchLayout = (LinearLayout) rootview.findViewById(R.id.digital_linearLayout);
        setVisibility(digitalSwitchLayout, digitalClock_display);
        digitalSwitch = (Switch) rootview.findViewById(R.id.digital_switch);
        digitalSwitch.setOnCheckedChangeListener(this);
        digitalSwitch.setHapticFeedbackEnabled(true);
        digitalSwitch.setOnTouchListener(new HapticListner());

        // time zone spinner for timezones
        digitalTimeZoneSpinner = (Spinner) rootview.findViewById(R.id.digital_timezone_spinner);
        try {
            Field popup = Spinner.class.getDeclaredField("mPopup");
            popup.setAccessible(true);

            // Get private mPopup member variable and try cast to ListPopupWindow
            ListPopupWindow popupWindow = (ListPopupWindow) popup.get(digitalTimeZoneSpinner);

            // Set popupWindow height to 500px
            popupWindow.setHeight(500);
        }
        catch (NoClassDefFoundError | ClassCastException | NoSuchFieldException | IllegalAccessException e) {
            // silently fail...
        }
        digitalTimeZoneTextView = (TextView) rootview.findViewById(R.id.digital_timezone_textView);
        ArrayAdapter<String> digitalTimeZoneAdapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_item, timeZoneArrayList);
        digitalTimeZoneAdapter.setDropDownViewResource(android.R.layout.simple_spinner_item);
        digitalTimeZoneSpinner.setAdapter(digitalTimeZoneAdapter);
        digitalTimeZoneSpinner.setHapticFeedbackEnabled(true);
        digitalTimeZoneSpinner.setOnTouchListener(new HapticListner());
        // Same handling as the analog spinner, writing the digital keys instead; position 0 again
        // maps to "default".
        digitalTimeZoneSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                Log.d("SettingsFragment", "**-** Digital Time Zone Position: " + i + ", ID: " + timeZoneArrayList.get(i));

                prefEditor.putInt("digitalTimeZoneSelected", i).commit();
                digitalTimeZoneSelected = i;
                if(i == 0){
                    digitalTimeZoneSelectedId = "default";
                    prefEditor.putString("digitalTimeZoneSelectedId", digitalTimeZoneSelectedId).commit();
                } else {
                    digitalTimeZoneSelectedId = timeZoneArrayList.get(i);
                    prefEditor.putString("digitalTimeZoneSelectedId", digitalTimeZoneSelectedId).commit();
                }

                if (drawWatchFace != null && drawWatchFace.isWatchfaceReady()) {

                    drawWatchFace.endWatchRefresh();
                    drawWatchFace.setTimeZones();
                    drawWatchFace.start();

                }
    }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        //digital interactive action
        digitalActionLayout = (LinearLayout) rootview.findViewById(R.id.digitalInteractiveAction_linearLayout);
        setVisibility(digitalActionLayout, digitalClock_display);

        digitalActionTextView = (TextView) rootview.findViewById(R.id.digital_action_textView);
        // The action labels come from a string array resource, and their order has to match
        // DIGITAL_STOPWATCH, DIGITAL_TIMER and DIGITAL_ALARM.
        digitalActionArray = getResources().getStringArray(R.array.digital_action_array);
        ArrayAdapter<String> digitalActionAdapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_dropdown_item, digitalActionArray);
        digitalActionAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        digitalActionSpinner = (Spinner) rootview.findViewById(R.id.digital_action_spinner);
        digitalActionSpinner.setAdapter(digitalActionAdapter);
        digitalActionSpinner.setHapticFeedbackEnabled(true);
        digitalActionSpinner.setOnTouchListener(new HapticListner());
        digitalActionSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                Log.d("SettingsFragment", "DigitalAction: " + adapterView.getAdapter().getItem(i).toString());

                // Position 0 stores 0, position 1 stores 1, and any later position stores
                // DIGITAL_ALARM, which is 2.
                if(i == 0){
                    touchDigitalAction = DIGITAL_STOPWATCH;
                    prefEditor.putInt("touchDigitalAction", touchDigitalAction).commit();
                } else if(i==1) {
                    touchDigitalAction = DIGITAL_TIMER;
                    prefEditor.putInt("touchDigitalAction", touchDigitalAction).commit();
                } else {
                    touchDigitalAction = DIGITAL_ALARM;
                    prefEditor.putInt("touchDigitalAction", touchDigitalAction).commit();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // battery saver switch listener
        isBatterySaverSwitch = (Switch) rootview.findViewById(R.id.batterySaver_switch);
        isBatterySaverSwitch.setHapticFeedbackEnabled(true);
        isBatterySaverSwitch.setOnTouchListener(new HapticListner());
        // A change goes through onCheckedChanged straight to batterySaverMode with the new checked
        // state.
        isBatterySaverSwitch.setOnCheckedChangeListener(this);

        // date switch
        dateSwitchLayout = (LinearLayout) rootview.findViewById(R.id.date_linearLayout);
        setVisibility(dateSwitchLayout, date_display);
        dateSwitch = (Switch) rootview.findViewById(R.id.date_switch);
        dateSwitch.setOnCheckedChangeListener(this);
        dateSwitch.setHapticFeedbackEnabled(true);
        dateSwitch.setOnTouchListener(new HapticListner());
        dateTextView = (TextView) rootview.findViewById(R.id.date_textView);

        // date format spinner
        DateFormatter dateFormatter = new DateFormatter(1,1,true);
        // Only getDateFormats is used from this object, and the spinner lists those strings in the
        // order returned.
        dateFormatArray = dateFormatter.getDateFormats();

        dateFormatTextView = (TextView) rootview.findViewById(R.id.dateFormat_textView);
        ArrayAdapter<String> dateFormatAdapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_item, dateFormatArray);
        dateFormatAdapter.setDropDownViewResource(android.R.layout.simple_spinner_item);
        dateFormatSpinner = (Spinner) rootview.findViewById(R.id.dateFormat_spinner);
        try {
            Field popup = Spinner.class.getDeclaredField("mPopup");
            popup.setAccessible(true);

            // Get private mPopup member variable and try cast to ListPopupWindow
            ListPopupWindow popupWindow = (ListPopupWindow) popup.get(dateFormatSpinner);

            // Set popupWindow height to 500px
            popupWindow.setHeight(500);
        }
        catch (NoClassDefFoundError | ClassCastException | NoSuchFieldException | IllegalAccessException e) {
            // silently fail...
        }
        dateFormatSpinner.setAdapter(dateFormatAdapter);
        dateFormatSpinner.setHapticFeedbackEnabled(true);
        dateFormatSpinner.setOnTouchListener(new HapticListner());
        dateFormatSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                Log.d("SettingsFragment", "Date Format: " + adapterView.getAdapter().getItem(i).toString() + " Position: " + i  + " id: " + l);

                // Stored one-based: position 0 becomes 1 and position 3 becomes 4.
                // setPremiumOptions subtracts one to restore the position.
                dateFormat = i+1;
                prefEditor.putInt("dateFormat", dateFormat).commit();
                // Unlike the switch handlers, this write is not gated on everythingSetup, so the
                // initial selection during setup also marks the widget for an update.
                prefEditor.putBoolean("isUpdateWidget", true).commit();

                // Only the preview's date strings are rebuilt, with no refresh stop or restart.
                if (drawWatchFace != null && drawWatchFace.isWatchfaceReady()) {
                    drawWatchFace.setDateStrings();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        //animate switch
        animateSwitchLayout = (LinearLayout) rootview.findViewById(R.id.animateSwitch_linearLayout);
        setVisibility(animateSwitchLayout, animate_display);
        animationSpeedLayout = (LinearLayout) rootview.findViewById(R.id.animationSpeed_linearLayout);
        setVisibility(animationSpeedLayout, animate_display);
        animateSwitch = (Switch) rootview.findViewById(R.id.animate_switch);
        // The animate switch is null-checked here, while setPremiumOptions and batterySaverMode
        // call it directly.
        if (animateSwitch != null) {
            animateSwitch.setOnCheckedChangeListener(this);
            animateSwitch.setHapticFeedbackEnabled(true);
            animateSwitch.setOnTouchListener(new HapticListner());
        }
        animateTextView = (TextView) rootview.findViewById(R.id.animateSwitch_textView);
        animationSpeedTextView = (TextView) rootview.findViewById(R.id.animationSpeed_textView);
        ArrayAdapter<String> animationSpeedAdapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_item, animationSpeedArray);
        animationSpeedAdapter.setDropDownViewResource(android.R.layout.simple_spinner_item);
        animationSpeedSpinner = (Spinner) rootview.findViewById(R.id.animationSpeed_spinner);
        animationSpeedSpinner.setAdapter(animationSpeedAdapter);
        animationSpeedSpinner.setHapticFeedbackEnabled(true);
        animationSpeedSpinner.setOnTouchListener(new HapticListner());
        animationSpeedSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                Log.d("SettingsFragment", "Animation Speed: " + adapterView.getAdapter().getItem(i).toString() + " Position: " + i + " id: " + l);
                // The speed write is bracketed by "okToGetSpeed" set to false before and true
                // after, so a reader of that flag can tell when the value is being replaced.
                prefEditor.putBoolean("okToGetSpeed", false).commit();
                // Maps positions 0 to 4 onto speeds 1, 3, 5, 10 and 15; for example, position 3
                // stores 10. The default branch would store 5.
                switch (i) {
                    case 0:
                        animationSpeed = 1;
                        prefEditor.putInt("animationSpeed", animationSpeed).commit();
                        break;
                    case 1:
                        animationSpeed = 3;
                        prefEditor.putInt("animationSpeed", animationSpeed).commit();
                        break;
                    case 2:
                        animationSpeed = 5;
                        prefEditor.putInt("animationSpeed", animationSpeed).commit();
                        break;
                    case 3:
                        animationSpeed = 10;
                        prefEditor.putInt("animationSpeed", animationSpeed).commit();
                        break;
                    case 4:
                        animationSpeed = 15;
                        prefEditor.putInt("animationSpeed", animationSpeed).commit();
                        break;
                    default:
                        animationSpeed = 5;
                        prefEditor.putInt("animationSpeed", animationSpeed).commit();
                }

                prefEditor.putBoolean("okToGetSpeed", true).commit();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        //Interactive Options switch
        interactiveOptionsLayout = (LinearLayout) rootview.findViewById(R.id.interactiveOptions_linearLayout);
        setVisibility(interactiveOptionsLayout, interactiveOptions_display);
        interactiveOptionsSwitch = (Switch) rootview.findViewById(R.id.interactiveOptions_switch);
        interactiveOptionsSwitch.setOnCheckedChangeListener(this);
        interactiveOptionsSwitch.setHapticFeedbackEnabled(true);
        interactiveOptionsSwitch.setOnTouchListener(new HapticListner());
        interactiveOptionsTextView = (TextView) rootview.findViewById(R.id.interactiveOptions_textView);


        //Unread notifications switch
        unreadNotificationsLayout = (LinearLayout) rootview.findViewById(R.id.unreadNotifications_linearLayout);
        setVisibility(unreadNotificationsLayout, unreadNotifications_display);
        unreadNotificationsSwitch = (Switch) rootview.findViewById(R.id.unreadNotifications_switch);
        unreadNotificationsSwitch.setOnCheckedChangeListener(this);
        unreadNotificationsSwitch.setHapticFeedbackEnabled(true);
        unreadNotificationsSwitch.setOnTouchListener(new HapticListner());
        unreadNotificationsTextView = (TextView) rootview.findViewById(R.id.unreadNotifications_textView);

        // background switch
        backgroundSwitchLayout = (LinearLayout) rootview.findViewById(R.id.backgroundSwitch_linearLayout);
        setVisibility(backgroundSwitchLayout, backgroundSwitch_display);
        backgroundSwitch = (Switch) rootview.findViewById(R.id.background_switch);
        backgroundSwitch.setOnCheckedChangeListener(this);
        backgroundSwitch.setHapticFeedbackEnabled(true);
        backgroundSwitch.setOnTouchListener(new HapticListner());
        backgroundTextView = (TextView) rootview.findViewById(R.id.background_textView);

        // background 1 switch
        background1SwitchLayout = (LinearLayout) rootview.findViewById(R.id.background1Switch_linearLayout);
        setVisibility(background1SwitchLayout, background1Switch_display);
        background1Switch = (Switch) rootview.findViewById(R.id.background1_switch);
        background1Switch.setOnCheckedChangeListener(this);
        background1Switch.setHapticFeedbackEnabled(true);
        background1Switch.setOnTouchListener(new HapticListner());
        background1TextView = (TextView) rootview.findViewById(R.id.background1_textView);

        // background 2 switch
        background2SwitchLayout = (LinearLayout) rootview.findViewById(R.id.background2Switch_linearLayout);
        setVisibility(background2SwitchLayout, background2Switch_display);
        background2Switch = (Switch) rootview.findViewById(R.id.background2_switch);
        background2Switch.setOnCheckedChangeListener(this);
        background2Switch.setHapticFeedbackEnabled(true);
        background2Switch.setOnTouchListener(new HapticListner());
        background2TextView = (TextView) rootview.findViewById(R.id.background2_textView);

        // glow switch
        glowSwitchLayout = (LinearLayout) rootview.findViewById(R.id.glowSwitch_linearLayout);
        setVisibility(glowSwitchLayout, glowSwitch_display);
        glowSwitch = (Switch) rootview.findViewById(R.id.glow_switch);
        glowSwitch.setOnCheckedChangeListener(this);
        glowSwitch.setHapticFeedbackEnabled(true);
        glowSwitch.setOnTouchListener(new HapticListner());
        glowTextView = (TextView) rootview.findViewById(R.id.glow_textView);

        // glow 1 switch
        glow1SwitchLayout = (LinearLayout) rootview.findViewById(R.id.glow1Switch_linearLayout);
        setVisibility(glow1SwitchLayout, glow1Switch_display);
        glow1Switch = (Switch) rootview.findViewById(R.id.glow1_switch);
        glow1Switch.setOnCheckedChangeListener(this);
        glow1Switch.setHapticFeedbackEnabled(true);
        glow1Switch.setOnTouchListener(new HapticListner());
        glow1TextView = (TextView) rootview.findViewById(R.id.glow1_textView);

        // glow 2 switch
        glow2SwitchLayout = (LinearLayout) rootview.findViewById(R.id.glow2Switch_linearLayout);
        setVisibility(glow2SwitchLayout, glow2Switch_display);
        glow2Switch = (Switch) rootview.findViewById(R.id.glow2_switch);
        glow2Switch.setOnCheckedChangeListener(this);
        glow2Switch.setHapticFeedbackEnabled(true);
        glow2Switch.setOnTouchListener(new HapticListner());
        glow2TextView = (TextView) rootview.findViewById(R.id.glow2_textView);

        // numbers switch
        numbersSwitchLayout = (LinearLayout) rootview.findViewById(R.id.numbersSwitch_linearLayout);
        setVisibility(numbersSwitchLayout, clockNumbers_display);
        numbersSwitch = (Switch) rootview.findViewById(R.id.numbers_switch);
        numbersSwitch.setOnCheckedChangeListener(this);
        numbersSwitch.setHapticFeedbackEnabled(true);
        numbersSwitch.setOnTouchListener(new HapticListner());
        numbersTextView = (TextView) rootview.findViewById(R.id.numbers_textView);


        //Numbers type radio group
        numbersRadioGroupLayout = (LinearLayout) rootview.findViewById(R.id.numbersType_linearLayout);
        // This layout is looked up again just below and its visibility reapplied with
        // numbersType_display, so that second flag decides the row's final visibility.
        setVisibility(numbersRadioGroupLayout, clockNumbers_display);

        // NUMBERS TYPE RADIO GROUP
        numbersRadioGroupLayout = (LinearLayout) rootview.findViewById(R.id.numbersType_linearLayout);
        setVisibility(numbersRadioGroupLayout, numbersType_display);
        numbersRadioGroup = (RadioGroup) rootview.findViewById(R.id.numbers_radioGroup);
        numbersRadio = (RadioButton) rootview.findViewById(R.id.numbers_radioButton);
        numbersRadio.setOnCheckedChangeListener(this);
        numbersRadio.setHapticFeedbackEnabled(true);
        numbersRadio.setOnTouchListener(new HapticListner());
        romanRadio = (RadioButton) rootview.findViewById(R.id.roman_radioButton);
        romanRadio.setOnCheckedChangeListener(this);
        romanRadio.setHapticFeedbackEnabled(true);
        romanRadio.setOnTouchListener(new HapticListner());


        // PEEK CARD RADIO GROUP
        peekCardTextLayout = (LinearLayout) rootview.findViewById(R.id.peekCardText_linearLayout);
        // Peek card options are shown only when "hasAndroidWear2" is false or missing;
        // setPeekCards reapplies this after that flag changes.
        setVisibility(peekCardTextLayout, showPeekCard());
        peekCardRadioGroupLayout = (LinearLayout) rootview.findViewById(R.id.peekCardRadio_linearLayout);
        setVisibility(peekCardRadioGroupLayout, showPeekCard());
        peekCardTextView = (TextView) rootview.findViewById(R.id.peekCard_textView);
        peekCardRadioGroup = (RadioGroup) rootview.findViewById(R.id.peekCard_radioGroup);
        peekCardSmallRadio = (RadioButton) rootview.findViewById(R.id.peekCard_small_radioButton);
        peekCardSmallRadio.setOnCheckedChangeListener(this);
        peekCardSmallRadio.setHapticFeedbackEnabled(true);
        peekCardSmallRadio.setOnTouchListener(new HapticListner());
        peekCardLargeRadio = (RadioButton) rootview.findViewById(R.id.peekCard_large_radioButton);
        peekCardLargeRadio.setOnCheckedChangeListener(this);
        peekCardLargeRadio.setHapticFeedbackEnabled(true);
        peekCardLargeRadio.setOnTouchListener(new HapticListner());

        // Screen mode radio group
        ambientModeTextLayout = (LinearLayout) rootview.findViewById(R.id.screenMode_linearLayout);
        setVisibility(ambientModeTextLayout, ambientMode_display);
        ambientModeRadioGroupLayout = (LinearLayout) rootview.findViewById(R.id.ambientModeRadio_linearLayout);
        setVisibility(ambientModeRadioGroupLayout, ambientMode_display);
        ambientModeTextView = (TextView) rootview.findViewById(R.id.screenMode_textView);
        // The label text is set here from a string resource rather than left to the layout.
        ambientModeTextView.setText(R.string.screen_mode);
        ambientModeRadioGroup = (RadioGroup) rootview.findViewById(R.id.ambientMode_radioGroup);
        outlineRadio = (RadioButton) rootview.findViewById(R.id.screenMode_outline_radioButton);
        outlineRadio.setOnCheckedChangeListener(this);
        outlineRadio.setHapticFeedbackEnabled(true);
        outlineRadio.setOnTouchListener(new HapticListner());
        grayscaleRadio = (RadioButton) rootview.findViewById(R.id.screenMode_grayscale_radioButton);
        grayscaleRadio.setOnCheckedChangeListener(this);
        grayscaleRadio.setHapticFeedbackEnabled(true);
        grayscaleRadio.setOnTouchListener(new HapticListner());
        fullColorRadio = (RadioButton) rootview.findViewById(R.id.screenMode_fullColor_radioButton);
        fullColorRadio.setOnCheckedChangeListener(this);
        fullColorRadio.setHapticFeedbackEnabled(true);
        fullColorRadio.setOnTouchListener(new HapticListner());

        // always draw in ambient mode
        alwaysAmbientSwitchLayout = (LinearLayout) rootview.findViewById(R.id.alwaysAmbientSwitch_linearLayout);
        setVisibility(alwaysAmbientSwitchLayout, alwaysAmbient_display);
        alwaysAmbientSwitch = (Switch) rootview.findViewById(R.id.alwaysAmbient_switch);
        alwaysAmbientSwitch.setOnCheckedChangeListener(this);
        alwaysAmbientSwitch.setHapticFeedbackEnabled(true);
        alwaysAmbientSwitch.setOnTouchListener(new HapticListner());

        alwaysAmbientTextView = (TextView) rootview.findViewById(R.id.alwaysAmbient_textView);

        // draw complications in ambient mode
        drawCompsSwitchLayout = (LinearLayout) rootview.findViewById(R.id.drawCompsSwitch_linearLayout);
        setVisibility(drawCompsSwitchLayout, drawComps_display);
        drawCompsSwitch = (Switch) rootview.findViewById(R.id.drawComps_switch);
        drawCompsSwitch.setOnCheckedChangeListener(this);
        drawCompsSwitch.setHapticFeedbackEnabled(true);
        drawCompsSwitch.setOnTouchListener(new HapticListner());

        drawCompsTextView = (TextView) rootview.findViewById(R.id.drawComps_textView);

        //how long the awake timer should be.
        awakeTimeTextView = (TextView) rootview.findViewById(R.id.awakeTime_textView);
        ArrayAdapter<String> awakeTimeAdapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_dropdown_item, awakeTimeArray);
        awakeTimeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        awakeTimeSpinner = (Spinner) rootview.findViewById(R.id.awakeTime_spinner);
        awakeTimeSpinner.setAdapter(awakeTimeAdapter);
        awakeTimeSpinner.setHapticFeedbackEnabled(true);
        awakeTimeSpinner.setOnTouchListener(new HapticListner());
        // Every position except 0 turns battery saver off before storing, because the saver needs
        // the shortest time. batterySaverMode(true) selects position 0, which keeps the saver on.
        // For example, position 2 stores TEN_SECONDS, which is 10000.
        awakeTimeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                Log.d("SettingsFragment", "DigitalAction: " + adapterView.getAdapter().getItem(i).toString());

                // disable battery saver for any selection other than the first one.
                if(i!= 0) batterySaverMode(false);
                // awake time in milliseconds
                if(i == 0){
                    awakeTime = FIVE_SECONDS;
                    prefEditor.putInt("awakeTime", awakeTime).commit();
                } else if(i==1) {
                    awakeTime = SEVEN_SECONDS;
                    prefEditor.putInt("awakeTime", awakeTime).commit();
                } else if(i==2) {
                    awakeTime = TEN_SECONDS;
                    prefEditor.putInt("awakeTime", awakeTime).commit();
                } else if(i==3) {
                    awakeTime = FIFTEEN_SECONDS;
                    prefEditor.putInt("awakeTime", awakeTime).commit();
                } else if(i==4) {
                    awakeTime = TWENTY_SECONDS;
                    prefEditor.putInt("awakeTime", awakeTime).commit();
                } else {
                    awakeTime = FIVE_SECONDS;
                    prefEditor.putInt("awakeTime", awakeTime).commit();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // background color button
        backgroundColorLayout = (LinearLayout) rootview.findViewById(R.id.backgroundColor_linearLayout);
        setVisibility(backgroundColorLayout, backgroundColor_display);
        backgroundColorTextView = (TextView) rootview.findViewById(R.id.backgroundColor_textView);
        backgroundColorImageButton = (ImageButton) rootview.findViewById(R.id.backgroundColor_imageButton);
        backgroundColorImageButton.setOnClickListener(this);
        backgroundColorImageButton.setHapticFeedbackEnabled(true);
        backgroundColorImageButton.setOnTouchListener(new HapticListner());
        // Tints the button from the stored color, using the field as the default. setupBooleans
        // has already loaded the seven colors that setColors reads, while the numbered background,
        // highlight and glow fields are still 0 here.
        backgroundColorImageButton.setColorFilter(sharedPrefs.getInt("backgroundColorPicker", backgroundColorPicker));
        // background 1 color button
        background1ColorLayout = (LinearLayout) rootview.findViewById(R.id.background1Color_linearLayout);
        setVisibility(background1ColorLayout, background1Color_display);
        background1ColorTextView = (TextView) rootview.findViewById(R.id.background1Color_textView);
        background1ColorImageButton = (ImageButton) rootview.findViewById(R.id.background1Color_imageButton);
        background1ColorImageButton.setOnClickListener(this);
        background1ColorImageButton.setHapticFeedbackEnabled(true);
        background1ColorImageButton.setOnTouchListener(new HapticListner());
        background1ColorImageButton.setColorFilter(sharedPrefs.getInt("background1ColorPicker", background1ColorPicker));
        // background 2 color button
        background2ColorLayout = (LinearLayout) rootview.findViewById(R.id.background2Color_linearLayout);
        setVisibility(background2ColorLayout, background2Color_display);
        background2ColorTextView = (TextView) rootview.findViewById(R.id.background2Color_textView);
        background2ColorImageButton = (ImageButton) rootview.findViewById(R.id.background2Color_imageButton);
        background2ColorImageButton.setOnClickListener(this);
        background2ColorImageButton.setHapticFeedbackEnabled(true);
        background2ColorImageButton.setOnTouchListener(new HapticListner());
        background2ColorImageButton.setColorFilter(sharedPrefs.getInt("background2ColorPicker", background2ColorPicker));
        //highlight color button
        highlightColorLayout = (LinearLayout) rootview.findViewById(R.id.highlightColor_linearLayout);
        setVisibility(highlightColorLayout, highlightColor_display);
        highlightColorTextView = (TextView) rootview.findViewById(R.id.highlightColor_textView);
        highlightColorImageButton = (ImageButton) rootview.findViewById(R.id.highlightColor_imageButton);
        highlightColorImageButton.setOnClickListener(this);
        highlightColorImageButton.setHapticFeedbackEnabled(true);
        highlightColorImageButton.setOnTouchListener(new HapticListner());
        highlightColorImageButton.setColorFilter(sharedPrefs.getInt("highlightColorPicker", highlightColorPicker));
        //highlight 1color button
        highlight1ColorLayout = (LinearLayout) rootview.findViewById(R.id.highlight1Color_linearLayout);
        setVisibility(highlight1ColorLayout, highlight1Color_display);
        highlight1ColorTextView = (TextView) rootview.findViewById(R.id.highlight1Color_textView);
        highlight1ColorImageButton = (ImageButton) rootview.findViewById(R.id.highlight1Color_imageButton);
        highlight1ColorImageButton.setOnClickListener(this);
        highlight1ColorImageButton.setHapticFeedbackEnabled(true);
        highlight1ColorImageButton.setOnTouchListener(new HapticListner());
        highlight1ColorImageButton.setColorFilter(sharedPrefs.getInt("highlight1ColorPicker", highlight1ColorPicker));
        //highlight 2 color button
        highlight2ColorLayout = (LinearLayout) rootview.findViewById(R.id.highlight2Color_linearLayout);
        setVisibility(highlight2ColorLayout, highlight2Color_display);
        highlight2ColorTextView = (TextView) rootview.findViewById(R.id.highlight2Color_textView);
        highlight2ColorImageButton = (ImageButton) rootview.findViewById(R.id.highlight2Color_imageButton);
        highlight2ColorImageButton.setOnClickListener(this);
        highlight2ColorImageButton.setHapticFeedbackEnabled(true);
        highlight2ColorImageButton.setOnTouchListener(new HapticListner());
        highlight2ColorImageButton.setColorFilter(sharedPrefs.getInt("highlight2ColorPicker", highlight2ColorPicker));
        // glow color button
        glowColorLayout = (LinearLayout) rootview.findViewById(R.id.glowColor_linearLayout);
        setVisibility(glowColorLayout, glowColor_display);
        glowColorTextView = (TextView) rootview.findViewById(R.id.glowColor_textView);
        glowColorImageButton = (ImageButton) rootview.findViewById(R.id.glowColor_imageButton);
        glowColorImageButton.setOnClickListener(this);
        glowColorImageButton.setHapticFeedbackEnabled(true);
        glowColorImageButton.setOnTouchListener(new HapticListner());
        glowColorImageButton.setColorFilter(sharedPrefs.getInt("glowColorPicker", glowColorPicker));
        // glow 1 color button
        glow1ColorLayout = (LinearLayout) rootview.findViewById(R.id.glow1Color_linearLayout);
        setVisibility(glow1ColorLayout, glow1Color_display);
        glow1ColorTextView = (TextView) rootview.findViewById(R.id.glow1Color_textView);
        glow1ColorImageButton = (ImageButton) rootview.findViewById(R.id.glow1Color_imageButton);
        glow1ColorImageButton.setOnClickListener(this);
        glow1ColorImageButton.setHapticFeedbackEnabled(true);
        glow1ColorImageButton.setOnTouchListener(new HapticListner());
        glow1ColorImageButton.setColorFilter(sharedPrefs.getInt("glow1ColorPicker", glow1ColorPicker));
        // glow 2 color button
        glow2ColorLayout = (LinearLayout) rootview.findViewById(R.id.glow2Color_linearLayout);
        setVisibility(glow2ColorLayout, glow2Color_display);
        glow2ColorTextView = (TextView) rootview.findViewById(R.id.glow2Color_textView);
        glow2ColorImageButton = (ImageButton) rootview.findViewById(R.id.glow2Color_imageButton);
        glow2ColorImageButton.setOnClickListener(this);
        glow2ColorImageButton.setHapticFeedbackEnabled(true);
        glow2ColorImageButton.setOnTouchListener(new HapticListner());
        glow2ColorImageButton.setColorFilter(sharedPrefs.getInt("glow2ColorPicker", glow2ColorPicker));
        //ambient color button
        ambientColorLayout = (LinearLayout) rootview.findViewById(R.id.ambientOutlineColor_linearLayout);
        setVisibility(ambientColorLayout, ambientColor_display);
        ambientColorTextView = (TextView) rootview.findViewById(R.id.ambientOutlineColor_textView);
        ambientColorImageButton = (ImageButton) rootview.findViewById(R.id.ambientOutlineColor_imageButton);
        ambientColorImageButton.setOnClickListener(this);
        ambientColorImageButton.setHapticFeedbackEnabled(true);
        ambientColorImageButton.setOnTouchListener(new HapticListner());
        ambientColorImageButton.setColorFilter(sharedPrefs.getInt("ambientColorPicker", ambientColorPicker));
        // numbers color button
        numbersColorLayout = (LinearLayout) rootview.findViewById(R.id.numbersColor_linearLayout);
        setVisibility(numbersColorLayout, numbersColor_display);
        numbersColorTextView = (TextView) rootview.findViewById(R.id.numbersColor_textView);
        numberColorImageButton = (ImageButton) rootview.findViewById(R.id.numbersColor_imageButton);
        numberColorImageButton.setOnClickListener(this);
        numberColorImageButton.setHapticFeedbackEnabled(true);
        numberColorImageButton.setOnTouchListener(new HapticListner());
        numberColorImageButton.setColorFilter(sharedPrefs.getInt("numberColorPicker", numberColorPicker));
        // clock hands color button
        clockHandsColorLayout = (LinearLayout) rootview.findViewById(R.id.clockHandsColor_linearLayout);
        setVisibility(clockHandsColorLayout, clockHandsColor_display);
        clockHandsColorTextView = (TextView) rootview.findViewById(R.id.handsColor_textView);
        clockHandsColorImageButton = (ImageButton) rootview.findViewById(R.id.handsColor_imageButton);
        clockHandsColorImageButton.setOnClickListener(this);
        clockHandsColorImageButton.setHapticFeedbackEnabled(true);
        clockHandsColorImageButton.setOnTouchListener(new HapticListner());
        clockHandsColorImageButton.setColorFilter(sharedPrefs.getInt("clockHandsColorPicker", clockHandsColorPicker));
        // seconds color button
        secondsColorLayout = (LinearLayout) rootview.findViewById(R.id.secondsColor_linearLayout);
        setVisibility(secondsColorLayout, secondsColor_display);
        secondsColorTextView = (TextView) rootview.findViewById(R.id.secondsColor_textView);
        secondsColorImageButton = (ImageButton) rootview.findViewById(R.id.secondsColor_imageButton);
        secondsColorImageButton.setOnClickListener(this);
        secondsColorImageButton.setHapticFeedbackEnabled(true);
        secondsColorImageButton.setOnTouchListener(new HapticListner());
        secondsColorImageButton.setColorFilter(sharedPrefs.getInt("secondsColorPicker", secondsColorPicker));
        // minutes color button
        minutesColorLayout = (LinearLayout) rootview.findViewById(R.id.minutesColor_linearLayout);
        setVisibility(minutesColorLayout, minutesColor_display);
        minutesColorTextView = (TextView) rootview.findViewById(R.id.minutesColor_textView);
        minutesColorImageButton = (ImageButton) rootview.findViewById(R.id.minutesColor_imageButton);
        minutesColorImageButton.setOnClickListener(this);
        minutesColorImageButton.setHapticFeedbackEnabled(true);
        minutesColorImageButton.setOnTouchListener(new HapticListner());
        minutesColorImageButton.setColorFilter(sharedPrefs.getInt("minutesColorPicker", minutesColorPicker));
        // hours color button
        hoursColorLayout = (LinearLayout) rootview.findViewById(R.id.hoursColor_linearLayout);
        setVisibility(hoursColorLayout, hoursColor_display);
        hoursColorTextView = (TextView) rootview.findViewById(R.id.hoursColor_textView);
        hoursColorImageButton = (ImageButton) rootview.findViewById(R.id.hoursColor_imageButton);
        hoursColorImageButton.setOnClickListener(this);
        hoursColorImageButton.setHapticFeedbackEnabled(true);
        hoursColorImageButton.setOnTouchListener(new HapticListner());
        hoursColorImageButton.setColorFilter(sharedPrefs.getInt("hoursColorPicker", hoursColorPicker));

        // text color button
        textColorLayout = (LinearLayout) rootview.findViewById(R.id.textColor_linearLayout);
        setVisibility(textColorLayout, textColor_display);
        textColorTextView = (TextView) rootview.findViewById(R.id.textColor_textView);
        textColorImageButton = (ImageButton) rootview.findViewById(R.id.textColor_imageButton);
        textColorImageButton.setOnClickListener(this);
        textColorImageButton.setHapticFeedbackEnabled(true);
        textColorImageButton.setOnTouchListener(new HapticListner());
        textColorImageButton.setColorFilter(sharedPrefs.getInt("textColorPicker", textColorPicker));
        // text 1 color button
        text1ColorLayout = (LinearLayout) rootview.findViewById(R.id.text1Color_linearLayout);
        setVisibility(text1ColorLayout, text1Color_display);
        text1ColorTextView = (TextView) rootview.findViewById(R.id.text1Color_textView);
        text1ColorImageButton = (ImageButton) rootview.findViewById(R.id.text1Color_imageButton);
        text1ColorImageButton.setOnClickListener(this);
        text1ColorImageButton.setHapticFeedbackEnabled(true);
        text1ColorImageButton.setOnTouchListener(new HapticListner());
        text1ColorImageButton.setColorFilter(sharedPrefs.getInt("text1ColorPicker", text1ColorPicker));
        // text 2 color button
        text2ColorLayout = (LinearLayout) rootview.findViewById(R.id.text2Color_linearLayout);
        setVisibility(text2ColorLayout, text2Color_display);
        text2ColorTextView = (TextView) rootview.findViewById(R.id.text2Color_textView);
        text2ColorImageButton = (ImageButton) rootview.findViewById(R.id.text2Color_imageButton);
        text2ColorImageButton.setOnClickListener(this);
        text2ColorImageButton.setHapticFeedbackEnabled(true);
        text2ColorImageButton.setOnTouchListener(new HapticListner());
        text2ColorImageButton.setColorFilter(sharedPrefs.getInt("text2ColorPicker", text2ColorPicker));

        // color theme
        themeLayout = (LinearLayout) rootview.findViewById(R.id.colorTheme_linearLayout);
        setVisibility(themeLayout, theme_display);
        themeTextView = (TextView) rootview.findViewById(R.id.colorTheme_textView);
        loadColorsButton = (Button) rootview.findViewById(R.id.load_colors_button);
        loadColorsButton.setOnClickListener(this);
        loadColorsButton.setHapticFeedbackEnabled(true);
        loadColorsButton.setOnTouchListener(new HapticListner());
        // Replaces the listener set to this two lines above, so a tap opens loadColors and never
        // reaches onClick(View).
        loadColorsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadColors();
            }
        });
        saveColorsButton = (Button) rootview.findViewById(R.id.save_colors_button);
        saveColorsButton.setOnClickListener(this);
        saveColorsButton.setHapticFeedbackEnabled(true);
        saveColorsButton.setOnTouchListener(new HapticListner());
        // Likewise replaces the listener set to this, so a tap opens the theme name dialog in
        // setColorsName.
        saveColorsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setColorsName();
            }
        });

        // watchBattery
        watchSwitchLayout = (LinearLayout) rootview.findViewById(R.id.watchSwitch_linearLayout);
        setVisibility(watchSwitchLayout, watchBattery_display);
        watchSwitch = (Switch) rootview.findViewById(R.id.watch_switch);
        watchSwitch.setOnCheckedChangeListener(this);
        watchSwitch.setHapticFeedbackEnabled(true);
        watchSwitch.setOnTouchListener(new HapticListner());
        watchTextView = (TextView) rootview.findViewById(R.id.watch_textView);

        // phoneBattery
        phoneSwitchLayout = (LinearLayout) rootview.findViewById(R.id.phoneSwitch_linearLayout);
        setVisibility(phoneSwitchLayout, phoneBattery_display);
        phoneSwitch = (Switch) rootview.findViewById(R.id.phone_switch);
        phoneSwitch.setOnCheckedChangeListener(this);
        phoneSwitch.setHapticFeedbackEnabled(true);
        phoneSwitch.setOnTouchListener(new HapticListner());
        phoneTextView = (TextView) rootview.findViewById(R.id.phone_textView);

        // stepCounter
        stepSwitchLayout = (LinearLayout) rootview.findViewById(R.id.stepSwitch_linearLayout);
        setVisibility(stepSwitchLayout, stepCounter_display);
        stepSwitch = (Switch) rootview.findViewById(R.id.step_switch);
        stepSwitch.setOnCheckedChangeListener(this);
        stepSwitch.setHapticFeedbackEnabled(true);
        stepSwitch.setOnTouchListener(new HapticListner());
        stepTextView = (TextView) rootview.findViewById(R.id.step_textView);

        // weatherSwitch
        weatherSwitchLayout = (LinearLayout) rootview.findViewById(R.id.weatherSwitch_linearLayout);
        setVisibility(weatherSwitchLayout, weather_display);
        weatherRadioLayout = (LinearLayout) rootview.findViewById(R.id.weatherRadio_linearLayout);
        setVisibility(weatherRadioLayout, weather_display);
        weatherSwitch = (Switch) rootview.findViewById(R.id.weather_switch);
        weatherSwitch.setOnCheckedChangeListener(this);
        weatherSwitch.setHapticFeedbackEnabled(true);
        weatherSwitch.setOnTouchListener(new HapticListner());
        weatherTextView = (TextView) rootview.findViewById(R.id.weather_textView);

        // temperature scale radio buttons - C v F
        tempRadioGroup = (RadioGroup) rootview.findViewById(R.id.temp_radioGroup);
        celciusRadio = (RadioButton) rootview.findViewById(R.id.celsius_radioButton);
        celciusRadio.setOnCheckedChangeListener(this);
        celciusRadio.setHapticFeedbackEnabled(true);
        celciusRadio.setOnTouchListener(new HapticListner());
        farenheitRadio = (RadioButton) rootview.findViewById(R.id.fahrenheit_radioButton);
        farenheitRadio.setOnCheckedChangeListener(this);
        farenheitRadio.setHapticFeedbackEnabled(true);
        farenheitRadio.setOnTouchListener(new HapticListner());
        // Filled before the adapter is built, so the spinner's positions follow the resource array
        // order.
        weatherProviderArray = getResources().getStringArray(R.array.weather_array);
        ArrayAdapter<String> weatherProviderAdapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_dropdown_item, weatherProviderArray);
        weatherProviderAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        weatherSpinner = (Spinner) rootview.findViewById(R.id.weather_spinner);
        weatherSpinner.setAdapter(weatherProviderAdapter);
        weatherSpinner.setHapticFeedbackEnabled(true);
        weatherSpinner.setOnTouchListener(new HapticListner());
        weatherSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                Log.d("SettingsFragment", "Weather Provider: " + adapterView.getAdapter().getItem(i).toString());

                // Position 0 stores true and every other position stores false, so only two
                // providers can be told apart.
                if (i == 0) {
                    isYahooWeather = true;
                    prefEditor.putBoolean("isYahooWeather", isYahooWeather).commit();
                } else {
                    isYahooWeather = false;
                    prefEditor.putBoolean("isYahooWeather", isYahooWeather).commit();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // add button for syncing.
        syncButton = MainActivity.getFab();
        // The button object comes from MainActivity, and its case in onClick is R.id.sync_button,
        // which sends the full settings through syncData.
        syncButton.setOnClickListener(this);
        // Uses the color fields, which setupBooleans has already filled through setColors.
        setFabColors();
        syncButton.setHapticFeedbackEnabled(true);
        syncButton.setOnTouchListener(new HapticListner());
        // long click toggles whether the watchface is active
        syncButton.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {

                // A long press flips the stored "isWatchfaceActive" flag and reports the new state
                // in a toast. Returning true consumes the press, so no click follows it.
                if (!sharedPrefs.getBoolean("isWatchfaceActive", false)) {
                    prefEditor.putBoolean("isWatchfaceActive", true).commit();
                    Toast.makeText(getContext(), "Watchface is now Active", Toast.LENGTH_SHORT).show();
                } else {
                    prefEditor.putBoolean("isWatchfaceActive", false).commit();
                    Toast.makeText(getContext(), "Watchface is no longer Active", Toast.LENGTH_SHORT).show();
                }
                return true;
            }
        });


        unlockButton = (Button) rootview.findViewById(R.id.unlock_button);
        unlockButton.setOnClickListener(this);
        unlockButton.setHapticFeedbackEnabled(true);
        unlockButton.setOnTouchListener(new HapticListner());

        refreshButton = (Button) rootview.findViewById(R.id.refresh_button);
        refreshButton.setOnClickListener(this);
        refreshButton.setHapticFeedbackEnabled(true);
        refreshButton.setOnTouchListener(new HapticListner());

        // canvas imageview
        canvasImageView = (ImageView) rootview.findViewById(R.id.watch_canvas_imageView);
        canvasImageView.setHapticFeedbackEnabled(true);
        canvasImageView.setOnTouchListener(new HapticListner());
        // Writing "previewActive" true makes the preference listener halt the inline preview's
        // refresh before the dialog opens.
        canvasImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                prefEditor.putBoolean("previewActive", true).commit();
                PreviewDialog dialog = new PreviewDialog(getContext(), R.style.DarkPickerDialogTheme);
                dialog.show();
            }
        });

        // A preview is built only while the flag is false, and the flag is then set. Later
        // setupVariables calls skip building and keep whatever drawWatchFace this instance already
        // holds; onPause and onDestroy clear the flag.
        if (!sharedPrefs.getBoolean("drawWatchFaceReady", false)) {
            drawWatchFace = new DrawWatchFace(getContext(), canvasImageView,false,300);
            drawWatchFace.createWatch();
            prefEditor.putBoolean("drawWatchFaceReady", true).commit();
        }
    }

    /**
     * Fills the featured watch face card from the given WatchFace. With null it hides the card's
     * layout instead.
     */
    public void loadFeatureWatchface(WatchFace watchFace) {
        if(watchFace != null) {
            featureWatchFace = watchFace;
            AutofitTextView textView = (AutofitTextView) rootview.findViewById(R.id.featureTitle_textView);
            textView.setText(featureWatchFace.getName());

            Button downloadButton = (Button) rootview.findViewById(R.id.featureDownload_button);
            downloadButton.setHapticFeedbackEnabled(true);
            downloadButton.setOnTouchListener(new HapticListner());
            downloadButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (appInstalled(featureWatchFace.getPlayUrl().replace("market://details?id=", ""))) {
                        try {
                            Intent LaunchIntent = getContext().getPackageManager()
                                    .getLaunchIntentForPackage(featureWatchFace.getPlayUrl().replace("market://details?id=", ""));
                            getContext().startActivity(LaunchIntent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else { // App not installed then lauch play store
                        try {
                            getContext().startActivity(new Intent(Intent.ACTION_VIEW,
                                    Uri.parse(featureWatchFace.getPlayUrl())));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
            // The button label follows the same installed check: the open label when the package
            // is present, the download label otherwise.
            if(appInstalled(featureWatchFace.getPlayUrl().replace("market://details?id=", ""))) {
                downloadButton.setText(R.string.open);
            }
            else {
                downloadButton.setText(R.string.download_button);
            }

            final ImageView imageView = (ImageView) rootview.findViewById(R.id.featureGif_imageView);
            // Glide loads the animated GIF into the card, shows the default watch face drawable on
            // error, and caches the source data on disk.
            Glide.with(getContext()).load(featureWatchFace.getAnimatedGif()).asGif()
                    .error(R.drawable.watchface_default).diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .into(imageView);

            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the GIF opens it in a dialog without a title, and tapping the
                    // enlarged image dismisses that dialog.
                    final Dialog dialog = new Dialog(getContext());
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.screenshot_gif_popup_layout);
                    ImageView image = (ImageView) dialog.findViewById(R.id.screenshot_popup_imageview);

                    Glide.with(getContext()).load(featureWatchFace.getAnimatedGif()).asGif()
                            .error(R.drawable.watchface_default).diskCacheStrategy(DiskCacheStrategy.SOURCE)
                            .into(image);
                    image.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });

                    // A null background drawable removes the window's default frame, so only the
                    // image shows.
                    dialog.getWindow().setBackgroundDrawable(null);
                    dialog.show();
                }
            });

        }
        else {
            // A null watch face hides the whole feature block, and any failure while looking it up
            // is only printed.
            try {
                LinearLayout layout = (LinearLayout) rootview.findViewById(R.id.featureMain_layout);
                if(layout != null) {
                    layout.setVisibility(LinearLayout.GONE);
                }
            } catch (NullPointerException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    // Private methods
    // Boolean to see if the app is already on the device
    private boolean appInstalled(String uri) {
        // Returns true when PackageManager finds a package with this name. A missing package, any
        // other exception, or a fragment without a context gives false.
        if (getContext() != null) {
            try {
                getContext().getPackageManager().getPackageInfo(uri,
                        PackageManager.GET_ACTIVITIES);
                return true;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    // Peek Card changes
    // Only shows options if AndroidWear 1.x
    private boolean showPeekCard() {
        // Peek card options apply only when "hasAndroidWear2" is false or missing.
        return !sharedPrefs.getBoolean("hasAndroidWear2", false);
    }

    /**
     * Public, so the visibility of both peek card rows can be recomputed after "hasAndroidWear2"
     * changes.
     */
    public void setPeekCards() {
        setVisibility(peekCardTextLayout, showPeekCard());
        setVisibility(peekCardRadioGroupLayout, showPeekCard());
    }

    /**
     * Loads every setting field from preferences with its default, then the seven main colors.
     * These defaults must match those in the preference listener; for example, "isDigitalSwitch"
     * defaults to true in both.
     */
    public void setupBooleans() {

        //booleans
        isArmyTimeSwitch = sharedPrefs.getBoolean("isArmyTimeSwitch", false);

        isAnalogSwitch = sharedPrefs.getBoolean("isAnalogSwitch", true);
        isHourlyVibrateSwitch = sharedPrefs.getBoolean("isHourlyVibrateSwitch", false);
        analogTimeZoneSelected = sharedPrefs.getInt("analogTimeZoneSelected", 0);
        analogTimeZoneSelectedId = sharedPrefs.getString("analogTimeZoneSelectedId", "default");

        isDigitalSwitch = sharedPrefs.getBoolean("isDigitalSwitch", true);
        digitalTimeZoneSelected = sharedPrefs.getInt("digitalTimeZoneSelected", 0);
        digitalTimeZoneSelectedId = sharedPrefs.getString("digitalTimeZoneSelectedId", "default");

        isSmoothSwitch = sharedPrefs.getBoolean("isSmoothSwitch", false);
        isWatchSwitch = sharedPrefs.getBoolean("isWatchSwitch", false);
        isPhoneSwitch = sharedPrefs.getBoolean("isPhoneSwitch", false);
        isDateSwitch = sharedPrefs.getBoolean("isDateSwitch", true);
        isStepSwitch = sharedPrefs.getBoolean("isStepSwitch", false);
        isWeatherSwitch = sharedPrefs.getBoolean("isWeatherSwitch", false);
        // Celsius and Fahrenheit are stored as two separate keys, and the celsius handler in
        // onCheckedChanged writes them as opposites.
        isCelciusRadio = sharedPrefs.getBoolean("isCelciusRadio", true);
        isFarenheitRadio = sharedPrefs.getBoolean("isFarenheitRadio", false);
        // Defaults to roman numerals, so the plain numbers radio starts unchecked.
        isRomanRadio = sharedPrefs.getBoolean("isRomanRadio", true);
        isInteractiveOptionsSwitch = sharedPrefs.getBoolean("isInteractiveOptionsSwitch", true);
        isUnreadNotificationsSwitch = sharedPrefs.getBoolean("isUnreadNotificationsSwitch", true);

        isBackgroundSwitch = sharedPrefs.getBoolean("isBackgroundSwitch", false);
        isBackground1Switch = sharedPrefs.getBoolean("isBackground1Switch", false);
        isBackground2Switch = sharedPrefs.getBoolean("isBackground2Switch", false);
        isGlowSwitch = sharedPrefs.getBoolean("isGlowSwitch", true);
        isGlow1Switch = sharedPrefs.getBoolean("isGlow1Switch", true);
        isGlow2Switch = sharedPrefs.getBoolean("isGlow2Switch", true);
        isNumbersSwitch = sharedPrefs.getBoolean("isNumbersSwitch", true);
        isAlwaysAmbient = sharedPrefs.getBoolean("isAlwaysAmbient", false);

        // A missing key means OUTLINE_MODE, which is 0.
        screenMode = sharedPrefs.getInt("screenMode", OUTLINE_MODE);
        isYahooWeather = sharedPrefs.getBoolean("isYahooWeather", true);
        isLargePeek = sharedPrefs.getBoolean("isLargePeek", false);
        touchDigitalAction = sharedPrefs.getInt("touchDigitalAction", DIGITAL_STOPWATCH);
        awakeTime = sharedPrefs.getInt("awakeTime", FIVE_SECONDS);
        isDrawCompsSwitch = sharedPrefs.getBoolean("isDrawCompsSwitch", true);
        isBatterySaver = sharedPrefs.getBoolean("isBatterySaver", false);
        dateFormat = sharedPrefs.getInt("dateFormat", 1);

        // Animation
        isAnimated = sharedPrefs.getBoolean("isAnimated", false);
        // The default of 3 corresponds to speed spinner position 1.
        animationSpeed = sharedPrefs.getInt("animationSpeed", 3);

        setColors();  // resource changes
    }

    /**
     * True forces low-power choices by checking widgets, and each change is stored through its own
     * handler. Every forced value takes a handler branch that does not call
     * batterySaverMode(false): outline checked; smooth, interactive, complications and animation
     * unchecked; awake time at position 0. The false path only unchecks the saver switch.
     */
    private void batterySaverMode(boolean isBatSaver) {
        Log.d("SettingsFragment", "batterySaverMode: " + isBatSaver);
        if (isBatSaver) {
            isBatterySaver = true;
            // This put has no commit of its own, so it is written by the next commit made through
            // prefEditor.
            prefEditor.putBoolean("isBatterySaver", true);

            smoothSwitch.setChecked(false);
            interactiveOptionsSwitch.setChecked(false);
            outlineRadio.setChecked(true);
            grayscaleRadio.setChecked(false);
            fullColorRadio.setChecked(false);
            // Position 0 is five seconds, and the awake listener cancels the saver only for other
            // positions.
            awakeTimeSpinner.setSelection(0);
            drawCompsSwitch.setChecked(false);
            animateSwitch.setChecked(false);
        } else {
            isBatterySaver = false;
            prefEditor.putBoolean("isBatterySaver", false);

            // If the switch was on, this re-enters onCheckedChanged with false and calls this
            // method again. That second call finds the switch already off, so the recursion ends
            // after one step.
            isBatterySaverSwitch.setChecked(false);
        }
    }

    /**
     * Null views are skipped. False uses GONE, which also removes the view's space from the
     * layout.
     */
    private void setVisibility(View view, boolean show) {
        if(view != null) {
            if (show) {
                view.setVisibility(View.VISIBLE);
            } else {
                view.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Pushes the stored fields into the views, then enables the premium controls or greys them
     * out. Each setChecked that changes a state, and each setSelection to a new position, fires a
     * handler that rewrites the same value and may redraw the preview. A NullPointerException from
     * a missing view jumps to the catch and skips everything after it, including syncSettings.
     */
    public void setPremiumOptions(boolean premiumVersion){
        try {
            armyTimeSwitch.setEnabled(true);
            armyTimeSwitch.setChecked(isArmyTimeSwitch);
            analogSwitch.setEnabled(true);
            analogSwitch.setChecked(isAnalogSwitch);
            // The hourly vibration switch and the analog zone spinner follow the analog switch:
            // they are enabled and plainly styled only while it is on.
            if (isAnalogSwitch) {
                hourlyVibrtateTextView.setTextAppearance(getContext(), R.style.PlainText);
                analogTimeZoneTextView.setTextAppearance(getContext(),R.style.PlainText);
            } else {
                hourlyVibrtateTextView.setTextAppearance(getContext(),R.style.DisabledText);
                analogTimeZoneTextView.setTextAppearance(getContext(),R.style.DisabledText);
            }
            hourlyVibrtateSwitch.setEnabled(isAnalogSwitch);
            hourlyVibrtateSwitch.setChecked(isHourlyVibrateSwitch);
            analogTimeZoneSpinner.setEnabled(isAnalogSwitch);
            // Triggers the zone spinner listener, which rewrites both zone preferences and resets
            // the preview's zones.
            analogTimeZoneSpinner.setSelection(analogTimeZoneSelected);
            analogTimeZoneSpinner.setEnabled(isAnalogSwitch);
            analogTimeZoneSpinner.setSelection(analogTimeZoneSelected);
            digitalSwitch.setEnabled(true);
            digitalSwitch.setChecked(isDigitalSwitch);
            if (isDigitalSwitch) {
                digitalTimeZoneTextView.setTextAppearance(getContext(),R.style.PlainText);
            } else {
                digitalTimeZoneTextView.setTextAppearance(getContext(),R.style.DisabledText);
            }
            digitalTimeZoneSpinner.setEnabled(isDigitalSwitch);
            digitalTimeZoneSpinner.setSelection(digitalTimeZoneSelected);
            digitalTimeZoneSpinner.setEnabled(isDigitalSwitch);
            digitalTimeZoneSpinner.setSelection(digitalTimeZoneSelected);
            // Greys or enables the action row according to isDigitalSwitch before the stored
            // action is selected.
            setDigitalAction();
            // A stored value outside 0 to 2 leaves the spinner where it is.
            switch (touchDigitalAction) {
                case 0:
                    digitalActionSpinner.setSelection(0);
                    break;
                case 1:
                    digitalActionSpinner.setSelection(1);
                    break;
                case 2:
                    digitalActionSpinner.setSelection(2);
                    break;
            }
            dateSwitch.setEnabled(true);
            dateSwitch.setChecked(isDateSwitch);
            if (isDateSwitch) {
                dateFormatTextView.setTextAppearance(getContext(),R.style.PlainText);
            } else {
                dateFormatTextView.setTextAppearance(getContext(),R.style.DisabledText);
            }
            dateFormatSpinner.setEnabled(isDateSwitch);
            // dateFormat is one-based and the selection is zero-based; for example, a stored 2
            // selects position 1.
            if (dateFormat-1<= dateFormatArray.length) {
                dateFormatSpinner.setSelection(dateFormat - 1);
            }
            // When the stored value is true, this runs batterySaverMode(true) through the handler.
            // The setChecked calls that follow then apply the other stored values on top of it.
            isBatterySaverSwitch.setChecked(isBatterySaver);
            smoothSwitch.setEnabled(true);
            smoothSwitch.setChecked(isSmoothSwitch);
            // isYahooWeather true selects position 0 and false selects position 1, matching the
            // weather spinner's handler.
            if (isYahooWeather) {
                weatherSpinner.setSelection(0);
            } else {
                weatherSpinner.setSelection(1);
            }
            // Premium: records the flag for instance state, hides the sale banner and unlock
            // button, drops the scroll view's bottom fade, and enables each premium control with
            // its stored value.
            if (premiumVersion) {
                this.premiumVersion = true;
                displaySale(false);
                unlockButton.setEnabled(false);
                unlockButton.setVisibility(View.GONE);
                TopFadeScrollView topFadeScrollView = (TopFadeScrollView) rootview.findViewById(R.id.settings_topFadeScrollView);
                if (topFadeScrollView != null) {
                    topFadeScrollView.setShowbottomFade(false);
                }

                interactiveOptionsSwitch.setEnabled(true);
                interactiveOptionsSwitch.setChecked(isInteractiveOptionsSwitch);
                interactiveOptionsTextView.setTextAppearance(getContext(), R.style.PlainText);
                unreadNotificationsSwitch.setEnabled(true);
                unreadNotificationsSwitch.setChecked(isUnreadNotificationsSwitch);
                unreadNotificationsTextView.setTextAppearance(getContext(), R.style.PlainText);
                animateSwitch.setEnabled(true);
                animateTextView.setTextAppearance(getContext(), R.style.PlainText);
                animateSwitch.setChecked(isAnimated);
                animationSpeedSpinner.setEnabled(isAnimated);
                // Reverses the speed mapping, so 1, 3, 5, 10 and 15 select positions 0 to 4; any
                // other value leaves the spinner unchanged.
                switch (animationSpeed) {
                    case 1:
                        animationSpeedSpinner.setSelection(0);
                        break;
                    case 3:
                        animationSpeedSpinner.setSelection(1);
                        break;
                    case 5:
                        animationSpeedSpinner.setSelection(2);
                        break;
                    case 10:
                        animationSpeedSpinner.setSelection(3);
                        break;
                    case 15:
                        animationSpeedSpinner.setSelection(4);
                        break;
                }
                if (isAnimated) {
                    animationSpeedTextView.setTextAppearance(getContext(), R.style.PlainText);
                } else {
                    animationSpeedTextView.setTextAppearance(getContext(), R.style.DisabledText);
                }
                backgroundSwitch.setEnabled(true);
                backgroundSwitch.setChecked(isBackgroundSwitch);
                backgroundTextView.setTextAppearance(getContext(), R.style.PlainText);
                background1Switch.setEnabled(true);
                background1Switch.setChecked(isBackground1Switch);
                background1TextView.setTextAppearance(getContext(), R.style.PlainText);
                background2Switch.setEnabled(true);
                background2Switch.setChecked(isBackground2Switch);
                background2TextView.setTextAppearance(getContext(), R.style.PlainText);
                glowSwitch.setEnabled(true);
                glowSwitch.setChecked(isGlowSwitch);
                glowTextView.setTextAppearance(getContext(), R.style.PlainText);
                glow1Switch.setEnabled(true);
                glow1Switch.setChecked(isGlow1Switch);
                glow1TextView.setTextAppearance(getContext(), R.style.PlainText);
                glow2Switch.setEnabled(true);
                glow2Switch.setChecked(isGlow2Switch);
                glow2TextView.setTextAppearance(getContext(), R.style.PlainText);
                numbersSwitch.setEnabled(true);
                numbersSwitch.setChecked(isNumbersSwitch);
                numbersTextView.setTextAppearance(getContext(), R.style.PlainText);
                // With numbers off, the radios still get their stored checks but stay disabled and
                // greyed.
                if (isNumbersSwitch) {
                    numbersRadioGroup.setEnabled(true);
                    numbersRadio.setEnabled(true);
                    numbersRadio.setTextAppearance(getContext(), R.style.PlainText);
                    numbersRadio.setChecked(!isRomanRadio);
                    romanRadio.setEnabled(true);
                    romanRadio.setTextAppearance(getContext(), R.style.PlainText);
                    romanRadio.setChecked(isRomanRadio);
                    refreshButton.setEnabled(true);
                } else {
                    numbersRadioGroup.setEnabled(false);
                    numbersRadio.setEnabled(false);
                    numbersRadio.setTextAppearance(getContext(), R.style.DisabledText);
                    numbersRadio.setChecked(!isRomanRadio);
                    romanRadio.setEnabled(false);
                    romanRadio.setTextAppearance(getContext(), R.style.DisabledText);
                    romanRadio.setChecked(isRomanRadio);
                }

                peekCardTextView.setTextAppearance(getContext(), R.style.PlainText);
                peekCardRadioGroup.setEnabled(true);
                peekCardSmallRadio.setEnabled(true);
                peekCardSmallRadio.setTextAppearance(getContext(), R.style.PlainText);
                peekCardLargeRadio.setEnabled(true);
                peekCardLargeRadio.setTextAppearance(getContext(), R.style.PlainText);
                // isLargePeek false checks the small radio and true checks the large one.
                if (!isLargePeek) {
                    peekCardSmallRadio.setChecked(true);
                    peekCardLargeRadio.setChecked(false);
                } else {
                    peekCardSmallRadio.setChecked(false);
                    peekCardLargeRadio.setChecked(true);
                }


                ambientModeTextView.setTextAppearance(getContext(), R.style.PlainText);
                ambientModeRadioGroup.setEnabled(true);
                outlineRadio.setEnabled(true);
                outlineRadio.setTextAppearance(getContext(), R.style.PlainText);
                grayscaleRadio.setEnabled(true);
                grayscaleRadio.setTextAppearance(getContext(), R.style.PlainText);
                fullColorRadio.setEnabled(true);
                fullColorRadio.setTextAppearance(getContext(), R.style.PlainText);
                // 2 is GRAYSCALE_MODE and 1 is FULL_COLOR_MODE; any other stored value shows
                // outline.
                if (screenMode == 2) {
                    outlineRadio.setChecked(false);
                    grayscaleRadio.setChecked(true);
                    fullColorRadio.setChecked(false);
                } else if (screenMode == 1) {
                    outlineRadio.setChecked(false);
                    grayscaleRadio.setChecked(false);
                    fullColorRadio.setChecked(true);
                } else {
                    outlineRadio.setChecked(true);
                    grayscaleRadio.setChecked(false);
                    fullColorRadio.setChecked(false);
                }
                alwaysAmbientSwitch.setEnabled(true);
                alwaysAmbientSwitch.setChecked(isAlwaysAmbient);
                alwaysAmbientTextView.setTextAppearance(getContext(), R.style.PlainText);
                drawCompsSwitch.setEnabled(true);
                drawCompsSwitch.setChecked(isDrawCompsSwitch);
                drawCompsTextView.setTextAppearance(getContext(), R.style.PlainText);
                awakeTimeTextView.setTextAppearance(getContext(), R.style.PlainText);
                awakeTimeSpinner.setEnabled(true);
                // Reverses the awake mapping. An unrecognised value selects position 0, and the
                // spinner handler then stores 5000.
                switch (awakeTime) {
                    case 5000:
                        awakeTimeSpinner.setSelection(0);
                        break;
                    case 7000:
                        awakeTimeSpinner.setSelection(1);
                        break;
                    case 10000:
                        awakeTimeSpinner.setSelection(2);
                        break;
                    case 15000:
                        awakeTimeSpinner.setSelection(3);
                        break;
                    case 20000:
                        awakeTimeSpinner.setSelection(4);
                        break;
                    default:
                        awakeTimeSpinner.setSelection(0);
                }

                backgroundColorTextView.setTextAppearance(getContext(), R.style.PlainText);
                background1ColorTextView.setTextAppearance(getContext(), R.style.PlainText);
                background2ColorTextView.setTextAppearance(getContext(), R.style.PlainText);
                highlightColorTextView.setTextAppearance(getContext(), R.style.PlainText);
                highlight1ColorTextView.setTextAppearance(getContext(), R.style.PlainText);
                highlight2ColorTextView.setTextAppearance(getContext(), R.style.PlainText);
                glowColorTextView.setTextAppearance(getContext(), R.style.PlainText);
                glow1ColorTextView.setTextAppearance(getContext(), R.style.PlainText);
                glow2ColorTextView.setTextAppearance(getContext(), R.style.PlainText);
                ambientColorTextView.setTextAppearance(getContext(), R.style.PlainText);
                numbersColorTextView.setTextAppearance(getContext(), R.style.PlainText);
                textColorTextView.setTextAppearance(getContext(), R.style.PlainText);
                text1ColorTextView.setTextAppearance(getContext(), R.style.PlainText);
                text2ColorTextView.setTextAppearance(getContext(), R.style.PlainText);
                clockHandsColorTextView.setTextAppearance(getContext(), R.style.PlainText);
                secondsColorTextView.setTextAppearance(getContext(), R.style.PlainText);
                minutesColorTextView.setTextAppearance(getContext(), R.style.PlainText);
                hoursColorTextView.setTextAppearance(getContext(), R.style.PlainText);

                backgroundColorImageButton.setEnabled(true);
                background1ColorImageButton.setEnabled(true);
                background2ColorImageButton.setEnabled(true);
                highlightColorImageButton.setEnabled(true);
                highlight1ColorImageButton.setEnabled(true);
                highlight2ColorImageButton.setEnabled(true);
                glowColorImageButton.setEnabled(true);
                glow1ColorImageButton.setEnabled(true);
                glow2ColorImageButton.setEnabled(true);
                ambientColorImageButton.setEnabled(true);
                numberColorImageButton.setEnabled(true);
                textColorImageButton.setEnabled(true);
                text1ColorImageButton.setEnabled(true);
                text2ColorImageButton.setEnabled(true);
                clockHandsColorImageButton.setEnabled(true);
                secondsColorImageButton.setEnabled(true);
                minutesColorImageButton.setEnabled(true);
                hoursColorImageButton.setEnabled(true);

                themeTextView.setTextAppearance(getContext(), R.style.PlainText);
                loadColorsButton.setEnabled(true);
                saveColorsButton.setEnabled(true);

                watchSwitch.setEnabled(true);
                watchSwitch.setChecked(isWatchSwitch);
                watchTextView.setTextAppearance(getContext(), R.style.PlainText);
                phoneSwitch.setEnabled(true);
                phoneSwitch.setChecked(isPhoneSwitch);
                phoneTextView.setTextAppearance(getContext(), R.style.PlainText);
                stepSwitch.setEnabled(true);
                stepSwitch.setChecked(isStepSwitch);
                stepTextView.setTextAppearance(getContext(), R.style.PlainText);
                weatherSwitch.setEnabled(true);
                weatherSwitch.setChecked(isWeatherSwitch);
                weatherTextView.setTextAppearance(getContext(), R.style.PlainText);
                // The temperature radios, refresh button and provider spinner are usable only
                // while weather is on, and their checks are restored even while they are disabled.
                if (isWeatherSwitch) {
                    tempRadioGroup.setEnabled(true);
                    celciusRadio.setEnabled(true);
                    celciusRadio.setTextAppearance(getContext(), R.style.PlainText);
                    celciusRadio.setChecked(isCelciusRadio);
                    farenheitRadio.setEnabled(true);
                    farenheitRadio.setTextAppearance(getContext(), R.style.PlainText);
                    farenheitRadio.setChecked(isFarenheitRadio);
                    refreshButton.setEnabled(true);
                    weatherSpinner.setEnabled(true);
                } else {
                    tempRadioGroup.setEnabled(false);
                    celciusRadio.setEnabled(false);
                    celciusRadio.setTextAppearance(getContext(), R.style.DisabledText);
                    celciusRadio.setChecked(isCelciusRadio);
                    farenheitRadio.setEnabled(false);
                    farenheitRadio.setTextAppearance(getContext(), R.style.DisabledText);
                    farenheitRadio.setChecked(isFarenheitRadio);
                    refreshButton.setEnabled(false);
                    weatherSpinner.setEnabled(false);
                }
            } else {
                // Not premium: the premium controls are disabled and greyed, but their checked
                // states are left as they are.
                interactiveOptionsSwitch.setEnabled(false);
                interactiveOptionsTextView.setTextAppearance(getContext(), R.style.DisabledText);
                unreadNotificationsSwitch.setEnabled(false);
                unreadNotificationsTextView.setTextAppearance(getContext(), R.style.DisabledText);
                animateSwitch.setEnabled(false);
                animateTextView.setTextAppearance(getContext(), R.style.DisabledText);
                animationSpeedSpinner.setEnabled(false);
                animationSpeedTextView.setTextAppearance(getContext(), R.style.DisabledText);
                backgroundSwitch.setEnabled(false);
                backgroundTextView.setTextAppearance(getContext(), R.style.DisabledText);
                background1Switch.setEnabled(false);
                background1TextView.setTextAppearance(getContext(), R.style.DisabledText);
                background2Switch.setEnabled(false);
                background2TextView.setTextAppearance(getContext(), R.style.DisabledText);
                glowSwitch.setEnabled(false);
                glowTextView.setTextAppearance(getContext(), R.style.DisabledText);
                glow1Switch.setEnabled(false);
                glow1TextView.setTextAppearance(getContext(), R.style.DisabledText);
                glow2Switch.setEnabled(false);
                glow2TextView.setTextAppearance(getContext(), R.style.DisabledText);

                numbersSwitch.setEnabled(false);
                numbersTextView.setTextAppearance(getContext(), R.style.DisabledText);
                numbersRadioGroup.setEnabled(false);
                numbersRadio.setEnabled(false);
                numbersRadio.setTextAppearance(getContext(), R.style.DisabledText);
                romanRadio.setEnabled(false);
                romanRadio.setTextAppearance(getContext(), R.style.DisabledText);
                refreshButton.setEnabled(false);

                peekCardTextView.setTextAppearance(getContext(), R.style.DisabledText);
                peekCardRadioGroup.setEnabled(false);
                peekCardSmallRadio.setEnabled(false);
                peekCardSmallRadio.setTextAppearance(getContext(), R.style.DisabledText);
                peekCardLargeRadio.setEnabled(false);
                peekCardLargeRadio.setTextAppearance(getContext(), R.style.DisabledText);

                ambientModeTextView.setTextAppearance(getContext(), R.style.DisabledText);
                ambientModeRadioGroup.setEnabled(false);
                outlineRadio.setEnabled(false);
                outlineRadio.setTextAppearance(getContext(), R.style.DisabledText);
                grayscaleRadio.setEnabled(false);
                grayscaleRadio.setTextAppearance(getContext(), R.style.DisabledText);
                fullColorRadio.setEnabled(false);
                fullColorRadio.setTextAppearance(getContext(), R.style.DisabledText);

                alwaysAmbientSwitch.setEnabled(false);
                alwaysAmbientTextView.setTextAppearance(getContext(), R.style.DisabledText);
                drawCompsSwitch.setEnabled(false);
                drawCompsTextView.setTextAppearance(getContext(), R.style.DisabledText);
                awakeTimeTextView.setTextAppearance(getContext(), R.style.DisabledText);
                awakeTimeSpinner.setEnabled(false);

                backgroundColorTextView.setTextAppearance(getContext(), R.style.DisabledText);
                background1ColorTextView.setTextAppearance(getContext(), R.style.DisabledText);
                background2ColorTextView.setTextAppearance(getContext(), R.style.DisabledText);
                highlightColorTextView.setTextAppearance(getContext(), R.style.DisabledText);
                highlight1ColorTextView.setTextAppearance(getContext(), R.style.DisabledText);
                highlight2ColorTextView.setTextAppearance(getContext(), R.style.DisabledText);
                glowColorTextView.setTextAppearance(getContext(), R.style.DisabledText);
                glow1ColorTextView.setTextAppearance(getContext(), R.style.DisabledText);
                glow2ColorTextView.setTextAppearance(getContext(), R.style.DisabledText);
                ambientColorTextView.setTextAppearance(getContext(), R.style.DisabledText);
                numbersColorTextView.setTextAppearance(getContext(), R.style.DisabledText);
                textColorTextView.setTextAppearance(getContext(), R.style.DisabledText);
                text1ColorTextView.setTextAppearance(getContext(), R.style.DisabledText);
                text2ColorTextView.setTextAppearance(getContext(), R.style.DisabledText);
                clockHandsColorTextView.setTextAppearance(getContext(), R.style.DisabledText);
                secondsColorTextView.setTextAppearance(getContext(), R.style.DisabledText);
                minutesColorTextView.setTextAppearance(getContext(), R.style.DisabledText);
                hoursColorTextView.setTextAppearance(getContext(), R.style.DisabledText);

                backgroundColorImageButton.setEnabled(false);
                background1ColorImageButton.setEnabled(false);
                background2ColorImageButton.setEnabled(false);
                highlightColorImageButton.setEnabled(false);
                highlight1ColorImageButton.setEnabled(false);
                highlight2ColorImageButton.setEnabled(false);
                glowColorImageButton.setEnabled(false);
                glow1ColorImageButton.setEnabled(false);
                glow2ColorImageButton.setEnabled(false);
                ambientColorImageButton.setEnabled(false);
                numberColorImageButton.setEnabled(false);
                textColorImageButton.setEnabled(false);
                text1ColorImageButton.setEnabled(false);
                text2ColorImageButton.setEnabled(false);
                clockHandsColorImageButton.setEnabled(false);
                secondsColorImageButton.setEnabled(false);
                minutesColorImageButton.setEnabled(false);
                hoursColorImageButton.setEnabled(false);

                themeTextView.setTextAppearance(getContext(), R.style.DisabledText);
                loadColorsButton.setEnabled(false);
                saveColorsButton.setEnabled(false);
                watchSwitch.setEnabled(false);
                watchTextView.setTextAppearance(getContext(), R.style.DisabledText);
                phoneSwitch.setEnabled(false);
                phoneTextView.setTextAppearance(getContext(), R.style.DisabledText);
                stepSwitch.setEnabled(false);
                stepTextView.setTextAppearance(getContext(), R.style.DisabledText);
                weatherSwitch.setEnabled(false);
                weatherTextView.setTextAppearance(getContext(), R.style.DisabledText);
                weatherSpinner.setEnabled(false);
                tempRadioGroup.setEnabled(false);
                celciusRadio.setEnabled(false);
                celciusRadio.setTextAppearance(getContext(), R.style.DisabledText);
                farenheitRadio.setEnabled(false);
                farenheitRadio.setTextAppearance(getContext(), R.style.DisabledText);
                refreshButton.setEnabled(false);
            }
            // From here on, handler writes also set "isUpdateWidget".
            everythingSetup=true;
            // Sends the smaller settings payload to the watch once the views are set up.
            syncSettings();
        }catch (NullPointerException e){
            e.printStackTrace();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Saves each toggled setting and refreshes the watch face and widget where needed.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        // Each case follows one pattern: record the new state in the field and its preference key,
        // redraw or refresh the preview when it exists and is ready, and mark the widget for an
        // update once everythingSetup is true. Some cases also enable or grey dependent controls,
        // start services, or cancel battery saver.
        switch (buttonView.getId()) {
            case R.id.armyTime_switch:
                if (isChecked) {
                    isArmyTimeSwitch = true;
                    prefEditor.putBoolean("isArmyTimeSwitch", isArmyTimeSwitch).commit();
                } else {
                    isArmyTimeSwitch = false;
                    prefEditor.putBoolean("isArmyTimeSwitch", isArmyTimeSwitch).commit();
                }
                if(drawWatchFace != null && drawWatchFace.isWatchfaceReady()) {
                    drawWatchFace.onDraw();
                }
                if(everythingSetup) {
                    prefEditor.putBoolean("isUpdateWidget", true).commit();
                }
                break;
            case R.id.background_switch:
                if (isChecked) {
                    isBackgroundSwitch = true;
                    prefEditor.putBoolean("isBackgroundSwitch", isBackgroundSwitch).commit();
                } else {
                    isBackgroundSwitch = false;
                    prefEditor.putBoolean("isBackgroundSwitch", isBackgroundSwitch).commit();
                }
                if(drawWatchFace != null && drawWatchFace.isWatchfaceReady()) {
                    drawWatchFace.onDraw();
                }
                if(everythingSetup) {
                    prefEditor.putBoolean("isUpdateWidget", true).commit();
                }
                break;
            case R.id.background1_switch:
                if (isChecked) {
                    isBackground1Switch = true;
                    prefEditor.putBoolean("isBackground1Switch", isBackground1Switch).commit();
                } else {
                    isBackground1Switch = false;
                    prefEditor.putBoolean("isBackground1Switch", isBackground1Switch).commit();
                }
                if(drawWatchFace != null && drawWatchFace.isWatchfaceReady()) {
                    drawWatchFace.onDraw();
                }
                if(everythingSetup) {
                    prefEditor.putBoolean("isUpdateWidget", true).commit();
                }
                break;
            case R.id.background2_switch:
                if (isChecked) {
                    isBackground2Switch = true;
                    prefEditor.putBoolean("isBackground2Switch", isBackground2Switch).commit();
                } else {
                    isBackground2Switch = false;
                    prefEditor.putBoolean("isBackground2Switch", isBackground2Switch).commit();
                }
                if(drawWatchFace != null && drawWatchFace.isWatchfaceReady()) {
                    drawWatchFace.onDraw();
                }
                if(everythingSetup) {
                    prefEditor.putBoolean("isUpdateWidget", true).commit();
                }
                break;
            case R.id.glow1_switch:
                if (isChecked) {
                    isGlow1Switch = true;
                    prefEditor.putBoolean("isGlow1Switch", isGlow1Switch).commit();
                } else {
                    isGlow1Switch = false;
                    prefEditor.putBoolean("isGlow1Switch", isGlow1Switch).commit();
                }
                if(drawWatchFace != null && drawWatchFace.isWatchfaceReady()) {
                    drawWatchFace.onDraw();
                }
                if(everythingSetup) {
                    prefEditor.putBoolean("isUpdateWidget", true).commit();
                }
                break;
            case R.id.glow2_switch:
                if (isChecked) {
                    isGlow2Switch = true;
                    prefEditor.putBoolean("isGlow2Switch", isGlow2Switch).commit();
                } else {
                    isGlow2Switch = false;
                    prefEditor.putBoolean("isGlow2Switch", isGlow2Switch).commit();
                }
                if(drawWatchFace != null && drawWatchFace.isWatchfaceReady()) {
                    drawWatchFace.onDraw();
                }
                if(everythingSetup) {
                    prefEditor.putBoolean("isUpdateWidget", true).commit();
                }
                break;
            case R.id.glow_switch:
                if (isChecked) {
                    isGlowSwitch = true;
                    prefEditor.putBoolean("isGlowSwitch", isGlowSwitch).commit();
                } else {
                    isGlowSwitch = false;
                    prefEditor.putBoolean("isGlowSwitch", isGlowSwitch).commit();
                }
                if(drawWatchFace != null && drawWatchFace.isWatchfaceReady()) {
                    drawWatchFace.onDraw();
                }
                if(everythingSetup) {
                    prefEditor.putBoolean("isUpdateWidget", true).commit();
                }
                break;
            // Only the celsius button has a case, and its unchecked branch records Fahrenheit, so
            // both keys are written as opposites.
            case R.id.celsius_radioButton:
                if (isChecked) {
                    isCelciusRadio = true;
                    isFarenheitRadio = false;
                    prefEditor.putBoolean("isCelciusRadio", isCelciusRadio).commit();
                    prefEditor.putBoolean("isFarenheitRadio", isFarenheitRadio).commit();
                } else {
                    isCelciusRadio = false;
                    isFarenheitRadio = true;
                    prefEditor.putBoolean("isCelciusRadio", isCelciusRadio).commit();
                    prefEditor.putBoolean("isFarenheitRadio", isFarenheitRadio).commit();
                }
                if(drawWatchFace != null && drawWatchFace.isWatchfaceReady()) {
                    // A temperature change needs a full stop, setTemp and restart of the preview
                    // rather than a single redraw.
                    drawWatchFace.endWatchRefresh();
                    drawWatchFace.setTemp();
                    drawWatchFace.start();
                }
                if(everythingSetup) {
                    prefEditor.putBoolean("isUpdateWidget", true).commit();
                }
                break;
            case R.id.date_switch:
                if (isChecked) {
                    isDateSwitch = true;

                    prefEditor.putBoolean("isDateSwitch", isDateSwitch).commit();
                    // Turning the built-in date on clears "isThirdPartyCompDate", while turning it
                    // off leaves that key as it is. The digital, step, phone, weather and watch
                    // cases treat their own keys the same way.
                    prefEditor.putBoolean("isThirdPartyCompDate", false).commit();

                    dateFormatSpinner.setEnabled(true);
                    dateFormatTextView.setTextAppearance(getContext(), R.style.PlainText);
                } else {
                    isDateSwitch = false;

                    prefEditor.putBoolean("isDateSwitch", isDateSwitch).commit();


                    dateFormatSpinner.setEnabled(false);
                    dateFormatTextView.setTextAppearance(getContext(), R.style.DisabledText);
                }
                if(drawWatchFace != null && drawWatchFace.isWatchfaceReady()) {
                    drawWatchFace.onDraw();
                }
                if(everythingSetup) {
                    prefEditor.putBoolean("isUpdateWidget", true).commit();
                }
                break;
            case R.id.digital_switch:
                if (isChecked) {
                    isDigitalSwitch = true;

                    prefEditor.putBoolean("isDigitalSwitch", isDigitalSwitch).commit();
                    prefEditor.putBoolean("isThirdPartyCompDigital", false).commit();

                    // Both branches call setDigitalAction, so the action spinner follows the
                    // digital switch.
                    setDigitalAction();

                    digitalTimeZoneSpinner.setEnabled(true);
                    digitalTimeZoneTextView.setTextAppearance(getContext(), R.style.PlainText);
                } else {
                    isDigitalSwitch = false;

                    prefEditor.putBoolean("isDigitalSwitch", isDigitalSwitch).commit();

                    setDigitalAction();

                    digitalTimeZoneSpinner.setEnabled(false);
                    digitalTimeZoneTextView.setTextAppearance(getContext(), R.style.DisabledText);
                }
                if(drawWatchFace != null && drawWatchFace.isWatchfaceReady()) {
                    drawWatchFace.onDraw();
                }
                if(everythingSetup) {
                    prefEditor.putBoolean("isUpdateWidget", true).commit();
                }
                break;

            case R.id.smooth_switch:
                if (isChecked) {
                    // Turning smooth seconds on cancels battery saver. Both branches store 35
                    // under "updateTime" and let the preview recompute its second hand.
                    batterySaverMode(false);

                    isSmoothSwitch = true;

                    prefEditor.putBoolean("isSmoothSwitch", isSmoothSwitch).commit();
                    prefEditor.putInt("updateTime", 35).commit();

                    if(drawWatchFace != null && drawWatchFace.isWatchfaceReady()) {
                        drawWatchFace.updateSeconds();
                    }
                } else {
                    isSmoothSwitch = false;

                    prefEditor.putBoolean("isSmoothSwitch", isSmoothSwitch).commit();
                    prefEditor.putInt("updateTime", 35).commit();

                    if(drawWatchFace != null && drawWatchFace.isWatchfaceReady()) {
                        drawWatchFace.updateSeconds();
                    }

                }
                break;
            case R.id.batterySaver_switch:
                this.batterySaverMode(isChecked);
                break;
            case R.id.animate_switch:
                if (isChecked) {
                    batterySaverMode(false);

                    isAnimated = true;
                    prefEditor.putBoolean("isAnimated", isAnimated).commit();
                    animationSpeedSpinner.setEnabled(true);
                    animationSpeedTextView.setTextAppearance(getContext(), R.style.PlainText);
                }
                else {
                    isAnimated = false;
                    prefEditor.putBoolean("isAnimated", isAnimated).commit();
                    animationSpeedSpinner.setEnabled(false);
                    animationSpeedTextView.setTextAppearance(getContext(), R.style.DisabledText);
                }
                break;
            case R.id.step_switch:
                if (isChecked) {
                    isStepSwitch = true;
                    prefEditor.putBoolean("isStepSwitch", isStepSwitch).commit();
                    prefEditor.putBoolean("isThirdPartyCompStep", false).commit();
                    // Turning steps on first asks MainActivity to pick a fitness account when
                    // "isFitAccount" is false, then starts StepService with "getSteps" in either
                    // case.
                    if (!sharedPrefs.getBoolean("isFitAccount", false)) {
                        Intent startMainActivityIntent = new Intent(getContext(), MainActivity.class);
                        startMainActivityIntent.setAction("SelectFitAccount");
                        startActivity(startMainActivityIntent);
                    }

                    Intent getStepsIntent = new Intent(getContext(), StepService.class);
                    getStepsIntent.setAction("getSteps");
                    getContext().startService(getStepsIntent);
                } else {
                    isStepSwitch = false;
                    prefEditor.putBoolean("isStepSwitch", isStepSwitch).commit();
                }
                if(drawWatchFace != null && drawWatchFace.isWatchfaceReady()) {
                    drawWatchFace.onDraw();
                }
                if(everythingSetup) {
                    prefEditor.putBoolean("isUpdateWidget", true).commit();
                }
                break;
            case R.id.numbers_switch:
                if (isChecked) {
                    isNumbersSwitch = true;
                    prefEditor.putBoolean("isNumbersSwitch", isNumbersSwitch).commit();
                    numbersRadio.setEnabled(true);
                    numbersRadio.setTextAppearance(getContext(), R.style.PlainText);

                    romanRadio.setEnabled(true);
                    romanRadio.setTextAppearance(getContext(), R.style.PlainText);
                } else {
                    isNumbersSwitch = false;
                    prefEditor.putBoolean("isNumbersSwitch", isNumbersSwitch).commit();
                    numbersRadio.setEnabled(false);
                    numbersRadio.setTextAppearance(getContext(), R.style.DisabledText);

                    romanRadio.setEnabled(false);
                    romanRadio.setTextAppearance(getContext(), R.style.DisabledText);
                }
                if(drawWatchFace != null && drawWatchFace.isWatchfaceReady()) {
                    drawWatchFace.onDraw();
                }
                if(everythingSetup) {
                    prefEditor.putBoolean("isUpdateWidget", true).commit();
                }
                break;
            // Only the numbers radio has a case: checked stores Arabic numbers and unchecked
            // stores roman. The preview is stopped, its numbers reset, and it restarts.
            case R.id.numbers_radioButton:
                if (isChecked) {
                    isRomanRadio = false;
                    prefEditor.putBoolean("isRomanRadio", isRomanRadio).commit();
                } else {
                    isRomanRadio = true;
                    prefEditor.putBoolean("isRomanRadio", isRomanRadio).commit();
                }
                if(drawWatchFace != null && drawWatchFace.isWatchfaceReady()) {
                    drawWatchFace.endWatchRefresh();
                    drawWatchFace.setNumbers();
                    drawWatchFace.start();
                }
                if(everythingSetup) {
                    prefEditor.putBoolean("isUpdateWidget", true).commit();
                }
                break;

            case R.id.analog_switch:
                if (isChecked) {
                    isAnalogSwitch = true;
                    prefEditor.putBoolean("isAnalogSwitch", isAnalogSwitch).commit();

                    hourlyVibrtateSwitch.setEnabled(true);
                    hourlyVibrtateTextView.setTextAppearance(getContext(), R.style.PlainText);

                    analogTimeZoneSpinner.setEnabled(true);
                    analogTimeZoneTextView.setTextAppearance(getContext(), R.style.PlainText);

                } else {
                    isAnalogSwitch = false;
                    prefEditor.putBoolean("isAnalogSwitch", isAnalogSwitch).commit();

                    hourlyVibrtateSwitch.setEnabled(false);
                    hourlyVibrtateTextView.setTextAppearance(getContext(), R.style.DisabledText);

                    analogTimeZoneSpinner.setEnabled(false);
                    analogTimeZoneTextView.setTextAppearance(getContext(), R.style.DisabledText);
                }
                if(drawWatchFace != null && drawWatchFace.isWatchfaceReady()) {
                    drawWatchFace.onDraw();
                }
                if(everythingSetup) {
                    prefEditor.putBoolean("isUpdateWidget", true).commit();
                }
                break;


            case R.id.phone_switch:
                if (isChecked) {
                    isPhoneSwitch = true;
                    prefEditor.putBoolean("isPhoneSwitch", isPhoneSwitch).commit();
                    prefEditor.putBoolean("isThirdPartyCompPhone", false).commit();

                    // Turning phone battery on starts BatteryService with "Sync"; turning it off
                    // starts the service with an empty action.
                    Intent startBatteryServiceIntent = new Intent(getContext(), BatteryService.class);
                    startBatteryServiceIntent.setAction("Sync");
                    getContext().startService(startBatteryServiceIntent);
                } else {
                    isPhoneSwitch = false;
                    prefEditor.putBoolean("isPhoneSwitch", isPhoneSwitch).commit();

                    Intent startBatteryServiceIntent = new Intent(getContext(), BatteryService.class);
                    startBatteryServiceIntent.setAction("");
                    getContext().startService(startBatteryServiceIntent);
                }
                if(drawWatchFace != null && drawWatchFace.isWatchfaceReady()) {
                    drawWatchFace.onDraw();
                }
                if(everythingSetup) {
                    prefEditor.putBoolean("isUpdateWidget", true).commit();
                }
                break;
            case R.id.weather_switch:
                if (isChecked) {
                    // The weather flag itself is written only by turnWeatherOn or turnWeatherOff.
                    // Without location permission, this branch shows the rationale or requests
                    // permission, and the switch stays checked until a result comes back.
                    prefEditor.putBoolean("isThirdPartyCompWeather", false).commit();

                    if (ContextCompat.checkSelfPermission(getActivity(),
                            Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                        turnWeatherOn();
                    }
                    else {
                        if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
                                Manifest.permission.ACCESS_FINE_LOCATION)) {
                            Log.d("SettingsFragment", "Permission not granted, show rationale dialog");
                            showPermissionRationaleDialog();
                        } else {
                            Log.d("SettingsFragment", "Permission not granted, don't show rationale dialog");
                            requestGpsPermission();
                        }
                    }

                } else {
                    turnWeatherOff();
                }
                if(everythingSetup) {
                    prefEditor.putBoolean("isUpdateWidget", true).commit();
                }
                break;
            case R.id.watch_switch:
                if (isChecked) {
                    isWatchSwitch = true;
                    prefEditor.putBoolean("isWatchSwitch", isWatchSwitch).commit();
                    prefEditor.putBoolean("isThirdPartyCompWatch", false).commit();

                    // Turning watch battery on also starts BatteryService with "Sync"; turning it
                    // off only records the flag.
                    Intent startBatteryServiceIntent = new Intent(getContext(), BatteryService.class);
                    startBatteryServiceIntent.setAction("Sync");
                    getContext().startService(startBatteryServiceIntent);
                } else {
                    isWatchSwitch = false;
                    prefEditor.putBoolean("isWatchSwitch", isWatchSwitch).commit();
                }
                if(drawWatchFace != null && drawWatchFace.isWatchfaceReady()) {
                    drawWatchFace.onDraw();
                }
                if(everythingSetup) {
                    prefEditor.putBoolean("isUpdateWidget", true).commit();
                }
                break;
            // Only the small radio has a case: checked means small and unchecked means large.
            case R.id.peekCard_small_radioButton:
                if (isChecked) {
                    isLargePeek = false;
                    prefEditor.putBoolean("isLargePeek", isLargePeek).commit();
                } else {
                    isLargePeek = true;
                    prefEditor.putBoolean("isLargePeek", isLargePeek).commit();
                }
                break;
            // Choosing full color or grayscale cancels battery saver; the preview then reloads its
            // ambient colors and redraws.
            case R.id.screenMode_fullColor_radioButton:
                if (isChecked) {
                    screenMode = FULL_COLOR_MODE;
                    prefEditor.putInt("screenMode", screenMode).commit();
                    batterySaverMode(false);

                    if (drawWatchFace != null && drawWatchFace.isWatchfaceReady()) {
                        drawWatchFace.setAmbientScreenColors();
                        drawWatchFace.onDraw();
                    }
                }
                if(everythingSetup) {
                    prefEditor.putBoolean("isUpdateWidget", true).commit();
                }
                break;
            case R.id.screenMode_grayscale_radioButton:
                if (isChecked) {
                    screenMode = GRAYSCALE_MODE;
                    prefEditor.putInt("screenMode", screenMode).commit();
                    batterySaverMode(false);

                    if (drawWatchFace != null && drawWatchFace.isWatchfaceReady()) {
                        drawWatchFace.setAmbientScreenColors();
                        drawWatchFace.onDraw();
                    }
                }
                if(everythingSetup) {
                    prefEditor.putBoolean("isUpdateWidget", true).commit();
                }
                break;
            // Outline is the mode battery saver itself selects, so checking it keeps the saver,
            // and only losing the check cancels it.
            case R.id.screenMode_outline_radioButton:
                if (isChecked) {
                    screenMode = OUTLINE_MODE;
                    prefEditor.putInt("screenMode", screenMode).commit();

                    if (drawWatchFace != null && drawWatchFace.isWatchfaceReady()) {
                        drawWatchFace.setAmbientScreenColors();
                        drawWatchFace.onDraw();
                    }
                }
                else {
                    batterySaverMode(false);
                }
                if(everythingSetup) {
                    prefEditor.putBoolean("isUpdateWidget", true).commit();
                }
                break;
            case R.id.drawComps_switch:
                if (isChecked) {
                    batterySaverMode(false);

                    isDrawCompsSwitch = true;
                    prefEditor.putBoolean("isDrawCompsSwitch", isDrawCompsSwitch).commit();
                } else {
                    isDrawCompsSwitch = false;
                    prefEditor.putBoolean("isDrawCompsSwitch", isDrawCompsSwitch).commit();
                }
                if(everythingSetup) {
                    prefEditor.putBoolean("isUpdateWidget", true).commit();
                }
                break;
            case R.id.alwaysAmbient_switch:
                if (isChecked) {
                    isAlwaysAmbient = true;
                    prefEditor.putBoolean("isAlwaysAmbient", isAlwaysAmbient).commit();
                    // "inAmbientMode" is written with the same value as "isAlwaysAmbient" in both
                    // branches.
                    prefEditor.putBoolean("inAmbientMode", true).commit();
                } else {
                    isAlwaysAmbient = false;
                    prefEditor.putBoolean("isAlwaysAmbient", isAlwaysAmbient).commit();
                    prefEditor.putBoolean("inAmbientMode", false).commit();
                }
                
                if(drawWatchFace != null && drawWatchFace.isWatchfaceReady()) {
                    drawWatchFace.setAmbientScreenColors();
                    drawWatchFace.onDraw();
                }
                if(everythingSetup) {
                    prefEditor.putBoolean("isUpdateWidget", true).commit();
                }
                break;
            // Interactive options cancel battery saver only when turned on.
            case R.id.interactiveOptions_switch:
                if (isChecked) {
                    batterySaverMode(false);

                    isInteractiveOptionsSwitch = true;
                    prefEditor.putBoolean("isInteractiveOptionsSwitch", isInteractiveOptionsSwitch).commit();
                } else {
                    isInteractiveOptionsSwitch = false;
                    prefEditor.putBoolean("isInteractiveOptionsSwitch", isInteractiveOptionsSwitch).commit();
                }
                break;
            case R.id.unreadNotifications_switch:
                if (isChecked) {
                    isUnreadNotificationsSwitch = true;
                    prefEditor.putBoolean("isUnreadNotificationsSwitch", isUnreadNotificationsSwitch).commit();
                } else {
                    isUnreadNotificationsSwitch = false;
                    prefEditor.putBoolean("isUnreadNotificationsSwitch", isUnreadNotificationsSwitch).commit();
                }
                break;
            case R.id.hourlyVibrate_switch:
                if (isChecked) {
                    isHourlyVibrateSwitch = true;
                    prefEditor.putBoolean("isHourlyVibrateSwitch", isHourlyVibrateSwitch).commit();
                } else {
                    isHourlyVibrateSwitch = false;
                    prefEditor.putBoolean("isHourlyVibrateSwitch", isHourlyVibrateSwitch).commit();
                }
                break;
            // Ids without a case, such as the Fahrenheit, roman and large peek radios, are ignored
            // here.
            default:
        }
    }


    /**
     * Looks the label up again if the field is null. The action spinner is enabled and its label
     * plainly styled only while the digital clock is on.
     */
    private void setDigitalAction() {
        if (digitalActionTextView == null) digitalActionTextView = (TextView) rootview.findViewById(R.id.digital_action_textView);
        if (digitalActionTextView != null) {
            if (isDigitalSwitch) {
                digitalActionTextView.setTextAppearance(getContext(), R.style.PlainText);
                digitalActionSpinner.setEnabled(true);
            } else {
                digitalActionTextView.setTextAppearance(getContext(), R.style.DisabledText);
                digitalActionSpinner.setEnabled(false);

            }
        }
    }

    /**
     * Runs once location permission is held. It stores the flag, asks AlarmService to schedule
     * weather with "SetWeatherAlarm", and enables the temperature, refresh and provider controls.
     */
    private void turnWeatherOn() {
        Log.d("SettingsFragment", "Permission already granted");
        isWeatherSwitch = true;
        prefEditor.putBoolean("isWeatherSwitch", isWeatherSwitch).commit();
        Intent setWeatherAlarmIntent = new Intent(getContext(), AlarmService.class);
        setWeatherAlarmIntent.setAction("SetWeatherAlarm");
        getContext().startService(setWeatherAlarmIntent);
        celciusRadio.setEnabled(true);
        celciusRadio.setTextAppearance(getContext(), R.style.PlainText);
        farenheitRadio.setEnabled(true);
        farenheitRadio.setTextAppearance(getContext(), R.style.PlainText);
        refreshButton.setEnabled(true);
        weatherSpinner.setEnabled(true);
    }
    /**
     * Unchecks the switch first. If it was on, that re-enters onCheckedChanged, which calls this
     * method again; the second call finds the switch already off and stops there. WeatherService
     * then gets "Stop" and the weather controls are greyed.
     */
    private void turnWeatherOff() {
        weatherSwitch.setChecked(false);
        isWeatherSwitch = false;
        prefEditor.putBoolean("isWeatherSwitch", isWeatherSwitch).commit();
        Intent stopWeatherServiceIntent = new Intent(getContext(), WeatherService.class);
        stopWeatherServiceIntent.setAction("Stop");
        getContext().startService(stopWeatherServiceIntent);
        celciusRadio.setEnabled(false);
        celciusRadio.setTextAppearance(getContext(), R.style.DisabledText);
        farenheitRadio.setEnabled(false);
        farenheitRadio.setTextAppearance(getContext(), R.style.DisabledText);
        refreshButton.setEnabled(false);
        weatherSpinner.setEnabled(false);
    }
    /**
     * The dialog cannot be cancelled, so the user must choose: yes requests permission, and no
     * opens the denial dialog, which turns weather off.
     */
    private void showPermissionRationaleDialog() {
        Log.d("SettingsFragment", "showing permission rationale dialog");
        dialog = new AlertDialog.Builder(getActivity())
                .setTitle(getContext().getString(R.string.perm_gps_access))
                .setMessage(getContext().getString(R.string.perm_gps_access_explination))
                .setPositiveButton(getContext().getString(R.string.yes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which){
                        requestGpsPermission();
                    }
                })
                .setNegativeButton(getContext().getString(R.string.no), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which){
                        onGpsPermissionDenied();

                    }
                })
                .setCancelable(false)
                .create();
        dialog.show();

    }
    private void requestGpsPermission() {
        Log.d("SettingsFragment", "Requesting permission");
        // Request code 1. The result goes to the activity's onRequestPermissionsResult, not to
        // this fragment.
        ActivityCompat.requestPermissions(getActivity(), new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION}, 1);
    }
    /**
     * Public entry point for a granted permission result.
     */
    public void onGpsPermissionGranted() {
        Log.d("SettingsFragment", "Permission granted. Turning weather on.");
        turnWeatherOn();
    }
    /**
     * Both buttons turn weather off, and the neutral one also opens MainActivity with
     * "gotoSettings". Cancelling the dialog turns weather off as well.
     */
    public void onGpsPermissionDenied() {
        Log.d("SettingsFragment", "Permission denied.");
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                turnWeatherOff();
                if ( which == DialogInterface.BUTTON_NEUTRAL) {
                    Intent gotoSettingsIntent = new Intent(getContext(), MainActivity.class);
                    gotoSettingsIntent.setAction("gotoSettings");
                    startActivity(gotoSettingsIntent);
                }
            }
        };
        dialog = new AlertDialog.Builder(getActivity())
                .setTitle(getContext().getString(R.string.perm_gps_denied))
                .setMessage(getContext().getString(R.string.perm_gps_denied_explination))
                .setPositiveButton(android.R.string.ok, listener)
                .setNeutralButton(getContext().getString(R.string.change), listener)
                .setCancelable(true)
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        turnWeatherOff();
                    }
                })
                .create();
        dialog.show();

    }
    /**
     * Makes the same permission decision as the weather switch case but can be called from
     * outside; an exception, such as from a fragment with no activity, is only printed.
     */
    public void checkGpsPermission() {
        try {
            if (ContextCompat.checkSelfPermission(getActivity(), android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                Log.d("SettingsFragment", "Permission already granted");
                onGpsPermissionGranted();
            } else {
                if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), android.Manifest.permission.ACCESS_FINE_LOCATION)) {
                    Log.d("SettingsFragment", "Permission not granted, show rationale dialog");
                    showPermissionRationaleDialog();
                } else {
                    Log.d("SettingsFragment", "Permission not granted, don't show rationale dialog");
                    requestGpsPermission();
                }
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @Override
    public void onClick(View v) {
        // The color buttons each start MainActivity with an action naming their picker. The unlock
        // button sends MainActivity "purchasePremium", and the refresh button sends WeatherService
        // "Refresh".
        switch (v.getId()) {
            case R.id.sync_button:
                Log.d("SettingsFragment", "Sending Data");
                syncData();
                break;
            case R.id.unlock_button:
                Log.d("SettingsFragment", "Unlock Premium");
                Intent purchasePremiumIntent = new Intent(getContext(), MainActivity.class);
                purchasePremiumIntent.setAction("purchasePremium");
                startActivity(purchasePremiumIntent);
                break;
            case R.id.refresh_button:
                Intent refreshWeatherIntent = new Intent(getContext(), WeatherService.class);
                refreshWeatherIntent.setAction("Refresh");
                getContext().startService(refreshWeatherIntent);
                break;
            case R.id.textColor_imageButton:
                Intent textColorPickerIntent = new Intent(getContext(), MainActivity.class);
                textColorPickerIntent.setAction("showTextColorPicker");
                startActivity(textColorPickerIntent);
                break;
            case R.id.handsColor_imageButton:
                Intent handsColorPickerIntent = new Intent(getContext(), MainActivity.class);
                handsColorPickerIntent.setAction("showHandsColorPicker");
                startActivity(handsColorPickerIntent);
                break;
            case R.id.secondsColor_imageButton:
                Intent secondsColorPickerIntent = new Intent(getContext(), MainActivity.class);
                secondsColorPickerIntent.setAction("showSecondsColorPicker");
                startActivity(secondsColorPickerIntent);
                break;
            case R.id.minutesColor_imageButton:
                Intent minutesPickerIntent = new Intent(getContext(), MainActivity.class);
                minutesPickerIntent.setAction("showMinutesColorPicker");
                startActivity(minutesPickerIntent);
                break;
            case R.id.hoursColor_imageButton:
                Intent hoursColorPickerIntent = new Intent(getContext(), MainActivity.class);
                hoursColorPickerIntent.setAction("showHoursColorPicker");
                startActivity(hoursColorPickerIntent);
                break;
            case R.id.text1Color_imageButton:
                Intent text1ColorPickerIntent = new Intent(getContext(), MainActivity.class);
                text1ColorPickerIntent.setAction("showText1ColorPicker");
                startActivity(text1ColorPickerIntent);
                break;
            case R.id.text2Color_imageButton:
                Intent text2ColorPickerIntent = new Intent(getContext(), MainActivity.class);
                text2ColorPickerIntent.setAction("showText2ColorPicker");
                startActivity(text2ColorPickerIntent);
                break;
            case R.id.backgroundColor_imageButton:
                Intent backgroundColorPickerIntent = new Intent(getContext(), MainActivity.class);
                backgroundColorPickerIntent.setAction("showBackgroundColorPicker");
                startActivity(backgroundColorPickerIntent);
                break;
            case R.id.glowColor_imageButton:
                Intent glowColorPickerIntent = new Intent(getContext(), MainActivity.class);
                glowColorPickerIntent.setAction("showGlowColorPicker");
                startActivity(glowColorPickerIntent);
                break;
            case R.id.highlightColor_imageButton:
                Intent highlightColorPickerIntent = new Intent(getContext(), MainActivity.class);
                highlightColorPickerIntent.setAction("showHighlightColorPicker");
                startActivity(highlightColorPickerIntent);
                break;
            case R.id.background1Color_imageButton:
                Intent background1ColorPickerIntent = new Intent(getContext(), MainActivity.class);
                background1ColorPickerIntent.setAction("showBackground1ColorPicker");
                startActivity(background1ColorPickerIntent);
                break;
            case R.id.background2Color_imageButton:
                Intent background2ColorPickerIntent = new Intent(getContext(), MainActivity.class);
                background2ColorPickerIntent.setAction("showBackground2ColorPicker");
                startActivity(background2ColorPickerIntent);
                break;
            case R.id.glow1Color_imageButton:
                Intent glow1ColorPickerIntent = new Intent(getContext(), MainActivity.class);
                glow1ColorPickerIntent.setAction("showGlow1ColorPicker");
                startActivity(glow1ColorPickerIntent);
                break;
            case R.id.glow2Color_imageButton:
                Intent glow2ColorPickerIntent = new Intent(getContext(), MainActivity.class);
                glow2ColorPickerIntent.setAction("showGlow2ColorPicker");
                startActivity(glow2ColorPickerIntent);
                break;
            case R.id.highlight1Color_imageButton:
                Intent highlight1ColorPickerIntent = new Intent(getContext(), MainActivity.class);
                highlight1ColorPickerIntent.setAction("showHighlight1ColorPicker");
                startActivity(highlight1ColorPickerIntent);
                break;
            case R.id.highlight2Color_imageButton:
                Intent highlight2ColorPickerIntent = new Intent(getContext(), MainActivity.class);
                highlight2ColorPickerIntent.setAction("showHighlight2ColorPicker");
                startActivity(highlight2ColorPickerIntent);
                break;
            case R.id.numbersColor_imageButton:
                Intent numberColorPickerIntent = new Intent(getContext(), MainActivity.class);
                numberColorPickerIntent.setAction("showNumberColorPicker");
                startActivity(numberColorPickerIntent);
                break;
            case R.id.ambientOutlineColor_imageButton:
                Intent ambientOutlineColorPickerIntent = new Intent(getContext(), MainActivity.class);
                ambientOutlineColorPickerIntent.setAction("showAmbientColorPicker");
                startActivity(ambientOutlineColorPickerIntent);
                break;
            default:
                break;
        }
    }

    /**
     * Sends a small item: a new id, type 0, connectedToPhone, the phone battery when that switch
     * is on, the weather condition and temperature when weather is on, and the premium flag.
     * Missing values go out as "-%", -1 and 0.
     */
    public void syncSettings() {
        PutDataMapRequest putDataMapReq = PutDataMapRequest.create("/watch_face_config").setUrgent();
        putDataMapReq.getDataMap().putInt("id", ++messageIncrement);
        putDataMapReq.getDataMap().putInt("type", 0);
        putDataMapReq.getDataMap().putBoolean("connectedToPhone", true);
        if (sharedPrefs.getBoolean("isPhoneSwitch", false)) {
            Log.d("SettingsFragment", "syncData() Phone Battery: " + sharedPrefs.getString("phoneBattery", "-%"));
            putDataMapReq.getDataMap().putString("phoneBattery", sharedPrefs.getString("phoneBattery", "-%"));
        }
        if (sharedPrefs.getBoolean("isWeatherSwitch", false)) {
            Log.d("SettingsFragment", "syncData() weatherCondition: " + sharedPrefs.getInt("weatherCondition", -1));
            putDataMapReq.getDataMap().putInt("weatherCondition", sharedPrefs.getInt("weatherCondition", -1));
            Log.d("SettingsFragment", "syncData() currentTemp: " + sharedPrefs.getInt("currentTemp", 0));
            putDataMapReq.getDataMap().putInt("currentTemp", sharedPrefs.getInt("currentTemp", 0));
        }

        // The premium flag is a string and only "true" is ever sent; non-premium sends leave the
        // key out.
        if (isPremiumVersion) putDataMapReq.getDataMap().putString("isPremiumVersion", "true");

        PutDataRequest request = putDataMapReq.asPutDataRequest().setUrgent();
        sendData(request);
    }

    /**
     * Sends the whole theme file, one string per line, under "themeFile" with a fresh id on the
     * same path as the settings.
     */
    private void syncTheme(ArrayList<String> themeFile) {
        PutDataMapRequest putDataMapReq = PutDataMapRequest.create("/watch_face_config").setUrgent();
        putDataMapReq.getDataMap().putInt("id", ++messageIncrement);
        putDataMapReq.getDataMap().putInt("type", 0);
        Log.d("SettingsFragment", "Request Theme Sync: " + Arrays.deepToString(themeFile.toArray()));
        putDataMapReq.getDataMap().putStringArrayList("themeFile", themeFile);
        PutDataRequest request = putDataMapReq.asPutDataRequest().setUrgent();
        sendData(request);
    }

    /**
     * This takes the data that has been saved in SharedPreferences &
     * sends it to the watch through the GoogleApiClient.
     * DataApi
     */
    public void syncData(){
        // Uses the same path and header as syncSettings and adds every basic setting. Booleans go
        // out as the strings "true" or "false", and counts and colors as ints.
        PutDataMapRequest putDataMapReq = PutDataMapRequest.create("/watch_face_config").setUrgent();
        putDataMapReq.getDataMap().putInt("id", ++messageIncrement);
        putDataMapReq.getDataMap().putInt("type", 0);

        putDataMapReq.getDataMap().putBoolean("connectedToPhone", true);

        if(sharedPrefs.getBoolean("isPhoneSwitch", false)) {
            Log.d("SettingsFragment", "syncData() Phone Battery: " + sharedPrefs.getString("phoneBattery", "-%"));
            putDataMapReq.getDataMap().putString("phoneBattery", sharedPrefs.getString("phoneBattery", "-%"));
        }

        //Only send weather info if Weather switch is toggled on
        if(sharedPrefs.getBoolean("isWeatherSwitch", false)) {
            Log.d("SettingsFragment", "syncData() weatherCondition: " + sharedPrefs.getInt("weatherCondition", -1));
            putDataMapReq.getDataMap().putInt("weatherCondition", sharedPrefs.getInt("weatherCondition", -1));
            Log.d("SettingsFragment", "syncData() currentTemp: " + sharedPrefs.getInt("currentTemp", 0));
            putDataMapReq.getDataMap().putInt("currentTemp", sharedPrefs.getInt("currentTemp", 0));
        }

        putDataMapReq.getDataMap().putString("isArmyTimeSwitch", String.valueOf(isArmyTimeSwitch));
        putDataMapReq.getDataMap().putString("isAnalogSwitch", String.valueOf(isAnalogSwitch));

        putDataMapReq.getDataMap().putString("isHourlyVibrateSwitch", String.valueOf(isHourlyVibrateSwitch));
        putDataMapReq.getDataMap().putString("analogTimeZoneSelectedId", analogTimeZoneSelectedId);
        putDataMapReq.getDataMap().putString("isDigitalSwitch", String.valueOf(isDigitalSwitch));
        putDataMapReq.getDataMap().putString("digitalTimeZoneSelectedId", digitalTimeZoneSelectedId);
        putDataMapReq.getDataMap().putInt("touchDigitalAction", touchDigitalAction);
        putDataMapReq.getDataMap().putString("isDateSwitch", String.valueOf(isDateSwitch));

        putDataMapReq.getDataMap().putInt("dateFormat", dateFormat);
        putDataMapReq.getDataMap().putString("isSmoothSwitch", String.valueOf(isSmoothSwitch));
        putDataMapReq.getDataMap().putInt("screenMode", screenMode);
        putDataMapReq.getDataMap().putInt("awakeTime", awakeTime);

        // For premium sends, colors are reloaded from preferences first so picks made elsewhere
        // are included. The premium flags, seven colors, animation settings and third-party
        // complication flags are then added.
        if(isPremiumVersion) {
            putDataMapReq.getDataMap().putString("isPremiumVersion", "true");

            setColors();

            putDataMapReq.getDataMap().putString("isInteractiveOptionsSwitch", String.valueOf(isInteractiveOptionsSwitch));

            putDataMapReq.getDataMap().putString("isUnreadNotificationsSwitch", String.valueOf(isUnreadNotificationsSwitch));
            putDataMapReq.getDataMap().putString("isLargePeek", String.valueOf(isLargePeek));
            putDataMapReq.getDataMap().putString("isDrawCompsSwitch", String.valueOf(isDrawCompsSwitch));

            putDataMapReq.getDataMap().putString("isWatchSwitch", String.valueOf(isWatchSwitch));
            putDataMapReq.getDataMap().putString("isPhoneSwitch", String.valueOf(isPhoneSwitch));
            putDataMapReq.getDataMap().putString("isStepSwitch", String.valueOf(isStepSwitch));

            putDataMapReq.getDataMap().putString("isWeatherSwitch", String.valueOf(isWeatherSwitch));
            putDataMapReq.getDataMap().putString("isCelciusRadio", String.valueOf(isCelciusRadio));
            putDataMapReq.getDataMap().putString("isRomanRadio", String.valueOf(isRomanRadio));
            putDataMapReq.getDataMap().putString("isAlwaysAmbient", String.valueOf(isAlwaysAmbient));

            putDataMapReq.getDataMap().putString("isBackgroundSwitch", String.valueOf(isBackgroundSwitch));
            putDataMapReq.getDataMap().putInt("backgroundColorPicker", backgroundColorPicker);
            putDataMapReq.getDataMap().putInt("ambientColorPicker", ambientColorPicker);
            putDataMapReq.getDataMap().putInt("numberColorPicker", numberColorPicker);
            putDataMapReq.getDataMap().putInt("secondsColorPicker", secondsColorPicker);
            putDataMapReq.getDataMap().putInt("minutesColorPicker", minutesColorPicker);
            putDataMapReq.getDataMap().putInt("hoursColorPicker", hoursColorPicker);
            putDataMapReq.getDataMap().putInt("textColorPicker", textColorPicker);
            putDataMapReq.getDataMap().putString("isNumbersSwitch", String.valueOf(isNumbersSwitch));
            putDataMapReq.getDataMap().putString("isAnimated", String.valueOf(isAnimated));
            putDataMapReq.getDataMap().putInt("animationSpeed", animationSpeed);

            putDataMapReq.getDataMap().putBoolean("isThirdPartyCompDigital", sharedPrefs.getBoolean("isThirdPartyCompDigital", false));
            putDataMapReq.getDataMap().putBoolean("isThirdPartyCompDate", sharedPrefs.getBoolean("isThirdPartyCompDate", false));
            putDataMapReq.getDataMap().putBoolean("isThirdPartyCompWatch", sharedPrefs.getBoolean("isThirdPartyCompWatch", false));
            putDataMapReq.getDataMap().putBoolean("isThirdPartyCompPhone", sharedPrefs.getBoolean("isThirdPartyCompPhone", false));
            putDataMapReq.getDataMap().putBoolean("isThirdPartyCompWeather", sharedPrefs.getBoolean("isThirdPartyCompWeather", false));
            putDataMapReq.getDataMap().putBoolean("isThirdPartyCompStep", sharedPrefs.getBoolean("isThirdPartyCompStep", false));
        }

        PutDataRequest request = putDataMapReq.asPutDataRequest().setUrgent();
        sendData(request);

        // Records an analytics event with the awake time once the send has been handed to
        // sendData.
        MyApplication.getInstance().trackEvent("Button", "Sync", "awakeTime: " + String.valueOf(awakeTime));
    }

    public void sendData(PutDataRequest request) {
        // Kept for onConnected, which reads it when the connection completes. With a null client
        // nothing is sent, and the request just waits here.
        requestToSend = request;
        // connect() is called only when a client exists and is not connected. When the connection
        // comes up, onConnected puts requestToSend; a client already connected puts it now.
        if (googleApiClient != null && !googleApiClient.isConnected()) {
            Log.d("SettingsFragment", "NOT ready to send request because connection not set");
            googleApiClient.connect();
        } else if (googleApiClient != null) {
            onConnected(null);
        }
        Log.d("SettingsFragment", "ready to send request " + request.getAsset("id"));
    }

    /**
     * These getters return the view fields, which are null until setupVariables has run for this
     * instance.
     */
    public Switch getWatchSwitch(){
        return watchSwitch;
    }

    public Switch getPhoneSwitch(){
        return phoneSwitch;
    }

    public Switch getDigitalSwitch(){
        return digitalSwitch;
    }

    public Switch getAnalogSwitch(){
        return analogSwitch;
    }

    public Switch getDateSwitch(){
        return dateSwitch;
    }

    public Switch getStepSwitch(){
        return stepSwitch;
    }

    public Switch getWeatherSwitch(){
        return weatherSwitch;
    }

    public Switch getBackgroundSwitch(){
        return backgroundSwitch;
    }

    public Switch getBackground2Switch(){
        return background2Switch;
    }

    public TextView getDigitalActionTextView(){
        Log.d("SettingsFragment", "getDigitalActionTextView()");
        return digitalActionTextView;
    }

    public Spinner getDigitalActionSpinner(){
        Log.d("SettingsFragment", "getDigitalActionSpinner()");
        return digitalActionSpinner;
    }

    /**
     * Null when this instance has not built a preview.
     */
    public DrawWatchFace getDrawWatchFace(){
        Log.d("SettingsFragment", "getDrawWatchFace()");
        return drawWatchFace;
    }

    /**
     * Tints the given button. A null button means the views are not bound, so MainActivity is
     * asked to reload its fragments instead.
     */
    public void setImageButtonColor(ImageButton imageButton, int color){
        Log.d("SettingsFragment", "setImageButtonColor()");
        //Set color of image button
        if(imageButton != null) {
            imageButton.setColorFilter(color);
        } else {
            MainActivity.reloadFragments();
        }
    }

    public ImageButton getBackgroundColorImageButton(){
        return backgroundColorImageButton;
    }

    public ImageButton getBackground1ColorImageButton(){
        return background1ColorImageButton;
    }
    public ImageButton getBackground2ColorImageButton(){
        return background2ColorImageButton;
    }

    public ImageButton getHighlightColorImageButton(){
        Log.d("SettingsFragment", "getText2ColorImageButton()");
        return highlightColorImageButton;
    }

    public ImageButton getHighlight1ColorImageButton(){
        return highlight1ColorImageButton;
    }
    public ImageButton getHighlight2ColorImageButton(){
        return highlight2ColorImageButton;
    }

    public ImageButton getGlowColorImageButton(){
        Log.d("SettingsFragment", "getText2ColorImageButton()");
        return glowColorImageButton;
    }

    public ImageButton getGlow1ColorImageButton(){
        return glow1ColorImageButton;
    }
    public ImageButton getGlow2ColorImageButton(){
        return glow2ColorImageButton;
    }

    public ImageButton getNumberColorImageButton(){
        return numberColorImageButton;
    }

    public ImageButton getAmbientColorImageButton(){
        return ambientColorImageButton;
    }

    public ImageButton getTextColorImageButton(){
        Log.d("SettingsFragment", "getTextColorImageButton()");
        return textColorImageButton;
    }

    public ImageButton getText1ColorImageButton(){
        Log.d("SettingsFragment", "getText1ColorImageButton()");
        return text1ColorImageButton;
    }

    public ImageButton getText2ColorImageButton(){
        Log.d("SettingsFragment", "getText2ColorImageButton()");
        return text2ColorImageButton;
    }

    public ImageButton getHandsColorImageButton(){
        return clockHandsColorImageButton;
    }

    public ImageButton getSecondsColorImageButton(){
        return secondsColorImageButton;
    }

    public ImageButton getMinutesColorImageButton(){
        return minutesColorImageButton;
    }

    public ImageButton getHoursColorImageButton(){
        Log.d("SettingsFragment", "getHoursColorImageButton()");
        return hoursColorImageButton;
    }

    public ImageView getCanvasImageView(){
        return canvasImageView;
    }

    //----------------------GOOGLE API CLIENT METHODS------------------------//

    @Override
    public void onConnected(Bundle bundle) {

        // Two paths reach this method: the client's connection callback, and sendData calling it
        // directly with null when the client is already connected.
        Log.d("SettingsFragment", "onConnected");
        //Once connected, put the pending request as a data item
        PendingResult<DataApi.DataItemResult> pendingResult = Wearable.DataApi.putDataItem(googleApiClient, requestToSend);
        //get a callback and check the status to know for sure
        //if the data has been sent.
        pendingResult.setResultCallback(new ResultCallback<DataApi.DataItemResult>() {
            @Override
            public void onResult(DataApi.DataItemResult dataItemResult) {
                Log.d("SettingsFragment", "sent : " + dataItemResult.getStatus() + "  " + dataItemResult.hashCode());
                // Clearing the old timer first means the disconnect runs 2000 ms after the latest
                // result only.
                mHandlerDisconnect.removeCallbacks(mTaskDisconnect);
                mHandlerDisconnect.postDelayed(mTaskDisconnect, 2000);
        }});
    }

    @Override
    public void onConnectionSuspended(int i) {
        // Only logged; requestToSend stays stored until a later connection.
        Log.e("SettingsFragment", "onConnectionSuspended");
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        // Only logged; nothing is retried here, and the next sendData tries to connect again.
        Log.e("SettingsFragment", "onConnectionFailed");
    }


    //---------------COLOR METHODS-------------------//

    public void setFabColors(){
        // The ripple follows the seconds color and the fill follows the background color, so both
        // fields must already be loaded.
        if(syncButton != null){
            syncButton.setRippleColor(secondsColorPicker);
            syncButton.setBackgroundTintList(ColorStateList.valueOf(backgroundColorPicker));
        }
    }

    /**
     * Reads zone IDs from the timezones XML resource. It skips to the root element; for each child
     * element it takes attribute 0 as the ID, consumes the text and moves past the end tag,
     * stopping at the root's end tag. The IDs are then sorted and the default label is inserted at
     * index 0. A parse or read error keeps whatever was read so far.
     */
    private void loadTimesZones(){
        timeZoneArrayList = new ArrayList<>();
        ArrayList<String> timeZones = new ArrayList<>();
        Calendar rightNow = Calendar.getInstance();
        long milliseconds = rightNow.getTimeInMillis();

        try {
            XmlResourceParser xrp = getResources().getXml(R.xml.timezones);

            // Advances to the first start tag, which is the root element.
            while (xrp.next() != XmlResourceParser.START_TAG){
                // Do nothing
            }

            // Steps inside the root, and the loop then ends at the root's END_TAG.
            xrp.next();
            while (xrp.getEventType() != XmlResourceParser.END_TAG) {
                while (xrp.getEventType() != XmlResourceParser.START_TAG) {
                    // Returning here also skips the sort and the default entry below.
                    if (xrp.getEventType() == XmlResourceParser.END_DOCUMENT) {
                        // We shouldn't get here, we should see an END_TAG first for timezones
                        return;
                    }
                    xrp.next();
                }

                // Attribute 0 is taken by position, so the ID must be the first attribute of each
                // entry.
                String id = xrp.getAttributeValue(0);
                // Consumes the element's text and leaves the parser on its end tag, so the loop
                // below normally has nothing to skip.
                xrp.nextText();
                timeZoneArrayList.add(id);   //add just the timeZone ID

                while (xrp.getEventType() != XmlResourceParser.END_TAG) {
                    xrp.next();
                }
                xrp.next();
            }
            xrp.close();
        } catch (XmlPullParserException e) {
            Log.e("SettingsFragment", "Ill-formatted timezones.xml file");
        } catch (IOException e) {
            Log.e("SettingsFragment", "Unable to read timezones.xml file");
        }

        // Sorts in plain string order; for example, "America/Chicago" comes before "Europe/Paris".
        Collections.sort(timeZoneArrayList);

        // Inserted after sorting, so the default label stays at position 0, matching the zone
        // handlers' position-0 check.
        timeZoneArrayList.add(0, getString(R.string.default_time_zone));
    }

    /**
     * The defaults come from color resources and match those that saveDefaultColorTheme writes for
     * the default theme.
     */
    public void setColors(){
        backgroundColorPicker = sharedPrefs.getInt("backgroundColorPicker", getResources().getColor(R.color.holo_blue_dark));

        numberColorPicker = sharedPrefs.getInt("numberColorPicker", getResources().getColor(R.color.white));
        textColorPicker = sharedPrefs.getInt("textColorPicker", getResources().getColor(R.color.white));
        secondsColorPicker = sharedPrefs.getInt("secondsColorPicker", getResources().getColor(R.color.holo_blue_light));
        minutesColorPicker = sharedPrefs.getInt("minutesColorPicker", getResources().getColor(R.color.holo_blue_dark));
        hoursColorPicker = sharedPrefs.getInt("hoursColorPicker", getResources().getColor(R.color.holo_blue_darker));
        ambientColorPicker = sharedPrefs.getInt("ambientColorPicker", getResources().getColor(R.color.white));
    }

    /**
     * Builds one comma-separated line: the name, then background, number, seconds, text, minutes,
     * hours and ambient colors as signed ints; for example, opaque white is -1. A custom name is
     * appended to the file, while the default name is placed first, ahead of the existing lines.
     */
    private void saveColors(String colorsThemeName){

        Log.d("SettingsFragment", "saveColors: " + colorsThemeName);
        setupThemeFiles();
        // For a custom theme, the colors are reloaded from preferences. The default name keeps the
        // field values the caller set.
        if(!colorsThemeName.equals(getContext().getString(R.string.default_color_theme))){
            setColors();  //get any changes made on screen, only if not Default Color
        }

        String colorString = colorsThemeName + "," + backgroundColorPicker +  "," + numberColorPicker + ","
                + secondsColorPicker + "," + textColorPicker + "," + minutesColorPicker +
                "," + hoursColorPicker + "," + ambientColorPicker;

        Log.d("SettingsFragment", "colorString; " + colorString);

        try {

            // A name containing a comma shifts the fields when loadColors splits the line again.
            if(!colorsThemeName.equals(getContext().getString(R.string.default_color_theme))) {
                Log.d("SettingsFragment", "Save Color Theme: " + colorsThemeName);
                FileWriter writer = new FileWriter(colorThemes, true);
                writer.append(colorString + "\n");
                writer.flush();

                writer.close();
            } else {
                // Reads the existing lines in behind the new default line and rewrites the whole
                // file, so the default stays at index 0.
                if (colorThemes.exists()) {

                    ArrayList<String> themesArrayList = new ArrayList<>();
                    BufferedReader br;

                    br = new BufferedReader(new FileReader(colorThemes));

                    themesArrayList.add(colorString);

                    String line;
                    while ((line = br.readLine()) != null) {
                        themesArrayList.add(line);
                    }
                    br.close();

                    writeColorThemes(themesArrayList);

                    Log.d("SettingsFragment", "Save Default Color Theme: " + colorsThemeName);

                } else {
                    //First Theme being saved
                    FileWriter writer = new FileWriter(colorThemes, true);
                    writer.append(colorString + "\n");
                    writer.flush();

                    writer.close();
                    Log.d("SettingsFragment", "Save Default Color Theme: " + colorsThemeName);
                }

                // Recorded only after the default line has been written.
                prefEditor.putBoolean("defaultSaved", true).commit();
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setupThemeFiles(){

        String[] faceName = "BrushedMetal_Prefs".split("_");

        themesFilePath = new File(Environment.getExternalStorageDirectory().getAbsolutePath(), "ExampleMaker/WatchFaces/Color Themes");

        if (!themesFilePath.exists()) {
            themesFilePath.mkdirs();
        }

        // faceName[0] is "BrushedMetal", so themes are stored in "ExampleMaker/WatchFaces/Color
        // Themes/BrushedMetal.thm" on external storage.
        colorThemes = new File(themesFilePath + "/" + faceName[0]  + ".thm");
    }

    /**
     * Asks for a theme name. The positive button's click listener is replaced after the dialog
     * shows, so an empty name shows a toast and keeps the dialog open instead of closing it.
     */
    private void setColorsName(){

        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(getActivity());
        LayoutInflater layoutInflaterAndroid = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View convertView = layoutInflaterAndroid.inflate(R.layout.save_color_theme_layout, null);

        builder.setTitle(R.string.create_color_theme);
        builder.setMessage(R.string.color_theme_name);
        final EditText input = (EditText) convertView.findViewById(R.id.save_color_theme_editText);
        builder.setView(convertView);

        //Implementing here to not disengage default OK button
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {

            }
        });

        builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });

        final android.app.AlertDialog alertDialog = builder.create();

        alertDialog.show();

        // getButton returns the button only once the dialog has been shown, so this call has to
        // follow show.
        Button theButton = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
        theButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //Prevent dialog dismiss when Empty field
                if(input.getText().length() > 0) {

                    // After the theme is appended, the whole file is read back and sent to the
                    // watch.
                    saveColors(input.getText().toString());

                    syncTheme(getThemesFile());

                    alertDialog.dismiss();
                } else {
                    Toast.makeText(getContext(), R.string.enter_color_theme_name, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Returns the theme file's lines in order. A missing or unreadable file gives an empty list.
     */
    private ArrayList<String> getThemesFile(){
        Log.d("SettingsFragment", "getThemesFile()");
        setupThemeFiles();

        ArrayList<String > themesArrayList = new ArrayList<>();
        try {
            String line;
            BufferedReader br = new BufferedReader(new FileReader(colorThemes));
            while ((line = br.readLine()) != null) {
                themesArrayList.add(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
            Log.d("SettingsFragment", "error reading the file");
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("SettingsFragment", "Error");
        }
        return themesArrayList;
    }

    /**
     * Offers the saved themes in a list dialog. Tapping one applies its colors, and long-pressing
     * any entry except the first asks whether to delete it. With no themes, a toast is shown
     * instead.
     */
    private void loadColors(){
        Log.d("SettingsFragment", "loadColors()");

        final ArrayList<String > themesArrayList = getThemesFile();
        if(themesArrayList.size()>0) {

            final AlertDialog.Builder colorThemeBuilderSingle = new AlertDialog.Builder(getActivity());
            colorThemeBuilderSingle.setTitle(getContext().getString(R.string.select_color_theme));

            final ColorThemeAdapter colorThemeAdapter = new ColorThemeAdapter(getActivity(), themesArrayList);

            colorThemeBuilderSingle.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            colorThemeBuilderSingle.setAdapter(colorThemeAdapter, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int position) {
                    String[] colorThemeArray = colorThemeAdapter.getItem(position).split(",");
                    // Five fields mark a legacy line: the name and four colors, with minutes,
                    // hours and ambient taking resource defaults. Otherwise fields 1 to 7 are
                    // background, number, seconds, text, minutes, hours and ambient. A non-numeric
                    // field throws NumberFormatException from this click.
                    if(colorThemeArray.length == 5){
                        //Legacy Color Theme
                        changeColorTheme(Integer.parseInt(colorThemeArray[1]),
                                Integer.parseInt(colorThemeArray[2]),
                                Integer.parseInt(colorThemeArray[3]),
                                Integer.parseInt(colorThemeArray[4]),
                                getResources().getColor(R.color.holo_blue_dark),
                                getResources().getColor(R.color.holo_blue_darker),
                                getResources().getColor(R.color.white));
                    }else {
                        changeColorTheme(Integer.parseInt(colorThemeArray[1]),
                                Integer.parseInt(colorThemeArray[2]),
                                Integer.parseInt(colorThemeArray[3]),
                                Integer.parseInt(colorThemeArray[4]),
                                Integer.parseInt(colorThemeArray[5]),
                                Integer.parseInt(colorThemeArray[6]),
                                Integer.parseInt(colorThemeArray[7]));
                    }
                }
            });
            final AlertDialog ad = colorThemeBuilderSingle.create();
            ad.setOnShowListener(new DialogInterface.OnShowListener() {

                @Override
                public void onShow(DialogInterface dialog) {
                    // The list view only exists once the dialog is shown, which is why the
                    // long-click listener is attached from onShow.
                    ListView listView = ad.getListView();
                    listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener()
                    {
                        @Override
                        public boolean onItemLongClick( AdapterView<?> adapter,
                                                        View v, final int position, long arg)
                        {
                            Log.d("Long Click!", "List Item #" + position+ "was long clicked");
                            boolean result = false;
                            // Position 0 is the default theme that saveDefaultColorTheme keeps
                            // first, so it cannot be deleted; returning false lets the long press
                            // fall through.
                            if(position != 0) {
                                AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
                                alertDialog.setTitle(getContext().getString(R.string.delete_color_theme));
                                alertDialog.setMessage(getContext().getString(R.string.delete_color_theme_confirmation));
                                alertDialog.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        Log.d("SettingsFragment", "Delete Theme: " + position);
                                        // The adapter was built on this same list. After the
                                        // removal, the file is rewritten and the remaining themes
                                        // are sent to the watch again.
                                        themesArrayList.remove(position);
                                        colorThemeAdapter.notifyDataSetChanged();
                                        writeColorThemes(themesArrayList); // write to file
                                        syncTheme(getThemesFile());
                                    }
                                });
                                alertDialog.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        Log.d("SettingsFragment", "Cancel");
                                        dialog.dismiss();
                                    }
                                });
                                alertDialog.show();
                                result = true;
                            }
                            return result;
                        }
                    });
                }
            });
            ad.show();
        }
        else{
            Toast.makeText(getContext(), R.string.no_color_themes, Toast.LENGTH_SHORT).show();
        }
    }
    // Write new Color Theme
    private void writeColorThemes(ArrayList<String> colorThemesArrayList){
        // Overwrites the theme file with the given lines, one per line, in list order.
        setupThemeFiles();
        try{
            FileWriter writer = new FileWriter(colorThemes);
            for(String string: colorThemesArrayList){
                writer.append(string + "\n");
            }
            writer.flush();
            writer.close();
        } catch(IOException e){
            e.printStackTrace();
        } catch(Exception e){
            e.printStackTrace();
        }
    }

    // Change color theme
    private void changeColorTheme(int backgroundColor, int numberColor, int secondsColor, int textColor,
                                  int minutesColor, int hoursColor, int ambientColor){
        // Background
        prefEditor.putInt("backgroundColorPicker", backgroundColor).commit();
        // Each of the seven colors is handled the same way: commit the preference, update the
        // field and tint its button. MainActivity is then told with "changeTheme", and the preview
        // reloads its colors and redraws when ready.
        backgroundColorPicker = backgroundColor;
        setImageButtonColor(backgroundColorImageButton, backgroundColor);
        // Numbers
        prefEditor.putInt("numberColorPicker", numberColor).commit();
        numberColorPicker = numberColor;
        setImageButtonColor(numberColorImageButton, numberColor);
        // Seconds
        prefEditor.putInt("secondsColorPicker", secondsColor).commit();
        secondsColorPicker = secondsColor;
        setImageButtonColor(secondsColorImageButton, secondsColor);
        // Text
        prefEditor.putInt("textColorPicker", textColor).commit();
        textColorPicker = textColor;
        setImageButtonColor(textColorImageButton, textColor);
        // Minutes
        prefEditor.putInt("minutesColorPicker", minutesColor).commit();
        minutesColorPicker = minutesColor;
        setImageButtonColor(minutesColorImageButton, minutesColor);
        // Hours
        prefEditor.putInt("hoursColorPicker", hoursColor).commit();
        hoursColorPicker = hoursColor;
        setImageButtonColor(hoursColorImageButton, hoursColor);
        // Ambient
        prefEditor.putInt("ambientColorPicker", ambientColor).commit();
        ambientColorPicker = ambientColor;
        setImageButtonColor(ambientColorImageButton, ambientColor);

        Intent colorThemeIntent = new Intent(getContext(), MainActivity.class);
        colorThemeIntent.setAction("changeTheme");
        startActivity(colorThemeIntent);

        // Change WatchFace colors
        if(drawWatchFace != null && drawWatchFace.isWatchfaceReady()) {
            drawWatchFace.setAmbientScreenColors();
            drawWatchFace.onDraw();
        }
    }

    /**
     * Drops the file's first line and rewrites the file. It then swaps the color fields to
     * resource defaults just long enough for saveColors to put a fresh default line first, and
     * restores them. For example, [Default, Night] becomes [Night] and then [Default, Night]
     * again.
     */
    private void saveDefaultColorTheme(){
        final ArrayList<String > themesArrayList = getThemesFile();
        // Override Default Theme
        if(themesArrayList.size()>=1 && themesArrayList.get(0) != null) {
            themesArrayList.remove(0);
        }
        writeColorThemes(themesArrayList); // write to file

        Log.d("SettingsFragment", "Save Default Color Theme");

        // Get Colors
        int backgroundColorPickerTemp = backgroundColorPicker;
        int numberColorPickerTemp = numberColorPicker;
        int secondsColorPickerTemp = secondsColorPicker;
        int textColorPickerTemp = textColorPicker;
        int minutesColorPickerTemp = minutesColorPicker;
        int hoursColorPickerTemp = hoursColorPicker;
        int ambientColorPickerTemp = ambientColorPicker;

        // Set to default colors
        backgroundColorPicker = getResources().getColor(R.color.holo_blue_dark);
        numberColorPicker = getResources().getColor(R.color.white);
        secondsColorPicker = getResources().getColor(R.color.holo_blue_light);
        textColorPicker = getResources().getColor(R.color.white);
        minutesColorPicker = getResources().getColor(R.color.holo_blue_dark);
        hoursColorPicker = getResources().getColor(R.color.holo_blue_darker);
        ambientColorPicker = getResources().getColor(R.color.white);

        // Save Colors
        saveColors(getContext().getString(R.string.default_color_theme));

        // Set Colors back
        backgroundColorPicker = backgroundColorPickerTemp;
        numberColorPicker = numberColorPickerTemp;
        secondsColorPicker = secondsColorPickerTemp;
        textColorPicker = textColorPickerTemp;
        minutesColorPicker = minutesColorPickerTemp;
        hoursColorPicker = hoursColorPickerTemp;
        ambientColorPicker = ambientColorPickerTemp;
    }

    /**
     * Changes only the flag that syncSettings and syncData read; the views are not re-enabled
     * until setPremiumOptions runs again.
     */
    public void setPremiumVersion(boolean premiumVersion) {
        isPremiumVersion = premiumVersion;
    }

    @Override
    public void onPause() {
        Log.d("SettingsFragment", "onPause()");
        // Clearing the flag makes the next setupVariables build a new preview.
        prefEditor.putBoolean("drawWatchFaceReady", false).commit();
        super.onPause();
    }
    @Override
    public void onResume() {
        Log.d("SettingsFragment", "onResume()");
        MyApplication.getInstance().trackScreenView("SettingsFragment");

        // Drops a connection still held when the screen resumes; the next sendData connects again.
        if (googleApiClient != null && googleApiClient.isConnected()) {
            googleApiClient.disconnect();
        }
        super.onResume();
    }

    @Override
    public void onDestroy() {
        Log.d("SettingsFragment", "onDestroy()");
        // Clears the preview flag, disconnects the client and halts the preview's refresh before
        // clearing "drawWatchfaceSetup".
        prefEditor.putBoolean("drawWatchFaceReady", false).commit();
        if (googleApiClient != null && googleApiClient.isConnected()) {
            googleApiClient.disconnect();
        }

        if(drawWatchFace != null) {
            drawWatchFace.endWatchRefresh();
        }

        // End WatchFace Setup
        prefEditor.putBoolean("drawWatchfaceSetup", false).commit();
        super.onDestroy();
    }

    // Interfaces

    public interface WeatherAlarm{
        /**
         * Declares a callback that takes whether weather is on; this class does not implement it.
         */
        public void onWeatherAlarm(boolean weatherOn);
    }

}

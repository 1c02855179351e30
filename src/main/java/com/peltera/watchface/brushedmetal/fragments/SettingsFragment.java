package com.peltera.watchface.brushedmetal.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import com.peltera.watchface.brushedmetal.R;
import com.peltera.watchface.brushedmetal.activities.MainActivity;
import com.peltera.watchface.brushedmetal.activities.PreviewDialog;
import com.peltera.watchface.brushedmetal.data.WatchFace;
import com.peltera.watchface.brushedmetal.utils.Fab;
import com.peltera.watchface.brushedmetal.watchface.DrawWatchFace;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.PutDataRequest;
import com.google.android.gms.wearable.Wearable;
import java.io.File;
import java.util.ArrayList;

/**
 * Settings screen for the watch face. It handles its own switches and clicks, and receives
 * connection results from the Wearable API client.
 */
public class SettingsFragment extends Fragment implements CompoundButton.OnCheckedChangeListener, View.OnClickListener,
        GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

    private final String TAG = "SettingsFragment";
    /**
     * Every preference this screen reads, writes or listens to lives in this one private file.
     */
    private final String SHARED_PREF_NAME = "BrushedMetal_Prefs";

    private SharedPreferences.OnSharedPreferenceChangeListener preferenceListener;

    /**
     * These are static, so every instance shares the preferences and editor. Each onCreateView
     * reassigns them.
     */
    private static SharedPreferences sharedPrefs;
    private static SharedPreferences.Editor prefEditor;

    private Switch alwaysAmbientSwitch;
    private LinearLayout alwaysAmbientSwitchLayout;
    private TextView alwaysAmbientTextView;
    private ImageButton ambientColorImageButton;
    private LinearLayout ambientColorLayout;
    private int ambientColorPicker;
    private TextView ambientColorTextView;
    private RadioGroup ambientModeRadioGroup;
    private LinearLayout ambientModeRadioGroupLayout;
    private LinearLayout ambientModeTextLayout;
    private TextView ambientModeTextView;
    private Switch analogSwitch;
    private LinearLayout analogSwitchLayout;
    private LinearLayout analogTimeZoneLayout;
    private int analogTimeZoneSelected;
    private String analogTimeZoneSelectedId;
    private Spinner analogTimeZoneSpinner;
    private TextView analogTimeZoneTextView;
    private Switch animateSwitch;
    private LinearLayout animateSwitchLayout;
    private TextView animateTextView;
    private int animationSpeed;
    private LinearLayout animationSpeedLayout;
    private Spinner animationSpeedSpinner;
    private TextView animationSpeedTextView;
    private Switch armyTimeSwitch;
    private LinearLayout armyTimeSwitchLayout;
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
    private int touchDigitalAction;
    private LinearLayout unreadNotificationsLayout;
    private Switch unreadNotificationsSwitch;
    private TextView unreadNotificationsTextView;
    private Switch watchSwitch;
    private LinearLayout watchSwitchLayout;
    private TextView watchTextView;
    private String[] weatherProviderArray;
    private LinearLayout weatherRadioLayout;
    private Spinner weatherSpinner;
    private Switch weatherSwitch;
    private LinearLayout weatherSwitchLayout;
    private TextView weatherTextView;

    /**
     * Ambient rendering modes, stored as the integers 0 to 2.
     */
    private final int OUTLINE_MODE = 0;
    private final int FULL_COLOR_MODE = 1;
    private final int GRAYSCALE_MODE = 2;
    /**
     * Speeds offered in the spinner, with position 0 showing "1" and position 4 showing "5".
     */
    private String[] animationSpeedArray = new String[]{"1", "2", "3", "4", "5"};
    /**
     * Actions for a touch on the digital clock, stored as the integers 0 to 2.
     */
    private final int DIGITAL_STOPWATCH = 0;
    private final int DIGITAL_TIMER = 1;
    private final int DIGITAL_ALARM = 2;
    /**
     * Awake times are in seconds, and the millisecond constants below hold the same values: "10"
     * matches TEN_SECONDS, which is 10000.
     */
    private String[] awakeTimeArray = new String[]{"5", "7", "10", "15", "20"};
    private final int FIVE_SECONDS = 5000;
    private final int SEVEN_SECONDS = 7000;
    private final int TEN_SECONDS = 10000;
    private final int FIFTEEN_SECONDS = 15000;
    private final int TWENTY_SECONDS = 20000;

    /**
     * Initial visibility of each settings row: true rows start shown, and false rows start hidden.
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

    public SettingsFragment() {
        // The listener is kept in a field because SharedPreferences holds registered listeners
        // only weakly. A listener held nowhere else could be collected and stop receiving changes.
        preferenceListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
            @Override
            public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
                Log.d(TAG, "onSharedPreferenceChanged: " + key);
                try {
                    // Android can call this listener with a null key when the preferences are
                    // cleared. A switch on a null String throws NullPointerException, and the
                    // catch below then logs it.
                    switch (key){
                        case "isDigitalSwitch":

                            // The default applies only when the key is absent. Digital clock, date
                            // and unread notifications default to on, the other switches here
                            // default to off.
                            isDigitalSwitch = prefs.getBoolean(key, true);
                            // The listener is registered in onCreateView before the views are
                            // looked up, so a change can arrive while a widget field is still
                            // null. In that case only the cached boolean is updated.
                            if (digitalSwitch != null) {
                                digitalSwitch.setChecked(isDigitalSwitch);
                                if (isDigitalSwitch) {
                                    // The time zone label is greyed out whenever the digital clock
                                    // is turned off, and restored when it is turned on again.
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

                        // Preview being active pauses the watch face refresh, and ending the
                        // preview starts it again. This is the last case, so falling out of the
                        // switch needs no break.
                        case "previewActive":
                            if (prefs.getBoolean(key, false)) {
                                drawWatchFace.endWatchRefresh();
                            } else {
                                drawWatchFace.start();
                            }
                    }
                } catch (NullPointerException npe) {
                    npe.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };

        // A Handler created with no arguments binds to the looper of the thread running the
        // constructor, and throws if that thread has none.
        mHandlerDisconnect = new Handler();

        mTaskDisconnect = new Runnable() {
            @Override
            public void run() {
                // Removing this runnable from the handler drops any further queued copies, so
                // repeated posts still end in a single disconnect.
                mHandlerDisconnect.removeCallbacks(mTaskDisconnect);
                googleApiClient.disconnect();
            }
        };
    }

    private WatchFace featureWatchFace;
    private DrawWatchFace drawWatchFace;
    private GoogleApiClient googleApiClient;

    private View rootview;
    private ViewGroup container;
    private LayoutInflater inflater;

    private Fab syncButton;
    private Button refreshButton;
    private Button unlockButton;

    private TextView premiumTitle;
    private ImageView canvasImageView;

    private boolean isPremiumVersion;

    private Button loadColorsButton;
    private Button saveColorsButton;
    private File themesFilePath;
    private File colorThemes;

    private Handler mHandlerDisconnect;
    private PutDataRequest requestToSend;

    /* Runnables */

    private Runnable mTaskDisconnect;

    private ArrayList<String> timeZoneArrayList;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(TAG, "onCreateView()");
        this.inflater = inflater;
        this.container = container;

        // The retained instance keeps these fields across configuration changes, but onCreateView
        // still runs again each time. The preferences, editor and API client are then reassigned,
        // and the same listener is registered again.
        this.setRetainInstance(true);

        rootview = inflater.inflate(R.layout.fragment_settings_tab, container, false);

        // MODE_PRIVATE limits the file to this app.
        sharedPrefs = getContext().getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        prefEditor  = sharedPrefs.edit();
        // Registration happens here, before setupVariables. Any commit from this point on,
        // including the one just below, already reaches the listener.
        sharedPrefs.registerOnSharedPreferenceChangeListener(preferenceListener);

        // The client is only built here. Connecting and the delayed disconnect happen elsewhere
        // through the callbacks and mTaskDisconnect.
        googleApiClient = new GoogleApiClient.Builder(getActivity())
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(Wearable.API)
                .build();

        // premiumVersion is restored from saved state, falling back to false. It is a separate
        // field from isPremiumVersion, which is read from MainActivity further down.
        if(savedInstanceState != null) {
            premiumVersion = savedInstanceState.getBoolean("premiumVersion", false);
        } else{
            premiumVersion = false;
        }

        // commit() writes synchronously before the settings are read back. This key has no case in
        // the listener, so it changes no widget.
        prefEditor.putBoolean("isUpdateWidget", false).commit();

        setupBooleans();
        setupVariables();

        isPremiumVersion = MainActivity.isPremiumVersion();
        setPremiumOptions(isPremiumVersion);

        // The default colour theme is written only if storage permission is already granted. No
        // permission is requested from this method.
        if(ContextCompat.checkSelfPermission(getActivity(), android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            saveDefaultColorTheme();
        }
        return rootview;
    }

    private boolean premiumVersion;

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Only premiumVersion is saved here. The other settings are reloaded from the preferences
        // file.
        outState.putBoolean("premiumVersion", premiumVersion);
        super.onSaveInstanceState(outState);
    }

    private RelativeLayout saleRelativeLayout;

    private boolean everythingSetup = false;

    private AlertDialog dialog;
    private int messageIncrement = 0;

    private int screenMode;

    private boolean premiumTitle_display = true;

    /**
     * The banner shows only for a non-premium user during a sale. Because && short-circuits,
     * isOnSale is unboxed only when the user is not premium, and a null value then throws.
     * saleRelativeLayout must already be assigned.
     */
    public void displaySale(Boolean isOnSale) {
        if (!MainActivity.isPremiumVersion() && isOnSale) {
            saleRelativeLayout.setVisibility(View.VISIBLE);
        }else {
            saleRelativeLayout.setVisibility(View.GONE);
        }
    }

}

package com.peltera.watchface.brushedmetal.fragments;
import android.content.SharedPreferences;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListPopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;
import com.peltera.watchface.brushedmetal.R;
import com.peltera.watchface.brushedmetal.activities.MainActivity;
import com.peltera.watchface.brushedmetal.activities.PreviewDialog;
import com.peltera.watchface.brushedmetal.utils.DateFormatter;
import com.peltera.watchface.brushedmetal.utils.Fab;
import com.peltera.watchface.brushedmetal.utils.HapticListner;
import com.peltera.watchface.brushedmetal.watchface.DrawWatchFace;
import com.google.android.gms.common.api.GoogleApiClient;
import java.lang.reflect.Field;

/**
 * Settings screen for the watch face. Switches and radio buttons report to onCheckedChanged, and
 * buttons report to onClick, both implemented on this fragment. Spinners have their own listeners
 * that write straight to shared preferences. It also holds the in-app preview drawn by
 * DrawWatchFace.
 */
public class SettingsFragment extends Fragment implements CompoundButton.OnCheckedChangeListener, View.OnClickListener, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener{

    /**
     * Static, so the editor and preferences are shared by every instance of this fragment. They
     * must be assigned before setupVariables() runs, because its listeners and colour lookups use
     * them directly.
     */
    private static SharedPreferences.Editor prefEditor;
    private static SharedPreferences sharedPrefs;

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
    private ImageView canvasImageView;
    private RadioButton celciusRadio;
    private ImageButton clockHandsColorImageButton;
    private LinearLayout clockHandsColorLayout;
    private int clockHandsColorPicker;
    private TextView clockHandsColorTextView;
    private int dateFormat;
    private String[] dateFormatArray;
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
    private int digitalTimeZoneSelected;
    private String digitalTimeZoneSelectedId;
    private Spinner digitalTimeZoneSpinner;
    private TextView digitalTimeZoneTextView;
    private Switch drawCompsSwitch;
    private LinearLayout drawCompsSwitchLayout;
    private TextView drawCompsTextView;
    private DrawWatchFace drawWatchFace;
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
    private Button refreshButton;

    /**
     * Finds every control in rootview, sets each row's visibility from its *_display flag, and
     * wires checked, click and item-selected listeners plus haptic feedback. rootview must already
     * be inflated and the static sharedPrefs and prefEditor must be set before this runs. Every
     * lookup except animateSwitch is used without a null check, so a layout missing any of these
     * ids throws here. Each preference write uses commit(), which writes synchronously on the
     * calling thread.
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
        armyTimeSwitch.setOnCheckedChangeListener(this);
        armyTimeSwitch.setHapticFeedbackEnabled(true);
        armyTimeSwitch.setOnTouchListener(new HapticListner());

        // analog clock switch
        analogSwitchLayout = (LinearLayout) rootview.findViewById(R.id.analog_linearLayout);
        setVisibility(analogSwitchLayout, analogClock_display);
        analogTimeZoneLayout = (LinearLayout) rootview.findViewById(R.id.analogTimeZone_linearLayout);
        // The second visibility call targets analogSwitchLayout with the same flag, so
        // analogTimeZoneLayout keeps whatever visibility the layout file gives it.
        setVisibility(analogSwitchLayout, analogClock_display);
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
        // Spinner keeps its drop-down in the private field mPopup, so reflection is the only way
        // to cap its height here. On platform versions where the field is missing, or holds a
        // dialog-style popup instead of a ListPopupWindow, one of the caught errors is thrown and
        // the spinner keeps its default popup height. The same block is repeated for the digital
        // time zone and date format spinners.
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
        // This must run before either time zone adapter is built, because both adapters read
        // timeZoneArrayList. The digital adapter below reuses the same list and relies on this
        // call having already filled it.
        loadTimesZones();
        // Both time zone adapters wrap the same timeZoneArrayList object, so a change to that list
        // affects both spinners.
        ArrayAdapter<String> analogTimeZoneAdapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_item, timeZoneArrayList);
        analogTimeZoneAdapter.setDropDownViewResource(android.R.layout.simple_spinner_item);
        analogTimeZoneSpinner.setAdapter(analogTimeZoneAdapter);
        analogTimeZoneSpinner.setHapticFeedbackEnabled(true);
        analogTimeZoneSpinner.setOnTouchListener(new HapticListner());
        analogTimeZoneSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                Log.d("SettingsFragment", "Analog Time Zone Position: " + i + ", ID: " + (String) timeZoneArrayList.get(i));

                prefEditor.putInt("analogTimeZoneSelected", i).commit();
                analogTimeZoneSelected = i;

                // Position 0 is stored as the id "default" instead of the list entry, so readers
                // of analogTimeZoneSelectedId must treat "default" as a marker. The position is
                // saved as well, under analogTimeZoneSelected. For example, picking position 3
                // stores 3 and timeZoneArrayList.get(3).
                if(i == 0){
                    analogTimeZoneSelectedId = "default";
                    prefEditor.putString("analogTimeZoneSelectedId", analogTimeZoneSelectedId).commit();
                } else {
                    analogTimeZoneSelectedId = (String) timeZoneArrayList.get(i);
                    prefEditor.putString("analogTimeZoneSelectedId", analogTimeZoneSelectedId).commit();
                }

                // drawWatchFace can be null when this instance skipped creating it (see the
                // drawWatchFaceReady check at the end), so the null test is required. The refresh
                // is stopped before setTimeZones() and started again afterwards, so the new zones
                // are applied while the refresh is not running.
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
        // Reuses timeZoneArrayList filled by loadTimesZones() above. No second load happens here.
        ArrayAdapter<String> digitalTimeZoneAdapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_item, timeZoneArrayList);
        digitalTimeZoneAdapter.setDropDownViewResource(android.R.layout.simple_spinner_item);
        digitalTimeZoneSpinner.setAdapter(digitalTimeZoneAdapter);
        digitalTimeZoneSpinner.setHapticFeedbackEnabled(true);
        digitalTimeZoneSpinner.setOnTouchListener(new HapticListner());
        digitalTimeZoneSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                Log.d("SettingsFragment", "**-** Digital Time Zone Position: " + i + ", ID: " + (String) timeZoneArrayList.get(i));

                prefEditor.putInt("digitalTimeZoneSelected", i).commit();
                digitalTimeZoneSelected = i;
                // Same rule as the analog spinner: position 0 is stored as "default", and any
                // other position stores the zone id taken from the shared list.
                if(i == 0){
                    digitalTimeZoneSelectedId = "default";
                    prefEditor.putString("digitalTimeZoneSelectedId", digitalTimeZoneSelectedId).commit();
                } else {
                    digitalTimeZoneSelectedId = (String) timeZoneArrayList.get(i);
                    prefEditor.putString("digitalTimeZoneSelectedId", digitalTimeZoneSelectedId).commit();
                }

                // Same stop, apply and restart order as the analog spinner, and only when a
                // preview exists and reports ready.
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
        // The three-way mapping in the listener below depends on the order of entries in
        // digital_action_array.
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

                // Positions 0 and 1 map straight to the stored value, and any later position is
                // stored as 2. The array therefore needs at least three entries for value 2 to be
                // reachable.
                if(i == 0){
                    touchDigitalAction = 0;
                    prefEditor.putInt("touchDigitalAction", touchDigitalAction).commit();
                } else if(i==1) {
                    touchDigitalAction = 1;
                    prefEditor.putInt("touchDigitalAction", touchDigitalAction).commit();
                } else {
                    touchDigitalAction = 2;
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
        // The spinner order follows this array, so the stored dateFormat (position + 1) depends on
        // the order getDateFormats() returns.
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

                // The stored format is one-based: spinner position 0 is saved as dateFormat 1 and
                // position 4 as 5. Code that reads dateFormat back into a spinner position must
                // subtract 1.
                dateFormat = i+1;
                prefEditor.putInt("dateFormat", dateFormat).commit();
                // isUpdateWidget is raised on every format change, including the first selection
                // that fires when the screen opens.
                prefEditor.putBoolean("isUpdateWidget", true).commit();

                // The date strings are rebuilt only when a preview exists and is ready. Otherwise
                // the new format is only in the preferences.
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
        // Only this switch is null-checked. If the layout lacks it, the switch gets no listeners
        // and the rest of the method still runs.
        if (animateSwitch != null) {
            animateSwitch.setOnCheckedChangeListener(this);
            animateSwitch.setHapticFeedbackEnabled(true);
            animateSwitch.setOnTouchListener(new HapticListner());
        }
        animateTextView = (TextView) rootview.findViewById(R.id.animateSwitch_textView);
        animationSpeedTextView = (TextView) rootview.findViewById(R.id.animationSpeed_textView);
        // The speed mapping in the listener below depends on animationSpeedArray listing its
        // entries in the same order as the values 1, 3, 5, 10 and 15.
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
                // okToGetSpeed is cleared before the speed is written and set again afterwards.
                // Any code that checks it sees false while the value is being replaced.
                prefEditor.putBoolean("okToGetSpeed", false).commit();
                // Positions 0 to 4 map to speeds 1, 3, 5, 10 and 15. Any other position falls back
                // to 5, the same value as position 2.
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
        // The visibility of this layout is set twice, and the later call at the next block, driven
        // by numbersType_display, is the one that takes effect.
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
        // Both peek card rows use the result of showPeekCard(), so the text and the radio group
        // always share the same visibility.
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
        // The label is set from the screen_mode string here, replacing whatever text the layout
        // gave it.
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
        // The awake time mapping in the listener below depends on awakeTimeArray having its
        // entries in the same order as the millisecond values.
        ArrayAdapter<String> awakeTimeAdapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_dropdown_item, awakeTimeArray);
        awakeTimeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        awakeTimeSpinner = (Spinner) rootview.findViewById(R.id.awakeTime_spinner);
        awakeTimeSpinner.setAdapter(awakeTimeAdapter);
        awakeTimeSpinner.setHapticFeedbackEnabled(true);
        awakeTimeSpinner.setOnTouchListener(new HapticListner());
        awakeTimeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                Log.d("SettingsFragment", "DigitalAction: " + adapterView.getAdapter().getItem(i).toString());

                // disable battery saver for any selection other than the first one.
                if(i!= 0) batterySaverMode(false);
                // awake time in milliseconds
                if(i == 0){
                    awakeTime = 5000;
                    prefEditor.putInt("awakeTime", awakeTime).commit();
                } else if(i==1) {
                    awakeTime = 7000;
                    prefEditor.putInt("awakeTime", awakeTime).commit();
                } else if(i==2) {
                    awakeTime = 10000;
                    prefEditor.putInt("awakeTime", awakeTime).commit();
                } else if(i==3) {
                    awakeTime = 15000;
                    prefEditor.putInt("awakeTime", awakeTime).commit();
                } else if(i==4) {
                    awakeTime = 20000;
                    prefEditor.putInt("awakeTime", awakeTime).commit();
                } else {
                    awakeTime = 5000;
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
        // The stored colour is read with the current field value as the default, so a colour that
        // was never saved shows whatever that field holds. Every colour button below follows the
        // same pattern with its own preference key.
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
        // This button reads text1ColorPicker with text1ColorPicker as its default, so it shows the
        // same stored colour as the text 1 button.
        text2ColorImageButton.setColorFilter(sharedPrefs.getInt("text1ColorPicker", text1ColorPicker));

        // color theme
        themeLayout = (LinearLayout) rootview.findViewById(R.id.colorTheme_linearLayout);
        setVisibility(themeLayout, theme_display);
        themeTextView = (TextView) rootview.findViewById(R.id.colorTheme_textView);
        loadColorsButton = (Button) rootview.findViewById(R.id.load_colors_button);
        loadColorsButton.setOnClickListener(this);
        loadColorsButton.setHapticFeedbackEnabled(true);
        loadColorsButton.setOnTouchListener(new HapticListner());
        // This second setOnClickListener replaces the one set with this two lines above, because a
        // view keeps only its last click listener. Clicks on this button go to loadColors() and
        // never reach onClick(View) of this fragment.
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
        // As with the load button, this listener replaces this, so clicks call setColorsName()
        // only.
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
        // The provider mapping below depends on weather_array keeping its first entry at position
        // 0.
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

                // Only position 0 sets isYahooWeather to true, and every other provider position
                // stores false.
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
        syncButton = (Fab) MainActivity.getFab();
        syncButton.setOnClickListener(this);
        // The colours are applied after the click listener is set and before the haptic and
        // long-click handlers.
        setFabColors();
        syncButton.setHapticFeedbackEnabled(true);
        syncButton.setOnTouchListener(new HapticListner());
        // long click toggles whether the watchface is active
        syncButton.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {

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


        // unlockButton and refreshButton report to onClick(View) of this fragment, so that method
        // must tell them apart by view.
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
        canvasImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // previewActive is stored before the dialog is shown, so it is already true when
                // the dialog starts.
                prefEditor.putBoolean("previewActive", true).commit();
                PreviewDialog dialog = new PreviewDialog(getContext(), R.style.DarkPickerDialogTheme);
                dialog.show();
            }
        });

        // The preview watch face is built only while drawWatchFaceReady is false, and the flag is
        // then stored as true. Because the flag lives in shared preferences, a later instance of
        // this fragment skips creation and keeps drawWatchFace null, which is why the spinner
        // listeners check for null.
        if (!sharedPrefs.getBoolean("drawWatchFaceReady", false)) {
            // The preview is drawn into canvasImageView at size 300, and createWatch() is called
            // right after construction so the preview exists before the flag is stored.
            drawWatchFace = new DrawWatchFace(getContext(), canvasImageView,false,300);
            drawWatchFace.createWatch();
            prefEditor.putBoolean("drawWatchFaceReady", true).commit();
        }
    }

}

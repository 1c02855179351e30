package com.peltera.watchface.brushedmetal.fragments;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import com.peltera.watchface.brushedmetal.R;
import com.peltera.watchface.brushedmetal.activities.MainActivity;
import com.peltera.watchface.brushedmetal.services.BatteryService;
import com.peltera.watchface.brushedmetal.services.StepService;
import com.peltera.watchface.brushedmetal.watchface.DrawWatchFace;
import com.google.android.gms.common.api.GoogleApiClient;

/**
 * Settings screen: each switch or radio button writes its preference as soon as it changes, and
 * the watch face is redrawn when one is ready.
 */
public class SettingsFragment extends Fragment implements CompoundButton.OnCheckedChangeListener, View.OnClickListener,
        GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

    /**
     * Static, so every instance of this fragment writes through the same editor and reads the same
     * preferences.
     */
    private static SharedPreferences.Editor prefEditor;
    private static SharedPreferences sharedPrefs;

    private Spinner analogTimeZoneSpinner, animationSpeedSpinner, dateFormatSpinner, digitalTimeZoneSpinner;
    private TextView analogTimeZoneTextView, animationSpeedTextView, dateFormatTextView, digitalTimeZoneTextView;

    private DrawWatchFace drawWatchFace;

    private Switch hourlyVibrtateSwitch;
    private TextView hourlyVibrtateTextView;

    private boolean isAlwaysAmbient, isAnalogSwitch, isAnimated, isArmyTimeSwitch, isBackground1Switch, isBackground2Switch,
            isBackgroundSwitch, isCelciusRadio, isDateSwitch, isDigitalSwitch, isDrawCompsSwitch, isFarenheitRadio, isGlow1Switch,
            isGlow2Switch, isGlowSwitch, isHourlyVibrateSwitch, isInteractiveOptionsSwitch, isLargePeek, isNumbersSwitch,
            isPhoneSwitch, isRomanRadio, isSmoothSwitch, isStepSwitch, isUnreadNotificationsSwitch, isWatchSwitch;

    private RadioButton numbersRadio, romanRadio;

    private int screenMode;
    /**
     * Gates the isUpdateWidget flag: while false, toggles still store their own keys but never
     * mark the widget for update.
     */
    private boolean everythingSetup;

    /**
     * Saves each toggled setting and refreshes the watch face and widget where needed.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        // Ids with no case fall to default and change nothing. The smooth, battery saver,
        // animation, peek, interactive options, unread notifications and hourly vibrate cases
        // never set isUpdateWidget.
        switch (buttonView.getId()) {
            case R.id.armyTime_switch:
                if (isChecked) {
                    isArmyTimeSwitch = true;
                    // commit() writes synchronously on the calling thread, which for this listener
                    // is the UI thread. Cases that store two keys commit twice.
                    prefEditor.putBoolean("isArmyTimeSwitch", isArmyTimeSwitch).commit();
                } else {
                    isArmyTimeSwitch = false;
                    prefEditor.putBoolean("isArmyTimeSwitch", isArmyTimeSwitch).commit();
                }
                // Redrawing is skipped when there is no watch face or it is not ready; the
                // committed value is stored either way.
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
            // Unchecking Celsius means Fahrenheit, so both keys are written on every event and
            // exactly one of them is stored true. The refresh is stopped, setTemp runs, then the
            // refresh is started again, and only while the watch face is ready.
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
                    // Stopped and restarted around setTemp, so the temperature is set while no
                    // refresh is running.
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
                    // Enabling the built-in date clears isThirdPartyCompDate; turning it off
                    // leaves that flag as it was. The digital, step, phone and watch cases follow
                    // the same rule for their own third-party flags.
                    prefEditor.putBoolean("isThirdPartyCompDate", false).commit();

                    // The date format spinner is enabled only while the date is shown, and its
                    // label style follows.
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

                    // setDigitalAction is called in both branches, each time after the new
                    // isDigitalSwitch has been committed.
                    setDigitalAction();

                    // The digital time zone spinner and its label follow the digital switch in the
                    // same way.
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
                    // Turning on smooth seconds first turns battery saver off. The same happens
                    // for animation, full color, grayscale, complications and interactive options,
                    // while switching any of them off leaves battery saver as it is.
                    batterySaverMode(false);

                    isSmoothSwitch = true;

                    prefEditor.putBoolean("isSmoothSwitch", isSmoothSwitch).commit();
                    // Both branches store updateTime as 35, so this toggle leaves that value
                    // unchanged either way; what differs is isSmoothSwitch, and updateSeconds runs
                    // in both branches after the commit.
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
                // Battery saver follows the switch directly; every other call in this listener
                // passes false.
                this.batterySaverMode(isChecked);
                break;
            case R.id.animate_switch:
                if (isChecked) {
                    batterySaverMode(false);

                    isAnimated = true;
                    prefEditor.putBoolean("isAnimated", isAnimated).commit();
                    // The speed spinner is enabled and its label restyled only while animation is
                    // on.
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
                    // Without a chosen fit account, MainActivity is opened with the
                    // "SelectFitAccount" action. StepService is asked for steps with "getSteps"
                    // whether or not an account is already set.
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
                    // Both number-style radio buttons are enabled and restyled together with the
                    // numbers switch. Their stored choice is left untouched.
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
            // Only the numbers button is handled here; unchecking it stores isRomanRadio as true,
            // so the roman button's own events fall through to default and never write anything
            // themselves.
            case R.id.numbers_radioButton:
                if (isChecked) {
                    isRomanRadio = false;
                    prefEditor.putBoolean("isRomanRadio", isRomanRadio).commit();
                } else {
                    isRomanRadio = true;
                    prefEditor.putBoolean("isRomanRadio", isRomanRadio).commit();
                }
                if(drawWatchFace != null && drawWatchFace.isWatchfaceReady()) {
                    // Same stop, set and restart order as the temperature case, here around
                    // setNumbers.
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

                    // The analog switch also enables the hourly vibrate switch and the analog time
                    // zone spinner. Disabling them keeps isHourlyVibrateSwitch as stored.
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

                    Intent startBatteryServiceIntent = new Intent(getContext(), BatteryService.class);
                    startBatteryServiceIntent.setAction("Sync");
                    getContext().startService(startBatteryServiceIntent);
                } else {
                    isPhoneSwitch = false;
                    prefEditor.putBoolean("isPhoneSwitch", isPhoneSwitch).commit();

                    Intent startBatteryServiceIntent = new Intent(getContext(), BatteryService.class);
                    // Turning the phone switch off still starts BatteryService, with a blank
                    // action instead of "Sync". The watch switch, by contrast, starts the service
                    // only when turned on.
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
            // No weather field or weather key is written in this case apart from clearing
            // isThirdPartyCompWeather. turnWeatherOn runs only when fine location is already
            // granted; otherwise either the rationale dialog is shown or the permission is
            // requested, and nothing further happens here. This case never redraws the watch face.
            case R.id.weather_switch:
                if (isChecked) {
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
            // Unchecking the small peek button means large. The only effect is the stored
            // isLargePeek; there is no redraw and no widget flag.
            case R.id.peekCard_small_radioButton:
                if (isChecked) {
                    isLargePeek = false;
                    prefEditor.putBoolean("isLargePeek", isLargePeek).commit();
                } else {
                    isLargePeek = true;
                    prefEditor.putBoolean("isLargePeek", isLargePeek).commit();
                }
                break;
            // Screen modes are stored as ints: 0 outline, 1 full color, 2 grayscale. Only the
            // checked event stores a mode, but isUpdateWidget is set on both the checked and
            // unchecked events of each button.
            case R.id.screenMode_fullColor_radioButton:
                if (isChecked) {
                    screenMode = 1;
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
                    screenMode = 2;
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
            case R.id.screenMode_outline_radioButton:
                if (isChecked) {
                    screenMode = 0;
                    prefEditor.putInt("screenMode", screenMode).commit();

                    if (drawWatchFace != null && drawWatchFace.isWatchfaceReady()) {
                        drawWatchFace.setAmbientScreenColors();
                        drawWatchFace.onDraw();
                    }
                }
                else {
                    // Outline is the only screen mode that does not touch battery saver when
                    // chosen; leaving outline, which fires the unchecked event on this button,
                    // turns battery saver off.
                    batterySaverMode(false);
                }
                if(everythingSetup) {
                    prefEditor.putBoolean("isUpdateWidget", true).commit();
                }
                break;
            case R.id.drawComps_switch:
                if (isChecked) {
                    // Complications and interactive options change only preferences; neither
                    // redraws the watch face here.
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
                    // inAmbientMode is written with the same value as isAlwaysAmbient, so
                    // switching always-ambient off also clears inAmbientMode.
                    isAlwaysAmbient = true;
                    prefEditor.putBoolean("isAlwaysAmbient", isAlwaysAmbient).commit();
                    prefEditor.putBoolean("inAmbientMode", true).commit();
                } else {
                    isAlwaysAmbient = false;
                    prefEditor.putBoolean("isAlwaysAmbient", isAlwaysAmbient).commit();
                    prefEditor.putBoolean("inAmbientMode", false).commit();
                }
                
                // Here and in the screen-mode cases, setAmbientScreenColors runs before onDraw.
                if(drawWatchFace != null && drawWatchFace.isWatchfaceReady()) {
                    drawWatchFace.setAmbientScreenColors();
                    drawWatchFace.onDraw();
                }
                if(everythingSetup) {
                    prefEditor.putBoolean("isUpdateWidget", true).commit();
                }
                break;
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
            default:
        }
    }
}

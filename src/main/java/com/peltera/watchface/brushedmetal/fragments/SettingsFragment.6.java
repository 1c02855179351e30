package com.peltera.watchface.brushedmetal.fragments;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import com.peltera.watchface.brushedmetal.R;
import com.peltera.watchface.brushedmetal.activities.MainActivity;
import com.peltera.watchface.brushedmetal.services.AlarmService;
import com.peltera.watchface.brushedmetal.services.WeatherService;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.PutDataMapRequest;
import com.google.android.gms.wearable.PutDataRequest;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Settings screen for the watch face. It persists choices to shared preferences, starts the
 * weather and alarm services, drives the location permission flow, and pushes settings and themes
 * to the watch over the Wearable data layer.
 */
public class SettingsFragment extends Fragment
        implements  CompoundButton.OnCheckedChangeListener,
                    View.OnClickListener,
                    GoogleApiClient.ConnectionCallbacks,
                    GoogleApiClient.OnConnectionFailedListener {

    private Button refreshButton;
    private View rootview;
    private Spinner weatherSpinner;
    private Switch weatherSwitch;
    private boolean isWeatherSwitch;
    private Spinner digitalActionSpinner;
    private boolean isDigitalSwitch;
    private boolean isPremiumVersion;
    private TextView digitalActionTextView;
    private RadioButton celciusRadio;
    private RadioButton farenheitRadio;
    private AlertDialog dialog;
    /**
     * Static, so every instance of this fragment reads and writes the same preferences and editor.
     */
    private static SharedPreferences sharedPrefs;
    private static SharedPreferences.Editor prefEditor;
    /**
     * Bumped before every send so no two data maps are equal. The data layer only reports changes,
     * so a repeat of identical settings would otherwise not reach the watch.
     */
    private int messageIncrement;


    /**
     * Enables the digital action spinner and its label only while the digital switch is on. The
     * label is looked up lazily. If it is not in the layout, nothing changes, not even the
     * spinner.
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

    private void turnWeatherOn() {
        Log.d("SettingsFragment", "Permission already granted");
        isWeatherSwitch = true;
        // commit() writes synchronously, so the flag is stored before AlarmService starts and
        // reads preferences.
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
    private void turnWeatherOff() {
        // Unchecks the switch first so the UI matches the stored flag. Any checked-change listener
        // on it runs if the state actually changes.
        weatherSwitch.setChecked(false);
        isWeatherSwitch = false;
        prefEditor.putBoolean("isWeatherSwitch", isWeatherSwitch).commit();
        // The service is stopped by sending it a "Stop" action through startService, not by
        // stopService.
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
     * Not cancelable, so the user must pick yes or no. Either choice either requests the
     * permission or turns weather off, so the switch never stays on without a decision.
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
    /**
     * The permission is requested through the activity, not the fragment, so the result arrives in
     * the activity with request code 1. The activity must forward it to onGpsPermissionGranted or
     * onGpsPermissionDenied.
     */
    private void requestGpsPermission() {
        Log.d("SettingsFragment", "Requesting permission");
        ActivityCompat.requestPermissions(getActivity(), new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION}, 1);
    }
    public void onGpsPermissionGranted() {
        Log.d("SettingsFragment", "Permission granted. Turning weather on.");
        turnWeatherOn();
    }
    public void onGpsPermissionDenied() {
        Log.d("SettingsFragment", "Permission denied.");
        // Shared by OK and Change. Both turn weather off, and Change also opens the app's settings
        // screen through MainActivity.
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
     * Entry point when the user enables weather. If permission is already held, weather turns on
     * at once. Otherwise the rationale is shown only when the system says so. That is false on the
     * first request and after "don't ask again", and in those cases the request goes straight to
     * the system.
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
        // Ids with no case are ignored. Each color button opens MainActivity with an action that
        // names the picker to show, so the action strings must match what MainActivity handles.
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
                // Asks WeatherService for an immediate update through its "Refresh" action.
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
     * Sends the current settings to the watch on "/watch_face_config" with type 0. Fields for
     * turned-off features are left out, not sent as empty.
     */
    public void syncSettings() {
        PutDataMapRequest putDataMapReq = PutDataMapRequest.create("/watch_face_config").setUrgent();
        putDataMapReq.getDataMap().putInt("id", ++messageIncrement);
        putDataMapReq.getDataMap().putInt("type", 0);
        putDataMapReq.getDataMap().putBoolean("connectedToPhone", true);
        // Battery is sent only while the phone switch is on. "-%" is sent when no reading has been
        // stored yet.
        if (sharedPrefs.getBoolean("isPhoneSwitch", false)) {
            Log.d("SettingsFragment", "syncData() Phone Battery: " + sharedPrefs.getString("phoneBattery", "-%"));
            putDataMapReq.getDataMap().putString("phoneBattery", sharedPrefs.getString("phoneBattery", "-%"));
        }
        if (sharedPrefs.getBoolean("isWeatherSwitch", false)) {
            Log.d("SettingsFragment", "syncData() weatherCondition: " + sharedPrefs.getInt("weatherCondition", -1));
            // Missing readings go out as condition -1 and temperature 0.
            putDataMapReq.getDataMap().putInt("weatherCondition", sharedPrefs.getInt("weatherCondition", -1));
            Log.d("SettingsFragment", "syncData() currentTemp: " + sharedPrefs.getInt("currentTemp", 0));
            putDataMapReq.getDataMap().putInt("currentTemp", sharedPrefs.getInt("currentTemp", 0));
        }

        // Premium is sent only as the string "true". When the app is not premium, the key is left
        // out, so the watch must treat a missing key as not premium.
        if (isPremiumVersion) putDataMapReq.getDataMap().putString("isPremiumVersion", "true");

        PutDataRequest request = putDataMapReq.asPutDataRequest().setUrgent();
        sendData(request);
    }

    /**
     * Uses the same path and type as syncSettings. The watch tells the two apart by the
     * "themeFile" key. A null list throws at toArray before anything is sent.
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
}

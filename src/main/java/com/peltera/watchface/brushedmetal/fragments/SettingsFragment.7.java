package com.peltera.watchface.brushedmetal.fragments;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.content.res.XmlResourceParser;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;
import com.peltera.watchface.brushedmetal.MyApplication;
import com.peltera.watchface.brushedmetal.R;
import com.peltera.watchface.brushedmetal.activities.MainActivity;
import com.peltera.watchface.brushedmetal.utils.Fab;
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
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;

import org.xmlpull.v1.XmlPullParserException;

public class SettingsFragment extends Fragment implements
        CompoundButton.OnCheckedChangeListener, View.OnClickListener,
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener{

    /**
     * These are static, so every instance of this fragment shares the same preferences and editor.
     */
    private static SharedPreferences.Editor prefEditor;
    private static SharedPreferences sharedPrefs;

    private DrawWatchFace drawWatchFace;

    private Switch  watchSwitch, phoneSwitch, digitalSwitch, analogSwitch, dateSwitch, stepSwitch,
            weatherSwitch, backgroundSwitch, background2Switch;

    private Fab syncButton;

    private TextView digitalActionTextView;
    private Spinner digitalActionSpinner;

    private ImageView canvasImageView;

    private ImageButton backgroundColorImageButton, background1ColorImageButton,
            background2ColorImageButton, highlightColorImageButton, highlight1ColorImageButton,
            highlight2ColorImageButton, glowColorImageButton, glow1ColorImageButton,
            glow2ColorImageButton, numberColorImageButton, ambientColorImageButton,
            clockHandsColorImageButton, text1ColorImageButton,
            text2ColorImageButton, textColorImageButton, minutesColorImageButton,
            secondsColorImageButton, hoursColorImageButton;

    private boolean isPremiumVersion, isUnreadNotificationsSwitch, isInteractiveOptionsSwitch,
            isDrawCompsSwitch, isArmyTimeSwitch, isAnalogSwitch, isHourlyVibrateSwitch, isWatchSwitch,
            isPhoneSwitch, isDigitalSwitch, isDateSwitch, isCelciusRadio, isRomanRadio,
            isWeatherSwitch, isBackgroundSwitch, isSmoothSwitch, isAlwaysAmbient,
            isLargePeek, isAnimated, isStepSwitch, isNumbersSwitch;

    private int dateFormat, screenMode, backgroundColorPicker, ambientColorPicker, numberColorPicker,
            hoursColorPicker, minutesColorPicker, secondsColorPicker, textColorPicker,
            awakeTime, animationSpeed, touchDigitalAction;

    private ArrayList<String> timeZoneArrayList;
    private String analogTimeZoneSelectedId, digitalTimeZoneSelectedId;

    private Handler mHandlerDisconnect;
    private Runnable mTaskDisconnect;

    private int messageIncrement;

    private File themesFilePath, colorThemes;

    //Api client used for communicating with the device
    private GoogleApiClient googleApiClient;

    //Used to keep a reference to the data
    private PutDataRequest requestToSend;

    /**
     * This takes the data that has been saved in SharedPreferences &
     * sends it to the watch through the GoogleApiClient.
     * DataApi
     */
    public void syncData(){
        PutDataMapRequest putDataMapReq = PutDataMapRequest.create("/watch_face_config").setUrgent();
        // The id goes up on every call, so each sync's payload differs from the last. The Data
        // Layer only reports a data item as changed when its contents differ. The first sync after
        // the fragment is created sends 1.
        putDataMapReq.getDataMap().putInt("id", ++messageIncrement);
        putDataMapReq.getDataMap().putInt("type", 0);

        putDataMapReq.getDataMap().putBoolean("connectedToPhone", true);

        // This reads the stored preference, not the isPhoneSwitch field. The battery value is sent
        // only when the saved switch is on, and "-%" is sent when no reading is stored.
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

        // Most flags are sent as the strings "true" or "false", not as booleans, so the watch side
        // has to read them as strings. The isThirdPartyComp* keys and connectedToPhone are the
        // exceptions and are sent as real booleans.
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

        // Colours, complications and the premium switches are sent only in the premium build.
        // setColors() reloads the colour fields from preferences first, so the values sent match
        // what is saved.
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

        // setUrgent() is applied both to the map request and to the final PutDataRequest.
        PutDataRequest request = putDataMapReq.asPutDataRequest().setUrgent();
        sendData(request);

        MyApplication.getInstance().trackEvent("Button", "Sync", "awakeTime: " + String.valueOf(awakeTime));
    }

    public void sendData(PutDataRequest request) {
        // Only the latest request is kept, and the put happens in onConnected. A second call
        // before the connection comes up replaces the first request rather than queuing it.
        requestToSend = request;
        // connect() is called only when a client exists and is not connected. When the connection
        // comes up, onConnected puts requestToSend.
        if (googleApiClient != null && !googleApiClient.isConnected()) {
            Log.d("SettingsFragment", "NOT ready to send request because connection not set");
            googleApiClient.connect();
        }
        Log.d("SettingsFragment", "ready to send request " + request.getAsset("id"));
    }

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

    public DrawWatchFace getDrawWatchFace(){
        Log.d("SettingsFragment", "getDrawWatchFace()");
        return drawWatchFace;
    }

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

        Log.d("SettingsFragment", "onConnected");
        //Once connected, put the pending request as a data item
        PendingResult<DataApi.DataItemResult> pendingResult = Wearable.DataApi.putDataItem(googleApiClient, requestToSend);
        //get a callback and check the status to know for sure
        //if the data has been sent.
        pendingResult.setResultCallback(new ResultCallback<DataApi.DataItemResult>() {
            @Override
            public void onResult(DataApi.DataItemResult dataItemResult) {
                Log.d("SettingsFragment", "sent : " + dataItemResult.getStatus() + "  " + dataItemResult.hashCode());
                // Removing any pending disconnect before posting keeps only one disconnect
                // scheduled. It runs 2000 ms after the most recent result.
                mHandlerDisconnect.removeCallbacks(mTaskDisconnect);
                mHandlerDisconnect.postDelayed(mTaskDisconnect, 2000);
        }});
    }

    @Override
    public void onConnectionSuspended(int i) {
        Log.e("SettingsFragment", "onConnectionSuspended");
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        Log.e("SettingsFragment", "onConnectionFailed");
    }


    //---------------COLOR METHODS-------------------//

    public void setFabColors(){
        // The sync button may not be created yet. Its ripple uses the seconds colour and its tint
        // uses the background colour.
        if(syncButton != null){
            syncButton.setRippleColor(secondsColorPicker);
            syncButton.setBackgroundTintList(ColorStateList.valueOf(backgroundColorPicker));
        }
    }

    private void loadTimesZones(){
        timeZoneArrayList = new ArrayList<>();
        ArrayList<String> timeZones = new ArrayList<>();
        Calendar rightNow = Calendar.getInstance();
        long milliseconds = rightNow.getTimeInMillis();

        try {
            XmlResourceParser xrp = getResources().getXml(R.xml.timezones);

            // This skips to the first start tag, which is the root element. The next() call below
            // moves inside the root.
            while (xrp.next() != XmlResourceParser.START_TAG){
                // Do nothing
            }

            xrp.next();
            while (xrp.getEventType() != XmlResourceParser.END_TAG) {
                while (xrp.getEventType() != XmlResourceParser.START_TAG) {
                    if (xrp.getEventType() == XmlResourceParser.END_DOCUMENT) {
                        // We shouldn't get here, we should see an END_TAG first for timezones
                        return;
                    }
                    xrp.next();
                }

                // The time zone ID is taken from each child element's first attribute. nextText()
                // then consumes the element's text, which is not kept.
                String id = xrp.getAttributeValue(0);
                xrp.nextText();
                timeZoneArrayList.add(id);   //add just the timeZone ID

                // Advance to the child's end tag and step past it. The outer loop ends when it
                // reaches the root's END_TAG.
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

        // The list is sorted only after parsing, and then the default entry is inserted at index 0
        // so it always stays first. If parsing throws, the IDs read before the error are still
        // sorted and kept.
        Collections.sort(timeZoneArrayList);

        timeZoneArrayList.add(0, getString(R.string.default_time_zone));
    }

    public void setColors(){
        // Each colour falls back to a resource colour when no value has been saved for its key.
        backgroundColorPicker = sharedPrefs.getInt("backgroundColorPicker", getResources().getColor(R.color.holo_blue_dark));

        numberColorPicker = sharedPrefs.getInt("numberColorPicker", getResources().getColor(R.color.white));
        textColorPicker = sharedPrefs.getInt("textColorPicker", getResources().getColor(R.color.white));
        secondsColorPicker = sharedPrefs.getInt("secondsColorPicker", getResources().getColor(R.color.holo_blue_light));
        minutesColorPicker = sharedPrefs.getInt("minutesColorPicker", getResources().getColor(R.color.holo_blue_dark));
        hoursColorPicker = sharedPrefs.getInt("hoursColorPicker", getResources().getColor(R.color.holo_blue_darker));
        ambientColorPicker = sharedPrefs.getInt("ambientColorPicker", getResources().getColor(R.color.white));
    }

    private void saveColors(String colorsThemeName){

        Log.d("SettingsFragment", "saveColors: " + colorsThemeName);
        setupThemeFiles();
        // For the default theme the colour fields are not reloaded, so whatever values are
        // currently held are written under the default name.
        if(!colorsThemeName.equals(getContext().getString(R.string.default_color_theme))){
            setColors();  //get any changes made on screen, only if not Default Color
        }

        // Each theme is one line in the form
        // name,background,number,seconds,text,minutes,hours,ambient. Anything that reads the file
        // must use this field order. Colours are signed ARGB ints, so opaque white (0xFFFFFFFF) is
        // written as -1.
        String colorString = colorsThemeName + "," + backgroundColorPicker +  "," + numberColorPicker + ","
                + secondsColorPicker + "," + textColorPicker + "," + minutesColorPicker +
                "," + hoursColorPicker + "," + ambientColorPicker;

        Log.d("SettingsFragment", "colorString; " + colorString);

        try {

            if(!colorsThemeName.equals(getContext().getString(R.string.default_color_theme))) {
                Log.d("SettingsFragment", "Save Color Theme: " + colorsThemeName);
                // Named themes are appended to the end of the file. Saving the same name again
                // adds another line.
                FileWriter writer = new FileWriter(colorThemes, true);
                writer.append(colorString + "\n");
                writer.flush();

                writer.close();
            } else {
                if (colorThemes.exists()) {

                    ArrayList<String> themesArrayList = new ArrayList<>();
                    BufferedReader br;

                    br = new BufferedReader(new FileReader(colorThemes));

                    // The default theme line is added before the existing lines, so it comes first
                    // in the list passed to writeColorThemes.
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

                // defaultSaved is set only on the default-theme path, and only after its write
                // completes without an exception.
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

        themesFilePath = new File(Environment.getExternalStorageDirectory().getAbsolutePath(), "PelteRa/WatchFaces/Color Themes");

        // The directory tree is created on first use so that the later FileWriter has a parent
        // folder to write into.
        if (!themesFilePath.exists()) {
            themesFilePath.mkdirs();
        }

        // faceName[0] is "BrushedMetal", so themes are stored in "PelteRa/WatchFaces/Color
        // Themes/BrushedMetal.thm" on external storage.
        colorThemes = new File(themesFilePath + "/" + faceName[0]  + ".thm");
    }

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

        Button theButton = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
        // Replacing the positive button's listener after show() keeps the dialog open when the
        // name is empty, since the builder's own handler would always dismiss it. getButton only
        // returns the button once the dialog is shown, so this must follow alertDialog.show().
        theButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //Prevent dialog dismiss when Empty field
                if(input.getText().length() > 0) {

                    // The theme is saved before syncTheme runs, so the themes file it is given
                    // already contains the new entry.
                    saveColors(input.getText().toString());

                    syncTheme(getThemesFile());

                    alertDialog.dismiss();
                } else {
                    Toast.makeText(getContext(), R.string.enter_color_theme_name, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

}

package com.peltera.watchface.brushedmetal.fragments;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Toast;
import com.peltera.watchface.brushedmetal.MyApplication;
import com.peltera.watchface.brushedmetal.R;
import com.peltera.watchface.brushedmetal.activities.MainActivity;
import com.peltera.watchface.brushedmetal.adapters.ColorThemeAdapter;
import com.peltera.watchface.brushedmetal.watchface.DrawWatchFace;
import com.google.android.gms.common.api.GoogleApiClient;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;

public class SettingsFragment extends Fragment implements CompoundButton.OnCheckedChangeListener, View.OnClickListener,
        GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener{

    // For storing settings
    private static SharedPreferences.Editor prefEditor;

    private ImageButton hoursColorImageButton, minutesColorImageButton, secondsColorImageButton,
            backgroundColorImageButton, numberColorImageButton, textColorImageButton, ambientColorImageButton;

    // Color Pickers Int
    private int hoursColorPicker, minutesColorPicker, secondsColorPicker,
            backgroundColorPicker, numberColorPicker, textColorPicker, ambientColorPicker;

    // Color Theme
    private File colorThemes;

    // Dialog Views
    private AlertDialog dialog;

    private GoogleApiClient googleApiClient;

    private DrawWatchFace drawWatchFace;

    // Premium Version
    private boolean isPremiumVersion=false;

    /**
     * Reads one theme per line. If the file can't be read, this returns whatever was read before
     * the failure, possibly an empty list, and does not throw.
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

    private void loadColors(){
        Log.d("SettingsFragment", "loadColors()");

        final ArrayList<String > themesArrayList = getThemesFile();
        // An empty or unreadable theme file shows a toast instead of the dialog.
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
                    String[] colorThemeArray = ((String) colorThemeAdapter.getItem(position)).split(",");
                    // A theme line is comma separated and field 0 is never read. Five fields is
                    // the legacy format, where fields 1 to 4 are background, number, seconds and
                    // text. Minutes, hours and ambient then take fixed defaults.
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
                        // Any other field count must have at least eight fields, or indexing
                        // throws. A non-integer field makes parseInt throw NumberFormatException.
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
            // The long-click handler is attached in onShow, so the dialog's list view is reached
            // only once the dialog is showing.
            ad.setOnShowListener(new DialogInterface.OnShowListener() {

                @Override
                public void onShow(DialogInterface dialog) {
                    ListView listView = ad.getListView();
                    listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener()
                    {
                        @Override
                        public boolean onItemLongClick( AdapterView<?> adapter,
                                                        View v, final int position, long arg)
                        {
                            Log.d("Long Click!", "List Item #" + position+ "was long clicked");
                            boolean result = false;
                            // Row 0 can never be deleted. Returning false for it leaves the long
                            // click unconsumed.
                            if(position != 0) {
                                AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
                                alertDialog.setTitle(getContext().getString(R.string.delete_color_theme));
                                alertDialog.setMessage(getContext().getString(R.string.delete_color_theme_confirmation));
                                alertDialog.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        Log.d("SettingsFragment", "Delete Theme: " + position);
                                        // The removal goes to the list the adapter shows, so the
                                        // row disappears at once. The file is then rewritten from
                                        // that list, and the reread contents are passed to
                                        // syncTheme.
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

        // MainActivity is started with action "changeTheme" after every preference is written.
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
     * Entry 0 is dropped and the file is rewritten before saveColors runs, so the old first entry
     * is removed first. With an empty list nothing is removed and an empty file is written.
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

    public void setPremiumVersion(boolean premiumVersion) {
        isPremiumVersion = premiumVersion;
    }

    @Override
    public void onPause() {
        Log.d("SettingsFragment", "onPause()");
        // drawWatchFaceReady is set to false whenever this fragment is paused, and again in
        // onDestroy.
        prefEditor.putBoolean("drawWatchFaceReady", false).commit();
        super.onPause();
    }
    @Override
    public void onResume() {
        Log.d("SettingsFragment", "onResume()");
        MyApplication.getInstance().trackScreenView("SettingsFragment");

        // The API client is disconnected on resume if it is connected. Nothing here keeps it
        // connected while the fragment is visible.
        if (googleApiClient != null && googleApiClient.isConnected()) {
            googleApiClient.disconnect();
        }
        super.onResume();
    }

    @Override
    public void onDestroy() {
        Log.d("SettingsFragment", "onDestroy()");
        prefEditor.putBoolean("drawWatchFaceReady", false).commit();
        if (googleApiClient != null && googleApiClient.isConnected()) {
            googleApiClient.disconnect();
        }

        // drawWatchFace may still be null here, for example if the watch face was never set up.
        if(drawWatchFace != null) {
            drawWatchFace.endWatchRefresh();
        }

        // End WatchFace Setup
        prefEditor.putBoolean("drawWatchfaceSetup", false).commit();
        super.onDestroy();
    }

    // Interfaces

    public interface WeatherAlarm{
        public void onWeatherAlarm(boolean weatherOn);
    }

}

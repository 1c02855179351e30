package com.peltera.watchface.brushedmetal.fragments;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.Switch;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.peltera.watchface.brushedmetal.R;
import com.peltera.watchface.brushedmetal.data.WatchFace;
import com.peltera.watchface.brushedmetal.utils.HapticListner;
import com.google.android.gms.common.api.GoogleApiClient;

import me.grantland.widget.AutofitTextView;

/**
 * Settings screen for the watch face. It loads stored preferences, shows the featured watch face
 * and changes option controls, including the battery saver preset.
 */
public class SettingsFragment extends Fragment implements
        CompoundButton.OnCheckedChangeListener,
        View.OnClickListener,
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener {

    private View rootview;

    private int analogTimeZoneSelected, digitalTimeZoneSelected, animationSpeed,
            awakeTime, dateFormat;
    private String analogTimeZoneSelectedId, digitalTimeZoneSelectedId;
    private boolean isNumbersSwitch, isArmyTimeSwitch, isAnalogSwitch, isHourlyVibrateSwitch, isSmoothSwitch,
            isWatchSwitch, isPhoneSwitch, isStepSwitch, isGlowSwitch, isBackgroundSwitch,
            isBackground1Switch, isBackground2Switch, isYahooWeather, isWeatherSwitch,
            isCelciusRadio, isFarenheitRadio, isDigitalSwitch, isAlwaysAmbient,
            isInteractiveOptionsSwitch, isRomanRadio, isLargePeek, isDrawCompsSwitch,
            isDateSwitch, isBatterySaver, isGlow1Switch, isGlow2Switch, isAnimated;

    private Spinner awakeTimeSpinner;
    private Switch drawCompsSwitch, isBatterySaverSwitch, animateSwitch, interactiveOptionsSwitch;
    private Switch smoothSwitch;
    private RadioButton outlineRadio, grayscaleRadio, fullColorRadio;
    private int screenMode, touchDigitalAction;

    private AlertDialog dialog;

    // Shared Preferences
    private static SharedPreferences sharedPrefs;
    private static SharedPreferences.Editor prefEditor;

    // Peek Card Changes
    private LinearLayout peekCardRadioGroupLayout, peekCardTextLayout;

    private WatchFace featureWatchFace;

    public void loadFeatureWatchface(WatchFace watchFace) {
        if(watchFace != null) {
            featureWatchFace = watchFace;
            // The root view must already be set, because every view here is found through it.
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
            // The label reflects the install state only at load time. The click handler checks
            // again, so a stale label still opens or downloads correctly.
            if(appInstalled(featureWatchFace.getPlayUrl().replace("market://details?id=", ""))) {
                downloadButton.setText(R.string.open);
            }
            else {
                downloadButton.setText(R.string.download_button);
            }

            final ImageView imageView = (ImageView) rootview.findViewById(R.id.featureGif_imageView);
            // The SOURCE strategy keeps the downloaded GIF data on disk, so the popup below can
            // load the same URL again from the cache.
            Glide.with(getContext()).load(featureWatchFace.getAnimatedGif()).asGif()
                    .error(R.drawable.watchface_default).diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .into(imageView);

            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // This local dialog hides the dialog field. Tapping the image dismisses this
                    // popup only.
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

                    // A null background removes the default dialog frame, so only the GIF is
                    // shown.
                    dialog.getWindow().setBackgroundDrawable(null);
                    dialog.show();
                }
            });

        }
        else {
            // With no featured watch face the whole feature section is hidden. A layout that is
            // null is left as it is.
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
        // Returns false when there is no context, for example when the fragment is detached, and
        // also when the package lookup fails for any reason.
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
        // When "hasAndroidWear2" was never stored, the default of false counts as Wear 1.x, so the
        // peek card options are shown.
        return !sharedPrefs.getBoolean("hasAndroidWear2", false);
    }

    public void setPeekCards() {
        // Views that are null are skipped, so calling this before the layouts are found does
        // nothing.
        setVisibility(peekCardTextLayout, showPeekCard());
        setVisibility(peekCardRadioGroupLayout, showPeekCard());
    }

    /**
     * Copies every stored setting into the fields. The defaults given here apply only to keys that
     * were never written. The shared preferences must be set before this runs.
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
        // Celsius and Fahrenheit are stored as two separate flags. With neither stored, Celsius is
        // selected.
        isCelciusRadio = sharedPrefs.getBoolean("isCelciusRadio", true);
        isFarenheitRadio = sharedPrefs.getBoolean("isFarenheitRadio", false);
        isRomanRadio = sharedPrefs.getBoolean("isRomanRadio", true);
        isInteractiveOptionsSwitch = sharedPrefs.getBoolean("isInteractiveOptionsSwitch", true);

        isBackgroundSwitch = sharedPrefs.getBoolean("isBackgroundSwitch", false);
        isBackground1Switch = sharedPrefs.getBoolean("isBackground1Switch", false);
        isBackground2Switch = sharedPrefs.getBoolean("isBackground2Switch", false);
        isGlowSwitch = sharedPrefs.getBoolean("isGlowSwitch", true);
        isGlow1Switch = sharedPrefs.getBoolean("isGlow1Switch", true);
        isGlow2Switch = sharedPrefs.getBoolean("isGlow2Switch", true);
        isNumbersSwitch = sharedPrefs.getBoolean("isNumbersSwitch", true);
        isAlwaysAmbient = sharedPrefs.getBoolean("isAlwaysAmbient", false);

        screenMode = sharedPrefs.getInt("screenMode", 0);
        isYahooWeather = sharedPrefs.getBoolean("isYahooWeather", true);
        isLargePeek = sharedPrefs.getBoolean("isLargePeek", false);
        touchDigitalAction = sharedPrefs.getInt("touchDigitalAction", 0);
        awakeTime = sharedPrefs.getInt("awakeTime", 5000);
        isDrawCompsSwitch = sharedPrefs.getBoolean("isDrawCompsSwitch", true);
        isBatterySaver = sharedPrefs.getBoolean("isBatterySaver", false);
        dateFormat = sharedPrefs.getInt("dateFormat", 1);

        // Animation
        isAnimated = sharedPrefs.getBoolean("isAnimated", false);
        animationSpeed = sharedPrefs.getInt("animationSpeed", 3);

        // This runs last so that it sees the values just read.
        setColors();  // resource changes
    }

    private void batterySaverMode(boolean isBatSaver) {
        Log.d("SettingsFragment", "batterySaverMode: " + isBatSaver);
        // Battery saver works by setting the controls themselves, not the stored preferences.
        // Outline is checked and the other two radios unchecked, so only one color mode stays
        // selected. The spinner goes to its first entry.
        if (isBatSaver) {
            isBatterySaver = true;
            prefEditor.putBoolean("isBatterySaver", true);

            smoothSwitch.setChecked(false);
            interactiveOptionsSwitch.setChecked(false);
            outlineRadio.setChecked(true);
            grayscaleRadio.setChecked(false);
            fullColorRadio.setChecked(false);
            awakeTimeSpinner.setSelection(0);
            drawCompsSwitch.setChecked(false);
            animateSwitch.setChecked(false);
        } else {
            isBatterySaver = false;
            prefEditor.putBoolean("isBatterySaver", false);

            // Turning battery saver off only unchecks its own switch. The options it turned off
            // stay off.
            isBatterySaverSwitch.setChecked(false);
        }
    }

    private void setVisibility(View view, boolean show) {
        if(view != null) {
            if (show) {
                view.setVisibility(View.VISIBLE);
            } else {
                view.setVisibility(View.GONE);
            }
        }
    }
}

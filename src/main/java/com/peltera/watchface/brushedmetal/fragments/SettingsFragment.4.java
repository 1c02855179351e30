package com.peltera.watchface.brushedmetal.fragments;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import com.peltera.watchface.brushedmetal.R;
import com.peltera.watchface.brushedmetal.utils.TopFadeScrollView;
import com.google.android.gms.common.api.GoogleApiClient;

public class SettingsFragment extends Fragment
        implements CompoundButton.OnCheckedChangeListener, View.OnClickListener,
                GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {
    private RadioGroup numbersRadioGroup, peekCardRadioGroup, ambientModeRadioGroup;
    private RadioButton peekCardSmallRadio, peekCardLargeRadio, outlineRadio, grayscaleRadio,
            fullColorRadio, numbersRadio, romanRadio, celciusRadio, farenheitRadio;
    private Switch interactiveOptionsSwitch, alwaysAmbientSwitch,
            drawCompsSwitch, numbersSwitch, armyTimeSwitch, analogSwitch, hourlyVibrtateSwitch,
            stepSwitch, phoneSwitch, digitalSwitch, dateSwitch,
            smoothSwitch, animateSwitch, backgroundSwitch, glowSwitch,
            background1Switch, background2Switch,
            glow1Switch, glow2Switch, isBatterySaverSwitch;
    private TextView interactiveOptionsTextView, numbersColorTextView, numbersTextView,
            alwaysAmbientTextView, drawCompsTextView, awakeTimeTextView, animateTextView,
            ambientModeTextView, analogTimeZoneTextView, hourlyVibrtateTextView,digitalTimeZoneTextView,
            dateFormatTextView, phoneTextView,
            backgroundTextView, glowTextView, animationSpeedTextView, peekCardTextView,
            background1TextView, background2TextView, glow1TextView, glow2TextView,
            ambientColorTextView,
            background1ColorTextView, background2ColorTextView,
            glow1ColorTextView, glow2ColorTextView, highlight1ColorTextView, highlight2ColorTextView,
            clockHandsColorTextView, secondsColorTextView, minutesColorTextView, hoursColorTextView,
            backgroundColorTextView, glowColorTextView, highlightColorTextView;
    private Spinner analogTimeZoneSpinner, digitalTimeZoneSpinner, dateFormatSpinner,
            animationSpeedSpinner, awakeTimeSpinner, digitalActionSpinner;
    private Button refreshButton, loadColorsButton, saveColorsButton;
    private ImageButton numberColorImageButton, glowColorImageButton, glow1ColorImageButton, glow2ColorImageButton,
            backgroundColorImageButton, background1ColorImageButton, background2ColorImageButton,
            highlightColorImageButton, highlight1ColorImageButton, highlight2ColorImageButton,
            clockHandsColorImageButton, secondsColorImageButton, minutesColorImageButton,
            hoursColorImageButton, ambientColorImageButton;
    private View rootview;
    private int screenMode, digitalTimeZoneSelected, dateFormat, analogTimeZoneSelected, animationSpeed,
            awakeTime;
    private boolean isDigitalSwitch, isAnalogSwitch, isArmyTimeSwitch, isNumbersSwitch,
            isAlwaysAmbient, isRomanRadio, isLargePeek, isYahooWeather,
            isCelciusRadio, isFarenheitRadio, isWeatherSwitch, isHourlyVibrateSwitch, isStepSwitch,
            isWatchSwitch, isPhoneSwitch, isInteractiveOptionsSwitch, isSmoothSwitch,
            isAnimated, isDateSwitch,
            isBackgroundSwitch, isBackground1Switch, isBackground2Switch, isGlowSwitch,
            isGlow1Switch, isGlow2Switch, isDrawCompsSwitch, isBatterySaver;
    private boolean premiumVersion = false;
    private String[] dateFormatArray;

    /**
     * Pushes the stored settings fields onto every control, then turns the premium-only controls
     * on or off. Call it after the views are bound. If any of them is still null, the
     * NullPointerException is caught below and every step after the failing line is skipped,
     * including everythingSetup and syncSettings().
     */
    public void setPremiumOptions(boolean premiumVersion){
        try {
            // Everything from here up to the premium check is applied the same way for both
            // versions. Only the block below depends on premiumVersion.
            armyTimeSwitch.setEnabled(true);
            armyTimeSwitch.setChecked(isArmyTimeSwitch);
            analogSwitch.setEnabled(true);
            analogSwitch.setChecked(isAnalogSwitch);
            // Labels cannot be disabled, only restyled. Each label's style is kept in step with
            // the enabled state of the control it describes, here isAnalogSwitch.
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
            analogTimeZoneSpinner.setSelection(analogTimeZoneSelected);
            analogTimeZoneSpinner.setEnabled(isAnalogSwitch);
            analogTimeZoneSpinner.setSelection(analogTimeZoneSelected);
            digitalSwitch.setEnabled(true);
            digitalSwitch.setChecked(isDigitalSwitch);
            // Same pairing as the analog block: the label style and the spinner's enabled state
            // both follow isDigitalSwitch.
            if (isDigitalSwitch) {
                digitalTimeZoneTextView.setTextAppearance(getContext(),R.style.PlainText);
            } else {
                digitalTimeZoneTextView.setTextAppearance(getContext(),R.style.DisabledText);
            }
            digitalTimeZoneSpinner.setEnabled(isDigitalSwitch);
            digitalTimeZoneSpinner.setSelection(digitalTimeZoneSelected);
            digitalTimeZoneSpinner.setEnabled(isDigitalSwitch);
            digitalTimeZoneSpinner.setSelection(digitalTimeZoneSelected);
            setDigitalAction();
            // Reads touchDigitalAction after setDigitalAction() has run, so the spinner reflects
            // whatever that call leaves in the field. Values 0 to 2 map to the same spinner
            // position; any other value leaves the current selection as it is.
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
            // The date format label and spinner follow isDateSwitch. The spinner position is still
            // set while it is disabled, so the stored format shows when the date is turned back
            // on.
            if (isDateSwitch) {
                dateFormatTextView.setTextAppearance(getContext(),R.style.PlainText);
            } else {
                dateFormatTextView.setTextAppearance(getContext(),R.style.DisabledText);
            }
            dateFormatSpinner.setEnabled(isDateSwitch);
            // dateFormat is one-based while spinner positions are zero-based, so a stored 3
            // selects position 2.
            if (dateFormat-1<= dateFormatArray.length) {
                dateFormatSpinner.setSelection(dateFormat - 1);
            }
            // The battery saver switch is only checked here, never enabled or disabled, so its
            // enabled state is whatever the layout gives it.
            isBatterySaverSwitch.setChecked(isBatterySaver);
            smoothSwitch.setEnabled(true);
            smoothSwitch.setChecked(isSmoothSwitch);
            // The weather source spinner is always set, for free and premium alike: isYahooWeather
            // true selects position 0, false selects position 1.
            if (isYahooWeather) {
                weatherSpinner.setSelection(0);
            } else {
                weatherSpinner.setSelection(1);
            }
            if (premiumVersion) {
                // The field only moves from false to true here. Passing false leaves an earlier
                // true in place, because the parameter shadows the field and the else branch never
                // writes it.
                this.premiumVersion = true;
                displaySale(false);
                unlockButton.setEnabled(false);
                unlockButton.setVisibility(View.GONE);
                // Once the unlock button is gone, the bottom fade is turned off. If the layout has
                // no view with this id, the step is skipped rather than throwing.
                TopFadeScrollView topFadeScrollView = (TopFadeScrollView) rootview.findViewById(R.id.settings_topFadeScrollView);
                if (topFadeScrollView != null) {
                    topFadeScrollView.setShowbottomFade(false);
                }

                interactiveOptionsSwitch.setEnabled(true);
                interactiveOptionsSwitch.setChecked(isInteractiveOptionsSwitch);
                interactiveOptionsTextView.setTextAppearance(getContext(), R.style.PlainText);
                unreadNotificationsSwitch.setEnabled(true);
                unreadNotificationsSwitch.setChecked(isInteractiveOptionsSwitch);
                unreadNotificationsTextView.setTextAppearance(getContext(), R.style.PlainText);
                animateSwitch.setEnabled(true);
                animateTextView.setTextAppearance(getContext(), R.style.PlainText);
                animateSwitch.setChecked(isAnimated);
                // The speed spinner is enabled only while animation is on, but its selection is
                // still set below, so the stored speed survives toggling.
                animationSpeedSpinner.setEnabled(isAnimated);
                // Stored speeds map to spinner positions in order: 1, 3, 5, 10 and 15 become
                // positions 0 to 4, so 10 selects position 3. There is no default, so any other
                // value leaves the spinner where it was.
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
                // Both branches set the checked state of the two radios from isRomanRadio. The
                // stored choice stays visible while they are greyed out; only enabled state and
                // text style differ.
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
                // Both radios are set explicitly, so exactly one of them ends up checked whatever
                // state the group was in before.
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
                // screenMode 2 checks grayscale and 1 checks full color. Every other value,
                // including 0 or an unexpected number, checks outline.
                if (screenMode == 2) {
                    outlineRadio.setChecked(false);
                    grayscaleRadio.setChecked(true);
                    fullColorRadio.setChecked(false);
                } else if (screenMode == 1) {
                    outlineRadio.setChecked(false);
                    grayscaleRadio.setChecked(false);
                    fullColorRadio.setChecked(true);
                } else {
                    // Outline is the fallback choice; see the screenMode mapping above.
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
                // awakeTime is matched against five fixed values: 5000, 7000, 10000, 15000 and
                // 20000 select positions 0 to 4. Any other value, for example 8000, falls back to
                // position 0, unlike the animation speed above.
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

                // Premium unlocks every color label and color button together. The else branch
                // mirrors this list, so a new color entry needs adding to both.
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
                // Turning weather off also disables the refresh button and the weather spinner,
                // while the unit radios still show the stored Celsius or Fahrenheit choice.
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
                // Disables the same controls the premium branch enables, in the same groups. A
                // control added to one branch needs its counterpart here, or it stays usable in
                // the free version.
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
                // The refresh button is disabled outright here, whatever the numbers and weather
                // switches hold.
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
                // The weather source spinner keeps the selection set above; only its enabled state
                // changes for the free version.
                weatherSpinner.setEnabled(false);
                tempRadioGroup.setEnabled(false);
                celciusRadio.setEnabled(false);
                celciusRadio.setTextAppearance(getContext(), R.style.DisabledText);
                farenheitRadio.setEnabled(false);
                farenheitRadio.setTextAppearance(getContext(), R.style.DisabledText);
                refreshButton.setEnabled(false);
            }
            // Set only after every control has been filled in without an exception, so a partial
            // pass never marks the screen as set up.
            everythingSetup=true;
            syncSettings();
        }catch (NullPointerException e){
            e.printStackTrace();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

}

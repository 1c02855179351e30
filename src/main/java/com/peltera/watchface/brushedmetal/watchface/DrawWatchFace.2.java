package com.peltera.watchface.brushedmetal.watchface;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.PorterDuffXfermode;
import android.graphics.Typeface;
import android.text.format.Time;

import com.peltera.watchface.brushedmetal.R;
import com.google.android.gms.common.api.GoogleApiClient;
import java.util.Calendar;
import java.util.Date;

/**
 * Holds the paints, bitmaps and calendars for the watch face. Colors are read from
 * "BrushedMetal_Prefs".
 */
public class DrawWatchFace implements
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener {

    private String currentTemp;

    private Context context;

    private SharedPreferences sharedPrefs;
    private SharedPreferences.Editor prefEditor;

    private Paint ambientCircleCenterPaint;
    private Paint ambientColorTintPaint;
    private Paint backgroundBitmapPaint;
    private Paint backgroundColor2TintPaint;
    private Paint backgroundColorTintPaint;
    private Paint backgroundPaint;

    private Canvas canvas;
    private Paint canvasMaskPaint;

    private Paint clockHandBitmapPaint;
    private Paint colorHoursTintBitmapPaint;
    private Paint colorMinutesTintBitmapPaint;
    private Paint colorSecondsTintBitmapPaint;

    private int backgroundColor;

    private Paint complicationLongTextPaint;
    private Paint complicationTextPaint;

    private Paint compRangedValue1Paint;
    private Paint compRangedValue2Paint;

    private int hoursColor;
    private int minutesColor;

    private int textColor;
    private boolean isWidget;
    private Paint highlightColorTintPaint;

    private Paint highlight2ColorTintPaint;

    private Paint numbersBitmapPaint;
    private int numbersColor;

    private Paint shortcutBWPaint;
    private Paint shortcutPaint;

    private int secondsColor;
    private Paint tickPaint;
    protected Time time;

    private Paint phoneBatteryTextPaint;
    private Paint watchBitmapPaint;
    private Paint watchBatteryTextPaint;
    private Paint phoneBitmapPaint;

    private Paint weatherBitmapPaint;
    private Paint weatherTextPaint;
    private int weatherCondition;
    private Paint stepTextPaint;

    private Bitmap palletBitmap;
    private Bitmap numbersBitmap;

    private int screenMode;
    private int ambientColor;
    private int screenWidth;
    private int screenSize;

    private Calendar analogCalendar;
    private Calendar digitalCalendar;

    private Date date;

    private Paint datePaint;
    /* Colors for all items in the digital screen */
    private Paint digitalHourPaint;
    private Paint digitalMinutePaint;
    private Paint digitalAmPmPaint;
    private Paint digitalColonPaint;
    private Paint digitalSecondsPaint;

    private float digital_mLineHeight;
    private String digital_mAmString;
    private String digital_mPmString;

    private Typeface DIGITAL_NORMAL_TYPEFACE;

    /**
     * Builds every paint, the pallet bitmap and the calendars. context, screenSize and isWidget
     * must be set before this runs. The typeface is loaded before any createTextPaint call so the
     * text paints get it. This ends by reading the theme colors, but the color filters only come
     * from a later setupOptions call.
     */
    private void setupEverything() {

        Resources resources = context.getResources();

        sharedPrefs = context.getSharedPreferences("BrushedMetal_Prefs", Context.MODE_PRIVATE);
        prefEditor = sharedPrefs.edit();
        // commit writes synchronously, so the false flag is stored before setup continues.
        prefEditor.putBoolean("drawWatchfaceSetup", false).commit();

        time = new Time();

        //fonts
        DIGITAL_NORMAL_TYPEFACE = Typeface.createFromAsset(context.getAssets(),"fonts/majallab_1.ttf");

        // Initializes background.
        palletBitmap = Bitmap.createBitmap(screenSize, screenSize, Bitmap.Config.ARGB_8888);

        // screenSize must be positive here, since createBitmap rejects a zero size for the square
        // pallet bitmap. This canvas draws into that bitmap.
        canvas = new Canvas(palletBitmap);

        backgroundBitmapPaint = new Paint();
        backgroundBitmapPaint.setColor(Color.BLACK);
        backgroundBitmapPaint.setFilterBitmap(true);

        backgroundColorTintPaint = new Paint();
        backgroundColorTintPaint.setColor(context.getResources().getColor(R.color.holo_blue_dark));
        backgroundColorTintPaint.setAntiAlias(true);
        backgroundColorTintPaint.setStyle(Paint.Style.FILL);
        backgroundColorTintPaint.setTextAlign(Paint.Align.CENTER);
        backgroundColorTintPaint.setFilterBitmap(true);

        backgroundColor2TintPaint = new Paint();
        backgroundColor2TintPaint.setColor(context.getResources().getColor(R.color.holo_blue_dark));
        backgroundColor2TintPaint.setAntiAlias(true);
        backgroundColor2TintPaint.setStyle(Paint.Style.FILL);
        backgroundColor2TintPaint.setTextAlign(Paint.Align.CENTER);
        backgroundColor2TintPaint.setFilterBitmap(true);

        highlightColorTintPaint = new Paint();
        highlightColorTintPaint.setColor(context.getResources().getColor(R.color.holo_blue_dark));
        highlightColorTintPaint.setAntiAlias(true);
        highlightColorTintPaint.setStyle(Paint.Style.FILL);
        highlightColorTintPaint.setTextAlign(Paint.Align.CENTER);

        highlight2ColorTintPaint = new Paint();
        highlight2ColorTintPaint.setColor(context.getResources().getColor(R.color.dark_red));
        highlight2ColorTintPaint.setAntiAlias(true);
        highlight2ColorTintPaint.setStyle(Paint.Style.FILL);
        highlight2ColorTintPaint.setTextAlign(Paint.Align.CENTER);

        ambientColorTintPaint = new Paint();
        ambientColorTintPaint.setColor(context.getResources().getColor(R.color.white));
        // Alpha is set after the color so the ambient tint starts fully opaque.
        ambientColorTintPaint.setAlpha(255);
        ambientColorTintPaint.setAntiAlias(true);
        ambientColorTintPaint.setStyle(Paint.Style.FILL);
        ambientColorTintPaint.setStrokeWidth(3f);
        ambientColorTintPaint.setTextAlign(Paint.Align.CENTER);
        ambientColorTintPaint.setFilterBitmap(true);

        ambientCircleCenterPaint = new Paint();
        ambientCircleCenterPaint.setColor(context.getResources().getColor(R.color.holo_blue_dark));
        ambientCircleCenterPaint.setAlpha(255);
        ambientCircleCenterPaint.setAntiAlias(true);
        ambientCircleCenterPaint.setStyle(Paint.Style.FILL);
        ambientCircleCenterPaint.setStrokeWidth(2f);
        ambientCircleCenterPaint.setTextAlign(Paint.Align.CENTER);

        tickPaint = new Paint();
        tickPaint.setColor(context.getResources().getColor(R.color.white));
        tickPaint.setStrokeWidth(2f);
        tickPaint.setStyle(Paint.Style.STROKE);
        // Ticks are drawn 2 px wide without anti-aliasing.
        tickPaint.setAntiAlias(false);
        tickPaint.clearShadowLayer();

        analogCalendar = Calendar.getInstance();
        digitalCalendar = Calendar.getInstance();
        date = new Date();
        setTimeZones();

        digital_mLineHeight = resources.getDimension(R.dimen.digital_line_height);
        digital_mAmString = "AM";
        digital_mPmString = "PM";

        backgroundPaint = new Paint();
        backgroundPaint.setColor(resources.getColor(R.color.black));
        backgroundPaint.setAntiAlias(true);
        backgroundPaint.setFilterBitmap(true);

        datePaint = new Paint();
        datePaint = createTextPaint(resources.getColor(R.color.digital_date));
        datePaint.setColor(resources.getColor(R.color.digital_date));
        datePaint.setTextAlign(Paint.Align.CENTER);

        digitalHourPaint = new Paint();
        digitalHourPaint =  createTextPaint(resources.getColor(R.color.digital_hour));
        digitalHourPaint.setColor(resources.getColor(R.color.digital_hour));
        digitalHourPaint.setTextAlign(Paint.Align.CENTER);

        digitalMinutePaint = new Paint();
        digitalMinutePaint =  createTextPaint(resources.getColor(R.color.digital_minute));
        // Minutes and colons start black, overriding the color passed in. Selection 11 later
        // replaces both with the text color.
        digitalMinutePaint.setColor(resources.getColor(R.color.black));

        digitalAmPmPaint = new Paint();
        digitalAmPmPaint =  createTextPaint(resources.getColor(R.color.digital_am_pm));
        digitalAmPmPaint.setColor(resources.getColor(R.color.digital_am_pm));
        digitalAmPmPaint.setTextAlign(Paint.Align.CENTER);

        digitalSecondsPaint = new Paint();
        digitalSecondsPaint =  createTextPaint(resources.getColor(R.color.digital_am_pm));
        digitalSecondsPaint.setColor(resources.getColor(R.color.digital_am_pm));
        digitalSecondsPaint.setTextAlign(Paint.Align.CENTER);

        digitalColonPaint = new Paint();
        digitalColonPaint = createTextPaint(resources.getColor(R.color.digital_colons));
        digitalColonPaint.setColor(resources.getColor(R.color.black));

        watchBatteryTextPaint = new Paint();
        watchBatteryTextPaint =  createTextPaint(resources.getColor(R.color.digital_watch));
        watchBatteryTextPaint.setColor(resources.getColor(R.color.digital_watch));
        watchBatteryTextPaint.setTextAlign(Paint.Align.CENTER);

        watchBitmapPaint = new Paint();
        watchBitmapPaint.setColor(resources.getColor(R.color.black));
        watchBitmapPaint.setFilterBitmap(true);
        watchBitmapPaint.setTextAlign(Paint.Align.CENTER);

        // One black SRC_ATOP filter is shared by the watch, phone and weather icon paints. It
        // draws them as solid black shapes until selection 11 replaces it.
        ColorFilter watchFilter = new PorterDuffColorFilter(resources.getColor(R.color.black),PorterDuff.Mode.SRC_ATOP);
        watchBitmapPaint.setColorFilter(watchFilter);

        stepTextPaint = new Paint();
        stepTextPaint = createTextPaint(resources.getColor(R.color.digital_weather));
        stepTextPaint.setTextAlign(Paint.Align.CENTER);

        phoneBatteryTextPaint = new Paint();
        phoneBatteryTextPaint =  createTextPaint(resources.getColor(R.color.digital_phone));
        phoneBatteryTextPaint.setColor(resources.getColor(R.color.digital_phone));
        phoneBatteryTextPaint.setTextAlign(Paint.Align.CENTER);

        phoneBitmapPaint = new Paint();
        phoneBitmapPaint.setColor(resources.getColor(R.color.black));
        phoneBitmapPaint.setFilterBitmap(true);
        phoneBitmapPaint.setTextAlign(Paint.Align.CENTER);
        phoneBitmapPaint.setColorFilter(watchFilter);

        weatherTextPaint = new Paint();
        weatherTextPaint = createTextPaint(resources.getColor(R.color.digital_weather));
        weatherTextPaint.setTextAlign(Paint.Align.CENTER);

        complicationTextPaint = new Paint();
        complicationTextPaint = createTextPaint(resources.getColor(R.color.digital_weather));
        complicationTextPaint.setTextAlign(Paint.Align.CENTER);

        complicationLongTextPaint = new Paint();
        complicationLongTextPaint = createTextPaint(resources.getColor(R.color.digital_weather));
        complicationLongTextPaint.setTextAlign(Paint.Align.CENTER);


        compRangedValue1Paint = new Paint();
        compRangedValue1Paint = createTextPaint(resources.getColor(R.color.white));
        compRangedValue1Paint.setStyle(Paint.Style.STROKE);
        // Widgets draw the ranged-value arc 15 px wide and the watch face draws it 4 px wide.
        // Round caps give the arc rounded ends.
        if (isWidget){
            compRangedValue1Paint.setStrokeWidth(15);
        }else {
            compRangedValue1Paint.setStrokeWidth(4);
        }
        compRangedValue1Paint.setStrokeCap(Paint.Cap.ROUND);
        compRangedValue1Paint.setAntiAlias(true);


        compRangedValue2Paint = new Paint();
        compRangedValue2Paint = createTextPaint(resources.getColor(R.color.white));
        compRangedValue2Paint.setStyle(Paint.Style.STROKE);
        if (isWidget){
            compRangedValue2Paint.setStrokeWidth(15);
        }else {
            compRangedValue2Paint.setStrokeWidth(4);
        }
        compRangedValue2Paint.setStrokeCap(Paint.Cap.ROUND);
        compRangedValue2Paint.setAntiAlias(true);


        weatherBitmapPaint = new Paint();
        weatherBitmapPaint.setColor(resources.getColor(R.color.black));
        weatherBitmapPaint.setFilterBitmap(true);
        weatherBitmapPaint.setTextAlign(Paint.Align.CENTER);
        weatherBitmapPaint.setColorFilter(watchFilter);

        clockHandBitmapPaint = new Paint();
        clockHandBitmapPaint.setColor(resources.getColor(R.color.black));
        clockHandBitmapPaint.setFilterBitmap(true);


        colorSecondsTintBitmapPaint = new Paint();
        colorSecondsTintBitmapPaint.setColor(resources.getColor(R.color.black));
        colorSecondsTintBitmapPaint.setFilterBitmap(true);

        colorMinutesTintBitmapPaint = new Paint();
        colorMinutesTintBitmapPaint.setColor(resources.getColor(R.color.black));
        colorMinutesTintBitmapPaint.setFilterBitmap(true);

        numbersBitmapPaint = new Paint();
        numbersBitmapPaint.setStyle(Paint.Style.FILL);
        numbersBitmapPaint.setColor(resources.getColor(R.color.black));
        numbersBitmapPaint.setFilterBitmap(true);


        canvasMaskPaint= new Paint();
        canvasMaskPaint.setColor(Color.BLACK);
        canvasMaskPaint.setFilterBitmap(true);
        // DST_IN keeps what is already on the canvas only where this paint's source is opaque,
        // scaled by the source alpha. Drawing a mask with it cuts the face to the mask's shape.
        canvasMaskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));

        shortcutPaint = new Paint();
        shortcutPaint.setFilterBitmap(true);

        shortcutBWPaint = new Paint();
        shortcutBWPaint.setFilterBitmap(true);
        ColorMatrix Matrix = new ColorMatrix();
        // Saturation 0 maps every color to its gray level.
        Matrix.setSaturation(0);//Remove colour
        ColorFilter Filter = new ColorMatrixColorFilter(Matrix);
        shortcutBWPaint.setColorFilter(Filter);

        colorHoursTintBitmapPaint = new Paint();
        colorHoursTintBitmapPaint.setTextAlign(Paint.Align.CENTER);
        colorHoursTintBitmapPaint.setFilterBitmap(true);

        setThemeColors();

        // This is -1 when no condition has been stored.
        weatherCondition = sharedPrefs.getInt("weatherCondition", -1);
        currentTemp = "13°";
    }

    public void setThemeColors(){
        backgroundColor = sharedPrefs.getInt("backgroundColorPicker",
                context.getResources().getColor(R.color.holo_blue_dark));
        numbersColor = sharedPrefs.getInt("numberColorPicker",
                context.getResources().getColor(R.color.white));
        textColor = sharedPrefs.getInt("textColorPicker",
                context.getResources().getColor(R.color.white));
        secondsColor = sharedPrefs.getInt("secondsColorPicker",
                context.getResources().getColor(R.color.holo_blue_light));
        minutesColor = sharedPrefs.getInt("minutesColorPicker",
                context.getResources().getColor(R.color.holo_blue_dark));
        hoursColor = sharedPrefs.getInt("hoursColorPicker",
                context.getResources().getColor(R.color.holo_blue_darker));
        ambientColor = sharedPrefs.getInt("ambientColorPicker",
                context.getResources().getColor(R.color.white));
        // This is 0 when unset. setAmbientScreenColors handles modes 0 and 2 specially.
        screenMode = sharedPrefs.getInt("screenMode",0);
    }

    /**
     * Rereads the stored colors and applies them to selections 0, 10, 15, 16, 17 and 11.
     * Selections 2, 3, 5 and 9 keep whatever they had.
     */
    public void setThemeOptions(){
        setThemeColors();
        setupOptions(0, backgroundColor);
        setupOptions(10, numbersColor);
        setupOptions(15, secondsColor);
        setupOptions(16, minutesColor);
        setupOptions(17, hoursColor);
        setupOptions(11, textColor);
    }

    /**
     * Applies one color to the paints tied to a selection code: 0 background tint, 2 second
     * background, 3 highlight, 5 second highlight, 9 ambient, 10 numbers, 11 text and icons, 15
     * seconds, 16 minutes, 17 hours. Any other code changes nothing. Every paint must already
     * exist, so this must not run before setupEverything.
     */
    public void setupOptions(int selection, int color){

        if (selection == 0) {
            backgroundColorTintPaint.setColor(color);
            // setAlpha has to come after setColor, because setColor also replaces the alpha. 50 of
            // 255 leaves the background tint about 20% opaque.
            backgroundColorTintPaint.setAlpha(50);
            backgroundColorTintPaint.setAntiAlias(true);
        }

        if (selection == 2){
            // MULTIPLY scales each bitmap pixel by the color, so white areas take the color fully
            // and black areas stay black.
            ColorFilter backgroundFilter = new PorterDuffColorFilter(color, PorterDuff.Mode.MULTIPLY);
            backgroundColor2TintPaint.setColorFilter(backgroundFilter);
        }

        if (selection == 5){
            ColorFilter highlight2Filter = new PorterDuffColorFilter(color, PorterDuff.Mode.MULTIPLY);
            highlight2ColorTintPaint.setColorFilter(highlight2Filter);
        }else

        if (selection == 10) {
            ColorFilter numbersFilter = new PorterDuffColorFilter(color, PorterDuff.Mode.MULTIPLY);
            numbersBitmapPaint.setColorFilter(numbersFilter);
        }else

        if (selection == 15){
            ColorFilter handsFilter = new PorterDuffColorFilter(color, PorterDuff.Mode.MULTIPLY);
            colorSecondsTintBitmapPaint.setColorFilter(handsFilter);
            digitalSecondsPaint.setColor(color);
            // The seconds color also colors the digital seconds and the second ranged-value arc.
            compRangedValue2Paint.setColor(color);
        }else if (selection == 16){
            ColorFilter minuteFilter = new PorterDuffColorFilter(color, PorterDuff.Mode.MULTIPLY);
            colorMinutesTintBitmapPaint.setColorFilter(minuteFilter);
        }else if (selection == 17){
            ColorFilter hourFilter = new PorterDuffColorFilter(color, PorterDuff.Mode.MULTIPLY);
            colorHoursTintBitmapPaint.setColorFilter(hourFilter);
        }else

        if (selection == 11) {
            digitalHourPaint.setColor(color);
            digitalMinutePaint.setColor(color);
            digitalAmPmPaint.setColor(color);
            digitalColonPaint.setColor(color);

            weatherTextPaint.setColor(color);
            stepTextPaint.setColor(color);

            complicationTextPaint.setColor(color);
            complicationLongTextPaint.setColor(color);

            datePaint.setColor(color);

            watchBatteryTextPaint.setColor(color);
            phoneBatteryTextPaint.setColor(color);

            // SRC_ATOP fills the icon with the color while keeping the icon's own alpha. Icon
            // shapes then match the text color exactly, unlike the multiplied bitmaps.
            ColorFilter colorFilter = new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP);

            weatherBitmapPaint.setColorFilter(colorFilter);
            watchBitmapPaint.setColorFilter(colorFilter);
            phoneBitmapPaint.setColorFilter(colorFilter);

        }else

            if (selection == 3){
                ColorFilter highlightFilter = new PorterDuffColorFilter(color, PorterDuff.Mode.MULTIPLY);
                highlightColorTintPaint.setColorFilter(highlightFilter);
            } else if (selection == 9) {

                ColorFilter ambientFilter = new PorterDuffColorFilter(color, PorterDuff.Mode.MULTIPLY);
                ambientColorTintPaint.setColorFilter(ambientFilter);
                ambientCircleCenterPaint.setColorFilter(ambientFilter);

                // Ticks take the ambient color directly rather than through a filter.
                tickPaint.setColor(color);

                ColorFilter ambientHandsFilter = new PorterDuffColorFilter(color, PorterDuff.Mode.MULTIPLY);
                clockHandBitmapPaint.setColorFilter(ambientHandsFilter);
            }
    }

    /**
     * Gives the hands a new paint with no color filter, which drops any ambient tint from
     * selection 9. Code still holding the old paint sees it fully reset.
     */
    private void resetHandsFilter(){
        clockHandBitmapPaint.reset();
        clockHandBitmapPaint = new Paint();
        clockHandBitmapPaint.setColor(Color.WHITE);
        clockHandBitmapPaint.setFilterBitmap(true);
    }

    /**
     * Picks the palette from stored state. "inAmbientMode" is checked before "isAlwaysAmbient",
     * and both lead to the same screenMode handling. Mode 0 uses the stored ambient color, mode 2
     * turns every element white, and any other mode keeps the theme colors. When neither flag is
     * set, the theme colors apply.
     */
    public void setAmbientScreenColors(){

        if (sharedPrefs.getBoolean("inAmbientMode",false)) {
            if (sharedPrefs.getInt("screenMode",0) == 0){

                // Mode 0 does not reset the hands paint, because selection 9 below puts the
                // ambient multiply filter on it.
                setColor(sharedPrefs.getInt("ambientColorPicker",
                        context.getResources().getColor(R.color.white)));

                setupOptions(11, sharedPrefs.getInt("ambientColorPicker",
                        context.getResources().getColor(R.color.white)));

                setupOptions(15, sharedPrefs.getInt("ambientColorPicker",
                        context.getResources().getColor(R.color.white)));

                setupOptions(9, sharedPrefs.getInt("ambientColorPicker",
                        context.getResources().getColor(R.color.white)));

            }else if (sharedPrefs.getInt("screenMode",0) == 2){

                resetHandsFilter();

                setupOptions(0, Color.WHITE);
                setupOptions(10, Color.WHITE);
                setupOptions(15, Color.WHITE);
                setupOptions(16, Color.WHITE);
                setupOptions(17, Color.WHITE);
                setupOptions(11, Color.WHITE);
            }else {

                resetHandsFilter();
                setThemeOptions();
            }
        }else if(sharedPrefs.getBoolean("isAlwaysAmbient",false)){
            if (sharedPrefs.getInt("screenMode",0) == 0){

                setColor(sharedPrefs.getInt("ambientColorPicker",
                        context.getResources().getColor(R.color.white)));

                setupOptions(11, sharedPrefs.getInt("ambientColorPicker",
                        context.getResources().getColor(R.color.white)));
                setupOptions(15, sharedPrefs.getInt("ambientColorPicker",
                        context.getResources().getColor(R.color.white)));

                setupOptions(9, sharedPrefs.getInt("ambientColorPicker",
                        context.getResources().getColor(R.color.white)));

            }else if (sharedPrefs.getInt("screenMode",0) == 2){

                resetHandsFilter();

                setupOptions(0, Color.WHITE);
                setupOptions(10, Color.WHITE);
                setupOptions(15, Color.WHITE);
                setupOptions(16, Color.WHITE);
                setupOptions(17, Color.WHITE);
                setupOptions(11, Color.WHITE);
            }else {

                resetHandsFilter();
                setThemeOptions();
            }

        }else {
            resetHandsFilter();
            setThemeOptions();
        }
    }

    public void setNumbers() {
        // Roman numerals are used when the preference was never set.
        if (sharedPrefs.getBoolean("isRomanRadio",true)) {
            numbersBitmap = scaleImage(BitmapFactory.decodeResource(context.getResources(), R.drawable.watch_bg_numbers_roman),screenWidth ,false);
        }else {
            numbersBitmap = scaleImage(BitmapFactory.decodeResource(context.getResources(), R.drawable.watch_bg_numbers),screenWidth , false);
        }
    }

    /**
     * Text paint in the digital typeface. The typeface is null if this is called before
     * setupEverything loads it.
     */
    private Paint createTextPaint(int defaultInteractiveColor) {
        return createTextPaint(defaultInteractiveColor, DIGITAL_NORMAL_TYPEFACE);
    }

    /**
     * Returns an anti-aliased paint with the given color and typeface.
     */
    protected Paint createTextPaint(int defaultInteractiveColor, Typeface typeface) {
        Paint paint = new Paint();
        paint.setColor(defaultInteractiveColor);
        paint.setTypeface(typeface);
        paint.setAntiAlias(true);
        return paint;
    }

}

/*
 * Renders an analog watch face with six complication slots into one square ARGB bitmap, which is
 * either set on an ImageView or copied into a larger bitmap for a home-screen widget. Setup runs
 * through createWatchWidget on the calling thread, or createWatch on a background AsyncTask,
 * always in the order setupEverything, scaleAllImages, setPaintTextSizes. That order matters
 * because scaleAllImages applies colour filters to paints and reads preferences that
 * setupEverything creates. Each onDraw reads the "BrushedMetal_Prefs" SharedPreferences for
 * ambient, outline, grayscale and per-slot switches, paints background, complications and hands
 * onto the shared palletBitmap canvas, and masks the result. Picked colours travel from
 * preferences through setupOptions into colour filters stored on the paint fields, which the draw
 * methods then use. When set up through createWatch for a non-widget face, a Handler re-runs
 * onDraw every "updateTime" milliseconds until endWatchRefresh removes the callback.
 */
package com.peltera.watchface.brushedmetal.watchface;

import android.Manifest;
import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.PorterDuffXfermode;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.text.format.Time;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RemoteViews;
import com.peltera.watchface.brushedmetal.R;
import com.peltera.watchface.brushedmetal.services.BatteryService;
import com.peltera.watchface.brushedmetal.utils.DateFormatter;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.PutDataRequest;
import java.io.File;
import java.text.DateFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Holds the drawing state for one face: the pallet bitmap and its canvas, the decoded layer
 * bitmaps, the paints carrying the theme filters, and two calendars. Its Google API client
 * callbacks only log, except that onConnected also clears stepsRequested. Methods that read
 * sharedPrefs or the paints assume setupEverything has already run.
 */
public class DrawWatchFace implements
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener {
    private final String TAG = DrawWatchFace.class.getSimpleName();

    /**
     * Values compared with the stored "screenMode" int. 0 selects the outline look: a plain black
     * dial with rings, ticks and the ambient hand art. 2 makes setAmbientScreenColors push white
     * through the theme filters. Any other value, 1 included, keeps the theme colours. These modes
     * only matter while "inAmbientMode" or "isAlwaysAmbient" is true.
     */
    private final int OUTLINE_MODE = 0;
    private final int FULL_COLOR_MODE = 1;
    private final int GRAYSCALE_MODE = 2;


    /**
     * Selectors for setupOptions. That method acts on BACKGROUND, BACKGROUND2, HIGHLIGHT,
     * HIGHLIGHT2, AMBIENT, NUMBER, TEXT, SECONDS, MINUTES and HOURS. Passing BACKGROUND1,
     * HIGHLIGHT1, one of the GLOW values or HANDS matches no branch and leaves the paints as they
     * were.
     */
    public static final int BACKGROUND_COLOR = 0;
    public static final int BACKGROUND1_COLOR = 1;
    public static final int BACKGROUND2_COLOR = 2;
    public static final int HIGHLIGHT_COLOR = 3;
    public static final int HIGHLIGHT1_COLOR = 4;
    public static final int HIGHLIGHT2_COLOR = 5;
    public static final int GLOW_COLOR = 6;
    public static final int GLOW1_COLOR = 7;
    public static final int GLOW2_COLOR = 8;
    public static final int AMBIENT_COLOR = 9;
    public static final int NUMBER_COLOR = 10;
    public static final int TEXT_COLOR = 11;
    public static final int TEXT1_COLOR = 12;
    public static final int TEXT2_COLOR = 13;
    public static final int HANDS_COLOR = 14;
    public static final int SECONDS_COLOR = 15;
    public static final int MINUTES_COLOR = 16;
    public static final int HOURS_COLOR = 17;

    //Types of Complications
    public static final int COMPLICATION_DIGITAL = 0;
    /**
     * Slot ids shared by drawComplications and getIcon, starting with COMPLICATION_DIGITAL as 0 on
     * the line above. drawDigital draws the slots in ascending id order, so a later slot paints
     * over an earlier one where their plates overlap. getIcon's file names repeat these constant
     * names.
     */
    public static final int COMPLICATION_DATE = 1;
    public static final int COMPLICATION_WATCH = 2;
    public static final int COMPLICATION_PHONE = 3;
    public static final int COMPLICATION_WEATHER = 4;
    public static final int COMPLICATION_STEP = 5;

    static final int DIGITAL_MUTE_ALPHA = 255; // alpha out of 255 when muted
    static final int DIGITAL_NORMAL_ALPHA = 255; // alpha out of 255 when not muted

    /**
     * Handler for time broadcasts. A calendar whose stored zone id is still "default" re-adopts
     * TimeZone.getDefault(), so a system zone change reaches it, while explicitly chosen zones are
     * left alone. A "time-zone" extra resets the Time object to that zone before setToNow.
     * initFormats then rebuilds both date formats against digitalCalendar.
     */
    final BroadcastReceiver digitalTimeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (sharedPrefs.getString("digitalTimeZoneSelectedId", "default").equals("default")) {
                digitalCalendar.setTimeZone(TimeZone.getDefault()); //user has set time zone to default
            }
            if (sharedPrefs.getString("analogTimeZoneSelectedId", "default").equals("default")) {
                analogCalendar.setTimeZone(TimeZone.getDefault()); //user has set time zone to default
            }
            if(intent.getStringExtra("time-zone") != null) {
                time.clear(intent.getStringExtra("time-zone"));
            }
            time.setToNow();
            initFormats(); //reinitialize dates
        }
    };

    /**
     * The same 20 ms figure that start, updateSeconds and the refresh runnable fall back to when
     * the "updateTime" preference is absent.
     */
    private static final long DIGITAL_NORMAL_UPDATE_RATE_MS = 20;
    /**
     * The what-code of the empty message that updateSeconds sends to mHandler.
     */
    private static final int MSG_UPDATE_TIME = 0;

    static final String DIGITAL_COLON_STRING = ":";

    private ComponentName thisWidget; // ComponentName for the widget
    private RemoteViews remoteViews; // RemoteViews used to update the widget contents
    private AppWidgetManager appWidgetManager;

    // Used throughout the class
    protected Time time;
    private DateFormat dateFormat;

    //Default for how long to delay between frames/time in interactive mode.
    private long digital_mInteractiveUpdateRateMs = DIGITAL_NORMAL_UPDATE_RATE_MS;

    /* Layout offsets */
    private float digital_time_xOffset;
    private float digital_time_yOffset;

    private float digital_amPm_yOffset;
    private float digital_amPm_xOffset;

    private float date_yOffset;
    private float date_xOffset;

    private float mXOffset_weatherText;
    private float mYOffset_weatherText;
    private float mXOffset_weatherIcon;
    private float mYOffset_weatherIcon;

    private float watchBattery_xOffset;
    private float watchBatteryText_yOffset;
    private float watchBatteryIcon_yOffset;

    private float phoneBattery_xOffset;
    private float phoneBatteryText_yOffset;
    private float phoneBatteryIcon_yOffset;

    private float batteryText_xOffset;
    private float batteryIcon_xOffset;

    private float digital_mLineHeight;
    private boolean digital_mLowBitAmbient;
    private float mCenterX;
    private float mCenterY;
    private SimpleDateFormat dayOfWeekFormat;
    private String dateString1;
    private String dateString2;
    private String digital_mAmString;
    private String digital_mPmString;

    /**
     * Two calendars let the analog hands and the digital time follow different zones chosen in
     * preferences. setTimeZones assigns both zones. digitalCalendar also drives the date formats
     * built in initFormats. The draw code sets each calendar to the current time just before
     * reading its fields.
     */
    private Calendar digitalCalendar;
    private Calendar analogCalendar;
    private Date date;
    private boolean digitalMute;

    /* Colors */
    private int backgroundColor;
    private int background2Color;
    private int textColor;
    private int text2Color;

    private int numbersColor;
    private int ambientColor;
    private int hoursColor;
    private int minutesColor;
    private int secondsColor;

    private int highlightColor;
    private int highlight2Color;

    /* Display modes */
    private boolean drawAmbient;
    /**
     * While false, onDraw paints a plain black disc instead of the face; scaleAllImages and
     * setWeather clear it while they replace bitmaps. The drawAmbient flag above is rewritten by
     * drawBackground on each frame and then read by drawComplications in the same frame, so the
     * background has to be drawn first.
     */
    private boolean drawClock;
    private int screenMode;

    /* Time UI display */
    private Paint digitalHourPaint;
    private Paint digitalMinutePaint;
    private Paint digitalColonPaint;
    private Paint digitalAmPmPaint;
    private Paint digitalSecondsPaint;
    private Paint ambientCircleCenterPaint;

    /* Manipulation */
    private Matrix handHourMatrix = new Matrix();
    /**
     * Hand matrices are reset and rebuilt on each frame. Each one rotates about its bitmap's
     * bottom-centre point and is then translated so that point sits on the dial centre. Because
     * they are fields, the same Matrix objects are reused from frame to frame rather than created
     * per draw.
     */
    private Matrix handMinuteMatrix = new Matrix();
    private Matrix handSecondMatrix = new Matrix();
    private Matrix handSecondAnimationMatrix = new Matrix();

    /**
     * Shadow matrices use the same rotation as their hands but add the hourShadow, minuteShadow or
     * secondShadow offsets to the translation. Those offsets are positive, so each shadow lands
     * below and to the right of its hand.
     */
    private Matrix handHourMatrixShadow = new Matrix();
    private Matrix handMinuteMatrixShadow = new Matrix();
    private Matrix handSecondMatrixShadow = new Matrix();

    /* Bitmaps */
    private Bitmap widgetBitmap;
    /**
     * Frame image drawn over the widget copy of the face in onDraw; the ImageView path does not
     * draw it.
     */
    private Bitmap emptyWatch;
    private Bitmap minuteHandAmbientBitmap;
    private Bitmap hourHandAmbientBitmap;
    private Bitmap handCenterBitmap;

    /**
     * Opaque black paint with bitmap filtering, used for the dial layers, the tick art, the
     * complication plates and the widget composition.
     */
    private Paint backgroundBitmapPaint;
    private Paint numbersBitmapPaint;
    private Paint clockHandBitmapPaint;
    /**
     * Uses DST_IN, so drawing the mask keeps canvas pixels only where the mask is opaque, scaled
     * by the mask's alpha. onDraw applies it last to trim the finished face to the mask's shape.
     */
    private Paint canvasMaskPaint;
    /**
     * Tint paints for the hand colour overlays. setupOptions gives each a MULTIPLY filter, so the
     * overlay bitmaps take the picked hour, minute or second colour while the hand art underneath
     * keeps its own shading.
     */
    private Paint colorHoursTintBitmapPaint;
    private Paint colorMinutesTintBitmapPaint;
    private Paint colorSecondsTintBitmapPaint;
    private Paint backgroundColorTintPaint;
    private Paint backgroundColor2TintPaint;
    private Paint highlightColorTintPaint;
    private Paint highlight2ColorTintPaint;
    private Paint ambientColorTintPaint;

    /* Private settings */
    private boolean isRound;

    /* Canvas to build custom views from */
    private Bitmap canvasMaskBitmap;
    /**
     * Canvas over palletBitmap. The face layers are drawn through it, and onDraw then hands that
     * bitmap to the ImageView or copies it into widgetBitmap. No clear happens between frames
     * other than the opaque layers drawn on top.
     */
    private Canvas canvas;

    private Paint backgroundPaint;

    /* Layers for drawing */
    private Bitmap palletBitmap;
    /**
     * Round backing disc drawn under each complication when not in the outline ambient look,
     * centred on the slot's centre.
     */
    private Bitmap plateBitmap;
    private Bitmap backgroundBitmap;
    private Bitmap background2Bitmap;
    private Bitmap ticksBitmap;
    private Bitmap numbersBitmap;
    private Bitmap secondHandShadowBitmap;
    private Bitmap secondHandColorBitmap;
    private Bitmap secondHandBitmap;

    /**
     * Shadow offsets in pixels, set in scaleAllImages as multiples of scale so they keep their
     * proportion to the hands. With scale 0.5 the hour and minute shadows shift 3 px right and 4.5
     * px down, and the second hand's shadow shifts 4 px and 6 px.
     */
    private float hourShadowX;
    private float hourShadowY;
    private float minuteShadowX;
    private float minuteShadowY;
    private float secondShadowX;
    private float secondShadowY;

    /* Rotations */
    private int backgroundRotateDegree; // 0 - 359
    /**
     * Angles of the two background layers. Both start at 0, are decreased by the animation speed
     * on animated frames, and are set back to 0 once they reach -360. They therefore stay between
     * -359 and 0, and since Canvas.rotate turns clockwise for positive angles, the layers turn
     * counter-clockwise.
     */
    private int backgroundCenterRotateDegree; // 0 - 359

    private int screenWidth;
    private int screenHeight;
    private Bitmap stepCounterBitmap;
    private Paint stepTextPaint;
    private String steps;
    private Paint tickPaint;

    private Paint watchBitmapPaint;
    private Bitmap watchIconBitmap;
    private Paint phoneBitmapPaint;
    private Bitmap phoneIconBitmap;
    private Paint weatherBitmapPaint;
    private Bitmap weatherIconBitmap;
    private Paint weatherTextPaint;
    private int weatherCondition;
    private Paint compRangedValue1Paint;
    private Paint compRangedValue2Paint;

    private Paint watchBatteryTextPaint;

    private Paint phoneBatteryTextPaint;

    /**
     * Ratio of screenSize to the width of the packaged background image, set by setImageScale.
     * scaleImage multiplies each decoded drawable by it, so every layer keeps its size relative to
     * the background art.
     */
    private float scale;

    private Paint datePaint;

    private Bitmap minuteHandShadowBitmap;
    private Bitmap minuteHandBitmap;
    private Bitmap minuteHandColorBitmap;

    private Bitmap hourHandShadowBitmap;
    private Bitmap hourHandBitmap;
    private Bitmap hourHandColorBitmap;

    private float secondsRotation;

    /**
     * Temperatures derived in setWeather from the stored "currentTemp" value; setTemp chooses one
     * of them for the weather text.
     */
    private int tempInCelcius;
    private int tempInFahrenheit;
    private SharedPreferences.Editor prefEditor;
    private PutDataRequest requestToSend;

    private int messageIncrement = 0;

    /**
     * Text drawn in the built-in weather slot. setupEverything overwrites this starting value with
     * "13°", and setTemp replaces it from preferences whenever setWeather runs.
     */
    private String currentTemp = "-\u00b0";

    /**
     * Cleared by onConnected; no other shown method assigns it.
     */
    private boolean stepsRequested;

    private Typeface DIGITAL_NORMAL_TYPEFACE;

    private final String SHARED_PREF_NAME = "BrushedMetal_Prefs";
    private int stepsTotal = 0;
    private Paint complicationTextPaint;
    private Paint complicationLongTextPaint;
    /**
     * isAbrev and dateLines are passed unchanged to DateFormatter in setDateStrings, together with
     * the stored "dateFormat" index.
     */
    private boolean isAbrev = true;
    private int dateLines = 2;

    /**
     * Turned on by onVisibilityChanged. Until then onDraw skips the background, complications and
     * hands, but it still applies the mask and publishes the bitmap.
     */
    private boolean isWatchfaceReady = false;

    private Paint shortcutPaint;
    private Paint shortcutBWPaint;
    private int digitalStartValue = 0;
    private int digitalLongTextRefresh = 0;
    private int dateStartValue = 0;
    private int dateLongTextRefresh = 0;
    private int watchStartValue = 0;
    private int watchLongTextRefresh = 0;
    private int phoneStartValue = 0;
    private int phoneLongTextRefresh = 0;
    private int weatherStartValue = 0;
    private int weatherLongTextRefresh = 0;
    private int stepStartValue = 0;
    private int stepLongTextRefresh = 0;

    /**
     * Slot centres in canvas pixels, public so other code can read them. Each pair is written only
     * when that slot's "isThirdPartyComp..." branch runs in drawComplications. Otherwise it keeps
     * its last value, which is 0 before the first such draw.
     */
    public float digitalCenterX;
    public float digitalCenterY;
    public float dateCenterX;
    public float dateCenterY;
    public float watchCenterX;
    public float watchCenterY;
    public float stepCenterX;
    public float stepCenterY;
    public float phoneCenterX;
    public float phoneCenterY;
    public float weatherCenterX;
    public float weatherCenterY;

    private SharedPreferences sharedPrefs;
    /**
     * The runnable and the handler are created in SetupTask.onPostExecute, and only for non-widget
     * faces. For that reason start, updateSeconds and endWatchRefresh test mHandler for null and
     * do nothing in widget mode or before setup finishes.
     */
    private Runnable refreshWatchRunnable;
    private Handler mHandler;

    private ImageView imageView;
    /**
     * Switches widget behaviour on. Preferences are re-read on each draw, the face is copied into
     * a bitmap 1.2 times larger, seconds and background animation are not drawn, and no repeating
     * refresh is created.
     */
    private boolean isWidget;
    private Context context;

    /**
     * Side in pixels of the square palletBitmap. It also drives resetTextPaint, where exactly 600
     * doubles text sizes and anything above 600 multiplies them by 4.3. It drives drawTicks too:
     * above 300 the ticks are 20 px long instead of 5.
     */
    private int screenSize;



    /**
     * Only stores references. Paints, bitmaps, preferences and calendars are created later by
     * createWatchWidget or createWatch, and the draw methods need them.
     */
    public DrawWatchFace(Context context, ImageView imageView, boolean isWidget, int screenSize) {

        this.context = context;
        this.imageView = imageView;
        this.isWidget = isWidget;
        this.screenSize = screenSize;
    }

    /**
     * Builds and draws the face on the calling thread, running the same three setup steps as
     * SetupTask. It then calls onVisibilityChanged(true) so isWatchfaceReady is true before the
     * first onDraw. It is synchronized like createWatch, but createWatch returns as soon as its
     * task is queued.
     */
    public synchronized void createWatchWidget() {

        setupEverything();

        scaleAllImages();
        setPaintTextSizes();

        onVisibilityChanged(true); //updates time and formats

        // "-%" is the default when no watch battery level has been stored yet. In that case
        // BatteryService is started with the "Sync" action so a value can appear on later draws.
        if (sharedPrefs.getString("watchBattery", "-%").equals("-%")) {
            //start and sync the service
            Intent syncWatchBatteryIntent = new Intent(context, BatteryService.class);
            syncWatchBatteryIntent.setAction("Sync");
            context.startService(syncWatchBatteryIntent);
        }

        // commit writes synchronously, so readers of "drawWatchfaceSetup" see true as soon as this
        // returns; setupEverything set it to false at the start.
        prefEditor.putBoolean("drawWatchfaceSetup", true).commit();

        onDraw();
    }


    /**
     * Runs setup on the shared thread-pool executor so decoding and scaling stay off the calling
     * thread. SetupTask.onPostExecute then marks the face ready, creates the refresh loop for
     * non-widget faces and draws.
     */
    public synchronized void createWatch() {

        SetupTask setupTask = new SetupTask();
        setupTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Restarts the refresh chain after endWatchRefresh. Each post starts a runnable that re-posts
     * itself, so posting twice without removing the first chain leaves two chains drawing.
     */
    public void start() {
        if(mHandler != null) {
            mHandler.postDelayed(refreshWatchRunnable, sharedPrefs.getInt("updateTime", 20));
        }
    }

    /**
     * Opens preferences, then creates the Time object, typeface, pallet bitmap and canvas, the
     * paints and both calendars, and finally loads the theme colours. Paints get neutral or
     * resource colours here; setupOptions later replaces those colours and filters with values
     * from preferences.
     */
    private void setupEverything() {

        Resources resources = context.getResources();

        // Same name as SHARED_PREF_NAME. Every later method reads this one sharedPrefs instance,
        // so it has to be opened before anything else here.
        sharedPrefs = context.getSharedPreferences("BrushedMetal_Prefs", Context.MODE_PRIVATE);
        prefEditor = sharedPrefs.edit();
        // Marks setup as in progress; createWatchWidget or SetupTask.onPostExecute sets it back to
        // true when done.
        prefEditor.putBoolean("drawWatchfaceSetup", false).commit();

        time = new Time();

        //fonts
        DIGITAL_NORMAL_TYPEFACE = Typeface.createFromAsset(context.getAssets(),"fonts/majallab_1.ttf");

        // Initializes background.
        palletBitmap = Bitmap.createBitmap(screenSize, screenSize, Bitmap.Config.ARGB_8888);

        // Drawing bitmap of screenSize by screenSize pixels; the fractional positions used in the
        // draw methods are therefore fractions of screenSize.
        canvas = new Canvas(palletBitmap);

        backgroundBitmapPaint = new Paint();
        backgroundBitmapPaint.setColor(Color.BLACK);
        backgroundBitmapPaint.setFilterBitmap(true);

        // Tint disc drawn over the centre background layer when "isBackgroundSwitch" is on.
        // setupOptions(BACKGROUND_COLOR) later gives it the picked colour at alpha 50 of 255.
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

        // Shared by the ticks, the ambient complication rings and the ambient hand overlays.
        // drawComplications switches it between filled black and stroked white on each use, so new
        // code must set both style and colour before drawing with it. Once AMBIENT_COLOR has set a
        // multiply filter, the white comes out in the ambient colour.
        ambientColorTintPaint = new Paint();
        ambientColorTintPaint.setColor(context.getResources().getColor(R.color.white));
        ambientColorTintPaint.setAlpha(255);
        ambientColorTintPaint.setAntiAlias(true);
        ambientColorTintPaint.setStyle(Paint.Style.FILL);
        ambientColorTintPaint.setStrokeWidth(3f);
        ambientColorTintPaint.setTextAlign(Paint.Align.CENTER);
        ambientColorTintPaint.setFilterBitmap(true);

        // Draws the ambient dial rings and the centre cap; backgroundAmbient and analogAmbient set
        // its style and colour before each use.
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
        tickPaint.setAntiAlias(false);
        tickPaint.clearShadowLayer();

        analogCalendar = Calendar.getInstance();
        digitalCalendar = Calendar.getInstance();
        date = new Date();
        // Needs sharedPrefs, opened above, and both calendars, created just before.
        setTimeZones();

        digital_mLineHeight = resources.getDimension(R.dimen.digital_line_height);
        digital_mAmString = "AM";
        digital_mPmString = "PM";

        backgroundPaint = new Paint();
        backgroundPaint.setColor(resources.getColor(R.color.black));
        backgroundPaint.setAntiAlias(true);
        backgroundPaint.setFilterBitmap(true);

        datePaint = new Paint();
        // createTextPaint supplies the face typeface and anti-aliasing. Centre alignment makes the
        // x passed to drawText the text's midpoint, which the slot layouts rely on.
        datePaint = createTextPaint(resources.getColor(R.color.digital_date));
        datePaint.setColor(resources.getColor(R.color.digital_date));
        datePaint.setTextAlign(Paint.Align.CENTER);

        digitalHourPaint = new Paint();
        digitalHourPaint =  createTextPaint(resources.getColor(R.color.digital_hour));
        digitalHourPaint.setColor(resources.getColor(R.color.digital_hour));
        digitalHourPaint.setTextAlign(Paint.Align.CENTER);

        digitalMinutePaint = new Paint();
        digitalMinutePaint =  createTextPaint(resources.getColor(R.color.digital_minute));
        // Starts black; setupOptions(TEXT_COLOR) or setColor gives it the text colour before it is
        // drawn.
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

        // SRC_ATOP with an opaque colour repaints each visible pixel of an icon in that colour
        // while keeping its alpha, so icons become flat silhouettes. setupOptions(TEXT_COLOR)
        // later swaps in the text colour.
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


        // Stroke for the full 340° track of ranged-value slots, drawn with round caps. Widget mode
        // uses a 15 px stroke and the watch a 4 px one.
        compRangedValue1Paint = new Paint();
        compRangedValue1Paint = createTextPaint(resources.getColor(R.color.white));
        compRangedValue1Paint.setStyle(Paint.Style.STROKE);
        if (isWidget){
            compRangedValue1Paint.setStrokeWidth(15);
        }else {
            compRangedValue1Paint.setStrokeWidth(4);
        }
        compRangedValue1Paint.setStrokeCap(Paint.Cap.ROUND);
        compRangedValue1Paint.setAntiAlias(true);


        // Stroke for the value arc drawn on top of the track; setupOptions gives it the seconds
        // colour.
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
        canvasMaskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));

        shortcutPaint = new Paint();
        shortcutPaint.setFilterBitmap(true);

        // Saturation 0 maps each pixel to grey, so full-colour small-image complications are drawn
        // grey when drawAmbient is true.
        shortcutBWPaint = new Paint();
        shortcutBWPaint.setFilterBitmap(true);
        ColorMatrix colorMatrix = new ColorMatrix();
        colorMatrix.setSaturation(0);//Remove colour
        ColorFilter grayscaleFilter = new ColorMatrixColorFilter(colorMatrix);
        shortcutBWPaint.setColorFilter(grayscaleFilter);

        // Has no filter until setupOptions(HOURS_COLOR) adds a multiply filter in the hour colour.
        colorHoursTintBitmapPaint = new Paint();
        colorHoursTintBitmapPaint.setTextAlign(Paint.Align.CENTER);
        colorHoursTintBitmapPaint.setFilterBitmap(true);

        // Only reads the stored colour values into fields; scaleAllImages applies them to the
        // paints through setThemeOptions.
        setThemeColors();

        // -1 is the fallback when no condition is stored; setWeather reads the same key again when
        // it picks the icon.
        weatherCondition = sharedPrefs.getInt("weatherCondition", -1);
        currentTemp = "13°";
    }

    /**
     * Reads each picker value from preferences into the colour fields, falling back to resource
     * colours. It changes no paint by itself; setThemeOptions and the ambient branches apply the
     * values. It also caches "screenMode", but the draw methods read that key from preferences
     * directly.
     */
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
        screenMode = sharedPrefs.getInt("screenMode",0);
    }

    /**
     * Re-reads the stored colours and applies six of them. The highlight colours and the ambient
     * colour are not applied here, so their paints keep whatever filter they already had.
     */
    public void setThemeOptions(){
        setThemeColors();
        setupOptions(BACKGROUND_COLOR, backgroundColor);
        setupOptions(NUMBER_COLOR, numbersColor);
        setupOptions(SECONDS_COLOR, secondsColor);
        setupOptions(MINUTES_COLOR, minutesColor);
        setupOptions(HOURS_COLOR, hoursColor);
        setupOptions(TEXT_COLOR, textColor);
    }

    /**
     * Maps one selector to the paints it recolours. BACKGROUND and BACKGROUND2 are tested by
     * independent ifs and the rest form one else-if chain; since the selectors differ, each call
     * changes one group. Bitmap layers get a MULTIPLY filter, which multiplies each channel by the
     * colour: white art takes the picked colour and black art stays black.
     */
    public void setupOptions(int selection, int color){

        if (selection == BACKGROUND_COLOR) {
            backgroundColorTintPaint.setColor(color);
            // setAlpha after setColor replaces the picked alpha. For example, 0xFF336699 becomes
            // 0x32336699, a tint at 50/255 opacity laid over the background layer.
            backgroundColorTintPaint.setAlpha(50);
            backgroundColorTintPaint.setAntiAlias(true);
        }

        if (selection == BACKGROUND2_COLOR){
            ColorFilter backgroundFilter = new PorterDuffColorFilter(color, PorterDuff.Mode.MULTIPLY);
            backgroundColor2TintPaint.setColorFilter(backgroundFilter);
        }

        if (selection == HIGHLIGHT2_COLOR){
            ColorFilter highlight2Filter = new PorterDuffColorFilter(color, PorterDuff.Mode.MULTIPLY);
            highlight2ColorTintPaint.setColorFilter(highlight2Filter);
        }else

        if (selection == NUMBER_COLOR) {
            ColorFilter numbersFilter = new PorterDuffColorFilter(color, PorterDuff.Mode.MULTIPLY);
            numbersBitmapPaint.setColorFilter(numbersFilter);
        }else

        if (selection == SECONDS_COLOR){
            // The seconds colour covers three things: the second-hand overlay, the digital seconds
            // text and the value arc of ranged complications.
            ColorFilter handsFilter = new PorterDuffColorFilter(color, PorterDuff.Mode.MULTIPLY);
            colorSecondsTintBitmapPaint.setColorFilter(handsFilter);
            digitalSecondsPaint.setColor(color);
            compRangedValue2Paint.setColor(color);
        }else if (selection == MINUTES_COLOR){
            ColorFilter minuteFilter = new PorterDuffColorFilter(color, PorterDuff.Mode.MULTIPLY);
            colorMinutesTintBitmapPaint.setColorFilter(minuteFilter);
        }else if (selection == HOURS_COLOR){
            ColorFilter hourFilter = new PorterDuffColorFilter(color, PorterDuff.Mode.MULTIPLY);
            colorHoursTintBitmapPaint.setColorFilter(hourFilter);
        }else

        if (selection == TEXT_COLOR) {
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

            ColorFilter colorFilter = new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP);

            weatherBitmapPaint.setColorFilter(colorFilter);
            watchBitmapPaint.setColorFilter(colorFilter);
            phoneBitmapPaint.setColorFilter(colorFilter);

        }else

            if (selection == HIGHLIGHT_COLOR){
                ColorFilter highlightFilter = new PorterDuffColorFilter(color, PorterDuff.Mode.MULTIPLY);
                highlightColorTintPaint.setColorFilter(highlightFilter);
            } else if (selection == AMBIENT_COLOR) {

                ColorFilter ambientFilter = new PorterDuffColorFilter(color, PorterDuff.Mode.MULTIPLY);
                ambientColorTintPaint.setColorFilter(ambientFilter);
                ambientCircleCenterPaint.setColorFilter(ambientFilter);

                tickPaint.setColor(color);

                ColorFilter ambientHandsFilter = new PorterDuffColorFilter(color, PorterDuff.Mode.MULTIPLY);
                clockHandBitmapPaint.setColorFilter(ambientHandsFilter);
            }
    }

    /**
     * Clears the old hand paint and stores a fresh white one with no filter, so hand bitmaps draw
     * in their own colours. This removes an ambient multiply filter left over from outline mode.
     */
    private void resetHandsFilter(){
        clockHandBitmapPaint.reset();
        clockHandBitmapPaint = new Paint();
        clockHandBitmapPaint.setColor(Color.WHITE);
        clockHandBitmapPaint.setFilterBitmap(true);
    }

    /**
     * Decides which colour set applies. In ambient mode, outline mode puts the stored ambient
     * colour on the text, seconds and ambient paints, grayscale mode pushes white through six
     * selectors, and other modes re-apply the theme. The widget onDraw calls this on each frame,
     * so preference changes show on the next draw.
     */
    public void setAmbientScreenColors(){

        if (sharedPrefs.getBoolean("inAmbientMode",false)) {
            if (sharedPrefs.getInt("screenMode",0) == OUTLINE_MODE){

                setColor(sharedPrefs.getInt("ambientColorPicker",
                        context.getResources().getColor(R.color.white)));

                setupOptions(TEXT_COLOR, sharedPrefs.getInt("ambientColorPicker",
                        context.getResources().getColor(R.color.white)));

                setupOptions(SECONDS_COLOR, sharedPrefs.getInt("ambientColorPicker",
                        context.getResources().getColor(R.color.white)));

                setupOptions(AMBIENT_COLOR, sharedPrefs.getInt("ambientColorPicker",
                        context.getResources().getColor(R.color.white)));

            }else if (sharedPrefs.getInt("screenMode",0) == GRAYSCALE_MODE){

                resetHandsFilter();

                // Multiplying by white leaves each pixel unchanged, so these calls strip the theme
                // tint from the numerals and hands. The background tint becomes white at alpha 50,
                // and the text turns white.
                setupOptions(BACKGROUND_COLOR, Color.WHITE);
                setupOptions(NUMBER_COLOR, Color.WHITE);
                setupOptions(SECONDS_COLOR, Color.WHITE);
                setupOptions(MINUTES_COLOR, Color.WHITE);
                setupOptions(HOURS_COLOR, Color.WHITE);
                setupOptions(TEXT_COLOR, Color.WHITE);
            }else {

                resetHandsFilter();
                setThemeOptions();
            }
        }else if(sharedPrefs.getBoolean("isAlwaysAmbient",false)){
            if (sharedPrefs.getInt("screenMode",0) == OUTLINE_MODE){

                setColor(sharedPrefs.getInt("ambientColorPicker",
                        context.getResources().getColor(R.color.white)));

                setupOptions(TEXT_COLOR, sharedPrefs.getInt("ambientColorPicker",
                        context.getResources().getColor(R.color.white)));
                setupOptions(SECONDS_COLOR, sharedPrefs.getInt("ambientColorPicker",
                        context.getResources().getColor(R.color.white)));

                setupOptions(AMBIENT_COLOR, sharedPrefs.getInt("ambientColorPicker",
                        context.getResources().getColor(R.color.white)));

            }else if (sharedPrefs.getInt("screenMode",0) == GRAYSCALE_MODE){

                resetHandsFilter();

                setupOptions(BACKGROUND_COLOR, Color.WHITE);
                setupOptions(NUMBER_COLOR, Color.WHITE);
                setupOptions(SECONDS_COLOR, Color.WHITE);
                setupOptions(MINUTES_COLOR, Color.WHITE);
                setupOptions(HOURS_COLOR, Color.WHITE);
                setupOptions(TEXT_COLOR, Color.WHITE);
            }else {

                resetHandsFilter();
                setThemeOptions();
            }

        }else {
            resetHandsFilter();
            setThemeOptions();
        }
    }

    /**
     * Picks the Roman numeral image when "isRomanRadio" is true or unset, otherwise the other
     * numeral image, then decodes and scales it again. The widget path calls this on each onDraw,
     * so a changed choice shows on the next frame.
     */
    public void setNumbers() {
        if (sharedPrefs.getBoolean("isRomanRadio",true)) {
            numbersBitmap = scaleImage(BitmapFactory.decodeResource(context.getResources(), R.drawable.watch_bg_numbers_roman),screenWidth ,false);
        }else {
            numbersBitmap = scaleImage(BitmapFactory.decodeResource(context.getResources(), R.drawable.watch_bg_numbers),screenWidth , false);
        }
    }

    private Paint createTextPaint(int defaultInteractiveColor) {
        return createTextPaint(defaultInteractiveColor, DIGITAL_NORMAL_TYPEFACE);
    }

    /**
     * Shared factory for text paints that sets only colour, typeface and anti-aliasing. Size and
     * alignment are set by the callers and by resetTextPaint.
     */
    protected Paint createTextPaint(int defaultInteractiveColor, Typeface typeface) {
        Paint paint = new Paint();
        paint.setColor(defaultInteractiveColor);
        paint.setTypeface(typeface);
        paint.setAntiAlias(true);
        return paint;
    }

    /**
     * Applies base sizes through resetTextPaint, which scales them by screenSize. For example,
     * digitalHourPaint gets 24 at screenSize 400, 48 at 600 and 103.2 at 700. The complication
     * paints are sized later, at draw time.
     */
    public void setPaintTextSizes() {
        isRound = true;
        resetTextPaint(datePaint, 90, 20);
        resetTextPaint(digitalHourPaint,120, 24);
        resetTextPaint(digitalMinutePaint, 80, 24);
        resetTextPaint(digitalAmPmPaint, 75, 18);
        resetTextPaint(digitalColonPaint, 94, 45);
        resetTextPaint(digitalSecondsPaint, 75, 19);
        resetTextPaint(watchBatteryTextPaint, 95, 20);
        resetTextPaint(phoneBatteryTextPaint, 95, 20);
        resetTextPaint(weatherTextPaint, 95, 22);
        resetTextPaint(stepTextPaint, 95, 25);
    }

    /**
     * Outline-mode recolouring: one colour on the text paints, seconds included, plus an SRC_ATOP
     * filter of that colour on the three icon paints. Bitmap layers are left alone; setupOptions
     * covers those.
     */
    public void setColor(int color) {
        digitalHourPaint.setColor(color);
        digitalColonPaint.setColor(color);
        digitalMinutePaint.setColor(color);
        digitalAmPmPaint.setColor(color);
        digitalSecondsPaint.setColor(color);
        datePaint.setColor(color);
        watchBatteryTextPaint.setColor(color);
        phoneBatteryTextPaint.setColor(color);
        weatherTextPaint.setColor(color);
        complicationTextPaint.setColor(color);
        complicationLongTextPaint.setColor(color);
        stepTextPaint.setColor(color);
        ColorFilter colorFilter = new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        watchBitmapPaint.setColorFilter(colorFilter);
        phoneBitmapPaint.setColorFilter(colorFilter);
        weatherBitmapPaint.setColorFilter(colorFilter);
    }

    /**
     * Zero-pads to two digits: 7 becomes "07", 42 stays "42".
     */
    private String formatTwoDigitNumber(int hour) {
        return String.format("%02d", hour);
    }

    /**
     * Calendar.AM_PM is 0 for AM and 1 for PM, so any non-zero value gives the PM string.
     */
    private String getAmPmString(int amPm) {
        return amPm == 0 ? digital_mAmString : digital_mPmString;
    }

    /**
     * Reloads the layers at the size implied by screenSize. setImageScale has to come first
     * because scaleImage multiplies by scale. The colour and numeral calls follow because they
     * need the paints and screenWidth. drawClock is cleared at the start and set at the end.
     */
    public void scaleAllImages() {
        drawClock = false;
        screenWidth = screenSize;
        screenHeight = screenSize;
        mCenterX = screenWidth / 2f;
        mCenterY = screenHeight / 2f;
        setImageScale(context.getResources(), R.drawable.watch_bg_background);

        setThemeOptions();
        setAmbientScreenColors();
        setNumbers();

        backgroundBitmap = scaleImage(BitmapFactory.decodeResource(context.getResources(), R.drawable.watch_bg_background), screenWidth, false);
        background2Bitmap = scaleImage(BitmapFactory.decodeResource(context.getResources(), R.drawable.watch_bg_background2), screenWidth, false);
        ticksBitmap = scaleImage(BitmapFactory.decodeResource(context.getResources(), R.drawable.watch_bg_ticks), screenWidth, false);
        plateBitmap = scaleImage(BitmapFactory.decodeResource(context.getResources(), R.drawable.watch_bg_plate), screenWidth, false);
        hourHandBitmap = scaleImage(BitmapFactory.decodeResource(context.getResources(), R.drawable.watch_hand_hour), screenWidth, false);
        minuteHandBitmap = scaleImage(BitmapFactory.decodeResource(context.getResources(), R.drawable.watch_hand_minute), screenWidth, false);
        hourHandColorBitmap = scaleImage(BitmapFactory.decodeResource(context.getResources(), R.drawable.watch_hand_hour_color), screenWidth, false);
        minuteHandColorBitmap = scaleImage(BitmapFactory.decodeResource(context.getResources(), R.drawable.watch_hand_minute_color), screenWidth, false);
        secondHandBitmap = scaleImage(BitmapFactory.decodeResource(context.getResources(), R.drawable.watch_hand_second), screenWidth, false);
        handCenterBitmap = scaleImage(BitmapFactory.decodeResource(context.getResources(), R.drawable.watch_hand_center), screenWidth, false);
        hourHandAmbientBitmap = scaleImage(BitmapFactory.decodeResource(context.getResources(), R.drawable.watch_hand_hour_ambient), screenWidth, false);
        minuteHandAmbientBitmap = scaleImage(BitmapFactory.decodeResource(context.getResources(), R.drawable.watch_hand_minute_ambient), screenWidth, false);
        hourHandShadowBitmap = scaleImage(BitmapFactory.decodeResource(context.getResources(), R.drawable.watch_hand_hour_shadow), screenWidth, false);
        minuteHandShadowBitmap = scaleImage(BitmapFactory.decodeResource(context.getResources(), R.drawable.watch_hand_minute_shadow), screenWidth, false);
        secondHandShadowBitmap = scaleImage(BitmapFactory.decodeResource(context.getResources(), R.drawable.watch_hand_second_shadow), screenWidth, false);
        secondHandColorBitmap = scaleImage(BitmapFactory.decodeResource(context.getResources(), R.drawable.watch_hand_second_color), screenWidth, false);
        emptyWatch = scaleImage(BitmapFactory.decodeResource(context.getResources(), R.drawable.empty_watch_face), screenWidth, false);
        watchIconBitmap = scaleImage(BitmapFactory.decodeResource(context.getResources(), R.drawable.watch_ic_watch), screenWidth, false);
        phoneIconBitmap = scaleImage(BitmapFactory.decodeResource(context.getResources(), R.drawable.watch_ic_phone), screenWidth, false);
        stepCounterBitmap = scaleImage(BitmapFactory.decodeResource(context.getResources(), R.drawable.watch_ic_step_counter), screenWidth, false);
        // setWeather scales the condition icon with the same scale, and it toggles drawClock
        // itself.
        setWeather();
        canvasMaskBitmap = scaleImage(BitmapFactory.decodeResource(context.getResources(), R.drawable.watch_bg_mask), screenWidth, false);

        hourShadowX = (scale * 6f);
        hourShadowY = (scale * 9f);
        minuteShadowX = (scale * 6f);
        minuteShadowY = (scale * 9f);
        secondShadowX = (scale * 8f);
        secondShadowY = (scale * 12f);

        drawClock = true;
    }

    /**
     * Decodes the background drawable only to measure its width, then recycles it; scaleAllImages
     * decodes it again afterwards for drawing. Example: screenSize 320 and a 640 px wide image
     * give scale 0.5.
     */
    private void setImageScale(Resources res, int resId) {
        Log.d("DrawWatchFace", "setImageScale()");
        backgroundBitmap = BitmapFactory.decodeResource(res, resId);
        scale = (float) screenWidth / backgroundBitmap.getWidth();
        Log.d("DrawWatchFace", "screenWidth:" + screenWidth);
        Log.d("DrawWatchFace", "backgroundBitmap.getWidth():" + backgroundBitmap.getWidth());
        Log.d("DrawWatchFace", "Image Scale:" + scale);
        recycleBitmap(backgroundBitmap);
    }

    /**
     * With fullScreen false the image is always scaled by scale and maxSize is ignored. With
     * fullScreen true it is scaled only when wider than maxSize + 1. Example: a 640×400 drawable
     * at scale 0.5 becomes 320×200.
     */
    private Bitmap scaleImage(Bitmap bitmapToScale, int maxSize, boolean fullScreen) {
        if(fullScreen) {
            if (bitmapToScale.getWidth() > maxSize + 1) {
                bitmapToScale = Bitmap.createScaledBitmap(bitmapToScale,
                        (int) (bitmapToScale.getWidth() * scale),
                        (int) (bitmapToScale.getHeight() * scale), true);
            }
        } else {
            bitmapToScale = Bitmap.createScaledBitmap(bitmapToScale,
                    (int) (bitmapToScale.getWidth() * scale),
                    (int) (bitmapToScale.getHeight() * scale), true);
        }

        return bitmapToScale;
    }

    /**
     * Limits the widget copy to the display's shorter side. If that side is larger than the
     * bitmap, the bitmap is returned as is; otherwise it is resized to a square of that side.
     * Example: screenSize 1000 gives a 1200 px widget bitmap, which a 1080×1920 display shrinks to
     * 1080×1080. It needs a prior widget-mode onDraw, which creates widgetBitmap.
     */
    public Bitmap getWidgetBitmap() {
        Log.d("DrawWatchFace", "getWidgetBitmap()");
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int screenWidth = size.x;
        int screenHeight = size.y;
        int bitmapWidth = widgetBitmap.getWidth();
        return smaller(screenWidth, screenHeight) > bitmapWidth ? widgetBitmap :
                resizeBitmap(widgetBitmap, smaller(screenWidth, screenHeight), smaller(screenWidth, screenHeight));
    }

    private int smaller(int a, int b) {
        return a <= b ? a : b;
    }

    /**
     * Returns null when scaling throws, OutOfMemoryError included, so callers of getWidgetBitmap
     * can receive null.
     */
    private Bitmap resizeBitmap(Bitmap bitmapToScale, int width, int height) {
        try {
            return Bitmap.createScaledBitmap(bitmapToScale, width, height, true);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Draws twelve radial strokes, one every 30°, from innerTickRadius out to the dial edge. x
     * uses sin and y uses -cos, so index 0 points to 12 o'clock and angles grow clockwise.
     * Example: screenSize 400 gives centre 200 and radii 180 and 200, so index 3 runs from (380,
     * 200) to (400, 200).
     */
    private void drawTicks(Canvas canvas) {
        // Draw hour marks.
        float innerTickRadius;
        if(screenSize > 300){
            innerTickRadius = mCenterX - 20;
        } else {
            innerTickRadius =  mCenterX - 5;
        }
        float outerTickRadius = mCenterX;
        for (int tickIndex = 0; tickIndex < 12; tickIndex++) {
            float tickRot = (float) (tickIndex * Math.PI * 2 / 12);
            float innerX = (float) Math.sin(tickRot) * innerTickRadius;
            float innerY = (float) -Math.cos(tickRot) * innerTickRadius;
            float outerX = (float) Math.sin(tickRot) * outerTickRadius;
            float outerY = (float) -Math.cos(tickRot) * outerTickRadius;
            canvas.drawLine(mCenterX + innerX, mCenterY + innerY,
                    mCenterX + outerX, mCenterY + outerY, ambientColorTintPaint);
        }
    }

    /**
     * Paints one frame into palletBitmap and publishes it. Background, complications (unless
     * hidden in ambient) and hands are drawn in that order. The mask then trims the result, and
     * the bitmap goes to the ImageView or into a fresh widget bitmap.
     */
    public void onDraw() {
        if (Log.isLoggable("DrawWatchFace", Log.VERBOSE)) {
            Log.v("DrawWatchFace", "onDraw");
        }

        long now = System.currentTimeMillis();

        time.setToNow();

        // Widget faces re-read weather, colours, numerals and zones from preferences on each
        // frame, so a changed setting shows on the next draw.
        if(isWidget){
            setWeather();
            setAmbientScreenColors();
            setNumbers();
            setTimeZones();
        }

        if(drawClock){
            if(isWatchfaceReady) {
                drawBackground(canvas);

                if(drawComps()) {
                    drawDigital(canvas, now);
                }

                // Hands are drawn last so they lie over the complication plates and text.
                drawAnalog(canvas, time);
            }
        } else {
            // Drawn while drawClock is false: a filled black disc of the full canvas radius.
            canvas.drawCircle(
                    canvas.getWidth() / 2,
                    canvas.getHeight() / 2,
                    (canvas.getWidth() / 2) * 1,
                    backgroundPaint);
        }

        // The mask is applied on each frame, the black-disc frame included. Exceptions from
        // drawing it are printed, and the frame is then published without the mask.
        try{
            canvas.drawBitmap(canvasMaskBitmap, 0, 0, canvasMaskPaint);
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        if(isWidget){
            // The widget bitmap is 1.2 times screenSize, with the face centred inside it. For
            // example, screenSize 500 gives 600 px and a 50 px border on each side. emptyWatch is
            // drawn on top at its own size, and a new bitmap is allocated for each widget frame.
            widgetBitmap = Bitmap.createBitmap((int) (screenSize * 1.2), (int) (screenSize * 1.2), Bitmap.Config.ARGB_8888);
            Canvas widgetCanvas = new Canvas(widgetBitmap);
            widgetCanvas.drawBitmap(palletBitmap, (widgetCanvas.getWidth() / 2) - (palletBitmap.getWidth() / 2), (widgetCanvas.getHeight() / 2) - (palletBitmap.getHeight() / 2), backgroundBitmapPaint);
            widgetCanvas.drawBitmap(emptyWatch, (widgetCanvas.getWidth() / 2) - (emptyWatch.getWidth() / 2), (widgetCanvas.getHeight() / 2) - (emptyWatch.getHeight() / 2), backgroundBitmapPaint);
        } else {
            imageView.setImageBitmap(palletBitmap);
        }
    }

    /**
     * Chooses the outline or normal background using the same ambient rules as
     * setAmbientScreenColors, and records the choice in drawAmbient. drawComplications reads that
     * flag later in the same frame, so this has to run before it.
     */
    private void drawBackground(Canvas canvas) {
        if (sharedPrefs.getBoolean("inAmbientMode", false)) {
            //In ambient mode.
            if (sharedPrefs.getInt("screenMode", 0) == OUTLINE_MODE) {
                //Setting is to draw ambient mode.
                backgroundAmbient(canvas);
                drawAmbient = true;
            } else {
                //Setting is to draw normal mode.
                backgroundNonAmbient(canvas);
                drawAmbient = false;
            }
        } else {
            if (sharedPrefs.getBoolean("isAlwaysAmbient", false)) {
                //Not in ambient mode but always draw ambient is set.
                if (sharedPrefs.getInt("screenMode", 0) == OUTLINE_MODE) {
                    //Setting is to draw ambient mode.
                    backgroundAmbient(canvas);
                    drawAmbient = true;
                } else {
                    //Setting is to draw normal mode.
                    backgroundNonAmbient(canvas);
                    drawAmbient = false;
                }
            } else {
                //Not in ambient mode.
                backgroundNonAmbient(canvas);
                drawAmbient = false;
            }
        }
    }

    /**
     * Outline background: a black disc over the whole dial, two stroked rings at 35% and 76% of
     * the radius, then the twelve ticks. On a 400 px canvas the rings have radii 70 and 152.
     */
    private void backgroundAmbient(Canvas canvas) {
        //Draw background.
        canvas.drawCircle(
                canvas.getWidth() / 2,
                canvas.getHeight() / 2,
                (canvas.getWidth() / 2) * 1f,
                backgroundPaint);

        //Draw circle details.
        ambientCircleCenterPaint.setStyle(Paint.Style.STROKE);
        // Style and colour are set here because setupEverything leaves this paint filled and blue,
        // and analogAmbient switches it between filled black and stroked white. A multiply filter
        // from AMBIENT_COLOR then turns the white into the ambient colour.
        ambientCircleCenterPaint.setColor(context.getResources().getColor(R.color.white));
        canvas.drawCircle(
                canvas.getWidth() / 2,
                canvas.getHeight() / 2,
                (canvas.getWidth() / 2) * 0.35f,
                ambientCircleCenterPaint);
        canvas.drawCircle(
                canvas.getWidth() / 2,
                canvas.getHeight() / 2,
                (canvas.getWidth() / 2) * 0.76f,
                ambientCircleCenterPaint);

        //Draw ticks.
        drawTicks(canvas);
    }

    /**
     * Steps the outer layer's angle down by speed and wraps at -360. With speed 3 it runs 0, -3, …
     * -357; the next step reaches -360, which is reset to 0, so -360 itself is never drawn.
     */
    private void setBackgroundRotateDegree(int speed) {
        backgroundRotateDegree -= speed;
        if (backgroundRotateDegree <= -360){
            backgroundRotateDegree = 0;
        }
    }

    /**
     * Same stepping for the centre layer. At the default speed of 3 it moves 13° per frame; after
     * -351 it reaches -364, which resets to 0.
     */
    private void setBackgroundCenterRotateDegree(int speed) {
        backgroundCenterRotateDegree -= speed;
        if (backgroundCenterRotateDegree <= -360){
            backgroundCenterRotateDegree = 0;
        }
    }

    /**
     * Draws the centre background, the optional tint, the outer layer, the tick art and the
     * numerals. Both background layers turn only while the device is interactive, "isAnimated" is
     * on and this is not a widget. Otherwise they are drawn at their last angles, so a stopped
     * animation stays where it stopped.
     */
    private void backgroundNonAmbient(Canvas canvas) {
        if (!sharedPrefs.getBoolean("inAmbientMode", false)
                && sharedPrefs.getBoolean("isAnimated", false) && !isWidget) {
            // The centre layer gets the stored speed plus 10 and the outer layer the plain speed,
            // so at the default 3 they turn 13° and 3° per frame. Each rotation is about the dial
            // centre inside save/restore, so later layers draw unrotated.
            setBackgroundCenterRotateDegree(sharedPrefs.getInt("animationSpeed", 3) + 10);
            canvas.save();
            canvas.rotate(backgroundCenterRotateDegree, mCenterX, mCenterY);
            canvas.drawBitmap(backgroundBitmap,
                    (canvas.getWidth() / 2) - (backgroundBitmap.getWidth() / 2),
                    (canvas.getHeight() / 2) - (backgroundBitmap.getHeight() / 2),
                    backgroundBitmapPaint);
            canvas.restore();

            // The tint disc covers 80% of the radius and is drawn between the two layers: it tints
            // the centre layer but lies under the second one.
            if(sharedPrefs.getBoolean("isBackgroundSwitch", false)) {
                //Draw color tint.
                canvas.drawCircle(
                        canvas.getWidth() / 2,
                        canvas.getHeight() / 2,
                        (canvas.getWidth() / 2) * 0.8f,
                        backgroundColorTintPaint);
            }

            setBackgroundRotateDegree(sharedPrefs.getInt("animationSpeed", 3));
            canvas.save();
            canvas.rotate(backgroundRotateDegree, mCenterX, mCenterY);
            canvas.drawBitmap(background2Bitmap,
                    (canvas.getWidth() / 2) - (background2Bitmap.getWidth() / 2),
                    (canvas.getHeight() / 2) - (background2Bitmap.getHeight() / 2),
                    backgroundBitmapPaint);
            canvas.restore();
        } else {
            // Same layering with the angles left unchanged.
            canvas.save();
            canvas.rotate(backgroundCenterRotateDegree, mCenterX, mCenterY);
            canvas.drawBitmap(backgroundBitmap,
                    (canvas.getWidth() / 2) - (backgroundBitmap.getWidth() / 2),
                    (canvas.getHeight() / 2) - (backgroundBitmap.getHeight() / 2),
                    backgroundBitmapPaint);
            canvas.restore();

            if(sharedPrefs.getBoolean("isBackgroundSwitch", false)) {
                //Draw color tint.
                canvas.drawCircle(
                        canvas.getWidth() / 2,
                        canvas.getHeight() / 2,
                        (canvas.getWidth() / 2) * 0.8f,
                        backgroundColorTintPaint);
            }

            canvas.save();
            canvas.rotate(backgroundRotateDegree, mCenterX, mCenterY);
            canvas.drawBitmap(background2Bitmap,
                    (canvas.getWidth() / 2) - (background2Bitmap.getWidth() / 2),
                    (canvas.getHeight() / 2) - (background2Bitmap.getHeight() / 2),
                    backgroundBitmapPaint);
            canvas.restore();
        }

        //Draw ticks.
        canvas.drawBitmap(ticksBitmap,
                (canvas.getWidth() / 2) - (ticksBitmap.getWidth() / 2),
                (canvas.getHeight() / 2) - (ticksBitmap.getHeight() / 2),
                backgroundBitmapPaint);

        //Draw numbers.
        drawNumbers(canvas);
    }

    /**
     * Loads a user-supplied PNG for a slot from a fixed icons folder under external storage. The
     * file is named from a prefix and the slot constant, for example
     * <prefix>_COMPLICATION_DATE_icon.png. It returns null when the storage permission is missing
     * or the file is absent or unreadable. An unknown id leaves fileName null, and the resulting
     * exception is caught, so that also returns null.
     */
    private Bitmap getIcon(int iconId) {
        Bitmap bitmap = null;

        if(ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED) {
            File filePath = new File(Environment.getExternalStorageDirectory().getAbsolutePath(), "ExampleMaker/WatchFaces/icons");
            // Splitting on "_" and taking element 0 gives the part of the preference file name
            // before its first underscore, which serves as the file prefix.
            String[] faceName = "BrushedMetal_Prefs".split("_");
            File fileName = null;
            switch (iconId) {
                case COMPLICATION_DIGITAL:
                    fileName = new File(filePath + "/" + faceName[0] + "_COMPLICATION_DIGITAL_icon.png");
                    break;
                case COMPLICATION_DATE:
                    fileName = new File(filePath + "/" + faceName[0] + "_COMPLICATION_DATE_icon.png");
                    break;
                case COMPLICATION_WATCH:
                    fileName = new File(filePath + "/" + faceName[0] + "_COMPLICATION_WATCH_icon.png");
                    break;
                case COMPLICATION_PHONE:
                    fileName = new File(filePath + "/" + faceName[0] + "_COMPLICATION_PHONE_icon.png");
                    break;
                case COMPLICATION_WEATHER:
                    fileName = new File(filePath + "/" + faceName[0] + "_COMPLICATION_WEATHER_icon.png");
                    break;
                case COMPLICATION_STEP:
                    fileName = new File(filePath + "/" + faceName[0] + "_COMPLICATION_STEP_icon.png");
                    break;
                default:
                    break;
            }

            try {
                BitmapFactory.Options options = new BitmapFactory.Options();
                // ARGB_8888 keeps the alpha channel, so icons keep their transparency over the
                // plates.
                options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                bitmap = BitmapFactory.decodeFile(fileName.getAbsolutePath(), options);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return bitmap;
    }

    /**
     * Fits the image inside a maxImageSize square while keeping its aspect ratio, using the
     * smaller of the width and height ratios. Example: 200×100 into 50 gives ratio 0.25 and a
     * 50×25 result. The ratio can exceed 1, so small images are enlarged.
     */
    public Bitmap scaleBitmap(Bitmap realImage, float maxImageSize, boolean filter) {
        float ratio = Math.min(
                maxImageSize / realImage.getWidth(),
                maxImageSize / realImage.getHeight());
        int width = Math.round(ratio * realImage.getWidth());
        int height = Math.round(ratio * realImage.getHeight());

        return Bitmap.createScaledBitmap(realImage, width,
                height, filter);
    }

    /**
     * Returns a window of at most characters chars starting at refresh; strings no longer than
     * characters come back whole. Example: "Sunny skies" with refresh 3 and characters 8 gives "ny
     * skies", with the end capped at the length 11. A refresh past the end throws inside the try,
     * and the whole string is returned.
     */
    private String getTickerText(String string, int refresh, int characters) {
        String text = string;
        if(string.length() > characters) {
            int start = refresh;
            int end = string.length();
            int stop = start + characters;
            if(stop < end) {
                end = stop;
            }
            try {
                text = string.substring(start, end);
            } catch (ArrayIndexOutOfBoundsException e) {
                e.printStackTrace();
            } catch (StringIndexOutOfBoundsException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return text;
    }

    /**
     * Advances a ticker start by one when timer is 0, wrapping to 0 from the last character; any
     * other timer keeps it where it is. With "Rain", 2 becomes 3 and 3 becomes 0.
     */
    private int setStartCharacter(String string, int refresh, int timer) {
        if(timer == 0) {
            if(refresh < string.length() - 1) {
                return refresh + 1;
            } else
                return 0;
        } else
            return refresh;
    }

    /**
     * Counts 0, 1, 2, 3, 4 and then back to 0, a five-step cycle.
     */
    private int updateLongTextRefresh(int refresh) {
        if(refresh <= 3) {
            return refresh + 1;
        } else {
            return 0;
        }
    }

    /**
     * Shrinks the paint's text size one unit at a time until text measures no wider than maxWidth,
     * and leaves the paint at that size. It never grows the size, so callers reset it with
     * resetTextPaint first. Calling it for several lines in turn leaves a size that fits the
     * widest of them.
     */
    private float resizePaintTextSize(String text, float maxWidth, Paint paint) {
        // Update the text size to fit in the bounds.
        boolean doesTextFitInBounds = false;
        float textSize = paint.getTextSize();

        while (!doesTextFitInBounds) {
            // reduce text size until it fits in the bound
            if (paint.measureText(text) > maxWidth) {
                textSize = textSize - 1;
                paint.setTextSize(textSize);
            } else {
                doesTextFitInBounds = true;
            }
        }

        return textSize;
    }

    /**
     * Draws one slot. If the slot's "isThirdPartyComp..." preference is on, it parses that slot's
     * "COMPLICATION_<SLOT>_DATA" string and draws one of five layouts: small image, icon, long
     * text, ranged value, or short text with an optional icon. Otherwise it draws the built-in
     * content for that slot when its switch is on. Sizes are fractions of the canvas height.
     */
    private void drawComplications(int complicationId, Bitmap icon, String text1, String text2, Canvas canvas) {
        // drawDigital passes null texts and a null icon. Blanking the texts lets the equals and
        // length checks below run on the parsed-data path without null tests.
        text1 = text1 != null ? text1 : "";
        text2 = text2 != null ? text2 : "";
        String text = text1 + " " + text2;
        switch (complicationId) {
            case COMPLICATION_DIGITAL: //digital time

                if (sharedPrefs.getBoolean("isThirdPartyCompDigital", false)) {
                    // Slot centre at half the width and 86.8% of the height: (200, 347.2) on a 400
                    // px canvas. There mid is 65.625, used as the text and arc width, and r is 25,
                    // the icon size unit.
                    digitalCenterX = canvas.getWidth() / 2;
                    digitalCenterY = canvas.getHeight() * 0.868f;
                    float mid = canvas.getHeight() * 0.1640625f;
                    float r = canvas.getHeight() * 0.0625f;
                    String compData;
                    String[] compDataFields;
                    // -1 marks a field as not supplied. With value still -1 the ranged layout is
                    // skipped; with minValue -1 the range is left unshifted.
                    float minValue = -1;
                    float maxValue = -1;
                    float value = -1;
                    compData = sharedPrefs.getString("COMPLICATION_DIGITAL_DATA", "");
                    // Fields are split on "_": [0] icon flag, [1] first text or a type tag, [2]
                    // second text, [3] value, [4] minimum, [5] maximum, [6] long-text flag. An
                    // empty or short string gives fewer than 7 parts and keeps the defaults. It
                    // then ends in the short-text layout, which draws nothing for an empty first
                    // text.
                    compDataFields = compData.split("_");
                    boolean isIcon = false;
                    boolean isLongText = false;
                    // Seven fields are required; any fields after the seventh are ignored.
                    if (compDataFields.length >= 7) {
                        compData = compDataFields[0];
                        // Boolean.parseBoolean is true only for "true" in any letter case;
                        // anything else, an empty field included, gives false.
                        isIcon = Boolean.parseBoolean(compData);
                        compData = compDataFields[6];
                        isLongText = Boolean.parseBoolean(compData);
                        text1 = compDataFields[1];
                        text2 = compDataFields[2];
                        String valueString = compDataFields[3];
                        String minValueString = compDataFields[4];
                        String maxValueString = compDataFields[5];
                        // A non-numeric value, minimum or maximum field makes Float.parseFloat
                        // throw NumberFormatException, and this method does not catch it.
                        value = Float.parseFloat(valueString);
                        minValue = Float.parseFloat(minValueString);
                        maxValue = Float.parseFloat(maxValueString);
                        // A minimum of exactly -1 is the sentinel for "no range", and maxValue is
                        // then kept as stored. Both inner branches reduce maxValue to the span max
                        // - min. For example, min -20 and max 80 give 100, and min 10 and max 110
                        // also give 100. The value is measured from the minimum the same way.
                        if (minValue != -1) {
                            if (minValue < 0) {
                                maxValue = maxValue + minValue * -1;
                            } else {
                                maxValue = maxValue - minValue;
                            }
                            value = value - minValue;
                        }
                    }
                    // With the icon flag set, the icon comes from getIcon, which may still return
                    // null. In that case the image and icon layouts are passed over and a type tag
                    // in the first text falls through to the text layouts.
                    if (isIcon) {
                        icon = getIcon(complicationId);
                    }
                    // Small image: the plate or ambient ring, then the image fitted in a 2r square
                    // (50 px on a 400 px canvas) and centred on the slot, in full colour, or grey
                    // in ambient.
                    if (text1.equals("TYPE-SMALL-IMAGE") && icon != null) {

                        // Ambient plates are a black filled disc, which hides the layers beneath,
                        // with a stroked ring on top. Both have radius 0.21 times half the width,
                        // 42 px on a 400 px canvas.
                        if (drawAmbient) {
                            ambientColorTintPaint.setStyle(Paint.Style.FILL);
                            ambientColorTintPaint.setColor(context.getResources().getColor(R.color.black));
                            canvas.drawCircle(
                                    digitalCenterX,
                                    digitalCenterY,
                                    (canvas.getWidth() / 2) * 0.21f, ambientColorTintPaint);
                            ambientColorTintPaint.setStyle(Paint.Style.STROKE);
                            ambientColorTintPaint.setColor(context.getResources().getColor(R.color.white));
                            canvas.drawCircle(
                                    digitalCenterX,
                                    digitalCenterY,
                                    (canvas.getWidth() / 2) * 0.21f, ambientColorTintPaint);
                        } else {
                            canvas.drawBitmap(plateBitmap,
                                    digitalCenterX - (plateBitmap.getWidth() / 2),
                                    digitalCenterY - (plateBitmap.getHeight() / 2),
                                    backgroundBitmapPaint);
                        }

                        icon = icon != null ? scaleBitmap(icon, r * 2, true) : null;
                        if (icon != null) {
                            if (drawAmbient) {
                                canvas.drawBitmap(icon, digitalCenterX - (icon.getWidth() / 2),
                                        digitalCenterY - (icon.getHeight() / 2), shortcutBWPaint);
                            } else {
                                canvas.drawBitmap(icon, digitalCenterX - (icon.getWidth() / 2),
                                        digitalCenterY - (icon.getHeight() / 2), shortcutPaint);
                            }
                        }
                    } else if (text1.equals("TYPE-ICON") && icon != null) {

                        // Icon type: the icon is fitted in 1.75r and drawn through
                        // weatherBitmapPaint, so it shows as a flat silhouette in the text colour.
                        if (drawAmbient) {
                            ambientColorTintPaint.setStyle(Paint.Style.FILL);
                            ambientColorTintPaint.setColor(context.getResources().getColor(R.color.black));
                            canvas.drawCircle(
                                    digitalCenterX,
                                    digitalCenterY,
                                    (canvas.getWidth() / 2) * 0.21f, ambientColorTintPaint);
                            ambientColorTintPaint.setStyle(Paint.Style.STROKE);
                            ambientColorTintPaint.setColor(context.getResources().getColor(R.color.white));
                            canvas.drawCircle(
                                    digitalCenterX,
                                    digitalCenterY,
                                    (canvas.getWidth() / 2) * 0.21f, ambientColorTintPaint);
                        } else {
                            canvas.drawBitmap(plateBitmap,
                                    digitalCenterX - (plateBitmap.getWidth() / 2),
                                    digitalCenterY - (plateBitmap.getHeight() / 2),
                                    backgroundBitmapPaint);
                        }

                        icon = icon != null ? scaleBitmap(icon,
                                r * 1.75f, true) : null;
                        if (icon != null) {
                            canvas.drawBitmap(icon, digitalCenterX - (icon.getWidth() / 2),
                                    digitalCenterY - (icon.getHeight() / 2), weatherBitmapPaint);
                        }
                    } else if (isLongText) {

                        // Long text is wrapped by setLongText into up to three lines of about 8
                        // characters. With an icon, the icon sits above the centre with at most
                        // two lines below it; without one, the lines are stacked around the
                        // centre.
                        if (text1 != null && text1.length() >= 1) {

                            if (drawAmbient) {
                                ambientColorTintPaint.setStyle(Paint.Style.FILL);
                                ambientColorTintPaint.setColor(context.getResources().getColor(R.color.black));
                                canvas.drawCircle(
                                        canvas.getWidth() / 2,
                                        canvas.getHeight() * 0.868f,
                                        (canvas.getWidth() / 2) * 0.21f, ambientColorTintPaint);
                                ambientColorTintPaint.setStyle(Paint.Style.STROKE);
                                ambientColorTintPaint.setColor(context.getResources().getColor(R.color.white));
                                canvas.drawCircle(
                                        canvas.getWidth() / 2,
                                        canvas.getHeight() * 0.868f,
                                        (canvas.getWidth() / 2) * 0.21f, ambientColorTintPaint);
                            } else {
                                canvas.drawBitmap(plateBitmap,
                                        (canvas.getWidth() * 0.5f) - (plateBitmap.getWidth() / 2),
                                        canvas.getHeight() * 0.868f - (plateBitmap.getHeight() / 2),
                                        backgroundBitmapPaint);
                            }


                            ArrayList<String> timeSegment;
                            timeSegment = setLongText(text1, 8);
                            complicationLongTextPaint
                                    .setTextAlign(Paint.Align.CENTER);

                            icon = icon != null ? scaleBitmap(icon,
                                    r * 0.9f, true) : null;
                            if (icon != null) {
                                canvas.drawBitmap(icon,
                                        digitalCenterX - (icon.getWidth() / 2),
                                        digitalCenterY - (icon.getHeight() * 1.30f),
                                        weatherBitmapPaint);
                                // setLongText stores blank lines as the literal "", so comparing
                                // by reference with "" tells an empty line from a filled one here.
                                if (timeSegment.get(1) != "") {
                                    // Each layout resets the base size first and then shrinks it
                                    // for each line in turn, so the size that remains fits the
                                    // wider line and both lines share it.
                                    resetTextPaint(complicationLongTextPaint, 80, 16);
                                    resizePaintTextSize(timeSegment.get(0), mid,
                                            complicationLongTextPaint);
                                    resizePaintTextSize(timeSegment.get(1), mid,
                                            complicationLongTextPaint);
                                    canvas.drawText(timeSegment.get(0), digitalCenterX,
                                            digitalCenterY + complicationLongTextPaint.getTextSize() * 0.35f, complicationLongTextPaint);
                                    canvas.drawText(timeSegment.get(1), digitalCenterX,
                                            digitalCenterY + complicationLongTextPaint.getTextSize() * 1.2f, complicationLongTextPaint);
                                } else {
                                    resetTextPaint(complicationLongTextPaint, 80, 16);
                                    resizePaintTextSize(timeSegment.get(0), mid,
                                            complicationLongTextPaint);
                                    canvas.drawText(timeSegment.get(0), digitalCenterX,
                                            digitalCenterY + complicationLongTextPaint.getTextSize() * 0.8f, complicationLongTextPaint);
                                }
                            } else {
                                // Without an icon, the line count picks the offsets. Three lines
                                // go at -0.5, +0.35 and +1.2 text heights from the centre, two at
                                // -0.2 and +0.7, and one at +0.35, keeping the block near the slot
                                // centre.
                                if (timeSegment.get(2) != "") {
                                    resetTextPaint(complicationLongTextPaint, 80, 16);
                                    resizePaintTextSize(timeSegment.get(0), mid,
                                            complicationLongTextPaint);
                                    resizePaintTextSize(timeSegment.get(1), mid,
                                            complicationLongTextPaint);
                                    resizePaintTextSize(timeSegment.get(2), mid,
                                            complicationLongTextPaint);
                                    canvas.drawText(timeSegment.get(0), digitalCenterX,
                                            digitalCenterY - complicationLongTextPaint.getTextSize() * 0.5f, complicationLongTextPaint);
                                    canvas.drawText(timeSegment.get(1), digitalCenterX,
                                            digitalCenterY + complicationLongTextPaint.getTextSize() * 0.35f, complicationLongTextPaint);
                                    canvas.drawText(timeSegment.get(2), digitalCenterX,
                                            digitalCenterY + complicationLongTextPaint.getTextSize() * 1.2f, complicationLongTextPaint);
                                } else if (timeSegment.get(1) != "") {
                                    resetTextPaint(complicationLongTextPaint, 80, 16);
                                    resizePaintTextSize(timeSegment.get(0), mid,
                                            complicationLongTextPaint);
                                    resizePaintTextSize(timeSegment.get(1), mid,
                                            complicationLongTextPaint);
                                    canvas.drawText(timeSegment.get(0), digitalCenterX,
                                            digitalCenterY - complicationLongTextPaint.getTextSize() * 0.2f, complicationLongTextPaint);
                                    canvas.drawText(timeSegment.get(1), digitalCenterX,
                                            digitalCenterY + complicationLongTextPaint.getTextSize() * 0.7f, complicationLongTextPaint);
                                } else {
                                    resetTextPaint(complicationLongTextPaint, 80, 16);
                                    resizePaintTextSize(timeSegment.get(0), mid,
                                            complicationLongTextPaint);
                                    canvas.drawText(timeSegment.get(0), digitalCenterX,
                                            digitalCenterY + complicationLongTextPaint.getTextSize() * 0.35f, complicationLongTextPaint);
                                }
                            }


                        }
                    } else if (value != -1) {

                        // Ranged value: the plate or ring, a 340° track and a value arc, then
                        // either the icon with the first text, or two text lines.
                        if (drawAmbient) {
                            ambientColorTintPaint.setStyle(Paint.Style.FILL);
                            ambientColorTintPaint.setColor(context.getResources().getColor(R.color.black));
                            canvas.drawCircle(
                                    canvas.getWidth() / 2,
                                    canvas.getHeight() * 0.868f,
                                    (canvas.getWidth() / 2) * 0.21f, ambientColorTintPaint);
                            ambientColorTintPaint.setStyle(Paint.Style.STROKE);
                            ambientColorTintPaint.setColor(context.getResources().getColor(R.color.white));
                            canvas.drawCircle(
                                    canvas.getWidth() / 2,
                                    canvas.getHeight() * 0.868f,
                                    (canvas.getWidth() / 2) * 0.21f, ambientColorTintPaint);
                        } else {
                            canvas.drawBitmap(plateBitmap,
                                    (canvas.getWidth() * 0.5f) - (plateBitmap.getWidth() / 2),
                                    canvas.getHeight() * 0.868f - (plateBitmap.getHeight() / 2),
                                    backgroundBitmapPaint);
                        }


                        //draw range shape
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            // Sweep is the value over the span, times 340°. After the shift above,
                            // min -20, max 80 and value 30 give span 100, value 50 and a 170° arc.
                            // The arc starts at -80°, 10° clockwise of 12 o'clock, and the full
                            // track ends at 260°, leaving a 20° gap at the top.
                            float sweepAngle = (340f / maxValue) * value;
                            if (!drawAmbient) {
                                // The track is skipped in ambient mode, leaving only the value
                                // arc. The bounds are a square 0.9 × mid wide, a radius of about
                                // 29.5 px on a 400 px canvas.
                                canvas.drawArc(
                                        digitalCenterX - (0.45f * mid),
                                        digitalCenterY - (0.45f * mid),
                                        digitalCenterX + (0.45f * mid),
                                        digitalCenterY + (0.45f * mid),
                                        -80,
                                        340,
                                        false,
                                        compRangedValue1Paint);
                            }
                            canvas.drawArc(
                                    digitalCenterX - (0.45f * mid),
                                    digitalCenterY - (0.45f * mid),
                                    digitalCenterX + (0.45f * mid),
                                    digitalCenterY + (0.45f * mid),
                                    -80,
                                    sweepAngle,
                                    false,
                                    compRangedValue2Paint);


                        }

                        // Reloads the icon from storage again when the flag is set. If an icon is
                        // present it is drawn with the first text; otherwise both texts are
                        // stacked.
                        if (isIcon) {
                            icon = getIcon(complicationId);
                        }
                        // The icon is fitted in 0.8r and drawn above the centre, with the first
                        // text below it, limited to half of mid. Without an icon, both texts are
                        // stacked and share the same width limit.
                        if (icon != null) {
                            icon = icon != null ? scaleBitmap(icon,
                                    r * 0.8f, true) : null;
                            canvas.drawBitmap(icon,
                                    digitalCenterX - (icon.getWidth() / 2),
                                    digitalCenterY - (icon.getHeight() * 1.10f),
                                    weatherBitmapPaint);
                            resetTextPaint(complicationTextPaint, 70, 16);
                            resizePaintTextSize(text1, mid * 0.5f,
                                    complicationTextPaint);
                            canvas.drawText(text1, digitalCenterX,
                                    digitalCenterY + complicationTextPaint.getTextSize() * 1.0f, complicationTextPaint);
                        } else {
                            resetTextPaint(complicationTextPaint, 70, 16);
                            resizePaintTextSize(text1, mid * 0.5f,
                                    complicationTextPaint);
                            canvas.drawText(text1, digitalCenterX,
                                    digitalCenterY - complicationTextPaint.getTextSize() * 0.3f, complicationTextPaint);
                            resetTextPaint(complicationTextPaint, 70, 16);
                            resizePaintTextSize(text2, mid * 0.5f,
                                    complicationTextPaint);
                            canvas.drawText(text2, digitalCenterX,
                                    digitalCenterY + complicationTextPaint.getTextSize() * 0.9f, complicationTextPaint);
                        }

                    } else {

                        // Short text draws only when the first text is non-empty. With an icon,
                        // fitted in r, the text sits under the centre and the icon above it,
                        // tinted by watchBitmapPaint. Without one, the two texts are stacked at
                        // -0.2 and +0.6 text heights.
                        if (text1 != null && text1.length() >= 1) {

                            if (drawAmbient) {
                                ambientColorTintPaint.setStyle(Paint.Style.FILL);
                                ambientColorTintPaint.setColor(context.getResources().getColor(R.color.black));
                                canvas.drawCircle(
                                        canvas.getWidth() / 2,
                                        canvas.getHeight() * 0.868f,
                                        (canvas.getWidth() / 2) * 0.21f, ambientColorTintPaint);
                                ambientColorTintPaint.setStyle(Paint.Style.STROKE);
                                ambientColorTintPaint.setColor(context.getResources().getColor(R.color.white));
                                canvas.drawCircle(
                                        canvas.getWidth() / 2,
                                        canvas.getHeight() * 0.868f,
                                        (canvas.getWidth() / 2) * 0.21f, ambientColorTintPaint);
                            } else {
                                canvas.drawBitmap(plateBitmap,
                                        (canvas.getWidth() * 0.5f) - (plateBitmap.getWidth() / 2),
                                        canvas.getHeight() * 0.868f - (plateBitmap.getHeight() / 2),
                                        backgroundBitmapPaint);
                            }

                            icon = icon != null ? scaleBitmap(icon, r, true) : null;
                            if (icon != null) {
                                resetTextPaint(complicationTextPaint, 90, 20);
                                resizePaintTextSize(text1, mid, complicationTextPaint);
                                canvas.drawText(text1, digitalCenterX,
                                        digitalCenterY + complicationTextPaint.getTextSize() * 0.8f, complicationTextPaint);
                                canvas.drawBitmap(icon, digitalCenterX - (icon.getWidth() / 2),
                                        digitalCenterY - (icon.getHeight() * 1.2f), watchBitmapPaint);
                            } else {
                                resetTextPaint(complicationTextPaint, 90, 20);
                                resizePaintTextSize(text1, mid, complicationTextPaint);
                                canvas.drawText(text1, digitalCenterX,
                                        digitalCenterY - complicationTextPaint.getTextSize() * 0.2f, complicationTextPaint);
                                resetTextPaint(complicationTextPaint, 90, 20);
                                resizePaintTextSize(text2, mid, complicationTextPaint);
                                canvas.drawText(text2, digitalCenterX,
                                        digitalCenterY + complicationTextPaint.getTextSize() * 0.6f, complicationTextPaint);
                            }
                        }
                    }
                    break;
                } else {
                    // Built-in digital clock, shown unless "isDigitalSwitch" is false.
                    if (sharedPrefs.getBoolean("isDigitalSwitch", true)) {
                        if (drawAmbient) {
                            ambientColorTintPaint.setStyle(Paint.Style.FILL);
                            ambientColorTintPaint.setColor(context.getResources().getColor(R.color.black));
                            canvas.drawCircle(
                                    canvas.getWidth() / 2,
                                    canvas.getHeight() * 0.868f,
                                    (canvas.getWidth() / 2) * 0.21f, ambientColorTintPaint);
                            ambientColorTintPaint.setStyle(Paint.Style.STROKE);
                            ambientColorTintPaint.setColor(context.getResources().getColor(R.color.white));
                            canvas.drawCircle(
                                    canvas.getWidth() / 2,
                                    canvas.getHeight() * 0.868f,
                                    (canvas.getWidth() / 2) * 0.21f, ambientColorTintPaint);
                        } else {
                            canvas.drawBitmap(plateBitmap,
                                    (canvas.getWidth() * 0.5f) - (plateBitmap.getWidth() / 2),
                                    canvas.getHeight() * 0.868f - (plateBitmap.getHeight() / 2),
                                    backgroundBitmapPaint);
                        }

                        // Reads the clock afresh instead of using drawDigital's argument, and
                        // loads it into digitalCalendar, which carries the digital time zone.
                        long now = System.currentTimeMillis();
                        digitalCalendar.setTimeInMillis(now);
                        date.setTime(now);

                        String seconds;
                        String hoursString;
                        int hours;
                        String minutes;
                        String time;
                        String ampm;

                        seconds = formatTwoDigitNumber(digitalCalendar
                                .get(Calendar.SECOND));

                        // The time baseline is at 89% of the height and centred horizontally.
                        // Seconds sit at 93% of that and AM/PM at 105%: y 356, 331.1 and 373.8 on
                        // a 400 px canvas.
                        digital_time_yOffset = (float) (canvas
                                .getHeight() * 0.89);
                        digital_time_xOffset = (float) (canvas
                                .getWidth() * 0.5);

                        //set hours
                        if (sharedPrefs.getBoolean("isArmyTimeSwitch", false)) {
                            // 24-hour mode zero-pads HOUR_OF_DAY, so 9 am reads "09".
                            hoursString = formatTwoDigitNumber(digitalCalendar
                                    .get(Calendar.HOUR_OF_DAY));
                        } else {
                            // 12-hour mode shows HOUR unpadded with 0 replaced by 12: 00:05 and
                            // 12:05 both read "12:05", and 9:05 reads "9:05".
                            hours = digitalCalendar.get(Calendar.HOUR);
                            if (hours == 0)
                                hours = 12;
                            hoursString = String.valueOf(hours);
                        }

                        //set minutes
                        minutes = formatTwoDigitNumber(digitalCalendar
                                .get(Calendar.MINUTE));
                        // The time text holds hours and minutes only, such as "9:05" or "21:05";
                        // seconds and AM/PM are separate draws with their own paints.
                        time = hoursString + ":" + minutes;

                        //draw time and am/pm
                        canvas.drawText(time, digital_time_xOffset,
                                digital_time_yOffset, digitalHourPaint);
                        // Seconds are drawn only while interactive and not in a widget, matching
                        // the second hand in analogNonAmbient.
                        if (!sharedPrefs.getBoolean("inAmbientMode", false) && !isWidget) {
                            canvas.drawText(seconds, digital_time_xOffset,
                                    digital_time_yOffset * 0.93f, digitalSecondsPaint);
                        }
                        // AM/PM is left out in 24-hour mode.
                        if (!sharedPrefs.getBoolean("isArmyTimeSwitch", false)) {
                            ampm = getAmPmString(digitalCalendar
                                    .get(Calendar.AM_PM));
                            canvas.drawText(ampm, digital_time_xOffset,
                                    digital_time_yOffset * 1.05f, digitalAmPmPaint);
                        }

                    }
                    break;
                }
            // Date slot centre at (0.7953125w, 0.2515625h), which is (318.1, 100.6) on a 400 px
            // canvas.
            case COMPLICATION_DATE: //date
                if (sharedPrefs.getBoolean("isThirdPartyCompDate", false)) {
                    dateCenterX = (float) canvas.getWidth() * 0.7953125f;
                    dateCenterY = canvas.getHeight() * 0.2515625f;
                    float mid = canvas.getHeight() * 0.1640625f;
                    float r = canvas.getHeight() * 0.0625f;
                    String compData;
                    String[] compDataFields;
                    float minValue = -1;
                    float maxValue = -1;
                    float value = -1;
                    compData = sharedPrefs.getString("COMPLICATION_DATE_DATA", "");
                    compDataFields = compData.split("_");
                    boolean isIcon = false;
                    boolean isLongText = false;
                    if (compDataFields.length >= 7) {
                        compData = compDataFields[0];
                        isIcon = Boolean.parseBoolean(compData);
                        compData = compDataFields[6];
                        isLongText = Boolean.parseBoolean(compData);
                        text1 = compDataFields[1];
                        text2 = compDataFields[2];
                        String valueString = compDataFields[3];
                        String minValueString = compDataFields[4];
                        String maxValueString = compDataFields[5];
                        value = Float.parseFloat(valueString);
                        minValue = Float.parseFloat(minValueString);
                        maxValue = Float.parseFloat(maxValueString);
                        // In this slot only the span is rebased: min -20 with max 80 gives 100,
                        // and min 10 with max 110 gives 100, but the value keeps its raw number. A
                        // negative value becomes value + (-value) = 0; for example -5 gives 0 and
                        // a 0° arc.
                        if (minValue != -1) {
                            if (minValue < 0) {
                                maxValue = maxValue + minValue * -1;
                            } else {
                                maxValue = maxValue - minValue;
                            }
                            if (value < 0) {
                                value = value + value * -1;
                            }
                        }
                    }
                    if (isIcon) {
                        icon = getIcon(complicationId);
                    }
                    // The image and icon types are recognised by the first text being
                    // "TYPE-SMALL-IMAGE" or "TYPE-ICON". If no icon loaded, the tag is handled by
                    // the text layouts below instead.
                    if (text1.equals("TYPE-SMALL-IMAGE") && icon != null) {

                        if (drawAmbient) {
                            ambientColorTintPaint.setStyle(Paint.Style.FILL);
                            ambientColorTintPaint.setColor(context.getResources().getColor(R.color.black));
                            canvas.drawCircle(
                                    dateCenterX,
                                    dateCenterY,
                                    (canvas.getWidth() / 2) * 0.21f, ambientColorTintPaint);
                            ambientColorTintPaint.setStyle(Paint.Style.STROKE);
                            ambientColorTintPaint.setColor(context.getResources().getColor(R.color.white));
                            canvas.drawCircle(
                                    dateCenterX,
                                    dateCenterY,
                                    (canvas.getWidth() / 2) * 0.21f, ambientColorTintPaint);
                        } else {
                            canvas.drawBitmap(plateBitmap,
                                    dateCenterX - (plateBitmap.getWidth() / 2),
                                    dateCenterY - (plateBitmap.getHeight() / 2),
                                    backgroundBitmapPaint);
                        }

                        icon = icon != null ? scaleBitmap(icon,
                                r * 2, true) : null;
                        if (icon != null) {
                            if (drawAmbient) {
                                canvas.drawBitmap(icon, dateCenterX - (icon.getWidth() / 2),
                                        dateCenterY - (icon.getHeight() / 2), shortcutBWPaint);
                            } else {
                                canvas.drawBitmap(icon, dateCenterX - (icon.getWidth() / 2),
                                        dateCenterY - (icon.getHeight() / 2), shortcutPaint);
                            }
                        }
                    } else if (text1.equals("TYPE-ICON") && icon != null) {

                        if (drawAmbient) {
                            ambientColorTintPaint.setStyle(Paint.Style.FILL);
                            ambientColorTintPaint.setColor(context.getResources().getColor(R.color.black));
                            canvas.drawCircle(
                                    dateCenterX,
                                    dateCenterY,
                                    (canvas.getWidth() / 2) * 0.21f, ambientColorTintPaint);
                            ambientColorTintPaint.setStyle(Paint.Style.STROKE);
                            ambientColorTintPaint.setColor(context.getResources().getColor(R.color.white));
                            canvas.drawCircle(
                                    dateCenterX,
                                    dateCenterY,
                                    (canvas.getWidth() / 2) * 0.21f, ambientColorTintPaint);
                        } else {
                            canvas.drawBitmap(plateBitmap,
                                    dateCenterX - (plateBitmap.getWidth() / 2),
                                    dateCenterY - (plateBitmap.getHeight() / 2),
                                    backgroundBitmapPaint);
                        }

                        // 1.75r is about 43.75 px on a 400 px canvas. weatherBitmapPaint's
                        // SRC_ATOP filter keeps the icon's outline but fills it with the text or
                        // ambient colour.
                        icon = icon != null ? scaleBitmap(icon,
                                r * 1.75f, true) : null;
                        if (icon != null) {
                            canvas.drawBitmap(icon, dateCenterX - (icon.getWidth() / 2),
                                    dateCenterY - (icon.getHeight() / 2), weatherBitmapPaint);
                        }
                    } else if (isLongText) {

                        if (text1 != null && text1.length() >= 1) {

                            if (drawAmbient) {
                                ambientColorTintPaint.setStyle(Paint.Style.FILL);
                                ambientColorTintPaint.setColor(context.getResources().getColor(R.color.black));
                                canvas.drawCircle(
                                        (float) canvas.getWidth() * 0.7953125f,
                                        canvas.getHeight() * 0.2515625f,
                                        (canvas.getWidth() / 2) * 0.21f, ambientColorTintPaint);
                                ambientColorTintPaint.setStyle(Paint.Style.STROKE);
                                ambientColorTintPaint.setColor(context.getResources().getColor(R.color.white));
                                canvas.drawCircle(
                                        (float) canvas.getWidth() * 0.7953125f,
                                        canvas.getHeight() * 0.2515625f,
                                        (canvas.getWidth() / 2) * 0.21f, ambientColorTintPaint);
                            } else {
                                canvas.drawBitmap(plateBitmap,
                                        ((float) canvas.getWidth() * 0.7953125f) - (plateBitmap.getWidth() / 2),
                                        (canvas.getHeight() * 0.2515625f) - (plateBitmap.getHeight() / 2),
                                        backgroundBitmapPaint);
                            }

                            ArrayList<String> timeSegment;
                            // Long text wraps at 8 characters per line in this slot as in the
                            // others, and each line is then shrunk to fit mid, 16.4% of the
                            // height.
                            timeSegment = setLongText(text1, 8);
                            complicationLongTextPaint
                                    .setTextAlign(Paint.Align.CENTER);

                            icon = icon != null ? scaleBitmap(icon,
                                    r * 0.9f, true) : null;
                            // The icon is fitted in 0.9r and drawn 1.3 icon heights above the
                            // centre, leaving room below for two lines. A third wrapped line is
                            // not drawn in this layout.
                            if (icon != null) {
                                canvas.drawBitmap(icon,
                                        dateCenterX - (icon.getWidth() / 2),
                                        dateCenterY - (icon.getHeight() * 1.30f),
                                        weatherBitmapPaint);
                                if (timeSegment.get(1) != "") {
                                    resetTextPaint(complicationLongTextPaint, 80, 16);
                                    resizePaintTextSize(timeSegment.get(0), mid,
                                            complicationLongTextPaint);
                                    resizePaintTextSize(timeSegment.get(1), mid,
                                            complicationLongTextPaint);
                                    canvas.drawText(timeSegment.get(0), dateCenterX,
                                            dateCenterY + complicationLongTextPaint.getTextSize() * 0.35f, complicationLongTextPaint);
                                    canvas.drawText(timeSegment.get(1), dateCenterX,
                                            dateCenterY + complicationLongTextPaint.getTextSize() * 1.2f, complicationLongTextPaint);
                                } else {
                                    resetTextPaint(complicationLongTextPaint, 80, 16);
                                    resizePaintTextSize(timeSegment.get(0), mid,
                                            complicationLongTextPaint);
                                    canvas.drawText(timeSegment.get(0), dateCenterX,
                                            dateCenterY + complicationLongTextPaint.getTextSize() * 0.8f, complicationLongTextPaint);
                                }
                            } else {
                                if (timeSegment.get(2) != "") {
                                    resetTextPaint(complicationLongTextPaint, 80, 16);
                                    resizePaintTextSize(timeSegment.get(0), mid,
                                            complicationLongTextPaint);
                                    resizePaintTextSize(timeSegment.get(1), mid,
                                            complicationLongTextPaint);
                                    resizePaintTextSize(timeSegment.get(2), mid,
                                            complicationLongTextPaint);
                                    canvas.drawText(timeSegment.get(0), dateCenterX,
                                            dateCenterY - complicationLongTextPaint.getTextSize() * 0.5f, complicationLongTextPaint);
                                    canvas.drawText(timeSegment.get(1), dateCenterX,
                                            dateCenterY + complicationLongTextPaint.getTextSize() * 0.35f, complicationLongTextPaint);
                                    canvas.drawText(timeSegment.get(2), dateCenterX,
                                            dateCenterY + complicationLongTextPaint.getTextSize() * 1.2f, complicationLongTextPaint);
                                } else if (timeSegment.get(1) != "") {
                                    resetTextPaint(complicationLongTextPaint, 80, 16);
                                    resizePaintTextSize(timeSegment.get(0), mid,
                                            complicationLongTextPaint);
                                    resizePaintTextSize(timeSegment.get(1), mid,
                                            complicationLongTextPaint);
                                    canvas.drawText(timeSegment.get(0), dateCenterX,
                                            dateCenterY - complicationLongTextPaint.getTextSize() * 0.2f, complicationLongTextPaint);
                                    canvas.drawText(timeSegment.get(1), dateCenterX,
                                            dateCenterY + complicationLongTextPaint.getTextSize() * 0.7f, complicationLongTextPaint);
                                } else {
                                    resetTextPaint(complicationLongTextPaint, 80, 16);
                                    resizePaintTextSize(timeSegment.get(0), mid,
                                            complicationLongTextPaint);
                                    canvas.drawText(timeSegment.get(0), dateCenterX,
                                            dateCenterY + complicationLongTextPaint.getTextSize() * 0.35f, complicationLongTextPaint);
                                }
                            }


                        }
                    } else if (value != -1) {

                        if (drawAmbient) {
                            ambientColorTintPaint.setStyle(Paint.Style.FILL);
                            ambientColorTintPaint.setColor(context.getResources().getColor(R.color.black));
                            canvas.drawCircle(
                                    (float) canvas.getWidth() * 0.7953125f,
                                    canvas.getHeight() * 0.2515625f,
                                    (canvas.getWidth() / 2) * 0.21f, ambientColorTintPaint);
                            ambientColorTintPaint.setStyle(Paint.Style.STROKE);
                            ambientColorTintPaint.setColor(context.getResources().getColor(R.color.white));
                            canvas.drawCircle(
                                    (float) canvas.getWidth() * 0.7953125f,
                                    canvas.getHeight() * 0.2515625f,
                                    (canvas.getWidth() / 2) * 0.21f, ambientColorTintPaint);
                        } else {
                            canvas.drawBitmap(plateBitmap,
                                    ((float) canvas.getWidth() * 0.7953125f) - (plateBitmap.getWidth() / 2),
                                    (canvas.getHeight() * 0.2515625f) - (plateBitmap.getHeight() / 2),
                                    backgroundBitmapPaint);
                        }


                        //draw range shape
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            // The track and the value arc share the same slot-centred bounds, so
                            // the value arc lies over the start of the track.
                            float sweepAngle = (340f / maxValue) * value;
                            if (!drawAmbient) {
                                canvas.drawArc(
                                        dateCenterX - (0.45f * mid),
                                        dateCenterY - (0.45f * mid),
                                        dateCenterX + (0.45f * mid),
                                        dateCenterY + (0.45f * mid),
                                        -80,
                                        340,
                                        false,
                                        compRangedValue1Paint);
                            }
                            canvas.drawArc(
                                    dateCenterX - (0.45f * mid),
                                    dateCenterY - (0.45f * mid),
                                    dateCenterX + (0.45f * mid),
                                    dateCenterY + (0.45f * mid),
                                    -80,
                                    sweepAngle,
                                    false,
                                    compRangedValue2Paint);


                        }

                        if (isIcon) {
                            icon = getIcon(complicationId);
                        }
                        if (icon != null) {
                            icon = icon != null ? scaleBitmap(icon,
                                    r * 0.8f, true) : null;
                            canvas.drawBitmap(icon,
                                    dateCenterX - (icon.getWidth() / 2),
                                    dateCenterY - (icon.getHeight() * 1.10f),
                                    weatherBitmapPaint);
                            resetTextPaint(complicationTextPaint, 70, 16);
                            resizePaintTextSize(text1, mid * 0.5f,
                                    complicationTextPaint);
                            canvas.drawText(text1, dateCenterX,
                                    dateCenterY + complicationTextPaint.getTextSize() * 1.0f, complicationTextPaint);
                        } else {
                            resetTextPaint(complicationTextPaint, 70, 16);
                            resizePaintTextSize(text1, mid * 0.5f,
                                    complicationTextPaint);
                            canvas.drawText(text1, dateCenterX,
                                    dateCenterY - complicationTextPaint.getTextSize() * 0.3f, complicationTextPaint);
                            resetTextPaint(complicationTextPaint, 70, 16);
                            resizePaintTextSize(text2, mid * 0.5f,
                                    complicationTextPaint);
                            canvas.drawText(text2, dateCenterX,
                                    dateCenterY + complicationTextPaint.getTextSize() * 0.9f, complicationTextPaint);
                        }

                    } else {

                        if (text1 != null && text1.length() >= 1) {

                            if (drawAmbient) {
                                ambientColorTintPaint.setStyle(Paint.Style.FILL);
                                ambientColorTintPaint.setColor(context.getResources().getColor(R.color.black));
                                canvas.drawCircle(
                                        (float) canvas.getWidth() * 0.7953125f,
                                        canvas.getHeight() * 0.2515625f,
                                        (canvas.getWidth() / 2) * 0.21f, ambientColorTintPaint);
                                ambientColorTintPaint.setStyle(Paint.Style.STROKE);
                                ambientColorTintPaint.setColor(context.getResources().getColor(R.color.white));
                                canvas.drawCircle(
                                        (float) canvas.getWidth() * 0.7953125f,
                                        canvas.getHeight() * 0.2515625f,
                                        (canvas.getWidth() / 2) * 0.21f, ambientColorTintPaint);
                            } else {
                                canvas.drawBitmap(plateBitmap,
                                        ((float) canvas.getWidth() * 0.7953125f) - (plateBitmap.getWidth() / 2),
                                        (canvas.getHeight() * 0.2515625f) - (plateBitmap.getHeight() / 2),
                                        backgroundBitmapPaint);
                            }


                            icon = icon != null ? scaleBitmap(icon, r, true) : null;
                            if (icon != null) {
                                resetTextPaint(complicationTextPaint, 90, 20);
                                resizePaintTextSize(text1, mid, complicationTextPaint);
                                canvas.drawText(text1, dateCenterX,
                                        dateCenterY + complicationTextPaint.getTextSize() * 0.8f, complicationTextPaint);
                                canvas.drawBitmap(icon, dateCenterX - (icon.getWidth() / 2),
                                        dateCenterY - (icon.getHeight() * 1.2f), watchBitmapPaint);
                            } else {
                                resetTextPaint(complicationTextPaint, 90, 20);
                                resizePaintTextSize(text1, mid, complicationTextPaint);
                                canvas.drawText(text1, dateCenterX,
                                        dateCenterY - complicationTextPaint.getTextSize() * 0.2f, complicationTextPaint);
                                resetTextPaint(complicationTextPaint, 90, 20);
                                resizePaintTextSize(text2, mid, complicationTextPaint);
                                canvas.drawText(text2, dateCenterX,
                                        dateCenterY + complicationTextPaint.getTextSize() * 0.6f, complicationTextPaint);
                            }
                        }
                    }
                    break;
                } else {
                    // Built-in date, shown unless "isDateSwitch" is false; setDateStrings
                    // refreshes the two strings on each draw.
                    if (sharedPrefs.getBoolean("isDateSwitch", true)) {
                        if (drawAmbient) {
                            ambientColorTintPaint.setStyle(Paint.Style.FILL);
                            ambientColorTintPaint.setColor(context.getResources().getColor(R.color.black));
                            canvas.drawCircle(
                                    (float) canvas.getWidth() * 0.7953125f,
                                    canvas.getHeight() * 0.2515625f,
                                    (canvas.getWidth() / 2) * 0.21f, ambientColorTintPaint);
                            ambientColorTintPaint.setStyle(Paint.Style.STROKE);
                            ambientColorTintPaint.setColor(context.getResources().getColor(R.color.white));
                            canvas.drawCircle(
                                    (float) canvas.getWidth() * 0.7953125f,
                                    canvas.getHeight() * 0.2515625f,
                                    (canvas.getWidth() / 2) * 0.21f, ambientColorTintPaint);
                        } else {
                            canvas.drawBitmap(plateBitmap,
                                    ((float) canvas.getWidth() * 0.7953125f) - (plateBitmap.getWidth() / 2),
                                    (canvas.getHeight() * 0.2515625f) - (plateBitmap.getHeight() / 2),
                                    backgroundBitmapPaint);
                        }
                        //set date values
                        setDateStrings();

                        // The first baseline is at 23.5% of the height and the second 1.2 times
                        // lower, both centred at 79.84% of the width: y 94 and 112.8, x 319.4 on a
                        // 400 px canvas.
                        date_yOffset = (float) (canvas.getHeight() * 0.235);
                        date_xOffset = (float) (canvas.getWidth() * 0.7984375);

                        //draw the date
                        canvas.drawText(dateString1, date_xOffset, date_yOffset,
                                datePaint);
                        canvas.drawText(dateString2, date_xOffset,
                                date_yOffset * 1.2f, datePaint);
                    }
                    break;
                }
            // Watch slot centre at (0.209375w, 0.2515625h), which is (83.75, 100.6) on a 400 px
            // canvas. Parsing and layouts follow the date slot, including the floor of 0 for
            // negative values.
            case COMPLICATION_WATCH: //watch battery

                if (sharedPrefs.getBoolean("isThirdPartyCompWatch", false)) {
                    watchCenterX = (float) canvas.getWidth() * 0.209375f;
                    watchCenterY = canvas.getHeight() * 0.2515625f;
                    float mid = canvas.getHeight() * 0.1640625f;
                    float r = canvas.getHeight() * 0.0625f;
                    String compData;
                    String[] compDataFields;
                    float minValue = -1;
                    float maxValue = -1;
                    float value = -1;
                    compData = sharedPrefs.getString("COMPLICATION_WATCH_DATA", "");
                    compDataFields = compData.split("_");
                    boolean isIcon = false;
                    boolean isLongText = false;
                    if (compDataFields.length >= 7) {
                        compData = compDataFields[0];
                        isIcon = Boolean.parseBoolean(compData);
                        compData = compDataFields[6];
                        isLongText = Boolean.parseBoolean(compData);
                        text1 = compDataFields[1];
                        text2 = compDataFields[2];
                        String valueString = compDataFields[3];
                        String minValueString = compDataFields[4];
                        String maxValueString = compDataFields[5];
                        value = Float.parseFloat(valueString);
                        minValue = Float.parseFloat(minValueString);
                        maxValue = Float.parseFloat(maxValueString);
                        if (minValue != -1) {
                            if (minValue < 0) {
                                maxValue = maxValue + minValue * -1;
                            } else {
                                maxValue = maxValue - minValue;
                            }
                            if (value < 0) {
                                value = value + value * -1;
                            }
                        }
                    }
                    if (isIcon) {
                        icon = getIcon(complicationId);
                    }
                    if (text1.equals("TYPE-SMALL-IMAGE") && icon != null) {

                        if (drawAmbient) {
                            ambientColorTintPaint.setStyle(Paint.Style.FILL);
                            ambientColorTintPaint.setColor(context.getResources().getColor(R.color.black));
                            canvas.drawCircle(
                                    watchCenterX,
                                    watchCenterY,
                                    (canvas.getWidth() / 2) * 0.21f, ambientColorTintPaint);
                            ambientColorTintPaint.setStyle(Paint.Style.STROKE);
                            ambientColorTintPaint.setColor(context.getResources().getColor(R.color.white));
                            canvas.drawCircle(
                                    watchCenterX,
                                    watchCenterY,
                                    (canvas.getWidth() / 2) * 0.21f, ambientColorTintPaint);
                        } else {
                            canvas.drawBitmap(plateBitmap,
                                    watchCenterX - (plateBitmap.getWidth() / 2),
                                    watchCenterY - (plateBitmap.getHeight() / 2),
                                    backgroundBitmapPaint);
                        }

                        icon = icon != null ? scaleBitmap(icon,
                                r * 2, true) : null;
                        if (icon != null) {
                            if (drawAmbient) {
                                canvas.drawBitmap(icon, watchCenterX - (icon.getWidth() / 2),
                                        watchCenterY - (icon.getHeight() / 2), shortcutBWPaint);
                            } else {
                                canvas.drawBitmap(icon, watchCenterX - (icon.getWidth() / 2),
                                        watchCenterY - (icon.getHeight() / 2), shortcutPaint);
                            }
                        }
                    } else if (text1.equals("TYPE-ICON") && icon != null) {

                        if (drawAmbient) {
                            ambientColorTintPaint.setStyle(Paint.Style.FILL);
                            ambientColorTintPaint.setColor(context.getResources().getColor(R.color.black));
                            canvas.drawCircle(
                                    watchCenterX,
                                    watchCenterY,
                                    (canvas.getWidth() / 2) * 0.21f, ambientColorTintPaint);
                            ambientColorTintPaint.setStyle(Paint.Style.STROKE);
                            ambientColorTintPaint.setColor(context.getResources().getColor(R.color.white));
                            canvas.drawCircle(
                                    watchCenterX,
                                    watchCenterY,
                                    (canvas.getWidth() / 2) * 0.21f, ambientColorTintPaint);
                        } else {
                            canvas.drawBitmap(plateBitmap,
                                    watchCenterX - (plateBitmap.getWidth() / 2),
                                    watchCenterY - (plateBitmap.getHeight() / 2),
                                    backgroundBitmapPaint);
                        }

                        icon = icon != null ? scaleBitmap(icon,
                                r * 1.75f, true) : null;
                        if (icon != null) {
                            canvas.drawBitmap(icon, watchCenterX - (icon.getWidth() / 2),
                                    watchCenterY - (icon.getHeight() / 2), weatherBitmapPaint);
                        }
                    } else if (isLongText) {

                        if (text1 != null && text1.length() >= 1) {

                            if (drawAmbient) {
                                ambientColorTintPaint.setStyle(Paint.Style.FILL);
                                ambientColorTintPaint.setColor(context.getResources().getColor(R.color.black));
                                canvas.drawCircle(
                                        (float) canvas.getWidth() * 0.209375f,
                                        canvas.getHeight() * 0.2515625f,
                                        (canvas.getWidth() / 2) * 0.21f, ambientColorTintPaint);
                                ambientColorTintPaint.setStyle(Paint.Style.STROKE);
                                ambientColorTintPaint.setColor(context.getResources().getColor(R.color.white));
                                canvas.drawCircle(
                                        (float) canvas.getWidth() * 0.209375f,
                                        canvas.getHeight() * 0.2515625f,
                                        (canvas.getWidth() / 2) * 0.21f, ambientColorTintPaint);
                            } else {
                                canvas.drawBitmap(plateBitmap,
                                        ((float) canvas.getWidth() * 0.209375f) - (plateBitmap.getWidth() / 2),
                                        (canvas.getHeight() * 0.2515625f) - (plateBitmap.getHeight() / 2),
                                        backgroundBitmapPaint);
                            }

                            ArrayList<String> timeSegment;
                            timeSegment = setLongText(text1, 8);
                            complicationLongTextPaint
                                    .setTextAlign(Paint.Align.CENTER);

                            icon = icon != null ? scaleBitmap(icon,
                                    r * 0.9f, true) : null;
                            if (icon != null) {
                                canvas.drawBitmap(icon,
                                        watchCenterX - (icon.getWidth() / 2),
                                        watchCenterY - (icon.getHeight() * 1.30f),
                                        weatherBitmapPaint);
                                if (timeSegment.get(1) != "") {
                                    resetTextPaint(complicationLongTextPaint, 80, 16);
                                    resizePaintTextSize(timeSegment.get(0), mid,
                                            complicationLongTextPaint);
                                    resizePaintTextSize(timeSegment.get(1), mid,
                                            complicationLongTextPaint);
                                    canvas.drawText(timeSegment.get(0), watchCenterX,
                                            watchCenterY + complicationLongTextPaint.getTextSize() * 0.35f, complicationLongTextPaint);
                                    canvas.drawText(timeSegment.get(1), watchCenterX,
                                            watchCenterY + complicationLongTextPaint.getTextSize() * 1.2f, complicationLongTextPaint);
                                } else {
                                    resetTextPaint(complicationLongTextPaint, 80, 16);
                                    resizePaintTextSize(timeSegment.get(0), mid,
                                            complicationLongTextPaint);
                                    canvas.drawText(timeSegment.get(0), watchCenterX,
                                            watchCenterY + complicationLongTextPaint.getTextSize() * 0.8f, complicationLongTextPaint);
                                }
                            } else {
                                if (timeSegment.get(2) != "") {
                                    resetTextPaint(complicationLongTextPaint, 80, 16);
                                    resizePaintTextSize(timeSegment.get(0), mid,
                                            complicationLongTextPaint);
                                    resizePaintTextSize(timeSegment.get(1), mid,
                                            complicationLongTextPaint);
                                    resizePaintTextSize(timeSegment.get(2), mid,
                                            complicationLongTextPaint);
                                    canvas.drawText(timeSegment.get(0), watchCenterX,
                                            watchCenterY - complicationLongTextPaint.getTextSize() * 0.5f, complicationLongTextPaint);
                                    canvas.drawText(timeSegment.get(1), watchCenterX,
                                            watchCenterY + complicationLongTextPaint.getTextSize() * 0.35f, complicationLongTextPaint);
                                    canvas.drawText(timeSegment.get(2), watchCenterX,
                                            watchCenterY + complicationLongTextPaint.getTextSize() * 1.2f, complicationLongTextPaint);
                                } else if (timeSegment.get(1) != "") {
                                    resetTextPaint(complicationLongTextPaint, 80, 16);
                                    resizePaintTextSize(timeSegment.get(0), mid,
                                            complicationLongTextPaint);
                                    resizePaintTextSize(timeSegment.get(1), mid,
                                            complicationLongTextPaint);
                                    canvas.drawText(timeSegment.get(0), watchCenterX,
                                            watchCenterY - complicationLongTextPaint.getTextSize() * 0.2f, complicationLongTextPaint);
                                    canvas.drawText(timeSegment.get(1), watchCenterX,
                                            watchCenterY + complicationLongTextPaint.getTextSize() * 0.7f, complicationLongTextPaint);
                                } else {
                                    resetTextPaint(complicationLongTextPaint, 80, 16);
                                    resizePaintTextSize(timeSegment.get(0), mid,
                                            complicationLongTextPaint);
                                    canvas.drawText(timeSegment.get(0), watchCenterX,
                                            watchCenterY + complicationLongTextPaint.getTextSize() * 0.35f, complicationLongTextPaint);
                                }
                            }


                        }
                    } else if (value != -1) {

                        if (drawAmbient) {
                            ambientColorTintPaint.setStyle(Paint.Style.FILL);
                            ambientColorTintPaint.setColor(context.getResources().getColor(R.color.black));
                            canvas.drawCircle(
                                    (float) canvas.getWidth() * 0.209375f,
                                    canvas.getHeight() * 0.2515625f,
                                    (canvas.getWidth() / 2) * 0.21f, ambientColorTintPaint);
                            ambientColorTintPaint.setStyle(Paint.Style.STROKE);
                            ambientColorTintPaint.setColor(context.getResources().getColor(R.color.white));
                            canvas.drawCircle(
                                    (float) canvas.getWidth() * 0.209375f,
                                    canvas.getHeight() * 0.2515625f,
                                    (canvas.getWidth() / 2) * 0.21f, ambientColorTintPaint);
                        } else {
                            canvas.drawBitmap(plateBitmap,
                                    ((float) canvas.getWidth() * 0.209375f) - (plateBitmap.getWidth() / 2),
                                    (canvas.getHeight() * 0.2515625f) - (plateBitmap.getHeight() / 2),
                                    backgroundBitmapPaint);
                        }


                        //draw range shape
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            // With min 10, max 110 and value 60, the span is 100 and the value
                            // stays 60, so the arc sweeps 204°. A value larger than the span gives
                            // more than 340° and runs into the gap.
                            float sweepAngle = (340f / maxValue) * value;
                            if (!drawAmbient) {
                                canvas.drawArc(
                                        watchCenterX - (0.45f * mid),
                                        watchCenterY - (0.45f * mid),
                                        watchCenterX + (0.45f * mid),
                                        watchCenterY + (0.45f * mid),
                                        -80,
                                        340,
                                        false,
                                        compRangedValue1Paint);
                            }
                            canvas.drawArc(
                                    watchCenterX - (0.45f * mid),
                                    watchCenterY - (0.45f * mid),
                                    watchCenterX + (0.45f * mid),
                                    watchCenterY + (0.45f * mid),
                                    -80,
                                    sweepAngle,
                                    false,
                                    compRangedValue2Paint);


                        }

                        if (isIcon) {
                            icon = getIcon(complicationId);
                        }
                        if (icon != null) {
                            icon = icon != null ? scaleBitmap(icon,
                                    r * 0.8f, true) : null;
                            canvas.drawBitmap(icon,
                                    watchCenterX - (icon.getWidth() / 2),
                                    watchCenterY - (icon.getHeight() * 1.10f),
                                    weatherBitmapPaint);
                            // The first text is limited to half of mid, about 32.8 px on a 400 px
                            // canvas, so ranged labels need to be short to stay readable.
                            resetTextPaint(complicationTextPaint, 70, 16);
                            resizePaintTextSize(text1, mid * 0.5f,
                                    complicationTextPaint);
                            canvas.drawText(text1, watchCenterX,
                                    watchCenterY + complicationTextPaint.getTextSize() * 1.0f, complicationTextPaint);
                        } else {
                            resetTextPaint(complicationTextPaint, 70, 16);
                            resizePaintTextSize(text1, mid * 0.5f,
                                    complicationTextPaint);
                            canvas.drawText(text1, watchCenterX,
                                    watchCenterY - complicationTextPaint.getTextSize() * 0.3f, complicationTextPaint);
                            resetTextPaint(complicationTextPaint, 70, 16);
                            resizePaintTextSize(text2, mid * 0.5f,
                                    complicationTextPaint);
                            canvas.drawText(text2, watchCenterX,
                                    watchCenterY + complicationTextPaint.getTextSize() * 0.9f, complicationTextPaint);
                        }

                    } else {

                        if (text1 != null && text1.length() >= 1) {

                            if (drawAmbient) {
                                ambientColorTintPaint.setStyle(Paint.Style.FILL);
                                ambientColorTintPaint.setColor(context.getResources().getColor(R.color.black));
                                canvas.drawCircle(
                                        (float) canvas.getWidth() * 0.209375f,
                                        canvas.getHeight() * 0.2515625f,
                                        (canvas.getWidth() / 2) * 0.21f, ambientColorTintPaint);
                                ambientColorTintPaint.setStyle(Paint.Style.STROKE);
                                ambientColorTintPaint.setColor(context.getResources().getColor(R.color.white));
                                canvas.drawCircle(
                                        (float) canvas.getWidth() * 0.209375f,
                                        canvas.getHeight() * 0.2515625f,
                                        (canvas.getWidth() / 2) * 0.21f, ambientColorTintPaint);
                            } else {
                                canvas.drawBitmap(plateBitmap,
                                        ((float) canvas.getWidth() * 0.209375f) - (plateBitmap.getWidth() / 2),
                                        (canvas.getHeight() * 0.2515625f) - (plateBitmap.getHeight() / 2),
                                        backgroundBitmapPaint);
                            }


                            icon = icon != null ? scaleBitmap(icon, r, true) : null;
                            if (icon != null) {
                                resetTextPaint(complicationTextPaint, 90, 20);
                                resizePaintTextSize(text1, mid, complicationTextPaint);
                                canvas.drawText(text1, watchCenterX,
                                        watchCenterY + complicationTextPaint.getTextSize() * 0.8f, complicationTextPaint);
                                canvas.drawBitmap(icon, watchCenterX - (icon.getWidth() / 2),
                                        watchCenterY - (icon.getHeight() * 1.2f), watchBitmapPaint);
                            } else {
                                resetTextPaint(complicationTextPaint, 90, 20);
                                resizePaintTextSize(text1, mid, complicationTextPaint);
                                canvas.drawText(text1, watchCenterX,
                                        watchCenterY - complicationTextPaint.getTextSize() * 0.2f, complicationTextPaint);
                                resetTextPaint(complicationTextPaint, 90, 20);
                                resizePaintTextSize(text2, mid, complicationTextPaint);
                                canvas.drawText(text2, watchCenterX,
                                        watchCenterY + complicationTextPaint.getTextSize() * 0.6f, complicationTextPaint);
                            }
                        }
                    }
                    break;
                } else
                if (sharedPrefs.getBoolean("isWatchSwitch", false)) {
                    // Built-in watch battery, drawn only when "isWatchSwitch" is on. The stored
                    // "watchBattery" string is drawn as it is, "-%" when unset.
                    if (drawAmbient) {
                        ambientColorTintPaint.setStyle(Paint.Style.FILL);
                        ambientColorTintPaint.setColor(context.getResources().getColor(R.color.black));
                        canvas.drawCircle(
                                (float) canvas.getWidth() * 0.209375f,
                                canvas.getHeight() * 0.2515625f,
                                (canvas.getWidth() / 2) * 0.21f, ambientColorTintPaint);
                        ambientColorTintPaint.setStyle(Paint.Style.STROKE);
                        ambientColorTintPaint.setColor(context.getResources().getColor(R.color.white));
                        canvas.drawCircle(
                                (float) canvas.getWidth() * 0.209375f,
                                canvas.getHeight() * 0.2515625f,
                                (canvas.getWidth() / 2) * 0.21f, ambientColorTintPaint);
                    } else {
                        canvas.drawBitmap(plateBitmap,
                                ((float) canvas.getWidth() * 0.209375f) - (plateBitmap.getWidth() / 2),
                                (canvas.getHeight() * 0.2515625f) - (plateBitmap.getHeight() / 2),
                                backgroundBitmapPaint);
                    }

                    //draw watch battery
                    watchBatteryIcon_yOffset = (float) (canvas
                            .getHeight() * 0.209375);
                    // The text y is taken from the width; the canvas is square, so this equals 30%
                    // of the height. On a 400 px canvas the icon centre is at y 83.75 and the text
                    // baseline at 120, both at x 82.5.
                    watchBatteryText_yOffset = (float) (canvas
                            .getWidth() * 0.3);
                    batteryIcon_xOffset = (float) (canvas
                            .getWidth() * 0.20625);

                    batteryText_xOffset = (float) (canvas
                            .getWidth() * 0.20625);

                    canvas.drawText(sharedPrefs.getString("watchBattery", "-%"),
                            batteryText_xOffset, watchBatteryText_yOffset,
                            watchBatteryTextPaint);
                    //set watch icon
                    canvas.drawBitmap(watchIconBitmap,
                            batteryIcon_xOffset
                                    - (watchIconBitmap.getWidth() / 2),
                            watchBatteryIcon_yOffset
                                    - watchIconBitmap.getHeight() / 2,
                            watchBitmapPaint);
                }
                break;
            // Phone slot centre at (0.155w, 0.6625h), which is (62, 265) on a 400 px canvas.
            case COMPLICATION_PHONE: //phone battery

                if (sharedPrefs.getBoolean("isThirdPartyCompPhone", false)) {
                    phoneCenterX = (float) canvas.getWidth() * 0.155f;
                    phoneCenterY = (float) canvas.getHeight() * 0.6625f;
                    float mid = canvas.getHeight() * 0.1640625f;
                    float r = canvas.getHeight() * 0.0625f;
                    String compData;
                    String[] compDataFields;
                    float minValue = -1;
                    float maxValue = -1;
                    float value = -1;
                    compData = sharedPrefs.getString("COMPLICATION_PHONE_DATA", "");
                    compDataFields = compData.split("_");
                    boolean isIcon = false;
                    boolean isLongText = false;
                    if (compDataFields.length >= 7) {
                        compData = compDataFields[0];
                        isIcon = Boolean.parseBoolean(compData);
                        compData = compDataFields[6];
                        isLongText = Boolean.parseBoolean(compData);
                        text1 = compDataFields[1];
                        text2 = compDataFields[2];
                        String valueString = compDataFields[3];
                        String minValueString = compDataFields[4];
                        String maxValueString = compDataFields[5];
                        value = Float.parseFloat(valueString);
                        minValue = Float.parseFloat(minValueString);
                        maxValue = Float.parseFloat(maxValueString);
                        if (minValue != -1) {
                            if (minValue < 0) {
                                maxValue = maxValue + minValue * -1;
                            } else {
                                maxValue = maxValue - minValue;
                            }
                            if (value < 0) {
                                value = value + value * -1;
                            }
                        }
                    }
                    if (isIcon) {
                        icon = getIcon(complicationId);
                    }
                    if (text1.equals("TYPE-SMALL-IMAGE") && icon != null) {

                        if (drawAmbient) {
                            ambientColorTintPaint.setStyle(Paint.Style.FILL);
                            ambientColorTintPaint.setColor(context.getResources().getColor(R.color.black));
                            canvas.drawCircle(
                                    phoneCenterX,
                                    phoneCenterY,
                                    (canvas.getWidth() / 2) * 0.21f, ambientColorTintPaint);
                            ambientColorTintPaint.setStyle(Paint.Style.STROKE);
                            ambientColorTintPaint.setColor(context.getResources().getColor(R.color.white));
                            canvas.drawCircle(
                                    phoneCenterX,
                                    phoneCenterY,
                                    (canvas.getWidth() / 2) * 0.21f, ambientColorTintPaint);
                        } else {
                            canvas.drawBitmap(plateBitmap,
                                    phoneCenterX - (plateBitmap.getWidth() / 2),
                                    phoneCenterY - (plateBitmap.getHeight() / 2),
                                    backgroundBitmapPaint);
                        }

                        icon = icon != null ? scaleBitmap(icon,
                                r * 2, true) : null;
                        if (icon != null) {
                            if (drawAmbient) {
                                canvas.drawBitmap(icon, phoneCenterX - (icon.getWidth() / 2),
                                        phoneCenterY - (icon.getHeight() / 2), shortcutBWPaint);
                            } else {
                                canvas.drawBitmap(icon, phoneCenterX - (icon.getWidth() / 2),
                                        phoneCenterY - (icon.getHeight() / 2), shortcutPaint);
                            }
                        }
                    } else if (text1.equals("TYPE-ICON") && icon != null) {

                        if (drawAmbient) {
                            ambientColorTintPaint.setStyle(Paint.Style.FILL);
                            ambientColorTintPaint.setColor(context.getResources().getColor(R.color.black));
                            canvas.drawCircle(
                                    phoneCenterX,
                                    phoneCenterY,
                                    (canvas.getWidth() / 2) * 0.21f, ambientColorTintPaint);
                            ambientColorTintPaint.setStyle(Paint.Style.STROKE);
                            ambientColorTintPaint.setColor(context.getResources().getColor(R.color.white));
                            canvas.drawCircle(
                                    phoneCenterX,
                                    phoneCenterY,
                                    (canvas.getWidth() / 2) * 0.21f, ambientColorTintPaint);
                        } else {
                            canvas.drawBitmap(plateBitmap,
                                    phoneCenterX - (plateBitmap.getWidth() / 2),
                                    phoneCenterY - (plateBitmap.getHeight() / 2),
                                    backgroundBitmapPaint);
                        }

                        icon = icon != null ? scaleBitmap(icon,
                                r * 1.75f, true) : null;
                        if (icon != null) {
                            canvas.drawBitmap(icon, phoneCenterX - (icon.getWidth() / 2),
                                    phoneCenterY - (icon.getHeight() / 2), weatherBitmapPaint);
                        }
                    } else if (isLongText) {

                        if (text1 != null && text1.length() >= 1) {

                            if (drawAmbient) {
                                ambientColorTintPaint.setStyle(Paint.Style.FILL);
                                ambientColorTintPaint.setColor(context.getResources().getColor(R.color.black));
                                canvas.drawCircle(
                                        phoneCenterX,
                                        phoneCenterY,
                                        (canvas.getWidth() / 2) * 0.21f, ambientColorTintPaint);
                                ambientColorTintPaint.setStyle(Paint.Style.STROKE);
                                ambientColorTintPaint.setColor(context.getResources().getColor(R.color.white));
                                canvas.drawCircle(
                                        phoneCenterX,
                                        phoneCenterY,
                                        (canvas.getWidth() / 2) * 0.21f, ambientColorTintPaint);
                            } else {
                                canvas.drawBitmap(plateBitmap,
                                        phoneCenterX - (plateBitmap.getWidth() / 2),
                                        phoneCenterY - (plateBitmap.getHeight() / 2),
                                        backgroundBitmapPaint);
                            }

                            ArrayList<String> timeSegment;
                            timeSegment = setLongText(text1, 8);
                            complicationLongTextPaint
                                    .setTextAlign(Paint.Align.CENTER);

                            icon = icon != null ? scaleBitmap(icon,
                                    r * 0.9f, true) : null;
                            if (icon != null) {
                                canvas.drawBitmap(icon,
                                        phoneCenterX - (icon.getWidth() / 2),
                                        phoneCenterY - (icon.getHeight() * 1.30f),
                                        weatherBitmapPaint);
                                if (timeSegment.get(1) != "") {
                                    resetTextPaint(complicationLongTextPaint, 80, 16);
                                    resizePaintTextSize(timeSegment.get(0), mid,
                                            complicationLongTextPaint);
                                    resizePaintTextSize(timeSegment.get(1), mid,
                                            complicationLongTextPaint);
                                    canvas.drawText(timeSegment.get(0), phoneCenterX,
                                            phoneCenterY + complicationLongTextPaint.getTextSize() * 0.35f, complicationLongTextPaint);
                                    canvas.drawText(timeSegment.get(1), phoneCenterX,
                                            phoneCenterY + complicationLongTextPaint.getTextSize() * 1.2f, complicationLongTextPaint);
                                } else {
                                    resetTextPaint(complicationLongTextPaint, 80, 16);
                                    resizePaintTextSize(timeSegment.get(0), mid,
                                            complicationLongTextPaint);
                                    canvas.drawText(timeSegment.get(0), phoneCenterX,
                                            phoneCenterY + complicationLongTextPaint.getTextSize() * 0.8f, complicationLongTextPaint);
                                }
                            } else {
                                if (timeSegment.get(2) != "") {
                                    resetTextPaint(complicationLongTextPaint, 80, 16);
                                    resizePaintTextSize(timeSegment.get(0), mid,
                                            complicationLongTextPaint);
                                    resizePaintTextSize(timeSegment.get(1), mid,
                                            complicationLongTextPaint);
                                    resizePaintTextSize(timeSegment.get(2), mid,
                                            complicationLongTextPaint);
                                    canvas.drawText(timeSegment.get(0), phoneCenterX,
                                            phoneCenterY - complicationLongTextPaint.getTextSize() * 0.5f, complicationLongTextPaint);
                                    canvas.drawText(timeSegment.get(1), phoneCenterX,
                                            phoneCenterY + complicationLongTextPaint.getTextSize() * 0.35f, complicationLongTextPaint);
                                    canvas.drawText(timeSegment.get(2), phoneCenterX,
                                            phoneCenterY + complicationLongTextPaint.getTextSize() * 1.2f, complicationLongTextPaint);
                                } else if (timeSegment.get(1) != "") {
                                    resetTextPaint(complicationLongTextPaint, 80, 16);
                                    resizePaintTextSize(timeSegment.get(0), mid,
                                            complicationLongTextPaint);
                                    resizePaintTextSize(timeSegment.get(1), mid,
                                            complicationLongTextPaint);
                                    canvas.drawText(timeSegment.get(0), phoneCenterX,
                                            phoneCenterY - complicationLongTextPaint.getTextSize() * 0.2f, complicationLongTextPaint);
                                    canvas.drawText(timeSegment.get(1), phoneCenterX,
                                            phoneCenterY + complicationLongTextPaint.getTextSize() * 0.7f, complicationLongTextPaint);
                                } else {
                                    resetTextPaint(complicationLongTextPaint, 80, 16);
                                    resizePaintTextSize(timeSegment.get(0), mid,
                                            complicationLongTextPaint);
                                    canvas.drawText(timeSegment.get(0), phoneCenterX,
                                            phoneCenterY + complicationLongTextPaint.getTextSize() * 0.35f, complicationLongTextPaint);
                                }
                            }


                        }
                    } else if (value != -1) {

                        if (drawAmbient) {
                            ambientColorTintPaint.setStyle(Paint.Style.FILL);
                            ambientColorTintPaint.setColor(context.getResources().getColor(R.color.black));
                            canvas.drawCircle(
                                    phoneCenterX,
                                    phoneCenterY,
                                    (canvas.getWidth() / 2) * 0.21f, ambientColorTintPaint);
                            ambientColorTintPaint.setStyle(Paint.Style.STROKE);
                            ambientColorTintPaint.setColor(context.getResources().getColor(R.color.white));
                            canvas.drawCircle(
                                    phoneCenterX,
                                    phoneCenterY,
                                    (canvas.getWidth() / 2) * 0.21f, ambientColorTintPaint);
                        } else {
                            canvas.drawBitmap(plateBitmap,
                                    phoneCenterX - (plateBitmap.getWidth() / 2),
                                    phoneCenterY - (plateBitmap.getHeight() / 2),
                                    backgroundBitmapPaint);
                        }


                        //draw range shape
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            float sweepAngle = (340f / maxValue) * value;
                            if (!drawAmbient) {
                                canvas.drawArc(
                                        phoneCenterX - (0.45f * mid),
                                        phoneCenterY - (0.45f * mid),
                                        phoneCenterX + (0.45f * mid),
                                        phoneCenterY + (0.45f * mid),
                                        -80,
                                        340,
                                        false,
                                        compRangedValue1Paint);
                            }
                            canvas.drawArc(
                                    phoneCenterX - (0.45f * mid),
                                    phoneCenterY - (0.45f * mid),
                                    phoneCenterX + (0.45f * mid),
                                    phoneCenterY + (0.45f * mid),
                                    -80,
                                    sweepAngle,
                                    false,
                                    compRangedValue2Paint);


                        }

                        if (isIcon) {
                            icon = getIcon(complicationId);
                        }
                        if (icon != null) {
                            icon = icon != null ? scaleBitmap(icon,
                                    r * 0.8f, true) : null;
                            canvas.drawBitmap(icon,
                                    phoneCenterX - (icon.getWidth() / 2),
                                    phoneCenterY - (icon.getHeight() * 1.10f),
                                    weatherBitmapPaint);
                            resetTextPaint(complicationTextPaint, 70, 16);
                            resizePaintTextSize(text1, mid * 0.5f,
                                    complicationTextPaint);
                            canvas.drawText(text1, phoneCenterX,
                                    phoneCenterY + complicationTextPaint.getTextSize() * 1.0f, complicationTextPaint);
                        } else {
                            resetTextPaint(complicationTextPaint, 70, 16);
                            resizePaintTextSize(text1, mid * 0.5f,
                                    complicationTextPaint);
                            canvas.drawText(text1, phoneCenterX,
                                    phoneCenterY - complicationTextPaint.getTextSize() * 0.3f, complicationTextPaint);
                            resetTextPaint(complicationTextPaint, 70, 16);
                            resizePaintTextSize(text2, mid * 0.5f,
                                    complicationTextPaint);
                            canvas.drawText(text2, phoneCenterX,
                                    phoneCenterY + complicationTextPaint.getTextSize() * 0.9f, complicationTextPaint);
                        }

                    } else {

                        if (text1 != null && text1.length() >= 1) {

                            if (drawAmbient) {
                                ambientColorTintPaint.setStyle(Paint.Style.FILL);
                                ambientColorTintPaint.setColor(context.getResources().getColor(R.color.black));
                                canvas.drawCircle(
                                        phoneCenterX,
                                        phoneCenterY,
                                        (canvas.getWidth() / 2) * 0.21f, ambientColorTintPaint);
                                ambientColorTintPaint.setStyle(Paint.Style.STROKE);
                                ambientColorTintPaint.setColor(context.getResources().getColor(R.color.white));
                                canvas.drawCircle(
                                        phoneCenterX,
                                        phoneCenterY,
                                        (canvas.getWidth() / 2) * 0.21f, ambientColorTintPaint);
                            } else {
                                canvas.drawBitmap(plateBitmap,
                                        phoneCenterX - (plateBitmap.getWidth() / 2),
                                        phoneCenterY - (plateBitmap.getHeight() / 2),
                                        backgroundBitmapPaint);
                            }


                            // Short text with icon: the icon is fitted in r, 25 px on a 400 px
                            // canvas, and drawn above the centre with the first text below it.
                            icon = icon != null ? scaleBitmap(icon, r, true) : null;
                            if (icon != null) {
                                resetTextPaint(complicationTextPaint, 90, 20);
                                resizePaintTextSize(text1, mid, complicationTextPaint);
                                canvas.drawText(text1, phoneCenterX,
                                        phoneCenterY + complicationTextPaint.getTextSize() * 0.8f, complicationTextPaint);
                                canvas.drawBitmap(icon, phoneCenterX - (icon.getWidth() / 2),
                                        phoneCenterY - (icon.getHeight() * 1.2f), watchBitmapPaint);
                            } else {
                                resetTextPaint(complicationTextPaint, 90, 20);
                                resizePaintTextSize(text1, mid, complicationTextPaint);
                                canvas.drawText(text1, phoneCenterX,
                                        phoneCenterY - complicationTextPaint.getTextSize() * 0.2f, complicationTextPaint);
                                resetTextPaint(complicationTextPaint, 90, 20);
                                resizePaintTextSize(text2, mid, complicationTextPaint);
                                canvas.drawText(text2, phoneCenterX,
                                        phoneCenterY + complicationTextPaint.getTextSize() * 0.6f, complicationTextPaint);
                            }
                        }
                    }
                    break;
                } else
                if (sharedPrefs.getBoolean("isPhoneSwitch", false)) {
                    // Built-in phone battery, drawn only when "isPhoneSwitch" is on; it shows the
                    // stored "phoneBattery" string, "-%" when unset.
                    if (drawAmbient) {
                        ambientColorTintPaint.setStyle(Paint.Style.FILL);
                        ambientColorTintPaint.setColor(context.getResources().getColor(R.color.black));
                        canvas.drawCircle(
                                (float) canvas.getWidth() * 0.155f,
                                canvas.getHeight() * 0.6625f,
                                (canvas.getWidth() / 2) * 0.21f, ambientColorTintPaint);
                        ambientColorTintPaint.setStyle(Paint.Style.STROKE);
                        ambientColorTintPaint.setColor(context.getResources().getColor(R.color.white));
                        canvas.drawCircle(
                                (float) canvas.getWidth() * 0.155f,
                                canvas.getHeight() * 0.6625f,
                                (canvas.getWidth() / 2) * 0.21f, ambientColorTintPaint);
                    } else {
                        canvas.drawBitmap(plateBitmap,
                                ((float) canvas.getWidth() * 0.155f) - (plateBitmap.getWidth() / 2),
                                (canvas.getHeight() * 0.6625f) - (plateBitmap.getHeight() / 2),
                                backgroundBitmapPaint);
                    }

                    //draw phone battery
                    watchBatteryIcon_yOffset = (float) (canvas
                            .getHeight() * 0.615625);
                    watchBatteryText_yOffset = (float) (canvas
                            .getWidth() * 0.71);
                    batteryIcon_xOffset = (float) (canvas
                            .getWidth() * 0.1515625);
                    batteryText_xOffset = (float) (canvas
                            .getWidth() * 0.1515625);
                    canvas.drawText(sharedPrefs.getString("phoneBattery", "-%"),
                            batteryText_xOffset, watchBatteryText_yOffset,
                            phoneBatteryTextPaint);
                    //set phone icon
                    canvas.drawBitmap(phoneIconBitmap,
                            batteryIcon_xOffset
                                    - (phoneIconBitmap.getWidth() / 2),
                            watchBatteryIcon_yOffset
                                    - phoneIconBitmap.getHeight() / 2,
                            phoneBitmapPaint);
                }
                break;
            // Weather slot centre at (0.8484375w, 0.6625h), which is (339.4, 265) on a 400 px
            // canvas.
            case COMPLICATION_WEATHER: //weather

                if (sharedPrefs.getBoolean("isThirdPartyCompWeather", false)) {
                    weatherCenterX = (float) canvas.getWidth() * 0.8484375f;
                    weatherCenterY = canvas.getHeight() * 0.6625f;
                    float mid = canvas.getHeight() * 0.1640625f;
                    float r = canvas.getHeight() * 0.0625f;
                    String compData;
                    String[] compDataFields;
                    float minValue = -1;
                    float maxValue = -1;
                    float value = -1;
                    compData = sharedPrefs.getString("COMPLICATION_WEATHER_DATA", "");
                    compDataFields = compData.split("_");
                    boolean isIcon = false;
                    boolean isLongText = false;
                    if (compDataFields.length >= 7) {
                        compData = compDataFields[0];
                        isIcon = Boolean.parseBoolean(compData);
                        compData = compDataFields[6];
                        isLongText = Boolean.parseBoolean(compData);
                        text1 = compDataFields[1];
                        text2 = compDataFields[2];
                        String valueString = compDataFields[3];
                        String minValueString = compDataFields[4];
                        String maxValueString = compDataFields[5];
                        value = Float.parseFloat(valueString);
                        minValue = Float.parseFloat(minValueString);
                        maxValue = Float.parseFloat(maxValueString);
                        if (minValue != -1) {
                            if (minValue < 0) {
                                maxValue = maxValue + minValue * -1;
                            } else {
                                maxValue = maxValue - minValue;
                            }
                            if (value < 0) {
                                value = value + value * -1;
                            }
                        }
                    }
                    if (isIcon) {
                        icon = getIcon(complicationId);
                    }
                    if (text1.equals("TYPE-SMALL-IMAGE") && icon != null) {

                        if (drawAmbient) {
                            ambientColorTintPaint.setStyle(Paint.Style.FILL);
                            ambientColorTintPaint.setColor(context.getResources().getColor(R.color.black));
                            canvas.drawCircle(
                                    weatherCenterX,
                                    weatherCenterY,
                                    (canvas.getWidth() / 2) * 0.21f, ambientColorTintPaint);
                            ambientColorTintPaint.setStyle(Paint.Style.STROKE);
                            ambientColorTintPaint.setColor(context.getResources().getColor(R.color.white));
                            canvas.drawCircle(
                                    weatherCenterX,
                                    weatherCenterY,
                                    (canvas.getWidth() / 2) * 0.21f, ambientColorTintPaint);
                        } else {
                            canvas.drawBitmap(plateBitmap,
                                    weatherCenterX - (plateBitmap.getWidth() / 2),
                                    weatherCenterY - (plateBitmap.getHeight() / 2),
                                    backgroundBitmapPaint);
                        }

                        icon = icon != null ? scaleBitmap(icon,
                                r * 2, true) : null;
                        if (icon != null) {
                            if (drawAmbient) {
                                canvas.drawBitmap(icon, weatherCenterX - (icon.getWidth() / 2),
                                        weatherCenterY - (icon.getHeight() / 2), shortcutBWPaint);
                            } else {
                                canvas.drawBitmap(icon, weatherCenterX - (icon.getWidth() / 2),
                                        weatherCenterY - (icon.getHeight() / 2), shortcutPaint);
                            }
                        }
                    } else if (text1.equals("TYPE-ICON") && icon != null) {

                        if (drawAmbient) {
                            ambientColorTintPaint.setStyle(Paint.Style.FILL);
                            ambientColorTintPaint.setColor(context.getResources().getColor(R.color.black));
                            canvas.drawCircle(
                                    weatherCenterX,
                                    weatherCenterY,
                                    (canvas.getWidth() / 2) * 0.21f, ambientColorTintPaint);
                            ambientColorTintPaint.setStyle(Paint.Style.STROKE);
                            ambientColorTintPaint.setColor(context.getResources().getColor(R.color.white));
                            canvas.drawCircle(
                                    weatherCenterX,
                                    weatherCenterY,
                                    (canvas.getWidth() / 2) * 0.21f, ambientColorTintPaint);
                        } else {
                            canvas.drawBitmap(plateBitmap,
                                    weatherCenterX - (plateBitmap.getWidth() / 2),
                                    weatherCenterY - (plateBitmap.getHeight() / 2),
                                    backgroundBitmapPaint);
                        }

                        icon = icon != null ? scaleBitmap(icon,
                                r * 1.75f, true) : null;
                        if (icon != null) {
                            canvas.drawBitmap(icon, weatherCenterX - (icon.getWidth() / 2),
                                    weatherCenterY - (icon.getHeight() / 2), weatherBitmapPaint);
                        }
                    } else if (isLongText) {

                        if (text1 != null && text1.length() >= 1) {

                            if (drawAmbient) {
                                ambientColorTintPaint.setStyle(Paint.Style.FILL);
                                ambientColorTintPaint.setColor(context.getResources().getColor(R.color.black));
                                canvas.drawCircle(
                                        (float) canvas.getWidth() * 0.8484375f,
                                        canvas.getHeight() * 0.6625f,
                                        (canvas.getWidth() / 2) * 0.21f, ambientColorTintPaint);
                                ambientColorTintPaint.setStyle(Paint.Style.STROKE);
                                ambientColorTintPaint.setColor(context.getResources().getColor(R.color.white));
                                canvas.drawCircle(
                                        (float) canvas.getWidth() * 0.8484375f,
                                        canvas.getHeight() * 0.6625f,
                                        (canvas.getWidth() / 2) * 0.21f, ambientColorTintPaint);
                            } else {
                                canvas.drawBitmap(plateBitmap,
                                        ((float) canvas.getWidth() * 0.8484375f) - (plateBitmap.getWidth() / 2),
                                        (canvas.getHeight() * 0.6625f) - (plateBitmap.getHeight() / 2),
                                        backgroundBitmapPaint);
                            }
                            ArrayList<String> timeSegment;
                            timeSegment = setLongText(text1, 8);
                            complicationLongTextPaint
                                    .setTextAlign(Paint.Align.CENTER);

                            icon = icon != null ? scaleBitmap(icon,
                                    r * 0.9f, true) : null;
                            if (icon != null) {
                                canvas.drawBitmap(icon,
                                        weatherCenterX - (icon.getWidth() / 2),
                                        weatherCenterY - (icon.getHeight() * 1.30f),
                                        weatherBitmapPaint);
                                if (timeSegment.get(1) != "") {
                                    resetTextPaint(complicationLongTextPaint, 80, 16);
                                    resizePaintTextSize(timeSegment.get(0), mid,
                                            complicationLongTextPaint);
                                    resizePaintTextSize(timeSegment.get(1), mid,
                                            complicationLongTextPaint);
                                    canvas.drawText(timeSegment.get(0), weatherCenterX,
                                            weatherCenterY + complicationLongTextPaint.getTextSize() * 0.35f, complicationLongTextPaint);
                                    canvas.drawText(timeSegment.get(1), weatherCenterX,
                                            weatherCenterY + complicationLongTextPaint.getTextSize() * 1.2f, complicationLongTextPaint);
                                } else {
                                    resetTextPaint(complicationLongTextPaint, 80, 16);
                                    resizePaintTextSize(timeSegment.get(0), mid,
                                            complicationLongTextPaint);
                                    canvas.drawText(timeSegment.get(0), weatherCenterX,
                                            weatherCenterY + complicationLongTextPaint.getTextSize() * 0.8f, complicationLongTextPaint);
                                }
                            } else {
                                if (timeSegment.get(2) != "") {
                                    resetTextPaint(complicationLongTextPaint, 80, 16);
                                    resizePaintTextSize(timeSegment.get(0), mid,
                                            complicationLongTextPaint);
                                    resizePaintTextSize(timeSegment.get(1), mid,
                                            complicationLongTextPaint);
                                    resizePaintTextSize(timeSegment.get(2), mid,
                                            complicationLongTextPaint);
                                    canvas.drawText(timeSegment.get(0), weatherCenterX,
                                            weatherCenterY - complicationLongTextPaint.getTextSize() * 0.5f, complicationLongTextPaint);
                                    canvas.drawText(timeSegment.get(1), weatherCenterX,
                                            weatherCenterY + complicationLongTextPaint.getTextSize() * 0.35f, complicationLongTextPaint);
                                    canvas.drawText(timeSegment.get(2), weatherCenterX,
                                            weatherCenterY + complicationLongTextPaint.getTextSize() * 1.2f, complicationLongTextPaint);
                                } else if (timeSegment.get(1) != "") {
                                    resetTextPaint(complicationLongTextPaint, 80, 16);
                                    resizePaintTextSize(timeSegment.get(0), mid,
                                            complicationLongTextPaint);
                                    resizePaintTextSize(timeSegment.get(1), mid,
                                            complicationLongTextPaint);
                                    canvas.drawText(timeSegment.get(0), weatherCenterX,
                                            weatherCenterY - complicationLongTextPaint.getTextSize() * 0.2f, complicationLongTextPaint);
                                    canvas.drawText(timeSegment.get(1), weatherCenterX,
                                            weatherCenterY + complicationLongTextPaint.getTextSize() * 0.7f, complicationLongTextPaint);
                                } else {
                                    resetTextPaint(complicationLongTextPaint, 80, 16);
                                    resizePaintTextSize(timeSegment.get(0), mid,
                                            complicationLongTextPaint);
                                    canvas.drawText(timeSegment.get(0), weatherCenterX,
                                            weatherCenterY + complicationLongTextPaint.getTextSize() * 0.35f, complicationLongTextPaint);
                                }
                            }


                        }
                    } else if (value != -1) {

                        if (drawAmbient) {
                            ambientColorTintPaint.setStyle(Paint.Style.FILL);
                            ambientColorTintPaint.setColor(context.getResources().getColor(R.color.black));
                            canvas.drawCircle(
                                    (float) canvas.getWidth() * 0.8484375f,
                                    canvas.getHeight() * 0.6625f,
                                    (canvas.getWidth() / 2) * 0.21f, ambientColorTintPaint);
                            ambientColorTintPaint.setStyle(Paint.Style.STROKE);
                            ambientColorTintPaint.setColor(context.getResources().getColor(R.color.white));
                            canvas.drawCircle(
                                    (float) canvas.getWidth() * 0.8484375f,
                                    canvas.getHeight() * 0.6625f,
                                    (canvas.getWidth() / 2) * 0.21f, ambientColorTintPaint);
                        } else {
                            canvas.drawBitmap(plateBitmap,
                                    ((float) canvas.getWidth() * 0.8484375f) - (plateBitmap.getWidth() / 2),
                                    (canvas.getHeight() * 0.6625f) - (plateBitmap.getHeight() / 2),
                                    backgroundBitmapPaint);
                        }


                        //draw range shape
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            // With min -1, the "no range" marker, max and value stay as parsed.
                            // Value 75 of max 100 then sweeps 255°.
                            float sweepAngle = (340f / maxValue) * value;
                            if (!drawAmbient) {
                                canvas.drawArc(
                                        weatherCenterX - (0.45f * mid),
                                        weatherCenterY - (0.45f * mid),
                                        weatherCenterX + (0.45f * mid),
                                        weatherCenterY + (0.45f * mid),
                                        -80,
                                        340,
                                        false,
                                        compRangedValue1Paint);
                            }
                            canvas.drawArc(
                                    weatherCenterX - (0.45f * mid),
                                    weatherCenterY - (0.45f * mid),
                                    weatherCenterX + (0.45f * mid),
                                    weatherCenterY + (0.45f * mid),
                                    -80,
                                    sweepAngle,
                                    false,
                                    compRangedValue2Paint);


                        }

                        if (isIcon) {
                            icon = getIcon(complicationId);
                        }
                        if (icon != null) {
                            icon = icon != null ? scaleBitmap(icon,
                                    r * 0.8f, true) : null;
                            canvas.drawBitmap(icon,
                                    weatherCenterX - (icon.getWidth() / 2),
                                    weatherCenterY - (icon.getHeight() * 1.10f),
                                    weatherBitmapPaint);
                            resetTextPaint(complicationTextPaint, 70, 16);
                            resizePaintTextSize(text1, mid * 0.5f,
                                    complicationTextPaint);
                            canvas.drawText(text1, weatherCenterX,
                                    weatherCenterY + complicationTextPaint.getTextSize() * 1.0f, complicationTextPaint);
                        } else {
                            resetTextPaint(complicationTextPaint, 70, 16);
                            resizePaintTextSize(text1, mid * 0.5f,
                                    complicationTextPaint);
                            canvas.drawText(text1, weatherCenterX,
                                    weatherCenterY - complicationTextPaint.getTextSize() * 0.3f, complicationTextPaint);
                            resetTextPaint(complicationTextPaint, 70, 16);
                            resizePaintTextSize(text2, mid * 0.5f,
                                    complicationTextPaint);
                            canvas.drawText(text2, weatherCenterX,
                                    weatherCenterY + complicationTextPaint.getTextSize() * 0.9f, complicationTextPaint);
                        }

                    } else {

                        if (text1 != null && text1.length() >= 1) {

                            if (drawAmbient) {
                                ambientColorTintPaint.setStyle(Paint.Style.FILL);
                                ambientColorTintPaint.setColor(context.getResources().getColor(R.color.black));
                                canvas.drawCircle(
                                        (float) canvas.getWidth() * 0.8484375f,
                                        canvas.getHeight() * 0.6625f,
                                        (canvas.getWidth() / 2) * 0.21f, ambientColorTintPaint);
                                ambientColorTintPaint.setStyle(Paint.Style.STROKE);
                                ambientColorTintPaint.setColor(context.getResources().getColor(R.color.white));
                                canvas.drawCircle(
                                        (float) canvas.getWidth() * 0.8484375f,
                                        canvas.getHeight() * 0.6625f,
                                        (canvas.getWidth() / 2) * 0.21f, ambientColorTintPaint);
                            } else {
                                canvas.drawBitmap(plateBitmap,
                                        ((float) canvas.getWidth() * 0.8484375f) - (plateBitmap.getWidth() / 2),
                                        (canvas.getHeight() * 0.6625f) - (plateBitmap.getHeight() / 2),
                                        backgroundBitmapPaint);
                            }


                            icon = icon != null ? scaleBitmap(icon, r, true) : null;
                            if (icon != null) {
                                resetTextPaint(complicationTextPaint, 90, 20);
                                resizePaintTextSize(text1, mid, complicationTextPaint);
                                canvas.drawText(text1, weatherCenterX,
                                        weatherCenterY + complicationTextPaint.getTextSize() * 0.8f, complicationTextPaint);
                                canvas.drawBitmap(icon, weatherCenterX - (icon.getWidth() / 2),
                                        weatherCenterY - (icon.getHeight() * 1.2f), watchBitmapPaint);
                            } else {
                                resetTextPaint(complicationTextPaint, 90, 20);
                                resizePaintTextSize(text1, mid, complicationTextPaint);
                                canvas.drawText(text1, weatherCenterX,
                                        weatherCenterY - complicationTextPaint.getTextSize() * 0.2f, complicationTextPaint);
                                resetTextPaint(complicationTextPaint, 90, 20);
                                resizePaintTextSize(text2, mid, complicationTextPaint);
                                canvas.drawText(text2, weatherCenterX,
                                        weatherCenterY + complicationTextPaint.getTextSize() * 0.6f, complicationTextPaint);
                            }
                        }
                    }
                    break;
                } else
                if (sharedPrefs.getBoolean("isWeatherSwitch", false)) {
                    // Built-in weather, drawn only when "isWeatherSwitch" is on. It uses
                    // currentTemp from setTemp and the icon from setWeather, which must have run
                    // so weatherIconBitmap is set.
                    if (drawAmbient) {
                        ambientColorTintPaint.setStyle(Paint.Style.FILL);
                        ambientColorTintPaint.setColor(context.getResources().getColor(R.color.black));
                        canvas.drawCircle(
                                (float) canvas.getWidth() * 0.8484375f,
                                canvas.getHeight() * 0.6625f,
                                (canvas.getWidth() / 2) * 0.21f, ambientColorTintPaint);
                        ambientColorTintPaint.setStyle(Paint.Style.STROKE);
                        ambientColorTintPaint.setColor(context.getResources().getColor(R.color.white));
                        canvas.drawCircle(
                                (float) canvas.getWidth() * 0.8484375f,
                                canvas.getHeight() * 0.6625f,
                                (canvas.getWidth() / 2) * 0.21f, ambientColorTintPaint);
                    } else {
                        canvas.drawBitmap(plateBitmap,
                                ((float) canvas.getWidth() * 0.8484375f) - (plateBitmap.getWidth() / 2),
                                (canvas.getHeight() * 0.6625f) - (plateBitmap.getHeight() / 2),
                                backgroundBitmapPaint);

                    }

                    // The icon is centred at (0.846875w, 0.6171875h), about (338.75, 246.9) on a
                    // 400 px canvas, with the temperature baseline at 0.7171875h, about 286.9.
                    // These offset fields are shared with the built-in step slot.
                    mYOffset_weatherIcon = (float) (canvas.getHeight() * 0.6171875) - (weatherIconBitmap.getHeight() / 2);
                    mYOffset_weatherText = (float) (canvas.getHeight() * 0.7171875);
                    mXOffset_weatherIcon = (float) (canvas.getWidth() * 0.846875) - (weatherIconBitmap.getWidth() / 2);
                    mXOffset_weatherText = (float) (canvas.getWidth() * 0.846875);
                    canvas.drawText(currentTemp, mXOffset_weatherText, mYOffset_weatherText, weatherTextPaint);
                    canvas.drawBitmap(weatherIconBitmap, mXOffset_weatherIcon, mYOffset_weatherIcon, weatherBitmapPaint);
                }
                break;
            // Step slot centre at (w/2, 0.11875h), which is (200, 47.5) on a 400 px canvas, above
            // the dial centre.
            case COMPLICATION_STEP: //step counter

                if (sharedPrefs.getBoolean("isThirdPartyCompStep", false)) {
                    stepCenterX = canvas.getWidth() / 2;
                    stepCenterY = canvas.getHeight() * 0.11875f;
                    float mid = canvas.getHeight() * 0.1640625f;
                    float r = canvas.getHeight() * 0.0625f;
                    String compData;
                    String[] compDataFields;
                    float minValue = -1;
                    float maxValue = -1;
                    float value = -1;
                    compData = sharedPrefs.getString("COMPLICATION_STEP_DATA", "");
                    compDataFields = compData.split("_");
                    boolean isIcon = false;
                    boolean isLongText = false;
                    if (compDataFields.length >= 7) {
                        compData = compDataFields[0];
                        isIcon = Boolean.parseBoolean(compData);
                        compData = compDataFields[6];
                        isLongText = Boolean.parseBoolean(compData);
                        text1 = compDataFields[1];
                        text2 = compDataFields[2];
                        String valueString = compDataFields[3];
                        String minValueString = compDataFields[4];
                        String maxValueString = compDataFields[5];
                        value = Float.parseFloat(valueString);
                        minValue = Float.parseFloat(minValueString);
                        maxValue = Float.parseFloat(maxValueString);
                        if (minValue != -1) {
                            if (minValue < 0) {
                                maxValue = maxValue + minValue * -1;
                            } else {
                                maxValue = maxValue - minValue;
                            }
                            if (value < 0) {
                                value = value + value * -1;
                            }
                        }
                    }
                    if (isIcon) {
                        icon = getIcon(complicationId);
                    }
                    if (text1.equals("TYPE-SMALL-IMAGE") && icon != null) {

                        if (drawAmbient) {
                            ambientColorTintPaint.setStyle(Paint.Style.FILL);
                            ambientColorTintPaint.setColor(context.getResources().getColor(R.color.black));
                            canvas.drawCircle(
                                    stepCenterX,
                                    stepCenterY,
                                    (canvas.getWidth() / 2) * 0.21f, ambientColorTintPaint);
                            ambientColorTintPaint.setStyle(Paint.Style.STROKE);
                            ambientColorTintPaint.setColor(context.getResources().getColor(R.color.white));
                            canvas.drawCircle(
                                    stepCenterX,
                                    stepCenterY,
                                    (canvas.getWidth() / 2) * 0.21f, ambientColorTintPaint);
                        } else {
                            canvas.drawBitmap(plateBitmap,
                                    stepCenterX - (plateBitmap.getWidth() / 2),
                                    stepCenterY - (plateBitmap.getHeight() / 2),
                                    backgroundBitmapPaint);
                        }

                        icon = icon != null ? scaleBitmap(icon,
                                r * 2, true) : null;
                        if (icon != null) {
                            if (drawAmbient) {
                                canvas.drawBitmap(icon, stepCenterX - (icon.getWidth() / 2),
                                        stepCenterY - (icon.getHeight() / 2), shortcutBWPaint);
                            } else {
                                canvas.drawBitmap(icon, stepCenterX - (icon.getWidth() / 2),
                                        stepCenterY - (icon.getHeight() / 2), shortcutPaint);
                            }
                        }
                    } else if (text1.equals("TYPE-ICON") && icon != null) {

                        if (drawAmbient) {
                            ambientColorTintPaint.setStyle(Paint.Style.FILL);
                            ambientColorTintPaint.setColor(context.getResources().getColor(R.color.black));
                            canvas.drawCircle(
                                    stepCenterX,
                                    stepCenterY,
                                    (canvas.getWidth() / 2) * 0.21f, ambientColorTintPaint);
                            ambientColorTintPaint.setStyle(Paint.Style.STROKE);
                            ambientColorTintPaint.setColor(context.getResources().getColor(R.color.white));
                            canvas.drawCircle(
                                    stepCenterX,
                                    stepCenterY,
                                    (canvas.getWidth() / 2) * 0.21f, ambientColorTintPaint);
                        } else {
                            canvas.drawBitmap(plateBitmap,
                                    stepCenterX - (plateBitmap.getWidth() / 2),
                                    stepCenterY - (plateBitmap.getHeight() / 2),
                                    backgroundBitmapPaint);
                        }

                        icon = icon != null ? scaleBitmap(icon,
                                r * 1.75f, true) : null;
                        if (icon != null) {
                            canvas.drawBitmap(icon, stepCenterX - (icon.getWidth() / 2),
                                    stepCenterY - (icon.getHeight() / 2), weatherBitmapPaint);
                        }
                    } else if (isLongText) {

                        if (text1 != null && text1.length() >= 1) {

                            if (drawAmbient) {
                                ambientColorTintPaint.setStyle(Paint.Style.FILL);
                                ambientColorTintPaint.setColor(context.getResources().getColor(R.color.black));
                                canvas.drawCircle(
                                        canvas.getWidth() / 2,
                                        canvas.getHeight() * 0.11875f,
                                        (canvas.getWidth() / 2) * 0.21f, ambientColorTintPaint);
                                ambientColorTintPaint.setStyle(Paint.Style.STROKE);
                                ambientColorTintPaint.setColor(context.getResources().getColor(R.color.white));
                                canvas.drawCircle(
                                        canvas.getWidth() / 2,
                                        canvas.getHeight() * 0.11875f,
                                        (canvas.getWidth() / 2) * 0.21f, ambientColorTintPaint);
                            } else {
                                canvas.drawBitmap(plateBitmap,
                                        canvas.getWidth() / 2 - (plateBitmap.getWidth() / 2),
                                        (canvas.getHeight() * 0.11875f) - (plateBitmap.getHeight() / 2),
                                        backgroundBitmapPaint);
                            }

                            ArrayList<String> timeSegment;
                            timeSegment = setLongText(text1, 8);
                            complicationLongTextPaint
                                    .setTextAlign(Paint.Align.CENTER);

                            icon = icon != null ? scaleBitmap(icon,
                                    r * 0.9f, true) : null;
                            if (icon != null) {
                                canvas.drawBitmap(icon,
                                        stepCenterX - (icon.getWidth() / 2),
                                        stepCenterY - (icon.getHeight() * 1.30f),
                                        weatherBitmapPaint);
                                if (timeSegment.get(1) != "") {
                                    resetTextPaint(complicationLongTextPaint, 80, 16);
                                    resizePaintTextSize(timeSegment.get(0), mid,
                                            complicationLongTextPaint);
                                    resizePaintTextSize(timeSegment.get(1), mid,
                                            complicationLongTextPaint);
                                    canvas.drawText(timeSegment.get(0), stepCenterX,
                                            stepCenterY + complicationLongTextPaint.getTextSize() * 0.35f, complicationLongTextPaint);
                                    canvas.drawText(timeSegment.get(1), stepCenterX,
                                            stepCenterY + complicationLongTextPaint.getTextSize() * 1.2f, complicationLongTextPaint);
                                } else {
                                    resetTextPaint(complicationLongTextPaint, 80, 16);
                                    resizePaintTextSize(timeSegment.get(0), mid,
                                            complicationLongTextPaint);
                                    canvas.drawText(timeSegment.get(0), stepCenterX,
                                            stepCenterY + complicationLongTextPaint.getTextSize() * 0.8f, complicationLongTextPaint);
                                }
                            } else {
                                if (timeSegment.get(2) != "") {
                                    resetTextPaint(complicationLongTextPaint, 80, 16);
                                    resizePaintTextSize(timeSegment.get(0), mid,
                                            complicationLongTextPaint);
                                    resizePaintTextSize(timeSegment.get(1), mid,
                                            complicationLongTextPaint);
                                    resizePaintTextSize(timeSegment.get(2), mid,
                                            complicationLongTextPaint);
                                    canvas.drawText(timeSegment.get(0), stepCenterX,
                                            stepCenterY - complicationLongTextPaint.getTextSize() * 0.5f, complicationLongTextPaint);
                                    canvas.drawText(timeSegment.get(1), stepCenterX,
                                            stepCenterY + complicationLongTextPaint.getTextSize() * 0.35f, complicationLongTextPaint);
                                    canvas.drawText(timeSegment.get(2), stepCenterX,
                                            stepCenterY + complicationLongTextPaint.getTextSize() * 1.2f, complicationLongTextPaint);
                                } else if (timeSegment.get(1) != "") {
                                    resetTextPaint(complicationLongTextPaint, 80, 16);
                                    resizePaintTextSize(timeSegment.get(0), mid,
                                            complicationLongTextPaint);
                                    resizePaintTextSize(timeSegment.get(1), mid,
                                            complicationLongTextPaint);
                                    canvas.drawText(timeSegment.get(0), stepCenterX,
                                            stepCenterY - complicationLongTextPaint.getTextSize() * 0.2f, complicationLongTextPaint);
                                    canvas.drawText(timeSegment.get(1), stepCenterX,
                                            stepCenterY + complicationLongTextPaint.getTextSize() * 0.7f, complicationLongTextPaint);
                                } else {
                                    resetTextPaint(complicationLongTextPaint, 80, 16);
                                    resizePaintTextSize(timeSegment.get(0), mid,
                                            complicationLongTextPaint);
                                    canvas.drawText(timeSegment.get(0), stepCenterX,
                                            stepCenterY + complicationLongTextPaint.getTextSize() * 0.35f, complicationLongTextPaint);
                                }
                            }


                        }
                    } else if (value != -1) {

                        if (drawAmbient) {
                            ambientColorTintPaint.setStyle(Paint.Style.FILL);
                            ambientColorTintPaint.setColor(context.getResources().getColor(R.color.black));
                            canvas.drawCircle(
                                    canvas.getWidth() / 2,
                                    canvas.getHeight() * 0.11875f,
                                    (canvas.getWidth() / 2) * 0.21f, ambientColorTintPaint);
                            ambientColorTintPaint.setStyle(Paint.Style.STROKE);
                            ambientColorTintPaint.setColor(context.getResources().getColor(R.color.white));
                            canvas.drawCircle(
                                    canvas.getWidth() / 2,
                                    canvas.getHeight() * 0.11875f,
                                    (canvas.getWidth() / 2) * 0.21f, ambientColorTintPaint);
                        } else {
                            canvas.drawBitmap(plateBitmap,
                                    canvas.getWidth() / 2 - (plateBitmap.getWidth() / 2),
                                    (canvas.getHeight() * 0.11875f) - (plateBitmap.getHeight() / 2),
                                    backgroundBitmapPaint);
                        }


                        //draw range shape
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            float sweepAngle = (340f / maxValue) * value;
                            if (!drawAmbient) {
                                canvas.drawArc(
                                        stepCenterX - (0.45f * mid),
                                        stepCenterY - (0.45f * mid),
                                        stepCenterX + (0.45f * mid),
                                        stepCenterY + (0.45f * mid),
                                        -80,
                                        340,
                                        false,
                                        compRangedValue1Paint);
                            }
                            canvas.drawArc(
                                    stepCenterX - (0.45f * mid),
                                    stepCenterY - (0.45f * mid),
                                    stepCenterX + (0.45f * mid),
                                    stepCenterY + (0.45f * mid),
                                    -80,
                                    sweepAngle,
                                    false,
                                    compRangedValue2Paint);


                        }

                        if (isIcon) {
                            icon = getIcon(complicationId);
                        }
                        if (icon != null) {
                            icon = icon != null ? scaleBitmap(icon,
                                    r * 0.8f, true) : null;
                            canvas.drawBitmap(icon,
                                    stepCenterX - (icon.getWidth() / 2),
                                    stepCenterY - (icon.getHeight() * 1.10f),
                                    weatherBitmapPaint);
                            resetTextPaint(complicationTextPaint, 70, 16);
                            resizePaintTextSize(text1, mid * 0.5f,
                                    complicationTextPaint);
                            canvas.drawText(text1, stepCenterX,
                                    stepCenterY + complicationTextPaint.getTextSize() * 1.0f, complicationTextPaint);
                        } else {
                            resetTextPaint(complicationTextPaint, 70, 16);
                            resizePaintTextSize(text1, mid * 0.5f,
                                    complicationTextPaint);
                            canvas.drawText(text1, stepCenterX,
                                    stepCenterY - complicationTextPaint.getTextSize() * 0.3f, complicationTextPaint);
                            resetTextPaint(complicationTextPaint, 70, 16);
                            resizePaintTextSize(text2, mid * 0.5f,
                                    complicationTextPaint);
                            canvas.drawText(text2, stepCenterX,
                                    stepCenterY + complicationTextPaint.getTextSize() * 0.9f, complicationTextPaint);
                        }

                    } else {

                        if (text1 != null && text1.length() >= 1) {

                            if (drawAmbient) {
                                ambientColorTintPaint.setStyle(Paint.Style.FILL);
                                ambientColorTintPaint.setColor(context.getResources().getColor(R.color.black));
                                canvas.drawCircle(
                                        canvas.getWidth() / 2,
                                        canvas.getHeight() * 0.11875f,
                                        (canvas.getWidth() / 2) * 0.21f, ambientColorTintPaint);
                                ambientColorTintPaint.setStyle(Paint.Style.STROKE);
                                ambientColorTintPaint.setColor(context.getResources().getColor(R.color.white));
                                canvas.drawCircle(
                                        canvas.getWidth() / 2,
                                        canvas.getHeight() * 0.11875f,
                                        (canvas.getWidth() / 2) * 0.21f, ambientColorTintPaint);
                            } else {
                                canvas.drawBitmap(plateBitmap,
                                        canvas.getWidth() / 2 - (plateBitmap.getWidth() / 2),
                                        (canvas.getHeight() * 0.11875f) - (plateBitmap.getHeight() / 2),
                                        backgroundBitmapPaint);
                            }


                            icon = icon != null ? scaleBitmap(icon, r, true) : null;
                            if (icon != null) {
                                resetTextPaint(complicationTextPaint, 90, 20);
                                resizePaintTextSize(text1, mid, complicationTextPaint);
                                canvas.drawText(text1, stepCenterX,
                                        stepCenterY + complicationTextPaint.getTextSize() * 0.8f, complicationTextPaint);
                                canvas.drawBitmap(icon, stepCenterX - (icon.getWidth() / 2),
                                        stepCenterY - (icon.getHeight() * 1.2f), watchBitmapPaint);
                            } else {
                                resetTextPaint(complicationTextPaint, 90, 20);
                                resizePaintTextSize(text1, mid, complicationTextPaint);
                                canvas.drawText(text1, stepCenterX,
                                        stepCenterY - complicationTextPaint.getTextSize() * 0.2f, complicationTextPaint);
                                resetTextPaint(complicationTextPaint, 90, 20);
                                resizePaintTextSize(text2, mid, complicationTextPaint);
                                canvas.drawText(text2, stepCenterX,
                                        stepCenterY + complicationTextPaint.getTextSize() * 0.6f, complicationTextPaint);
                            }
                        }
                    }
                    break;
                } else
                if (sharedPrefs.getBoolean("isStepSwitch", false)) {
                    // Built-in step count, drawn only when "isStepSwitch" is on.
                    if (drawAmbient) {
                        ambientColorTintPaint.setStyle(Paint.Style.FILL);
                        ambientColorTintPaint.setColor(context.getResources().getColor(R.color.black));
                        canvas.drawCircle(
                                canvas.getWidth() / 2,
                                canvas.getHeight() * 0.11875f,
                                (canvas.getWidth() / 2) * 0.21f, ambientColorTintPaint);
                        ambientColorTintPaint.setStyle(Paint.Style.STROKE);
                        ambientColorTintPaint.setColor(context.getResources().getColor(R.color.white));
                        canvas.drawCircle(
                                canvas.getWidth() / 2,
                                canvas.getHeight() * 0.11875f,
                                (canvas.getWidth() / 2) * 0.21f, ambientColorTintPaint);
                    } else {
                        canvas.drawBitmap(plateBitmap,
                                canvas.getWidth() / 2 - (plateBitmap.getWidth() / 2),
                                (canvas.getHeight() * 0.11875f) - (plateBitmap.getHeight() / 2),
                                backgroundBitmapPaint);
                    }

                    // The step icon is centred at 7.5% of the height, 30 px on a 400 px canvas,
                    // and the count baseline is at 15.8%, about 63.1 px.
                    mYOffset_weatherIcon = (float) (canvas.getHeight() * 0.075) - (stepCounterBitmap.getHeight() / 2);
                    mYOffset_weatherText = (float) (canvas.getHeight() * 0.1578125);
                    mXOffset_weatherIcon = (float) (canvas.getWidth() / 2) - (stepCounterBitmap.getWidth() / 2);
                    mXOffset_weatherText = canvas.getWidth() / 2;
                    // The total is formatted with the default locale's digit grouping, so 12345
                    // shows as "12,345" in English. The paint is reset to base 20 and shrunk to
                    // fit 16.4% of the height, 65.6 px on a 400 px canvas.
                    stepsTotal = sharedPrefs.getInt("stepsTotal", 0);
                    NumberFormat numberFormat = NumberFormat.getNumberInstance(Locale.getDefault());
                    String steps = numberFormat.format(stepsTotal);
                    float width = canvas.getHeight() * 0.1640625f;
                    resetTextPaint(stepTextPaint, 100, 20);
                    resizePaintTextSize(steps, width, stepTextPaint);
                    canvas.drawText(steps, mXOffset_weatherText, mYOffset_weatherText, stepTextPaint);
                    canvas.drawBitmap(stepCounterBitmap, mXOffset_weatherIcon, mYOffset_weatherIcon, weatherBitmapPaint);
                }
                break;
            default:
                break;
        }

    }

    /**
     * Scales a base size by screenSize: exactly 600 doubles it, above 600 multiplies it by 4.3,
     * and otherwise it is kept. Base 20 gives 20 at 400, 40 at 600 and 86 at 700. The method is
     * synchronized on this object.
     */
    @SuppressWarnings("deprecation")
    private synchronized void resetTextPaint(Paint paint, int paintId, int textSize) {
        if (screenSize == 600) {
            paint.setTextSize(textSize * 2);

        } else if (screenSize > 600) {
            paint.setTextSize(textSize * 4.3f);
        } else {
            paint.setTextSize(textSize);
        }
    }

    /**
     * Greedy word wrap into exactly three entries, with blank lines as "", or an empty list for
     * empty input. A line takes its first word whatever its length, then adds words while its
     * length plus the next word's, space not counted, stays within the limit, so a line can reach
     * limit+1 characters. Once a word misses, the rest wait for the next line. With limit 8,
     * "Meeting with the design team" gives "Meeting", "with the", "design", and "team" is dropped.
     */
    private ArrayList<String> setLongText(String string, int maxCharactersPerLine) {
        ArrayList<String> stringArray = new ArrayList<>(Arrays.asList(string.split(" ")));
        ArrayList<String> listStringsAppended = new ArrayList<>();
        StringBuilder string1;
        int numberOfLines = 3;

        if (string.length() >= 1){

            //Fill up to 3 lines
            for (int j = 0 ; j < numberOfLines ; j++){

                string1 = new StringBuilder();
                ArrayList<Integer> wordsDeleted = new ArrayList<>();
                boolean canAddTo = true;

                //Add next words until the line would exceed maxCharactersPerLine
                if ( stringArray.size() >= 1 ){

                    for (int i = 0 ; i < stringArray.size() ; i++ ){


                        if ( string1.length() == 0){

                            //String is empty so add first word
                            string1.append(stringArray.get(i));
                            wordsDeleted.add(i);

                        }else {

                            int currentLength = string1.length();
                            int potentialLength = currentLength + stringArray.get(i).length();

                            if ( potentialLength <= maxCharactersPerLine && canAddTo){

                                //Not exceeding maxCharactersPerLine
                                string1.append(" ").append(stringArray.get(i));
                                wordsDeleted.add(i);

                            }else {

                                canAddTo = false;

                            }
                        }

                    }

                    //Remove words from stringArray that were added to string1
                    if ( wordsDeleted.size() >= 1 ) {

                        // Removing from the highest index down keeps the lower indices valid. The
                        // loop variable is an int, so List.remove(int) removes by position rather
                        // than by value.
                        Collections.reverse(wordsDeleted);

                        for ( int position : wordsDeleted ){

                            stringArray.remove(position);

                        }
                    }
                }

                //Add string1 to list
                if ( string1.length() >= 1){

                    listStringsAppended.add(string1.toString());

                } else {

                    listStringsAppended.add("");

                }


            }

        }

        return listStringsAppended;
    }

    /**
     * Complications are hidden only when in ambient mode and "isDrawCompsSwitch" is off; the
     * switch counts as on when unset.
     */
    private boolean drawComps() {
        return !sharedPrefs.getBoolean("inAmbientMode", false) ||

                sharedPrefs.getBoolean("isDrawCompsSwitch", true);

    }

    /**
     * Draws the six slots in id order; each call reads its own preferences and may draw nothing.
     */
    private void drawDigital(Canvas canvas, long currentTimeMillis) {

        drawComplications(COMPLICATION_DIGITAL, null, null, null, canvas);
        drawComplications(COMPLICATION_DATE, null, null, null, canvas);
        drawComplications(COMPLICATION_WATCH, null, null, null, canvas);
        drawComplications(COMPLICATION_PHONE, null, null, null, canvas);
        drawComplications(COMPLICATION_WEATHER, null, null, null, canvas);
        drawComplications(COMPLICATION_STEP, null, null, null, canvas);

    }

    /**
     * Hand angles are degrees clockwise from 12: 6° per minute and per second, 30° per hour plus
     * 0.5° per minute. With "isSmoothSwitch" on, the seconds angle includes milliseconds, so 15.5
     * s gives 93° instead of 90°. Hour and minute are passed as truncated ints, so 3:31 gives
     * 105.5, truncated to 105.
     */
    private void drawAnalog(Canvas canvas, Time mTime) {

        float secondsRotation = 0f;
        long now = System.currentTimeMillis();
        analogCalendar.setTimeInMillis(now);

        // MILLISECOND over 1000 gives the fraction of the current second, so 500 ms adds 0.5.
        float milliseconds = analogCalendar.get(Calendar.MILLISECOND) / 1000f;
        float timeSeconds = analogCalendar.get(Calendar.SECOND) + milliseconds;

        if (sharedPrefs.getBoolean("isSmoothSwitch", false)) {

            secondsRotation = timeSeconds * 6f;

        } else {

            secondsRotation = analogCalendar.get(Calendar.SECOND) * 6f;

        }

        final float minutesRotation = analogCalendar.get(Calendar.MINUTE) * 6f;

        final float minutesRotationForHourPos = (analogCalendar.get(Calendar.MINUTE) / 2f);

        final float hourRotation = (analogCalendar.get(Calendar.HOUR) * 30) + minutesRotationForHourPos;

        // Only draw the analog hands when the analog switch is on
        if (sharedPrefs.getBoolean("isAnalogSwitch", true)) {

            int hr, min, sec, rotHr, rotMin, rotSec;
            hr = analogCalendar.get(Calendar.HOUR);
            min = analogCalendar.get(Calendar.MINUTE);
            sec = analogCalendar.get(Calendar.SECOND);

            // These int angles, rather than the float ones above, are what analogAmbient and
            // analogNonAmbient receive for the hour and minute hands.
            rotHr = (int) ((hr * 30) + (0.5f * min));
            rotMin = min * 6;
            rotSec = sec * 6;

            // Same ambient and outline rules as drawBackground, so the hands match the background
            // style chosen in this frame.
            if (sharedPrefs.getBoolean("inAmbientMode", false)) {

                if (sharedPrefs.getInt("screenMode", 0) == OUTLINE_MODE) {

                    analogAmbient(canvas, rotHr, rotMin);

                } else {

                    analogNonAmbient(canvas, rotHr, rotMin, secondsRotation);

                }

            } else {

                if (sharedPrefs.getBoolean("isAlwaysAmbient", false)) {

                    if (sharedPrefs.getInt("screenMode", 0) == OUTLINE_MODE) {

                        analogAmbient(canvas, rotHr, rotMin);

                    } else {

                        analogNonAmbient(canvas, rotHr, rotMin, secondsRotation);

                    }

                } else {

                    analogNonAmbient(canvas, rotHr, rotMin, secondsRotation);

                }

            }


        }


    }

    /**
     * Outline-style hands: the ambient hour and minute art through clockHandBitmapPaint, each
     * colour overlay through ambientColorTintPaint, then a centre cap. The cap is a black disc
     * with a stroked white ring at 12% of the radius, 24 px on a 400 px canvas. No second hand is
     * drawn.
     */
    private void analogAmbient(Canvas canvas, int rotHr, int rotMin){

        handHourMatrix.reset();
        // setRotate pivots about the bitmap's bottom-centre, then postTranslate moves that point
        // to the dial centre, so the hand art has to point up from its bottom edge. A 20×150 hand
        // at 90° rotates about (10, 150) and is then shifted by (centreX - 10, centreY - 150).
        handHourMatrix.setRotate(rotHr, hourHandAmbientBitmap.getWidth() / 2,
                hourHandAmbientBitmap.getHeight() * 1f);
        handHourMatrix.postTranslate(mCenterX - (hourHandAmbientBitmap.getWidth() / 2),
                mCenterY - (hourHandAmbientBitmap.getHeight() * 1f));
        canvas.drawBitmap(hourHandAmbientBitmap, handHourMatrix, clockHandBitmapPaint);
        canvas.drawBitmap(hourHandColorBitmap, handHourMatrix, ambientColorTintPaint);

        //Handle minute hand
        handMinuteMatrix.reset();
        handMinuteMatrix.setRotate(rotMin, minuteHandAmbientBitmap.getWidth() / 2,
                minuteHandAmbientBitmap.getHeight() * 1f);
        handMinuteMatrix.postTranslate(mCenterX - (minuteHandAmbientBitmap.getWidth() / 2),
                mCenterY - (minuteHandAmbientBitmap.getHeight() * 1f));
        canvas.drawBitmap(minuteHandAmbientBitmap, handMinuteMatrix, clockHandBitmapPaint);
        canvas.drawBitmap(minuteHandColorBitmap, handMinuteMatrix, ambientColorTintPaint);


        //Center Circle

        ambientCircleCenterPaint.setStyle(Paint.Style.FILL);
        ambientCircleCenterPaint.setColor(context.getResources().getColor(R.color.black));
        canvas.drawCircle(canvas.getWidth() / 2, canvas.getHeight() / 2,
                (canvas.getWidth() / 2) * 0.12f, ambientCircleCenterPaint);

        ambientCircleCenterPaint.setStyle(Paint.Style.STROKE);
        ambientCircleCenterPaint.setColor(context.getResources().getColor(R.color.white));
        canvas.drawCircle(canvas.getWidth() / 2, canvas.getHeight() / 2,
                (canvas.getWidth() / 2) * 0.12f, ambientCircleCenterPaint);

    }

    /**
     * Full hands. Each hand draws its shadow, then its art, then its colour overlay through the
     * matching tint paint, in hour, minute, second order so later hands lie on top. The centre cap
     * comes last. The second hand is skipped in ambient mode and in widgets.
     */
    private void analogNonAmbient(Canvas canvas, int rotHr, int rotMin, float rotSec) {

        //Handle hour hand
        handHourMatrixShadow.reset();
        handHourMatrix.reset();
        handHourMatrixShadow.setRotate(rotHr, hourHandShadowBitmap.getWidth() / 2,
                hourHandShadowBitmap.getHeight() * 1f);
        handHourMatrix.setRotate(rotHr, hourHandBitmap.getWidth() / 2,
                hourHandBitmap.getHeight() * 1f);
        handHourMatrixShadow.postTranslate(mCenterX - (hourHandShadowBitmap.getWidth() / 2) + hourShadowX,
                mCenterY - (hourHandShadowBitmap.getHeight() * 1f) + hourShadowY);
        handHourMatrix.postTranslate(mCenterX - (hourHandBitmap.getWidth() / 2),
                mCenterY - (hourHandBitmap.getHeight() * 1f));
        canvas.drawBitmap(hourHandShadowBitmap, handHourMatrixShadow, clockHandBitmapPaint);
        canvas.drawBitmap(hourHandBitmap, handHourMatrix, clockHandBitmapPaint);
        canvas.drawBitmap(hourHandColorBitmap, handHourMatrix, colorHoursTintBitmapPaint);

        //Handle minute hand
        handMinuteMatrixShadow.reset();
        handMinuteMatrix.reset();
        handMinuteMatrixShadow.setRotate(rotMin, minuteHandShadowBitmap.getWidth() / 2,
                minuteHandShadowBitmap.getHeight() * 1f);
        handMinuteMatrix.setRotate(rotMin, minuteHandBitmap.getWidth() / 2,
                minuteHandBitmap.getHeight() * 1f);
        handMinuteMatrixShadow.postTranslate(mCenterX - (minuteHandShadowBitmap.getWidth() / 2) + minuteShadowX,
                mCenterY - (minuteHandShadowBitmap.getHeight() * 1f) + minuteShadowY);
        handMinuteMatrix.postTranslate(mCenterX - (minuteHandBitmap.getWidth() / 2),
                mCenterY - (minuteHandBitmap.getHeight() * 1f));
        canvas.drawBitmap(minuteHandShadowBitmap, handMinuteMatrixShadow, clockHandBitmapPaint);
        canvas.drawBitmap(minuteHandBitmap, handMinuteMatrix, clockHandBitmapPaint);
        canvas.drawBitmap(minuteHandColorBitmap, handMinuteMatrix, colorMinutesTintBitmapPaint);

        //Handle second hand
        if (!sharedPrefs.getBoolean("inAmbientMode", false) && !isWidget) {
            handSecondMatrixShadow.reset();
            handSecondMatrix.reset();
            handSecondMatrixShadow.setRotate(rotSec, secondHandShadowBitmap.getWidth() / 2,
                    secondHandShadowBitmap.getHeight() * 1f);
            handSecondMatrix.setRotate(rotSec, secondHandBitmap.getWidth() / 2,
                    secondHandBitmap.getHeight() * 1f);
            handSecondMatrixShadow.postTranslate( mCenterX -
                    (secondHandShadowBitmap.getWidth() / 2) + secondShadowX,
                    mCenterY - (secondHandBitmap.getHeight() * 1f) + secondShadowY);
            handSecondMatrix.postTranslate( mCenterX -
                    (secondHandShadowBitmap.getWidth() / 2), mCenterY - (secondHandBitmap.getHeight() * 1f));
            canvas.drawBitmap(secondHandShadowBitmap, handSecondMatrixShadow, clockHandBitmapPaint);
            canvas.drawBitmap(secondHandBitmap, handSecondMatrix, clockHandBitmapPaint);
            canvas.drawBitmap(secondHandColorBitmap, handSecondMatrix, colorSecondsTintBitmapPaint);

        }

        // The centre cap is drawn last so it covers the hand pivots.
        canvas.drawBitmap(handCenterBitmap,
                mCenterX - (handCenterBitmap.getWidth() / 2),
                mCenterY - (handCenterBitmap.getHeight() / 2), backgroundPaint);

    }

    /**
     * Numerals are drawn while interactive, or in ambient mode when outline mode is not chosen,
     * and in both cases only while "isNumbersSwitch" is on, which it is when unset. They go
     * through numbersBitmapPaint, so they take the NUMBER_COLOR tint.
     */
    private void drawNumbers(Canvas canvas) {

        if (sharedPrefs.getBoolean("inAmbientMode", false)) {

            if (sharedPrefs.getInt("screenMode", 0) != OUTLINE_MODE) {

                if (sharedPrefs.getBoolean("isNumbersSwitch", true)) {

                    canvas.drawBitmap(numbersBitmap,
                            (canvas.getWidth() / 2) - (numbersBitmap.getWidth() / 2),
                            (canvas.getHeight() / 2) - (numbersBitmap.getHeight() / 2), numbersBitmapPaint);

                }

            }

        } else {

            if (sharedPrefs.getBoolean("isNumbersSwitch", true)) {

                canvas.drawBitmap(numbersBitmap,
                        (canvas.getWidth() / 2) - (numbersBitmap.getWidth() / 2),
                        (canvas.getHeight() / 2) - (numbersBitmap.getHeight() / 2), numbersBitmapPaint);

            }

        }

    }

    /**
     * Showing calls registerReceiver for non-widget faces and rebuilds the date formats; hiding
     * calls unregisterReceiver. Both paths set isWatchfaceReady, so onDraw draws the face after
     * the first call whichever value was passed.
     */
    public void onVisibilityChanged(boolean visible) {

        if (visible) {

            if (!isWidget) {

                registerReceiver();

            }

            initFormats();

        } else {

            if (!isWidget) {

                unregisterReceiver();

            }

        }
        isWatchfaceReady = true;

    }

    /**
     * Both formats use the device locale and are bound to digitalCalendar, so they format in the
     * digital time zone; the receiver above calls this again on its broadcasts.
     */
    private void initFormats() {
        dayOfWeekFormat = new SimpleDateFormat("EEEE MMM, d", Locale.getDefault());
        dayOfWeekFormat.setCalendar(digitalCalendar);
        dateFormat = new SimpleDateFormat("MMM, d", Locale.getDefault());
        dateFormat.setCalendar(digitalCalendar);
    }

    public void registerReceiver() {

    }

    public void unregisterReceiver() {

    }

    /**
     * The connection callbacks: onConnected clears stepsRequested, while suspension and failure
     * are only logged.
     */
    @Override  // GoogleApiClient.ConnectionCallbacks
    public void onConnected(Bundle connectionHint) {
        Log.d("DrawWatchFace", "connected GoogleAPI");
        stepsRequested = false;
    }

    @Override  // GoogleApiClient.ConnectionCallbacks
    public void onConnectionSuspended(int cause) {
        Log.e("DrawWatchFace", "suspended GoogleAPI");
    }

    @Override  // GoogleApiClient.OnConnectionFailedListener
    public void onConnectionFailed(ConnectionResult result) {
        Log.e("DrawWatchFace", "connectionFailed GoogleAPI");
    }

    //Get watchface status
    public boolean isWatchfaceReady() {

        Log.d("DrawWatchFace", "isWatchfaceReady()");

        return isWatchfaceReady;

    }

    /**
     * Uses Celsius unless "isCelciusRadio" is false and appends a degree sign, so 21 becomes
     * "21°". The result is stored under "temp" with a synchronous commit.
     */
    public void setTemp() {

        if (sharedPrefs.getBoolean("isCelciusRadio", true)) {

            currentTemp = tempInCelcius + "°";
            prefEditor.putString("temp", currentTemp).commit();

        } else {

            currentTemp = tempInFahrenheit + "°";
            prefEditor.putString("temp", currentTemp).commit();

        }

    }

    /**
     * Asks DateFormatter for dateLines strings in the stored "dateFormat" style, 1 when unset, and
     * copies the first two. A null entry keeps the previous string, which is null before the first
     * non-null value.
     */
    public void setDateStrings() {

        DateFormatter df = new DateFormatter(dateLines, sharedPrefs.getInt("dateFormat", 1), isAbrev);

        String[] dateArray = df.getDateStringArray();

        if (dateArray[0] != null) {

            dateString1 = dateArray[0];

        }

        if (dateArray[1] != null) {

            dateString2 = dateArray[1];

        }

    }

    /**
     * Reloads the temperature and the condition icon from preferences. drawClock is off while the
     * icon field is replaced, so an onDraw in that window paints the black disc.
     */
    public void setWeather() {

        drawClock = false; //Turn off while getting drawables

        // The stored "currentTemp" int is kept as tempInFahrenheit and passed to ConverterUtil for
        // tempInCelcius, so it is treated as a Fahrenheit reading; 0 is used when nothing is
        // stored.
        tempInCelcius = ConverterUtil.convertFahrenheitToCelsius(sharedPrefs.getInt("currentTemp", 0));
        tempInFahrenheit = sharedPrefs.getInt("currentTemp", 0);
        setTemp();
        weatherIconBitmap = scaleImage(WeatherIcons.getWeatherIcon(sharedPrefs.getInt("weatherCondition", -1), context),
                screenWidth, false);

        drawClock = true; //Turn back on after setting new temp data

    }

    /**
     * Queues MSG_UPDATE_TIME after the "updateTime" delay, 20 ms by default. It does nothing
     * before onPostExecute creates mHandler, or in widget mode.
     */
    public void updateSeconds() {

        if (mHandler != null) {

            mHandler.sendEmptyMessageDelayed(MSG_UPDATE_TIME, sharedPrefs.getInt("updateTime", 20));
        }

    }

    /**
     * "default" in either zone preference means follow the device zone. Any other value is passed
     * to TimeZone.getTimeZone, which returns GMT for an id it does not recognise.
     */
    public void setTimeZones() {

        if (!sharedPrefs.getString("analogTimeZoneSelectedId", "default").equals("default")) {

            analogCalendar.setTimeZone(TimeZone.getTimeZone(sharedPrefs.getString("analogTimeZoneSelectedId", "default")));

        } else {

            analogCalendar.setTimeZone(TimeZone.getDefault());

        }

        if (!sharedPrefs.getString("digitalTimeZoneSelectedId", "default").equals("default")) {

            digitalCalendar.setTimeZone(TimeZone.getTimeZone(sharedPrefs.getString("digitalTimeZoneSelectedId", "default")));

        } else {

            digitalCalendar.setTimeZone(TimeZone.getDefault());

        }

    }

    /**
     * Removes pending refresh posts; a draw already running still finishes, and start can resume
     * the loop later.
     */
    public void endWatchRefresh() {

        if (mHandler != null) {

            mHandler.removeCallbacks(refreshWatchRunnable);

        }

    }

    /**
     * Null-safe wrapper. A recycled bitmap cannot be drawn again, so it is meant for teardown and
     * for the throwaway measuring bitmap in setImageScale.
     */
    private void recycleBitmap(Bitmap bitmap) {

        if ( bitmap != null )

            bitmap.recycle();

    }

    /**
     * Frees the layer bitmaps. Drawing afterwards needs scaleAllImages to decode them again first,
     * since drawing a recycled bitmap throws.
     */
    public void recycleAllBitmaps() {

        Log.d("DrawWatchFace", "recycleAllBitmaps()");

        recycleBitmap(backgroundBitmap);
        recycleBitmap(background2Bitmap);
        recycleBitmap(ticksBitmap);
        recycleBitmap(numbersBitmap);
        recycleBitmap(plateBitmap);
        recycleBitmap(hourHandBitmap);
        recycleBitmap(hourHandColorBitmap);
        recycleBitmap(hourHandAmbientBitmap);
        recycleBitmap(hourHandShadowBitmap);
        recycleBitmap(minuteHandBitmap);
        recycleBitmap(minuteHandColorBitmap);
        recycleBitmap(minuteHandAmbientBitmap);
        recycleBitmap(minuteHandShadowBitmap);
        recycleBitmap(secondHandBitmap);
        recycleBitmap(secondHandShadowBitmap);
        recycleBitmap(handCenterBitmap);
        recycleBitmap(emptyWatch);
        recycleBitmap(watchIconBitmap);
        recycleBitmap(phoneIconBitmap);
        recycleBitmap(weatherIconBitmap);
        recycleBitmap(stepCounterBitmap);

    }

    /**
     * Background setup. doInBackground runs the same three steps as createWatchWidget, and
     * onPostExecute runs on the main thread to finish the rest.
     */
    private class SetupTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {

            try {

                // Errors, OutOfMemoryError included, are logged and swallowed, so onPostExecute
                // still runs even if some fields were never set.
                setupEverything();
                scaleAllImages();
                setPaintTextSizes();


            } catch (OutOfMemoryError e) {

                Log.d("DrawWatchFace", "OutOfMemoryError");
                e.printStackTrace();


            } catch (Exception e) {

                Log.d("DrawWatchFace", "Exception");
                e.printStackTrace();

            }

            return null;

        }

        @Override
        protected void onPostExecute(Void result) {

            // Marks the face ready before the first draw, and for non-widget faces calls
            // registerReceiver and rebuilds the date formats.
            onVisibilityChanged(true);


            prefEditor.putBoolean("drawWatchfaceSetup", true).commit();

            if (!isWidget) {

                // Created on the main thread, so refreshWatchRunnable runs there.
                mHandler = new Handler();

                refreshWatchRunnable = new Runnable() {

                    @Override
                    public void run() {

                        onDraw();

                        // The delay is read again on each tick, so a changed "updateTime" applies
                        // from the next frame.
                        mHandler.postDelayed(this, sharedPrefs.getInt("updateTime", 20));

                    }
                };
            }

            // Zones are read again from preferences just before the first draw.
            setTimeZones();
            onDraw();
            // Draws once more and starts the repeating refresh, which a widget does not have.
            if (!isWidget) {
                refreshWatchRunnable.run();
            }
        }

    }

}

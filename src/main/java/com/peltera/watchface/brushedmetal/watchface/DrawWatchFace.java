package com.peltera.watchface.brushedmetal.watchface;

import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.format.Time;
import android.widget.ImageView;
import android.widget.RemoteViews;
import com.peltera.watchface.brushedmetal.services.BatteryService;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.PutDataRequest;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * Draws the watch face into bitmaps for either an ImageView or an app widget, depending on
 * isWidget. It also receives Google API client connection callbacks.
 */
public class DrawWatchFace implements
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener {
    private final String TAG = DrawWatchFace.class.getSimpleName();

    /**
     * Screen drawing modes held in screenMode.
     */
    private final int OUTLINE_MODE = 0;
    private final int FULL_COLOR_MODE = 1;
    private final int GRAYSCALE_MODE = 2;


    /**
     * Indices that identify each configurable color slot. The values must stay distinct.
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
    public static final int COMPLICATION_DATE = 1;
    public static final int COMPLICATION_WATCH = 2;
    public static final int COMPLICATION_PHONE = 3;
    public static final int COMPLICATION_WEATHER = 4;
    public static final int COMPLICATION_STEP = 5;

    /**
     * Both alphas are 255, so muting leaves the digital text fully opaque.
     */
    static final int DIGITAL_MUTE_ALPHA = 255; // alpha out of 255 when muted
    static final int DIGITAL_NORMAL_ALPHA = 255; // alpha out of 255 when not muted

    /**
     * Explicit time zones stored in the preferences are kept. Only the calendars left on "default"
     * follow the new system zone.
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
                // Time.clear resets every field as well as switching the zone, so setToNow must
                // come right after it. Otherwise the time reads as zeroed fields in the new zone.
                time.clear(intent.getStringExtra("time-zone"));
            }
            time.setToNow();
            // This runs last so the formats are rebuilt from the calendars and time that were just
            // updated.
            initFormats(); //reinitialize dates
        }
    };

    /**
     * 20 ms between frames is about 50 frames per second in interactive mode.
     */
    private static final long DIGITAL_NORMAL_UPDATE_RATE_MS = 20;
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
    private Matrix handMinuteMatrix = new Matrix();
    private Matrix handSecondMatrix = new Matrix();
    private Matrix handSecondAnimationMatrix = new Matrix();

    private Matrix handHourMatrixShadow = new Matrix();
    private Matrix handMinuteMatrixShadow = new Matrix();
    private Matrix handSecondMatrixShadow = new Matrix();

    /* Bitmaps */
    private Bitmap widgetBitmap;
    private Bitmap emptyWatch;
    private Bitmap minuteHandAmbientBitmap;
    private Bitmap hourHandAmbientBitmap;
    private Bitmap handCenterBitmap;

    private Paint backgroundBitmapPaint;
    private Paint numbersBitmapPaint;
    private Paint clockHandBitmapPaint;
    private Paint canvasMaskPaint;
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
    private Canvas canvas;

    private Paint backgroundPaint;

    /* Layers for drawing */
    private Bitmap palletBitmap;
    private Bitmap plateBitmap;
    private Bitmap backgroundBitmap;
    private Bitmap background2Bitmap;
    private Bitmap ticksBitmap;
    private Bitmap numbersBitmap;
    private Bitmap secondHandShadowBitmap;
    private Bitmap secondHandColorBitmap;
    private Bitmap secondHandBitmap;

    private float hourShadowX;
    private float hourShadowY;
    private float minuteShadowX;
    private float minuteShadowY;
    private float secondShadowX;
    private float secondShadowY;

    /* Rotations */
    private int backgroundRotateDegree; // 0 - 359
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

    private float scale;

    private Paint datePaint;

    private Bitmap minuteHandShadowBitmap;
    private Bitmap minuteHandBitmap;
    private Bitmap minuteHandColorBitmap;

    private Bitmap hourHandShadowBitmap;
    private Bitmap hourHandBitmap;
    private Bitmap hourHandColorBitmap;

    private float secondsRotation;

    private int tempInCelcius;
    private int tempInFahrenheit;
    private SharedPreferences.Editor prefEditor;
    private PutDataRequest requestToSend;

    private int messageIncrement = 0;

    /**
     * A dash with a degree sign is shown until a temperature is known.
     */
    private String currentTemp = "-\u00b0";

    private boolean stepsRequested;

    private Typeface DIGITAL_NORMAL_TYPEFACE;

    private final String SHARED_PREF_NAME = "BrushedMetal_Prefs";
    private int stepsTotal = 0;
    private Paint complicationTextPaint;
    private Paint complicationLongTextPaint;
    private boolean isAbrev = true;
    private int dateLines = 2;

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
    private Runnable refreshWatchRunnable;
    private Handler mHandler;

    private ImageView imageView;
    private boolean isWidget;
    private Context context;

    private int screenSize;



    /**
     * The constructor only stores its arguments. createWatch or createWatchWidget must be called
     * before anything is drawn.
     */
    public DrawWatchFace(Context context, ImageView imageView, boolean isWidget, int screenSize) {

        this.context = context;
        this.imageView = imageView;
        this.isWidget = isWidget;
        this.screenSize = screenSize;
    }

    public synchronized void createWatchWidget() {

        // This runs first. sharedPrefs and prefEditor are read below and the constructor leaves
        // them unset, so calling this method without it would throw.
        setupEverything();

        // Images and text sizes are scaled before the first onDraw so that frame uses the final
        // sizes.
        scaleAllImages();
        setPaintTextSizes();

        onVisibilityChanged(true); //updates time and formats

        // "-%" is the stored value when no watch battery reading exists yet. Only in that case is
        // the battery service started with a "Sync" action to fetch one.
        if (sharedPrefs.getString("watchBattery", "-%").equals("-%")) {
            //start and sync the service
            Intent syncWatchBatteryIntent = new Intent(context, BatteryService.class);
            syncWatchBatteryIntent.setAction("Sync");
            context.startService(syncWatchBatteryIntent);
        }

        // commit writes synchronously, so the setup flag is stored before the first frame is
        // drawn.
        prefEditor.putBoolean("drawWatchfaceSetup", true).commit();

        onDraw();
    }


    public synchronized void createWatch() {

        // The setup work runs on the shared thread pool instead of the default serial AsyncTask
        // executor. The lock covers only starting the task, not the work inside it.
        SetupTask setupTask = new SetupTask();
        setupTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public void start() {
        // If mHandler was never set, start does nothing. It posts the refresh only once, after the
        // delay.
        if(mHandler != null) {
            // The fallback of 20 ms matches DIGITAL_NORMAL_UPDATE_RATE_MS, about 50 refreshes per
            // second.
            mHandler.postDelayed(refreshWatchRunnable, sharedPrefs.getInt("updateTime", 20));
        }
    }

}

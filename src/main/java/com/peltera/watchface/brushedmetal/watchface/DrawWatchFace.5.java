package com.peltera.watchface.brushedmetal.watchface;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.Time;
import android.util.Log;

import com.peltera.watchface.brushedmetal.R;
import com.peltera.watchface.brushedmetal.utils.DateFormatter;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Draws the watch face: analog hands, numbers and complications.
 */
public class DrawWatchFace implements

        GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

    private Context context;

    private String currentTemp;

    // Shadow offsets of the hands
    private float secondShadowX, secondShadowY, minuteShadowX, minuteShadowY, hourShadowX, hourShadowY;

    // Booleans to handle consistency during onDraw()
    private boolean drawClock, isWatchfaceReady, stepsRequested;

    // Time vars for Analog / Digital time
    private Calendar digitalCalendar, analogCalendar;
    private SimpleDateFormat dayOfWeekFormat;
    private DateFormat dateFormat;

    // String for date display 1 and 2
    private String dateString1, dateString2;

    // Temp values
    private int tempInCelcius, tempInFahrenheit;

    private int dateLines;

    // Center of the watchface
    private float mCenterX, mCenterY;

    // size of the screen width
    private int screenWidth;

    private int screenSize;

    // Paints
    private Paint ambientCircleCenterPaint, backgroundPaint, numbersBitmapPaint;

    private Paint clockHandBitmapPaint, ambientColorTintPaint;

    private Paint colorHoursTintBitmapPaint;

    private Paint colorMinutesTintBitmapPaint;

    private Paint colorSecondsTintBitmapPaint;

    // Bitmap Drawables and Matrixes
    private Bitmap handCenterBitmap, plateBitmap, ticksBitmap;

    private Bitmap backgroundBitmap, background2Bitmap;

    private Bitmap hourHandBitmap, hourHandShadowBitmap, hourHandColorBitmap, hourHandAmbientBitmap;

    private Bitmap minuteHandBitmap, minuteHandShadowBitmap, minuteHandColorBitmap, minuteHandAmbientBitmap;

    private Bitmap secondHandBitmap, secondHandShadowBitmap, secondHandColorBitmap;

    private Bitmap numbersBitmap;

    private Matrix handHourMatrix, handMinuteMatrix, handSecondMatrix;

    private Matrix handHourMatrixShadow, handMinuteMatrixShadow, handSecondMatrixShadow;

    //Complications Bitmaps
    private Bitmap watchIconBitmap, weatherIconBitmap, phoneIconBitmap, stepCounterBitmap, emptyWatch;

    //WatchFace refresh handler
    private Handler mHandler;
    private Runnable refreshWatchRunnable;

    //Custom  bool for handling widget view or not
    private boolean isWidget, isAbrev;
    private SharedPreferences sharedPrefs;
    private SharedPreferences.Editor prefEditor;

    @SuppressWarnings("deprecation")
    private synchronized void resetTextPaint(Paint paint, int paintId, int mode) {
        if (screenSize == 600) {
            paint.setTextSize(mode * 2);

        } else if (screenSize > 600) {
            paint.setTextSize(mode * 4.3f);
        } else {
            paint.setTextSize(mode);
        }
    }

    /**
     * Splits on single spaces and fills at most three lines greedily. A non-empty input always
     * returns exactly three entries, padded with "", and an empty input returns an empty list. The
     * first word of a line is always taken, even when it alone is longer than
     * maxCharactersPerLine.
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

                            // The joining space is not counted. With a max of 10, "abcde" plus
                            // "fghij" gives 10, so the line becomes "abcde fghij" with 11
                            // characters.
                            if ( potentialLength <= maxCharactersPerLine && canAddTo){

                                //Not exceeding maxCharactersPerLine
                                string1.append(" ").append(stringArray.get(i));
                                wordsDeleted.add(i);

                            }else {

                                // Once one word does not fit, the line is closed, so a shorter
                                // word further on is never pulled forward. The taken words are
                                // therefore always a prefix of stringArray.
                                canAddTo = false;

                            }
                        }

                    }

                    //Remove words from stringArray that were added to string1
                    if ( wordsDeleted.size() >= 1 ) {

                        // Removing from the highest index down keeps the lower indices valid.
                        // Because position is an int, remove(int) removes by index, not by value.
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

    private boolean drawComps() {
        return !sharedPrefs.getBoolean("inAmbientMode", false) ||

                sharedPrefs.getBoolean("isDrawCompsSwitch", true);

    }

    private void drawDigital(Canvas canvas, long currentTimeMillis) {

        drawComplications(0, null, null, null, canvas);
        drawComplications(1, null, null, null, canvas);
        drawComplications(2, null, null, null, canvas);
        drawComplications(3, null, null, null, canvas);
        drawComplications(4, null, null, null, canvas);
        drawComplications(5, null, null, null, canvas);

    }

    /**
     * Hands use analogCalendar, whose time zone comes from setTimeZones. Each second is 6 degrees.
     * With the smooth switch, the millisecond fraction is added, so 15.5 s gives 93 degrees
     * instead of 90.
     */
    private void drawAnalog(Canvas canvas, Time mTime) {

        float secondsRotation = 0f;
        long now = System.currentTimeMillis();
        analogCalendar.setTimeInMillis(now);

        float milliseconds = analogCalendar.get(Calendar.MILLISECOND) / 1000f;
        float timeSeconds = analogCalendar.get(Calendar.SECOND) + milliseconds;

        if (sharedPrefs.getBoolean("isSmoothSwitch", false)) {

            secondsRotation = timeSeconds * 6f;

        } else {

            secondsRotation = analogCalendar.get(Calendar.SECOND) * 6f;

        }

        final float minutesRotation = analogCalendar.get(Calendar.MINUTE) * 6f;

        final float minutesRotationForHourPos = (analogCalendar.get(Calendar.MINUTE) / 2f);

        // Calendar.HOUR runs 0 to 11, so noon and midnight both give 0. The hour hand moves 30
        // degrees per hour plus 0.5 degrees per minute, so 3:30 gives 105.
        final float hourRotation = (analogCalendar.get(Calendar.HOUR) * 30) + minutesRotationForHourPos;

        // Only draw the analog hands when the analog switch is on
        if (sharedPrefs.getBoolean("isAnalogSwitch", true)) {

            int hr, min, sec, rotHr, rotMin, rotSec;
            hr = analogCalendar.get(Calendar.HOUR);
            min = analogCalendar.get(Calendar.MINUTE);
            sec = analogCalendar.get(Calendar.SECOND);

            // The int cast drops the half degree on odd minutes, so 3:31 gives 105, not 105.5.
            rotHr = (int) ((hr * 30) + (0.5f * min));
            rotMin = min * 6;
            rotSec = sec * 6;

            // The ambient hands are used only when screenMode is 0, whether in ambient mode or
            // with isAlwaysAmbient. Any other screenMode keeps the full hands, which still omit
            // the second hand while inAmbientMode is set.
            if (sharedPrefs.getBoolean("inAmbientMode", false)) {

                if (sharedPrefs.getInt("screenMode", 0) == 0) {

                    analogAmbient(canvas, rotHr, rotMin);

                } else {

                    analogNonAmbient(canvas, rotHr, rotMin, secondsRotation);

                }

            } else {

                if (sharedPrefs.getBoolean("isAlwaysAmbient", false)) {

                    if (sharedPrefs.getInt("screenMode", 0) == 0) {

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
     * Each hand bitmap points up with its pivot at bottom centre (width / 2, height). It is
     * rotated about that pivot first and then translated so the pivot lands on the face centre.
     * Reversing the order would rotate about the wrong point. The colour layer reuses the same
     * matrix so the tint stays aligned with the hand.
     */
    private void analogAmbient(Canvas canvas, int rotHr, int rotMin){

        handHourMatrix.reset();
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
        // The cap is filled black first and then outlined in white at the same radius, 12% of the
        // half width. For a 400 px canvas that radius is 24.
        ambientCircleCenterPaint.setColor(context.getResources().getColor(R.color.black));
        canvas.drawCircle(canvas.getWidth() / 2, canvas.getHeight() / 2,
                (canvas.getWidth() / 2) * 0.12f, ambientCircleCenterPaint);

        ambientCircleCenterPaint.setStyle(Paint.Style.STROKE);
        ambientCircleCenterPaint.setColor(context.getResources().getColor(R.color.white));
        canvas.drawCircle(canvas.getWidth() / 2, canvas.getHeight() / 2,
                (canvas.getWidth() / 2) * 0.12f, ambientCircleCenterPaint);

    }
    /**
     * For each hand the shadow is drawn before the hand so the hand covers it. The colour tint is
     * drawn last. The shadow offset is added only to the translation, so the shadow rotates with
     * the hand and is shifted by a fixed amount.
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

        // The centre cap is drawn after all hands so it covers their pivots.
        canvas.drawBitmap(handCenterBitmap,
                mCenterX - (handCenterBitmap.getWidth() / 2),
                mCenterY - (handCenterBitmap.getHeight() / 2), backgroundPaint);

    }

    /**
     * In ambient mode the numbers show only when screenMode is not 0. Outside ambient mode only
     * isNumbersSwitch decides.
     */
    private void drawNumbers(Canvas canvas) {

        if (sharedPrefs.getBoolean("inAmbientMode", false)) {

            if (sharedPrefs.getInt("screenMode", 0) != 0) {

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
     * Widgets never register or unregister receivers. The formats are rebuilt on every show, so a
     * changed default locale takes effect. isWatchfaceReady becomes true on both show and hide.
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
     * Both formats use digitalCalendar, so they print dates in the digital time zone and not in
     * the analog one.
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
     * "temp" always holds the string for the selected unit. commit() writes synchronously on the
     * calling thread.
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
     * A null entry keeps the previous date string instead of clearing it.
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
     * The stored "currentTemp" is read as Fahrenheit, and Celsius is derived from it. drawClock is
     * off while the icon is rescaled. A missing weatherCondition is passed as -1.
     */
    public void setWeather() {

        drawClock = false; //Turn off while getting drawables

        tempInCelcius = ConverterUtil.convertFahrenheitToCelsius(sharedPrefs.getInt("currentTemp", 0));
        tempInFahrenheit = sharedPrefs.getInt("currentTemp", 0);
        setTemp();
        weatherIconBitmap = scaleImage(WeatherIcons.getWeatherIcon(sharedPrefs.getInt("weatherCondition", -1), context),
                screenWidth, false);

        drawClock = true; //Turn back on after setting new temp data

    }

    public void updateSeconds() {

        if (mHandler != null) {

            // The delay is in milliseconds, 20 by default.
            mHandler.sendEmptyMessageDelayed(0, sharedPrefs.getInt("updateTime", 20));
        }

    }

    /**
     * "default" means the device zone. Any other stored ID goes to TimeZone.getTimeZone, which
     * falls back to GMT for an unknown ID.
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

    public void endWatchRefresh() {

        // mHandler is null until SetupTask finishes and stays null for widgets.
        if (mHandler != null) {

            mHandler.removeCallbacks(refreshWatchRunnable);

        }

    }

    private void recycleBitmap(Bitmap bitmap) {

        if ( bitmap != null )

            bitmap.recycle();

    }

    /**
     * A recycled bitmap cannot be drawn again, so this must run only after drawing has stopped.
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
     * Loading and scaling run off the main thread. Any Exception or OutOfMemoryError is logged and
     * swallowed, so onPostExecute runs even after a failed setup.
     */
    private class SetupTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {

            try {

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

            // Registers receivers and builds the date formats before the first frame.
            onVisibilityChanged(true);


            prefEditor.putBoolean("drawWatchfaceSetup", true).commit();

            if (!isWidget) {

                // Created in onPostExecute, so the handler is bound to the main thread's looper.
                mHandler = new Handler();

                // The runnable reposts itself after each frame, which keeps the refresh loop
                // running every updateTime ms until endWatchRefresh removes it.
                refreshWatchRunnable = new Runnable() {

                    @Override
                    public void run() {

                        onDraw();

                        mHandler.postDelayed(this, sharedPrefs.getInt("updateTime", 20));

                    }
                };
            }

            // Time zones must be set before the first onDraw so the first frame shows the selected
            // zones.
            setTimeZones();
            onDraw();
            // Draws once more and starts the repeating refresh.
            refreshWatchRunnable.run();
        }

    }

}

package com.peltera.watchface.brushedmetal.watchface;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Build;

import com.peltera.watchface.brushedmetal.R;
import com.google.android.gms.common.api.GoogleApiClient;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Draws the six slots of the face: digital time, date, watch battery, phone battery, weather and
 * step counter. Each slot shows either complication data stored in shared preferences or the
 * face's own built-in content. In interactive mode the slot sits on the plate bitmap; in ambient
 * mode it sits on a black disc with a white ring.
 */
public class DrawWatchFace
        implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener {

    private Context context;
    private boolean isWidget;
    private SharedPreferences sharedPrefs;
    /**
     * When true, each slot draws a black disc with a white ring instead of the plate bitmap. Small
     * images use shortcutBWPaint, and the grey background track of ranged values is left out.
     */
    private boolean drawAmbient; //ambient or interactive mode?

    private Paint datePaint;
    private Paint watchBatteryTextPaint;
    private Paint phoneBatteryTextPaint;
    private Paint weatherTextPaint;
    private Paint stepTextPaint;
    private Paint digitalHourPaint;
    private Paint digitalSecondsPaint;
    private Paint digitalAmPmPaint;
    private Paint phoneBitmapPaint;
    private Paint watchBitmapPaint;
    private Paint weatherBitmapPaint;
    private Paint backgroundBitmapPaint;
    private Paint shortcutPaint;
    private Paint shortcutBWPaint;
    private Paint ambientColorTintPaint;
    private Paint complicationTextPaint;
    private Paint complicationLongTextPaint;
    private Paint compRangedValue1Paint;
    private Paint compRangedValue2Paint;

    private Calendar digitalCalendar;
    private String dateString1;
    private String dateString2;

    /**
     * Written by drawComplications each time a slot with complication data is drawn, and public so
     * they can be read outside this class. Built-in slots never write them, so they hold the last
     * complication layout or their default of 0.
     */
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
    public float digitalCenterX;
    public float digitalCenterY;

    /**
     * Recomputed from the canvas size on every draw, so a change of canvas size needs no extra
     * reset.
     */
    private float digital_time_xOffset;
    private float digital_time_yOffset;
    private float date_xOffset;
    private float date_yOffset;
    private float batteryText_xOffset;
    private float batteryIcon_xOffset;
    private float watchBatteryText_yOffset;
    private float watchBatteryIcon_yOffset;
    private float mXOffset_weatherText;
    private float mYOffset_weatherText;
    private float mXOffset_weatherIcon;
    private float mYOffset_weatherIcon;

    private int stepsTotal;
    private String steps;
    private String currentTemp;
    private Date date;
    private Bitmap watchIconBitmap;
    private Bitmap phoneIconBitmap;
    private Bitmap weatherIconBitmap;
    private Bitmap plateBitmap;
    private Bitmap stepCounterBitmap;

    /**
     * Draws one slot, chosen by complicationId: 0 digital time, 1 date, 2 watch battery, 3 phone
     * battery, 4 weather, 5 step counter. Any other id draws nothing. If the slot's
     * isThirdPartyComp flag is set, the slot is drawn from its COMPLICATION_*_DATA string.
     * Otherwise the built-in content is drawn if its switch preference is on. icon, text1 and
     * text2 are used only when the stored data string has fewer than seven fields; a full data
     * string replaces text1 and text2. All layout is given as fractions of the canvas size, so the
     * face scales with any canvas.
     */
    private void drawComplications(int complicationId, Bitmap icon, String text1, String text2, Canvas canvas) {
        // Nulls become empty strings, so the text1.equals checks and the drawText calls below
        // never receive null text from the arguments.
        text1 = text1 != null ? text1 : "";
        text2 = text2 != null ? text2 : "";
        String text = text1 + " " + text2;
        // Each branch ends in its own break. Moving code out of an if or else could let one case
        // fall through into the next slot's drawing.
        switch (complicationId) {
            case 0: //digital time

                // Complication mode for the digital slot. It replaces the clock entirely; the time
                // is not drawn at all while this flag is on.
                if (sharedPrefs.getBoolean("isThirdPartyCompDigital", false)) {
                    // getWidth() / 2 is integer division, so an odd width of 321 gives a center of
                    // 160.0, not 160.5.
                    digitalCenterX = canvas.getWidth() / 2;
                    // On a 320-pixel canvas this puts the slot center at (160, 277.76).
                    digitalCenterY = canvas.getHeight() * 0.868f;
                    // mid bounds text width and the arc box; r is the base icon size. On a
                    // 320-pixel canvas mid is 52.5 and r is 20. Every complication branch sizes
                    // its pieces from these two.
                    float mid = canvas.getHeight() * 0.1640625f;
                    float r = canvas.getHeight() * 0.0625f;
                    String iconFile;
                    String[] iconFileArray;
                    float minValue = -1;
                    float maxValue = -1;
                    float value = -1;
                    // Expected layout: isIcon_text1_text2_value_min_max_isLongText, joined by
                    // underscores. An empty or unset preference yields fewer than seven fields and
                    // leaves the defaults below in place.
                    iconFile = sharedPrefs.getString("COMPLICATION_DIGITAL_DATA", "");
                    // Text fields must not contain an underscore, or every later field shifts by
                    // one. String.split also drops trailing empty fields, so an empty isLongText
                    // field makes the array too short and the whole string is ignored.
                    iconFileArray = iconFile.split("_");
                    boolean isIcon = false;
                    boolean isLongText = false;
                    // With fewer than seven fields, value stays -1, isIcon and isLongText stay
                    // false, and text1 and text2 keep the argument values.
                    if (iconFileArray.length >= 7) {
                        iconFile = iconFileArray[0];
                        // Boolean.parseBoolean is true only for "true", ignoring case. Any other
                        // text, including an empty field, reads as false.
                        isIcon = Boolean.parseBoolean(iconFile);
                        iconFile = iconFileArray[6];
                        isLongText = Boolean.parseBoolean(iconFile);
                        text1 = iconFileArray[1];
                        text2 = iconFileArray[2];
                        String valueString = iconFileArray[3];
                        String minValueString = iconFileArray[4];
                        String maxValueString = iconFileArray[5];
                        // Fields 3 to 5 must be numeric. Float.parseFloat throws
                        // NumberFormatException for text such as an empty field, and that
                        // exception leaves this method before anything is drawn for the slot.
                        value = Float.parseFloat(valueString);
                        minValue = Float.parseFloat(minValueString);
                        maxValue = Float.parseFloat(maxValueString);
                        // A minimum of exactly -1 is the sentinel for "no range", and maxValue is
                        // then kept as stored. Both inner branches reduce maxValue to the span max
                        // - min. For example, min -20 and max 80 give 100, and min 10 and max 110
                        // also give 100.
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
                    // When the first field says an icon exists, the bitmap comes from getIcon for
                    // this slot id and replaces the icon argument.
                    if (isIcon) {
                        icon = getIcon(complicationId);
                    }
                    // Branch order sets priority: small image, then icon, then long text, then
                    // ranged value, then plain text. A data string that matches an earlier branch
                    // never reaches a later one.
                    if (text1.equals("TYPE-SMALL-IMAGE") && icon != null) {

                        // Ambient disc radius is a fraction of half the width. On a 320-pixel
                        // canvas that is 160 * 0.21 = 33.6 pixels.
                        if (drawAmbient) {
                            ambientColorTintPaint.setStyle(Paint.Style.FILL);
                            ambientColorTintPaint.setColor(context.getResources().getColor(R.color.black));
                            canvas.drawCircle(
                                    digitalCenterX,
                                    digitalCenterY,
                                    (canvas.getWidth() / 2) * 0.21f, ambientColorTintPaint);
                            // ambientColorTintPaint is shared by every slot and left in STROKE
                            // style afterwards. Each use sets style and color first, so the
                            // setStyle calls must stay ahead of each drawCircle.
                            ambientColorTintPaint.setStyle(Paint.Style.STROKE);
                            ambientColorTintPaint.setColor(context.getResources().getColor(R.color.white));
                            canvas.drawCircle(
                                    digitalCenterX,
                                    digitalCenterY,
                                    (canvas.getWidth() / 2) * 0.21f, ambientColorTintPaint);
                        } else {
                            // Centers the plate on the slot. The half sizes use integer division,
                            // so an odd-sized plate sits half a pixel up and left.
                            canvas.drawBitmap(plateBitmap,
                                    digitalCenterX - (plateBitmap.getWidth() / 2),
                                    digitalCenterY - (plateBitmap.getHeight() / 2),
                                    backgroundBitmapPaint);
                        }

                        // A small image fills the slot at twice r, 40 pixels on a 320-pixel
                        // canvas.
                        icon = icon != null ? scaleBitmap(icon, r * 2, true) : null;
                        if (icon != null) {
                            if (drawAmbient) {
                                // Ambient uses shortcutBWPaint and interactive uses shortcutPaint,
                                // so the image keeps its colors only in interactive mode.
                                canvas.drawBitmap(icon, digitalCenterX - (icon.getWidth() / 2),
                                        digitalCenterY - (icon.getHeight() / 2), shortcutBWPaint);
                            } else {
                                canvas.drawBitmap(icon, digitalCenterX - (icon.getWidth() / 2),
                                        digitalCenterY - (icon.getHeight() / 2), shortcutPaint);
                            }
                        }
                    } else if (text1.equals("TYPE-ICON") && icon != null) {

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
                            // The returned list must hold at least three entries, because get(2)
                            // is read when there is no icon. The lines are chosen by which later
                            // entries are filled.
                            timeSegment = setLongText(text1, 8);
                            complicationLongTextPaint
                                    .setTextAlign(Paint.Align.CENTER);

                            // With an icon, the long text has room for only two lines under it.
                            // The icon is 0.9 * r, 18 pixels on a 320-pixel canvas.
                            icon = icon != null ? scaleBitmap(icon,
                                    r * 0.9f, true) : null;
                            if (icon != null) {
                                // The icon's top is 1.3 icon heights above center, so its bottom
                                // ends 0.3 heights above center and leaves the center line for
                                // text.
                                canvas.drawBitmap(icon,
                                        digitalCenterX - (icon.getWidth() / 2),
                                        digitalCenterY - (icon.getHeight() * 1.30f),
                                        weatherBitmapPaint);
                                if (timeSegment.get(1) != "") {
                                    // Two lines under the icon: baselines at 0.35 and 1.2 text
                                    // sizes below center. At a text size of 16 that is 5.6 and
                                    // 19.2 pixels.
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
                                    // A single line under the icon drops to 0.8 text sizes below
                                    // center, filling the gap left by the missing second line.
                                    resetTextPaint(complicationLongTextPaint, 80, 16);
                                    resizePaintTextSize(timeSegment.get(0), mid,
                                            complicationLongTextPaint);
                                    canvas.drawText(timeSegment.get(0), digitalCenterX,
                                            digitalCenterY + complicationLongTextPaint.getTextSize() * 0.8f, complicationLongTextPaint);
                                }
                            } else {
                                // Three lines spread around center: baselines at -0.5, +0.35 and
                                // +1.2 text sizes. All three lines are measured before any is
                                // drawn, so they are drawn at the text size left after the last
                                // measurement.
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
                                    // A single line sits 0.35 text sizes below center, which
                                    // brings the visual middle of the glyphs near the slot center.
                                    resetTextPaint(complicationLongTextPaint, 80, 16);
                                    resizePaintTextSize(timeSegment.get(0), mid,
                                            complicationLongTextPaint);
                                    canvas.drawText(timeSegment.get(0), digitalCenterX,
                                            digitalCenterY + complicationLongTextPaint.getTextSize() * 0.35f, complicationLongTextPaint);
                                }
                            }


                        }
                    } else if (value != -1) {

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
                            // The gauge spans 340 degrees for the full span. For example, value 25
                            // of a span of 100 gives 340 / 100 * 25 = 85 degrees.
                            float sweepAngle = (340f / maxValue) * value;
                            // The grey full-length track is drawn only in interactive mode. In
                            // ambient mode only the value arc is shown.
                            if (!drawAmbient) {
                                // The arc box is 0.45 * mid on each side of center. On a 320-pixel
                                // canvas the arc has a diameter of 47.25 pixels.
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
                            // The value arc is drawn after the track so it paints on top of it.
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

                        // With an icon, the gauge shows the icon above center and text1 below it;
                        // text2 is not drawn.
                        if (isIcon) {
                            icon = getIcon(complicationId);
                        }
                        if (icon != null) {
                            icon = icon != null ? scaleBitmap(icon,
                                    r * 0.8f, true) : null;
                            // The icon is 0.8 * r, and its top is 1.1 heights above center, so it
                            // ends just above the center line.
                            canvas.drawBitmap(icon,
                                    digitalCenterX - (icon.getWidth() / 2),
                                    digitalCenterY - (icon.getHeight() * 1.10f),
                                    weatherBitmapPaint);
                            // Ranged text is limited to half of mid, 26.25 pixels on a 320-pixel
                            // canvas, so it fits inside the arc.
                            resetTextPaint(complicationTextPaint, 70, 16);
                            resizePaintTextSize(text1, mid * 0.5f,
                                    complicationTextPaint);
                            canvas.drawText(text1, digitalCenterX,
                                    digitalCenterY + complicationTextPaint.getTextSize() * 1.0f, complicationTextPaint);
                        } else {
                            // Without an icon, text1 goes 0.3 text sizes above center and text2
                            // 0.9 below. The paint is reset before each string, so each string
                            // gets its own fit.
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

                        // The plain text branch draws nothing, plate included, when text1 is
                        // empty, even if text2 has content.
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

                            // The icon is r, 20 pixels on a 320-pixel canvas. With an icon only
                            // text1 is shown; text2 is dropped.
                            icon = icon != null ? scaleBitmap(icon, r, true) : null;
                            if (icon != null) {
                                resetTextPaint(complicationTextPaint, 90, 20);
                                resizePaintTextSize(text1, mid, complicationTextPaint);
                                // text1 sits 0.8 text sizes below center and the icon's top 1.2
                                // heights above it, so the icon sits above the text.
                                canvas.drawText(text1, digitalCenterX,
                                        digitalCenterY + complicationTextPaint.getTextSize() * 0.8f, complicationTextPaint);
                                canvas.drawBitmap(icon, digitalCenterX - (icon.getWidth() / 2),
                                        digitalCenterY - (icon.getHeight() * 1.2f), watchBitmapPaint);
                            } else {
                                // Without an icon, text1 is drawn above center and text2 below, at
                                // -0.2 and +0.6 text sizes, each fitted to the full mid width.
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
                    // The built-in clock defaults to on when the preference has never been
                    // written.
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

                        // A single timestamp feeds both the calendar and date, so every field
                        // drawn in this call comes from the same instant.
                        long now = System.currentTimeMillis();
                        digitalCalendar.setTimeInMillis(now);
                        date.setTime(now);

                        String seconds;
                        String hoursString;
                        int hours;
                        String minutes;
                        String time;
                        String ampm;

                        // Seconds come from the same calendar read, so seconds and minutes never
                        // disagree within one frame.
                        seconds = formatTwoDigitNumber(digitalCalendar
                                .get(Calendar.SECOND));

                        // On a 320-pixel canvas the time baseline is at (160, 284.8), just below
                        // the plate center of 277.76.
                        digital_time_yOffset = (float) (canvas
                                .getHeight() * 0.89);
                        digital_time_xOffset = (float) (canvas
                                .getWidth() * 0.5);

                        //set hours
                        if (sharedPrefs.getBoolean("isArmyTimeSwitch", false)) {
                            hoursString = formatTwoDigitNumber(digitalCalendar
                                    .get(Calendar.HOUR_OF_DAY));
                        } else {
                            // Calendar.HOUR runs 0 to 11, so midnight and noon read 0. They are
                            // shown as 12, so 00:30 becomes "12:30" with AM. The hour is not
                            // padded in this mode.
                            hours = digitalCalendar.get(Calendar.HOUR);
                            if (hours == 0)
                                hours = 12;
                            hoursString = String.valueOf(hours);
                        }

                        //set minutes
                        minutes = formatTwoDigitNumber(digitalCalendar
                                .get(Calendar.MINUTE));
                        time = hoursString + ":" + minutes;

                        //draw time and am/pm
                        canvas.drawText(time, digital_time_xOffset,
                                digital_time_yOffset, digitalHourPaint);
                        // Seconds depend on the inAmbientMode preference, not on drawAmbient. They
                        // are never drawn for a widget.
                        if (!sharedPrefs.getBoolean("inAmbientMode", false) && !isWidget) {
                            // Seconds sit at 0.93 of the time baseline, 264.86 on a 320-pixel
                            // canvas, which puts them above the time.
                            canvas.drawText(seconds, digital_time_xOffset,
                                    digital_time_yOffset * 0.93f, digitalSecondsPaint);
                        }
                        // AM or PM is drawn only in 12-hour mode, at 1.05 of the time baseline,
                        // 299.04 on a 320-pixel canvas.
                        if (!sharedPrefs.getBoolean("isArmyTimeSwitch", false)) {
                            ampm = getAmPmString(digitalCalendar
                                    .get(Calendar.AM_PM));
                            canvas.drawText(ampm, digital_time_xOffset,
                                    digital_time_yOffset * 1.05f, digitalAmPmPaint);
                        }

                    }
                    break;
                }
            // Date slot, centered at (254.5, 80.5) on a 320-pixel canvas.
            case 1: //date
                if (sharedPrefs.getBoolean("isThirdPartyCompDate", false)) {
                    // The slot center is stored for use outside this method.
                    dateCenterX = (float) canvas.getWidth() * 0.7953125f;
                    dateCenterY = canvas.getHeight() * 0.2515625f;
                    // The same mid and r as every other slot, so complication content has the same
                    // size in every position.
                    float mid = canvas.getHeight() * 0.1640625f;
                    float r = canvas.getHeight() * 0.0625f;
                    String iconFile;
                    String[] iconFileArray;
                    float minValue = -1;
                    float maxValue = -1;
                    float value = -1;
                    // The same seven-field underscore format as the digital slot. Fewer than seven
                    // fields leaves value at -1 and both flags false.
                    iconFile = sharedPrefs.getString("COMPLICATION_DATE_DATA", "");
                    // An underscore inside either text field shifts the numeric fields, and an
                    // empty last field is dropped by split.
                    iconFileArray = iconFile.split("_");
                    boolean isIcon = false;
                    boolean isLongText = false;
                    if (iconFileArray.length >= 7) {
                        iconFile = iconFileArray[0];
                        isIcon = Boolean.parseBoolean(iconFile);
                        iconFile = iconFileArray[6];
                        isLongText = Boolean.parseBoolean(iconFile);
                        text1 = iconFileArray[1];
                        text2 = iconFileArray[2];
                        String valueString = iconFileArray[3];
                        String minValueString = iconFileArray[4];
                        String maxValueString = iconFileArray[5];
                        // Non-numeric value, min or max fields make Float.parseFloat throw before
                        // anything is drawn.
                        value = Float.parseFloat(valueString);
                        minValue = Float.parseFloat(minValueString);
                        maxValue = Float.parseFloat(maxValueString);
                        // The span becomes max - min unless min is exactly -1. For example, min 0
                        // and max 31 give a span of 31.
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
                    // getIcon is looked up by this slot id and replaces the icon argument only
                    // when the first field is true.
                    if (isIcon) {
                        icon = getIcon(complicationId);
                    }
                    // A small image needs both the marker in text1 and a non-null icon.
                    if (text1.equals("TYPE-SMALL-IMAGE") && icon != null) {

                        // The ambient disc uses the stored date center, radius 33.6 on a 320-pixel
                        // canvas.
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

                        // Small images fill 2 * r, 40 pixels on a 320-pixel canvas.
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

                        // Icons are drawn at 1.75 * r without text.
                        icon = icon != null ? scaleBitmap(icon,
                                r * 1.75f, true) : null;
                        if (icon != null) {
                            canvas.drawBitmap(icon, dateCenterX - (icon.getWidth() / 2),
                                    dateCenterY - (icon.getHeight() / 2), weatherBitmapPaint);
                        }
                    } else if (isLongText) {

                        // Nothing is drawn for empty long text.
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
                            // Wrapped into at most three entries. The list must contain index 2
                            // for the no-icon path.
                            timeSegment = setLongText(text1, 8);
                            complicationLongTextPaint
                                    .setTextAlign(Paint.Align.CENTER);

                            icon = icon != null ? scaleBitmap(icon,
                                    r * 0.9f, true) : null;
                            // The icon takes the upper part, leaving at most two text lines below.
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
                                // Three lines at -0.5, +0.35 and +1.2 text sizes around the date
                                // center.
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
                            // For example, value 10 over a span of 31 gives about 109.7 degrees.
                            float sweepAngle = (340f / maxValue) * value;
                            // The background track appears only in interactive mode.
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

                        // With an icon, the gauge shows the icon and text1 only.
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
                            // Text is fitted to half of mid so it fits inside the arc.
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

                        // Plain text needs a non-empty text1, otherwise the slot stays blank.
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


                            // An icon of r with text1 under it; text2 is not shown.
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
                    // The built-in date defaults to on when the preference has never been written.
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

                        // On a 320-pixel canvas the first line is at (255.5, 75.2).
                        date_yOffset = (float) (canvas.getHeight() * 0.235);
                        date_xOffset = (float) (canvas.getWidth() * 0.7984375);

                        //draw the date
                        canvas.drawText(dateString1, date_xOffset, date_yOffset,
                                datePaint);
                        // The second line's baseline is 1.2 times the first's, 90.24 on a
                        // 320-pixel canvas. It scales from the first offset, not from the canvas.
                        canvas.drawText(dateString2, date_xOffset,
                                date_yOffset * 1.2f, datePaint);
                    }
                    break;
                }
            // Watch battery slot, centered at (67, 80.5) on a 320-pixel canvas, level with the
            // date slot.
            case 2: //watch battery

                if (sharedPrefs.getBoolean("isThirdPartyCompWatch", false)) {
                    watchCenterX = (float) canvas.getWidth() * 0.209375f;
                    watchCenterY = canvas.getHeight() * 0.2515625f;
                    float mid = canvas.getHeight() * 0.1640625f;
                    float r = canvas.getHeight() * 0.0625f;
                    String iconFile;
                    String[] iconFileArray;
                    float minValue = -1;
                    float maxValue = -1;
                    float value = -1;
                    // The same seven-field format, read from this slot's own preference key.
                    iconFile = sharedPrefs.getString("COMPLICATION_WATCH_DATA", "");
                    // Text fields must be free of underscores, and the last field must not be
                    // empty, or the string is ignored or misread.
                    iconFileArray = iconFile.split("_");
                    boolean isIcon = false;
                    boolean isLongText = false;
                    if (iconFileArray.length >= 7) {
                        iconFile = iconFileArray[0];
                        isIcon = Boolean.parseBoolean(iconFile);
                        iconFile = iconFileArray[6];
                        isLongText = Boolean.parseBoolean(iconFile);
                        text1 = iconFileArray[1];
                        text2 = iconFileArray[2];
                        String valueString = iconFileArray[3];
                        String minValueString = iconFileArray[4];
                        String maxValueString = iconFileArray[5];
                        // Non-numeric numeric fields throw NumberFormatException here.
                        value = Float.parseFloat(valueString);
                        minValue = Float.parseFloat(minValueString);
                        maxValue = Float.parseFloat(maxValueString);
                        // The span is max - min, except when min is the -1 sentinel.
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
                    // The flag in the first field swaps in the bitmap from getIcon for slot 2.
                    if (isIcon) {
                        icon = getIcon(complicationId);
                    }
                    // Branch priority is small image, icon, long text, ranged, then plain text.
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

                        // Small images are 2 * r, drawn with the BW paint in ambient mode.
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

                        // Icons are 1.75 * r, centered, with no text.
                        icon = icon != null ? scaleBitmap(icon,
                                r * 1.75f, true) : null;
                        if (icon != null) {
                            canvas.drawBitmap(icon, watchCenterX - (icon.getWidth() / 2),
                                    watchCenterY - (icon.getHeight() / 2), weatherBitmapPaint);
                        }
                    } else if (isLongText) {

                        // Long text draws nothing when text1 is empty.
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
                            // The list must have at least three entries, because index 2 is read
                            // when no icon is present.
                            timeSegment = setLongText(text1, 8);
                            complicationLongTextPaint
                                    .setTextAlign(Paint.Align.CENTER);

                            icon = icon != null ? scaleBitmap(icon,
                                    r * 0.9f, true) : null;
                            // Icon above, with up to two lines under it at +0.35 and +1.2 text
                            // sizes.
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
                                // Three lines, or two, or one, chosen by which later entries are
                                // filled.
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
                            // For example, 60 of a span of 100 gives 204 degrees, clockwise from
                            // -80.
                            float sweepAngle = (340f / maxValue) * value;
                            // The grey track is skipped in ambient mode.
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

                        // With an icon, text1 goes under it and text2 is not drawn.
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

                        // Plain text. An empty text1 leaves the slot blank, plate included.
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


                            // An icon of r above text1. Without it, text1 and text2 are stacked.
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
                    // The text baseline is taken from the width, not the height, at 96 on a
                    // 320-pixel canvas.
                    watchBatteryText_yOffset = (float) (canvas
                            .getWidth() * 0.3);
                    batteryIcon_xOffset = (float) (canvas
                            .getWidth() * 0.20625);

                    batteryText_xOffset = (float) (canvas
                            .getWidth() * 0.20625);

                    // The stored string is drawn as-is. "-%" is shown until a value has been saved
                    // under "watchBattery".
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
            // Phone battery slot, centered at (49.6, 212) on a 320-pixel canvas.
            case 3: //phone battery

                if (sharedPrefs.getBoolean("isThirdPartyCompPhone", false)) {
                    phoneCenterX = (float) canvas.getWidth() * 0.155f;
                    phoneCenterY = (float) canvas.getHeight() * 0.6625f;
                    float mid = canvas.getHeight() * 0.1640625f;
                    float r = canvas.getHeight() * 0.0625f;
                    String iconFile;
                    String[] iconFileArray;
                    float minValue = -1;
                    float maxValue = -1;
                    float value = -1;
                    // The same seven-field format as the other slots, under its own key.
                    iconFile = sharedPrefs.getString("COMPLICATION_PHONE_DATA", "");
                    // The same split rules apply: no underscores in the text fields, and a
                    // non-empty last field.
                    iconFileArray = iconFile.split("_");
                    boolean isIcon = false;
                    boolean isLongText = false;
                    if (iconFileArray.length >= 7) {
                        iconFile = iconFileArray[0];
                        isIcon = Boolean.parseBoolean(iconFile);
                        iconFile = iconFileArray[6];
                        isLongText = Boolean.parseBoolean(iconFile);
                        text1 = iconFileArray[1];
                        text2 = iconFileArray[2];
                        String valueString = iconFileArray[3];
                        String minValueString = iconFileArray[4];
                        String maxValueString = iconFileArray[5];
                        // Non-numeric values throw here, before any drawing for this slot.
                        value = Float.parseFloat(valueString);
                        minValue = Float.parseFloat(minValueString);
                        maxValue = Float.parseFloat(maxValueString);
                        // A min of -1 leaves max untouched. Any other min reduces max to the span.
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
                    // The stored flag swaps in the bitmap from getIcon for slot 3.
                    if (isIcon) {
                        icon = getIcon(complicationId);
                    }
                    // A small image needs the marker and a non-null icon. An icon-type marker
                    // without an icon falls through to the later branches.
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

                        // Small images are 2 * r.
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

                        // Icons are 1.75 * r.
                        icon = icon != null ? scaleBitmap(icon,
                                r * 1.75f, true) : null;
                        if (icon != null) {
                            canvas.drawBitmap(icon, phoneCenterX - (icon.getWidth() / 2),
                                    phoneCenterY - (icon.getHeight() / 2), weatherBitmapPaint);
                        }
                    } else if (isLongText) {

                        // Long text needs non-empty text1.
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
                            // At least three entries are required for get(2) below.
                            timeSegment = setLongText(text1, 8);
                            complicationLongTextPaint
                                    .setTextAlign(Paint.Align.CENTER);

                            icon = icon != null ? scaleBitmap(icon,
                                    r * 0.9f, true) : null;
                            // Icon above, with one or two lines below.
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
                                // Without an icon, up to three lines are centered on the phone
                                // slot.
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
                            // For example, 80 of a span of 100 gives 272 degrees.
                            float sweepAngle = (340f / maxValue) * value;
                            // The background track is drawn only in interactive mode.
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

                        // With an icon, only text1 is shown under it.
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

                        // Plain text. Nothing is drawn when text1 is empty.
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


                            // An icon of r with text1 below. Without it, text1 and text2 are
                            // stacked around center.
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
                    // The text baseline comes from the width, at 227.2 on a 320-pixel canvas.
                    watchBatteryText_yOffset = (float) (canvas
                            .getWidth() * 0.71);
                    // The icon and text share the x center, 48.5 on a 320-pixel canvas.
                    batteryIcon_xOffset = (float) (canvas
                            .getWidth() * 0.1515625);
                    batteryText_xOffset = (float) (canvas
                            .getWidth() * 0.1515625);
                    // "-%" is shown until "phoneBattery" has been stored.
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
            // Weather slot, centered at (271.5, 212) on a 320-pixel canvas, level with the phone
            // slot.
            case 4: //weather

                if (sharedPrefs.getBoolean("isThirdPartyCompWeather", false)) {
                    weatherCenterX = (float) canvas.getWidth() * 0.8484375f;
                    weatherCenterY = canvas.getHeight() * 0.6625f;
                    float mid = canvas.getHeight() * 0.1640625f;
                    float r = canvas.getHeight() * 0.0625f;
                    String iconFile;
                    String[] iconFileArray;
                    float minValue = -1;
                    float maxValue = -1;
                    float value = -1;
                    // The same seven-field format, under the weather key.
                    iconFile = sharedPrefs.getString("COMPLICATION_WEATHER_DATA", "");
                    // The split rules are as in the other slots.
                    iconFileArray = iconFile.split("_");
                    boolean isIcon = false;
                    boolean isLongText = false;
                    if (iconFileArray.length >= 7) {
                        iconFile = iconFileArray[0];
                        isIcon = Boolean.parseBoolean(iconFile);
                        iconFile = iconFileArray[6];
                        isLongText = Boolean.parseBoolean(iconFile);
                        text1 = iconFileArray[1];
                        text2 = iconFileArray[2];
                        String valueString = iconFileArray[3];
                        String minValueString = iconFileArray[4];
                        String maxValueString = iconFileArray[5];
                        // Non-numeric fields throw NumberFormatException.
                        value = Float.parseFloat(valueString);
                        minValue = Float.parseFloat(minValueString);
                        maxValue = Float.parseFloat(maxValueString);
                        // The span is max - min unless min is -1. For example, min -10 and max 40
                        // give a span of 50.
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
                    // The flag swaps in the bitmap from getIcon for slot 4.
                    if (isIcon) {
                        icon = getIcon(complicationId);
                    }
                    // Branch priority is small image, icon, long text, ranged, then plain text.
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

                        // Small images are 2 * r, with the BW paint in ambient mode.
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

                        // Icons are 1.75 * r.
                        icon = icon != null ? scaleBitmap(icon,
                                r * 1.75f, true) : null;
                        if (icon != null) {
                            canvas.drawBitmap(icon, weatherCenterX - (icon.getWidth() / 2),
                                    weatherCenterY - (icon.getHeight() / 2), weatherBitmapPaint);
                        }
                    } else if (isLongText) {

                        // Long text needs non-empty text1.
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
                            // The list needs at least three entries.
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
                                // Without an icon, three, two or one centered lines.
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
                            // For example, 25 over a span of 50 gives 170 degrees, half the gauge.
                            float sweepAngle = (340f / maxValue) * value;
                            // The track is drawn only in interactive mode.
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

                        // With an icon, text1 sits under it and text2 is dropped.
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

                        // Plain text draws nothing when text1 is empty.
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


                            // An icon of r above text1, or two stacked lines without it.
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

                    // The icon offsets are top-left corners: the center minus half the bitmap
                    // size. On a 320-pixel canvas the icon is centered at (271, 197.5).
                    mYOffset_weatherIcon = (float) (canvas.getHeight() * 0.6171875) - (weatherIconBitmap.getHeight() / 2);
                    // The temperature baseline is at 229.5 on a 320-pixel canvas, below the icon.
                    mYOffset_weatherText = (float) (canvas.getHeight() * 0.7171875);
                    mXOffset_weatherIcon = (float) (canvas.getWidth() * 0.846875) - (weatherIconBitmap.getWidth() / 2);
                    mXOffset_weatherText = (float) (canvas.getWidth() * 0.846875);
                    // currentTemp is drawn as stored, at a fixed paint size with no fitting.
                    canvas.drawText(currentTemp, mXOffset_weatherText, mYOffset_weatherText, weatherTextPaint);
                    canvas.drawBitmap(weatherIconBitmap, mXOffset_weatherIcon, mYOffset_weatherIcon, weatherBitmapPaint);
                }
                break;
            // Step counter slot, centered at (160, 38) on a 320-pixel canvas, at the top of the
            // face.
            case 5: //step counter

                if (sharedPrefs.getBoolean("isThirdPartyCompStep", false)) {
                    // Integer division, so an odd width rounds the center down.
                    stepCenterX = canvas.getWidth() / 2;
                    stepCenterY = canvas.getHeight() * 0.11875f;
                    float mid = canvas.getHeight() * 0.1640625f;
                    float r = canvas.getHeight() * 0.0625f;
                    String iconFile;
                    String[] iconFileArray;
                    float minValue = -1;
                    float maxValue = -1;
                    float value = -1;
                    // The same seven-field format, under the step key.
                    iconFile = sharedPrefs.getString("COMPLICATION_STEP_DATA", "");
                    // The split rules are as in the other slots.
                    iconFileArray = iconFile.split("_");
                    boolean isIcon = false;
                    boolean isLongText = false;
                    if (iconFileArray.length >= 7) {
                        iconFile = iconFileArray[0];
                        isIcon = Boolean.parseBoolean(iconFile);
                        iconFile = iconFileArray[6];
                        isLongText = Boolean.parseBoolean(iconFile);
                        text1 = iconFileArray[1];
                        text2 = iconFileArray[2];
                        String valueString = iconFileArray[3];
                        String minValueString = iconFileArray[4];
                        String maxValueString = iconFileArray[5];
                        // Non-numeric fields throw NumberFormatException.
                        value = Float.parseFloat(valueString);
                        minValue = Float.parseFloat(minValueString);
                        maxValue = Float.parseFloat(maxValueString);
                        // The span is max - min unless min is -1. For example, min 0 and max 10000
                        // keep 10000.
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
                    // The flag swaps in the bitmap from getIcon for slot 5.
                    if (isIcon) {
                        icon = getIcon(complicationId);
                    }
                    // Branch priority is small image, icon, long text, ranged, then plain text.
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

                        // Small images are 2 * r.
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

                        // Icons are 1.75 * r.
                        icon = icon != null ? scaleBitmap(icon,
                                r * 1.75f, true) : null;
                        if (icon != null) {
                            canvas.drawBitmap(icon, stepCenterX - (icon.getWidth() / 2),
                                    stepCenterY - (icon.getHeight() / 2), weatherBitmapPaint);
                        }
                    } else if (isLongText) {

                        // Long text needs non-empty text1.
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
                            // The list needs at least three entries.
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
                                // Without an icon, up to three centered lines.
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
                            // For example, 5000 over a span of 10000 gives 170 degrees.
                            float sweepAngle = (340f / maxValue) * value;
                            // The track is drawn only in interactive mode.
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

                        // With an icon, only text1 is shown under it.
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

                        // Plain text draws nothing when text1 is empty.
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


                            // An icon of r with text1, or stacked text1 and text2.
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

                    // These fields are shared with the weather slot. Both slots set all four
                    // before drawing. On a 320-pixel canvas the icon is centered at (160, 24).
                    mYOffset_weatherIcon = (float) (canvas.getHeight() * 0.075) - (stepCounterBitmap.getHeight() / 2);
                    // The count baseline is at 50.5 on a 320-pixel canvas, below the icon.
                    mYOffset_weatherText = (float) (canvas.getHeight() * 0.1578125);
                    mXOffset_weatherIcon = (float) (canvas.getWidth() / 2) - (stepCounterBitmap.getWidth() / 2);
                    mXOffset_weatherText = canvas.getWidth() / 2;
                    // Reads 0 when no count has been stored, so the slot shows "0" rather than
                    // failing.
                    stepsTotal = sharedPrefs.getInt("stepsTotal", 0);
                    // A locale-aware format adds grouping separators. For example, 12345 is
                    // "12,345" in an English locale and "12.345" in a German one.
                    NumberFormat numberFormat = NumberFormat.getNumberInstance(Locale.getDefault());
                    // This local variable hides the field of the same name; the field is not
                    // updated here.
                    String steps = numberFormat.format(stepsTotal);
                    // The count is fitted to mid, 52.5 pixels on a 320-pixel canvas, so long
                    // counts shrink instead of overflowing the plate.
                    float width = canvas.getHeight() * 0.1640625f;
                    // The paint is reset before fitting, so each frame fits from the same starting
                    // size.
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

}

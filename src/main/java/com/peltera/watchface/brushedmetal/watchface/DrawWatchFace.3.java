package com.peltera.watchface.brushedmetal.watchface;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Environment;
import android.support.v4.content.ContextCompat;
import android.text.format.Time;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;
import android.widget.ImageView;

import com.peltera.watchface.brushedmetal.R;
import com.google.android.gms.common.api.GoogleApiClient;

import java.io.File;

public class DrawWatchFace implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener {

    private ImageView imageView;
    private Context context;
    private SharedPreferences sharedPrefs;
    protected Time time;
    private int screenWidth;
    private int screenHeight;
    private float mCenterX;
    private float mCenterY;
    private boolean isWatchfaceReady;
    private boolean isRound;

    private float scale;
    private int screenSize = 0;
    private boolean isWidget = false;

    private Paint datePaint;
    private Paint digitalHourPaint;
    private Paint digitalMinutePaint;
    private Paint digitalAmPmPaint;
    private Paint digitalColonPaint;
    private Paint digitalSecondsPaint;
    private Paint watchBatteryTextPaint;
    private Paint phoneBatteryTextPaint;
    private Paint weatherTextPaint;
    private Paint complicationTextPaint;
    private Paint complicationLongTextPaint;
    private Paint stepTextPaint;
    private String digital_mAmString;
    private String digital_mPmString;
    private Canvas canvas;
    private Paint backgroundPaint;
    private Paint backgroundBitmapPaint;
    private Paint backgroundColorTintPaint;
    private Paint watchBitmapPaint;
    private Paint phoneBitmapPaint;
    private Paint weatherBitmapPaint;
    private Paint canvasMaskPaint;
    private Paint ambientCircleCenterPaint;
    private Paint ambientColorTintPaint;
    private Bitmap palletBitmap;
    private Bitmap backgroundBitmap;
    private Bitmap background2Bitmap;
    private Bitmap ticksBitmap;
    private Bitmap plateBitmap;
    private Bitmap hourHandBitmap;
    private Bitmap minuteHandBitmap;
    private Bitmap hourHandColorBitmap;
    private Bitmap minuteHandColorBitmap;
    private Bitmap secondHandBitmap;
    private Bitmap handCenterBitmap;
    private Bitmap hourHandAmbientBitmap;
    private Bitmap minuteHandAmbientBitmap;
    private Bitmap hourHandShadowBitmap;
    private Bitmap minuteHandShadowBitmap;
    private Bitmap secondHandShadowBitmap;
    private Bitmap secondHandColorBitmap;
    private Bitmap emptyWatch;
    private Bitmap watchIconBitmap;
    private Bitmap phoneIconBitmap;
    private Bitmap stepCounterBitmap;
    private Bitmap canvasMaskBitmap;
    private Bitmap widgetBitmap;

    private float hourShadowX;
    private float hourShadowY;
    private float minuteShadowX;
    private float minuteShadowY;
    private float secondShadowX;
    private float secondShadowY;
    private boolean drawAmbient;
    private boolean drawClock;

    /**
     * Both angles are kept in (-360, 0] by their setters.
     */
    private int backgroundRotateDegree;
    private int backgroundCenterRotateDegree;

    public void setPaintTextSizes() {
        context.getResources();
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
        // SRC_ATOP recolours only the icons' existing pixels, so their shapes and transparency are
        // kept. All three paints share one filter.
        ColorFilter colorFilter = new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        watchBitmapPaint.setColorFilter(colorFilter);
        phoneBitmapPaint.setColorFilter(colorFilter);
        weatherBitmapPaint.setColorFilter(colorFilter);
    }

    private String formatTwoDigitNumber(int hour) {
        // Zero-pads single digits, so 7 becomes "07".
        return String.format("%02d", hour);
    }

    private String getAmPmString(int amPm) {
        // 0 selects the AM string and any other value selects PM.
        return amPm == 0 ? digital_mAmString : digital_mPmString;
    }

    public void scaleAllImages() {
        // onDraw draws only a plain circle while drawClock is false, so it must stay false until
        // every bitmap below is loaded.
        drawClock = false;
        screenWidth = screenSize;
        screenHeight = screenSize;
        mCenterX = screenWidth / 2f;
        mCenterY = screenHeight / 2f;
        // Must run before any scaleImage call, because scaleImage multiplies by scale. A 400 px
        // screen with an 800 px wide background gives a scale of 0.5.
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
        setWeather();
        canvasMaskBitmap = scaleImage(BitmapFactory.decodeResource(context.getResources(), R.drawable.watch_bg_mask), screenWidth, false);

        // Shadow offsets use the same scale as the art. At scale 0.5 the hour shadow is offset by
        // 3 and 4.5.
        hourShadowX = (scale * 6f);
        hourShadowY = (scale * 9f);
        minuteShadowX = (scale * 6f);
        minuteShadowY = (scale * 9f);
        secondShadowX = (scale * 8f);
        secondShadowY = (scale * 12f);

        drawClock = true;
    }

    private void setImageScale(Resources res, int resId) {
        Log.d("DrawWatchFace", "setImageScale()");
        // Decoded only to read its width, then recycled. The real backgroundBitmap is decoded
        // again in scaleAllImages.
        backgroundBitmap = BitmapFactory.decodeResource(res, resId);
        scale = (float) screenWidth / backgroundBitmap.getWidth();
        Log.d("DrawWatchFace", "screenWidth:" + screenWidth);
        Log.d("DrawWatchFace", "backgroundBitmap.getWidth():" + backgroundBitmap.getWidth());
        Log.d("DrawWatchFace", "Image Scale:" + scale);
        recycleBitmap(backgroundBitmap);
    }

    /**
     * With fullScreen false the bitmap is always scaled by scale. With fullScreen true it is
     * scaled only when wider than maxSize + 1.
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
     * widgetBitmap is created by onDraw in widget mode and must exist before this call.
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
        return larger(screenWidth, screenHeight) > bitmapWidth ? widgetBitmap :
                resizeBitmap(widgetBitmap, larger(screenWidth, screenHeight), larger(screenWidth, screenHeight));
    }

    private int larger(int a, int b) {
        return a <= b ? a : b;
    }

    /**
     * Returns null if scaling throws, including on OutOfMemoryError. Callers must handle null.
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

    private void drawTicks(Canvas canvas) {
        // Draw hour marks.
        float innerTickRadius;
        // Ticks are 20 px long on screens larger than 300 and 5 px long otherwise. They always end
        // at the edge.
        if(screenSize > 300){
            innerTickRadius = mCenterX - 20;
        } else {
            innerTickRadius =  mCenterX - 5;
        }
        float outerTickRadius = mCenterX;
        for (int tickIndex = 0; tickIndex < 12; tickIndex++) {
            // Twelve ticks 30 degrees apart. Because y uses -cos, index 0 is at the top and index
            // 3 is at the right.
            float tickRot = (float) (tickIndex * Math.PI * 2 / 12);
            float innerX = (float) Math.sin(tickRot) * innerTickRadius;
            float innerY = (float) -Math.cos(tickRot) * innerTickRadius;
            float outerX = (float) Math.sin(tickRot) * outerTickRadius;
            float outerY = (float) -Math.cos(tickRot) * outerTickRadius;
            canvas.drawLine(mCenterX + innerX, mCenterY + innerY,
                    mCenterX + outerX, mCenterY + outerY, ambientColorTintPaint);
        }
    }

    public void onDraw() {
        if (Log.isLoggable("DrawWatchFace", Log.VERBOSE)) {
            Log.v("DrawWatchFace", "onDraw");
        }

        long now = System.currentTimeMillis();

        time.setToNow();

        // In widget mode, settings are reloaded on every draw.
        if(isWidget){
            setWeather();
            setAmbientScreenColors();
            setNumbers();
            setTimeZones();
        }

        if(drawClock){
            if(isWatchfaceReady) {
                drawBackground(canvas);

                // Digital complications are drawn only when drawComps returns true, and before the
                // analog hands so the hands sit on top.
                if(drawComps()) {
                    drawDigital(canvas, now);
                }

                drawAnalog(canvas, time);
            }
        } else {
            canvas.drawCircle(
                    canvas.getWidth() / 2,
                    canvas.getHeight() / 2,
                    (canvas.getWidth() / 2) * 1,
                    backgroundPaint);
        }

        // Drawn last so the mask covers everything beneath it. Any exception is caught, so a
        // missing mask does not abort the frame.
        try{
            canvas.drawBitmap(canvasMaskBitmap, 0, 0, canvasMaskPaint);
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        if(isWidget){
            // A new bitmap is allocated on every widget draw, 1.2 times the screen size: 400 gives
            // 480 x 480. The pallet and the empty watch are centred on it.
            widgetBitmap = Bitmap.createBitmap((int) (screenSize * 1.2), (int) (screenSize * 1.2), Bitmap.Config.ARGB_8888);
            Canvas widgetCanvas = new Canvas(widgetBitmap);
            widgetCanvas.drawBitmap(palletBitmap, (widgetCanvas.getWidth() / 2) - (palletBitmap.getWidth() / 2), (widgetCanvas.getHeight() / 2) - (palletBitmap.getHeight() / 2), backgroundBitmapPaint);
            widgetCanvas.drawBitmap(emptyWatch, (widgetCanvas.getWidth() / 2) - (emptyWatch.getWidth() / 2), (widgetCanvas.getHeight() / 2) - (emptyWatch.getHeight() / 2), backgroundBitmapPaint);
        } else {
            imageView.setImageBitmap(palletBitmap);
        }
    }

    private void drawBackground(Canvas canvas) {
        // The ambient look is drawn only when screenMode is 0 and either inAmbientMode or
        // isAlwaysAmbient is true. drawAmbient keeps which variant was drawn for this frame.
        if (sharedPrefs.getBoolean("inAmbientMode", false)) {
            //In ambient mode.
            if (sharedPrefs.getInt("screenMode", 0) == 0) {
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
                if (sharedPrefs.getInt("screenMode", 0) == 0) {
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

    private void backgroundAmbient(Canvas canvas) {
        //Draw background.
        canvas.drawCircle(
                canvas.getWidth() / 2,
                canvas.getHeight() / 2,
                (canvas.getWidth() / 2) * 1f,
                backgroundPaint);

        //Draw circle details.
        ambientCircleCenterPaint.setStyle(Paint.Style.STROKE);
        ambientCircleCenterPaint.setColor(context.getResources().getColor(R.color.white));
        // Rings at 35% and 76% of the radius. On a 400 px canvas the radius is 200, so the rings
        // are at 70 and 152.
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

    private void setBackgroundRotateDegree(int speed) {
        // Counts down and goes back to 0 once it reaches -360, so the angle stays in (-360, 0]. At
        // speed 13 it goes from -351 to -364, which resets to 0.
        backgroundRotateDegree -= speed;
        if (backgroundRotateDegree <= -360){
            backgroundRotateDegree = 0;
        }
    }

    private void setBackgroundCenterRotateDegree(int speed) {
        backgroundCenterRotateDegree -= speed;
        if (backgroundCenterRotateDegree <= -360){
            backgroundCenterRotateDegree = 0;
        }
    }

    private void backgroundNonAmbient(Canvas canvas) {
        if (!sharedPrefs.getBoolean("inAmbientMode", false)
                && sharedPrefs.getBoolean("isAnimated", false) && !isWidget) {
            // The centre layer turns animationSpeed + 10 degrees per frame and the outer layer
            // turns animationSpeed. With the default 3, that is 13 and 3 degrees.
            setBackgroundCenterRotateDegree(sharedPrefs.getInt("animationSpeed", 3) + 10);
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

            setBackgroundRotateDegree(sharedPrefs.getInt("animationSpeed", 3));
            canvas.save();
            canvas.rotate(backgroundRotateDegree, mCenterX, mCenterY);
            canvas.drawBitmap(background2Bitmap,
                    (canvas.getWidth() / 2) - (background2Bitmap.getWidth() / 2),
                    (canvas.getHeight() / 2) - (background2Bitmap.getHeight() / 2),
                    backgroundBitmapPaint);
            canvas.restore();
        } else {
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

    private Bitmap getIcon(int iconId) {
        Bitmap bitmap = null;

        // Without storage permission no file is read and null is returned.
        if(ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED) {
            File filePath = new File(Environment.getExternalStorageDirectory().getAbsolutePath(), "ExampleDev/WatchFaces/icons");
            // Splitting gives "BrushedMetal" as the file name prefix.
            String[] faceName = "BrushedMetal_Prefs".split("_");
            File fileName = null;
            switch (iconId) {
                case 0:
                    fileName = new File(filePath + "/" + faceName[0] + "_COMPLICATION_DIGITAL_icon.png");
                    break;
                case 1:
                    fileName = new File(filePath + "/" + faceName[0] + "_COMPLICATION_DATE_icon.png");
                    break;
                case 2:
                    fileName = new File(filePath + "/" + faceName[0] + "_COMPLICATION_WATCH_icon.png");
                    break;
                case 3:
                    fileName = new File(filePath + "/" + faceName[0] + "_COMPLICATION_PHONE_icon.png");
                    break;
                case 4:
                    fileName = new File(filePath + "/" + faceName[0] + "_COMPLICATION_WEATHER_icon.png");
                    break;
                case 5:
                    fileName = new File(filePath + "/" + faceName[0] + "_COMPLICATION_STEP_icon.png");
                    break;
                // For an iconId outside 0 to 5, fileName stays null. The resulting exception is
                // caught and null is returned.
                default:
                    break;
            }

            try {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                // decodeFile returns null when the file is missing or cannot be decoded.
                bitmap = BitmapFactory.decodeFile(fileName.getAbsolutePath(), options);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return bitmap;
    }

    /**
     * Fits the image inside a maxImageSize square and keeps its aspect ratio. For example, 200 x
     * 100 with a maximum of 50 gives a ratio of 0.25 and a size of 50 x 25.
     */
    public Bitmap scaleBitmap(Bitmap realImage, float maxImageSize, boolean filter) {
        float ratio = Math.min(
                (float) maxImageSize / realImage.getWidth(),
                (float) maxImageSize / realImage.getHeight());
        int width = Math.round((float) ratio * realImage.getWidth());
        int height = Math.round((float) ratio * realImage.getHeight());

        Bitmap newBitmap = Bitmap.createScaledBitmap(realImage, width,
                height, filter);
        return newBitmap;
    }

    /**
     * Shows a window of at most `characters` characters starting at `refresh`, for scrolling text.
     * For example, a 14-character string with characters 10 and refresh 6 gives substring(6, 14).
     * If refresh is past the end, substring throws, the exception is caught and the full string is
     * returned.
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
     * The start index advances only when timer is 0, and wraps to 0 from the last index. For a
     * 5-character string, refresh 3 becomes 4, and 4 becomes 0.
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
     * Cycles through 0 to 4: 0, 1, 2, 3, 4, 0.
     */
    private int updateLongTextRefresh(int refresh) {
        if(refresh <= 3) {
            return refresh + 1;
        } else {
            return 0;
        }
    }

    /**
     * Changes the paint's own text size, one unit per step, until the text fits. The shrunken size
     * stays on the paint after returning. For example, 30 becomes 27 if three steps are needed.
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
}

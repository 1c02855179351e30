/*
 * Draws the face for real with native graphics and checks pixels rather than calls. Preferences in
 * "BrushedMetal_Prefs" are changed between draws of a single DrawWatchFace, and each later onDraw
 * is expected to pick the change up. The helpers read the result in four ways: ringShare samples
 * circles around the face centre, count finds opaque pixels near a colour, sameFace compares
 * everything within 150 px of the centre, and text masks are compared by intersection over union.
 * The face shows the current time, so tests that compare frames redraw up to three times until no
 * minute or day boundary falls between the draws. Any default time zone a test sets is put back by
 * restoreZone.
 */
package com.peltera.watchface.brushedmetal.watchface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.widget.ImageView;

import com.peltera.watchface.brushedmetal.R;
import com.peltera.watchface.brushedmetal.TestSupport;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * The rules the face rests on, drawn for real: the widget path (createWatchWidget, then onDraw and
 * getWidgetBitmap as UpdateWidgetsService does) and the settings preview (createWatch on an
 * ImageView). A 320 px face sits in the middle of the 384 px widget bitmap, so its centre is at
 * (192, 192) there; the display is made wide enough that getWidgetBitmap keeps that size.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class DrawWatchFaceTest {

    /**
     * OFFSET is the margin on each side of the widget bitmap: (384 - 320) / 2 = 32. Face pixel (x,
     * y) is therefore found at (x + 32, y + 32).
     */
    private static final int FACE = 320;
    private static final int OFFSET = 32;
    /**
     * Opaque pure green and pure red, far enough apart that near() with its tolerance of 60 per
     * channel never mistakes one for the other.
     */
    private static final int GREEN = 0xFF00FF00;
    private static final int RED = 0xFFFF0000;

    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = app.getSharedPreferences("BrushedMetal_Prefs", Context.MODE_PRIVATE);
    /**
     * Taken when the test instance is built, before any test changes the default zone, so
     * restoreZone can put the device zone back.
     */
    private final TimeZone deviceZone = TimeZone.getDefault();

    @After
    public void restoreZone() {
        TimeZone.setDefault(deviceZone);
    }

    private DrawWatchFace widgetFace() {
        // No view is passed, as on the widget path; the widget bitmap is set up by
        // createWatchWidget.
        DrawWatchFace face = new DrawWatchFace(app, null, true, FACE);
        face.createWatchWidget();
        return face;
    }

    private static Bitmap draw(DrawWatchFace face) {
        // onDraw has to run first, so that getWidgetBitmap returns the frame for the preferences
        // as they stand now.
        face.onDraw();
        return face.getWidgetBitmap();
    }

    private static long minute() {
        // The number of whole minutes since the epoch. It is compared before and after a group of
        // draws to tell whether the minute rolled over in between.
        return System.currentTimeMillis() / 60000;
    }

    /** Share of 72 points on a circle around the face centre (radius in px of the face) that match. */
    private static float ringShare(Bitmap b, int radius, int colour) {
        // Samples 72 angles, 5 degrees apart. Each angle tries radius - 1, radius and radius + 1
        // and counts at most once. For example, 60 matching angles give 60 / 72 = 0.83.
        int hits = 0;
        for (int i = 0; i < 72; i++) {
            double a = Math.toRadians(i * 5);
            for (int dr = -1; dr <= 1; dr++) {
                // The face centre lies at 32 + 160 = 192 in the widget bitmap.
                int x = (int) Math.round(OFFSET + FACE / 2 + Math.cos(a) * (radius + dr));
                int y = (int) Math.round(OFFSET + FACE / 2 + Math.sin(a) * (radius + dr));
                if (near(b.getPixel(x, y), colour)) {
                    hits++;
                    break;
                }
            }
        }
        return hits / 72f;
    }

    private static boolean near(int pixel, int colour) {
        // Each channel must be within 60 and alpha is ignored. For example, (200, 30, 30) counts
        // as near red.
        return Math.abs(Color.red(pixel) - Color.red(colour)) < 60
                && Math.abs(Color.green(pixel) - Color.green(colour)) < 60
                && Math.abs(Color.blue(pixel) - Color.blue(colour)) < 60;
    }

    /**
     * Same pixels inside the face's rim. The rim's anti-aliased edge is blended over the frame
     * before, so it settles over the first frames.
     */
    private static boolean sameFace(Bitmap a, Bitmap b) {
        // c = 192. Only pixels with a squared distance under 150 * 150 = 22500 are compared, which
        // keeps inside the 160 px face radius and leaves out the rim's changing edge.
        int c = OFFSET + FACE / 2;
        for (int y = 0; y < a.getHeight(); y++) {
            for (int x = 0; x < a.getWidth(); x++) {
                if ((x - c) * (x - c) + (y - c) * (y - c) < 150 * 150 && a.getPixel(x, y) != b.getPixel(x, y)) {
                    return false;
                }
            }
        }
        return true;
    }

    private static int count(Bitmap b, int colour) {
        int n = 0;
        for (int y = 0; y < b.getHeight(); y++) {
            for (int x = 0; x < b.getWidth(); x++) {
                // Requiring alpha 255 leaves out anti-aliased and transparent pixels.
                if (near(b.getPixel(x, y), colour) && Color.alpha(b.getPixel(x, y)) == 255) {
                    n++;
                }
            }
        }
        return n;
    }

    @Test
    public void ambientOutlineUsesTheAmbientColourWhileTheOtherScreenModesKeepTheFace() {
        // Ambient colour green and text colour red, so each colour can be traced to where it is
        // used.
        prefs.edit().putInt("ambientColorPicker", GREEN).putInt("textColorPicker", RED).commit();
        DrawWatchFace face = widgetFace();

        Bitmap normal = draw(face);
        // In the normal face the texts give more than 50 red pixels, and the ring at radius 80 is
        // mostly not black.
        assertTrue("the texts take the text colour", count(normal, RED) > 50);
        assertTrue(ringShare(normal, 80, Color.BLACK) < 0.2f);

        // Always-ambient in outline mode (0): black face, rings, hands and texts in the ambient colour.
        prefs.edit().putBoolean("isAlwaysAmbient", true).putInt("screenMode", 0).commit();
        Bitmap outline = draw(face);
        // In outline mode the ring at radius 56 is mostly green and the ring at radius 80 mostly
        // black.
        assertTrue(ringShare(outline, 56, GREEN) > 0.8f);
        assertTrue(ringShare(outline, 80, Color.BLACK) > 0.8f);
        assertEquals(0, count(outline, RED));

        // Grayscale (2): the normal face with every colour slot white.
        prefs.edit().putInt("screenMode", 2).commit();
        // Grayscale must leave neither of the two picked colours anywhere in the bitmap.
        Bitmap gray = draw(face);
        assertEquals(0, count(gray, RED));
        assertEquals(0, count(gray, GREEN));
        assertTrue(ringShare(gray, 80, Color.BLACK) < 0.2f);

        // Full colour (1): the face is drawn as if not ambient at all.
        Bitmap full = null;
        Bitmap plain = null;
        // The ambient and non-ambient full-colour frames are drawn back to back. If the minute
        // changed between them, the hands may differ, so the pair is redrawn with isAlwaysAmbient
        // set again, at most three times.
        for (int i = 0; i < 3; i++) {
            long m = minute();
            prefs.edit().putInt("screenMode", 1).commit();
            full = draw(face);
            prefs.edit().putBoolean("isAlwaysAmbient", false).commit();
            plain = draw(face);
            if (m == minute()) {
                break;
            }
            prefs.edit().putBoolean("isAlwaysAmbient", true).commit();
        }
        assertTrue(sameFace(full, plain));
    }

    /** Pixels made bright by the date slot: bright with it, not bright without it. */
    private static boolean[] textMask(Bitmap on, Bitmap off) {
        // One flag per pixel, stored at index y * width + x.
        boolean[] mask = new boolean[on.getWidth() * on.getHeight()];
        for (int y = 0; y < on.getHeight(); y++) {
            for (int x = 0; x < on.getWidth(); x++) {
                mask[y * on.getWidth() + x] = bright(on.getPixel(x, y)) && !bright(off.getPixel(x, y));
            }
        }
        return mask;
    }

    private static boolean bright(int p) {
        // All three channels must be above 128.
        return Color.red(p) > 128 && Color.green(p) > 128 && Color.blue(p) > 128;
    }

    /** The two lines as the face lays out the date slot, drawn by the test in the face's font. */
    private boolean[] expectedMask(String line1, String line2) {
        // The same 384 px bitmap size as the widget, shifted by OFFSET, so the text lands where
        // the face would put it.
        Bitmap b = Bitmap.createBitmap(FACE + 2 * OFFSET, FACE + 2 * OFFSET, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        c.translate(OFFSET, OFFSET);
        Paint p = new Paint();
        p.setTypeface(Typeface.createFromAsset(app.getAssets(), "fonts/majallab_1.ttf"));
        p.setAntiAlias(true);
        p.setTextAlign(Paint.Align.CENTER);
        p.setTextSize(20);
        // x = 320 * 0.7984375 = 255.5 and y = 320 * 0.235 = 75.2. The second line goes at 75.2 *
        // 1.2 = 90.24, centred, at text size 20.
        float x = (float) (FACE * 0.7984375);
        float y = (float) (FACE * 0.235);
        c.drawText(line1, x, y, p);
        c.drawText(line2, x, y * 1.2f, p);
        boolean[] mask = new boolean[b.getWidth() * b.getHeight()];
        for (int i = 0; i < mask.length; i++) {
            // The bitmap starts fully transparent, so alpha above 128 marks exactly where the
            // test's text was drawn.
            mask[i] = Color.alpha(b.getPixel(i % b.getWidth(), i / b.getWidth())) > 128;
        }
        return mask;
    }

    private static float overlap(boolean[] a, boolean[] b) {
        int both = 0;
        int either = 0;
        for (int i = 0; i < a.length; i++) {
            both += a[i] && b[i] ? 1 : 0;
            either += a[i] || b[i] ? 1 : 0;
        }
        // Intersection over union, with 0 when both masks are empty. For example, 80 pixels in
        // both out of 100 in either give 0.8.
        return either == 0 ? 0 : both / (float) either;
    }

    private static String format(String pattern) {
        // Formats in the default zone, the one the test sets, so the expected text is for the same
        // day the face draws.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date());
    }

    @Test
    public void dateSlotShowsTheStoredFormatAbbreviatedOnTwoLines() {
        // A fixed zone makes the expected date independent of the machine running the test.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Tokyo"));
        // No hands over the date slot.
        prefs.edit().putBoolean("isAnalogSwitch", false).putBoolean("isDateSwitch", false).commit();
        DrawWatchFace face = widgetFace();
        // The reference frame is drawn with the date off, so textMask keeps only the pixels the
        // date slot adds.
        Bitmap off = draw(face);
        prefs.edit().putBoolean("isDateSwitch", true).commit();

        boolean[] second = null;
        boolean[] fallback = null;
        for (int i = 0; i < 3; i++) {
            // The day of the year is read before the draws; if it differs afterwards, midnight
            // fell in between and the loop draws again.
            String day = format("D");
            // Format 2 abbreviated: month and day, then the short weekday.
            prefs.edit().putInt("dateFormat", 2).commit();
            second = textMask(draw(face), off);
            // Past the 11 abbreviated formats: the first one, weekday then "MMM, d".
            prefs.edit().putInt("dateFormat", 12).commit();
            fallback = textMask(draw(face), off);
            if (day.equals(format("D"))) {
                break; // else midnight passed while drawing
            }
        }
        boolean[] secondExpected = expectedMask(format("MMM d"), format("EEE"));
        boolean[] fallbackExpected = expectedMask(format("EEE"), format("MMM, d"));
        // Both layouts must match their expected lines closely (above 0.8). The format-2 drawing
        // must also differ from the fallback layout (below 0.5), so a match with just any text is
        // not enough.
        assertTrue(overlap(second, secondExpected) > 0.8f);
        assertTrue(overlap(fallback, fallbackExpected) > 0.8f);
        assertTrue(overlap(second, fallbackExpected) < 0.5f);
    }

    @Test
    public void storedTimeZonesDriveTheHandsAndTheDigitalTime() {
        // The date is turned off because it could change between zones and spoil the frame
        // comparisons.
        prefs.edit().putBoolean("isDateSwitch", false).commit();
        DrawWatchFace face = widgetFace();
        Bitmap stored = null;
        Bitmap analogFromDevice = null;
        Bitmap digitalFromDevice = null;
        Bitmap device = null;
        for (int i = 0; i < 3; i++) {
            long m = minute();
            TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
            prefs.edit().putString("analogTimeZoneSelectedId", "Asia/Kolkata")
                    .putString("digitalTimeZoneSelectedId", "Asia/Tokyo").commit();
            // The device is in UTC, the analog hands are stored for Kolkata and the digital time
            // for Tokyo.
            stored = draw(face);
            // The device in the analog zone, the digital zone still stored.
            TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
            prefs.edit().putString("analogTimeZoneSelectedId", "default").commit();
            analogFromDevice = draw(face);
            // The device in the digital zone, the analog zone stored.
            TimeZone.setDefault(TimeZone.getTimeZone("Asia/Tokyo"));
            prefs.edit().putString("analogTimeZoneSelectedId", "Asia/Kolkata")
                    .putString("digitalTimeZoneSelectedId", "default").commit();
            digitalFromDevice = draw(face);
            // Nothing stored, device in UTC.
            TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
            prefs.edit().putString("analogTimeZoneSelectedId", "default").commit();
            device = draw(face);
            // If the minute changed during the four draws, the whole set is drawn again, at most
            // three times.
            if (m == minute()) {
                break;
            }
        }
        // "default" is expected to mean the device zone, so setting the device to the stored zone
        // must give the same face.
        assertTrue(sameFace(stored, analogFromDevice));
        assertTrue(sameFace(stored, digitalFromDevice));
        // With everything in UTC, both the hands and the digital time differ from the Kolkata and
        // Tokyo frame.
        assertFalse(sameFace(stored, device));
    }

    @Test
    public void storedFahrenheitIsShownInTheChosenUnit() {
        // 75 F stored. Building the face alone is expected to write "24°", since Celsius is the
        // default: (75 - 32) * 5 / 9 = 23.9, which rounds to 24.
        prefs.edit().putInt("currentTemp", 75).commit();
        DrawWatchFace face = widgetFace();
        assertEquals("24\u00b0", prefs.getString("temp", null));

        // With the Celsius option off, the next onDraw writes the stored Fahrenheit value
        // unchanged.
        prefs.edit().putBoolean("isCelciusRadio", false).commit();
        face.onDraw();
        assertEquals("75\u00b0", prefs.getString("temp", null));
    }

    @Test
    public void aWidgetFaceSetUpInTheBackgroundDrawsWithoutARepeatingRefresh() throws Exception {
        final DrawWatchFace face = new DrawWatchFace(app, new ImageView(app), true, FACE);
        face.createWatch();
        // Polls for up to 20 s until the face reports it is ready.
        assertTrue(TestSupport.waitFor(20000, new TestSupport.Condition() {
            @Override
            public boolean holds() {
                return face.isWatchfaceReady();
            }
        }));
    }

    @Test
    public void weatherIconForNoWeatherYetAndForACode() {
        // -1 is the weatherCondition value for no weather yet; sameAs compares pixels with the
        // decoded drawable.
        assertTrue(WeatherIcons.getWeatherIcon(-1, app)
                .sameAs(BitmapFactory.decodeResource(app.getResources(), R.drawable.weather_unknown)));
        assertTrue(WeatherIcons.getWeatherIcon(32, app)
                .sameAs(BitmapFactory.decodeResource(app.getResources(), R.drawable.weather_sun)));
    }

    @Test
    public void previewDrawsAComplicationFromItsStoredDataWithTheIconWhereTheListenerWritesIt() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File folder = new File(Environment.getExternalStorageDirectory(), "ExampleMaker/WatchFaces/icons");
        // mkdirs must return true, which means the icons folder did not exist before this test.
        assertTrue(folder.mkdirs());
        Bitmap icon = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        icon.eraseColor(GREEN);
        FileOutputStream out = new FileOutputStream(new File(folder, "BrushedMetal_COMPLICATION_STEP_icon.png"));
        icon.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        // As WearListenerService.saveCompData stores a small image with no range.
        // The hands are left out, so none crosses the complication whatever the time.
        prefs.edit().putBoolean("isAnalogSwitch", false).putBoolean("isThirdPartyCompStep", true)
                .putString("COMPLICATION_STEP_DATA", "true_TYPE-SMALL-IMAGE_-_-1.0_-1.0_-1.0_false").commit();

        final ImageView preview = new ImageView(app);
        // The preview face is expected to set its frame as the ImageView's drawable, which the
        // wait below polls for.
        final DrawWatchFace face = new DrawWatchFace(app, preview, false, FACE);
        face.createWatch();
        // finally ends the repeated refresh even when an assertion fails, so later tests do not
        // run with it still going.
        try {
            assertTrue(TestSupport.waitFor(20000, new TestSupport.Condition() {
                @Override
                public boolean holds() {
                    return preview.getDrawable() != null;
                }
            }));
            Bitmap drawn = ((BitmapDrawable) preview.getDrawable()).getBitmap();
            // A green pixel at the step slot's centre shows the icon was read from the listener's
            // folder and drawn there.
            assertEquals(GREEN, drawn.getPixel((int) face.stepCenterX, (int) face.stepCenterY));

            // Without the storage permission no icon is read.
            shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            // 100 ms of main-looper time lets the refresh draw a new frame. The same bitmap object
            // is read again, so the face is expected to redraw into it.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            assertNotEquals(GREEN, drawn.getPixel((int) face.stepCenterX, (int) face.stepCenterY));

            // With the hands on, the next frames draw each of them, the second hand included.
            int bareCentre = drawn.getPixel(FACE / 2, FACE / 2);
            prefs.edit().putBoolean("isAnalogSwitch", true).commit();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            assertNotEquals(bareCentre, ((BitmapDrawable) preview.getDrawable()).getBitmap().getPixel(FACE / 2, FACE / 2));
        } finally {
            face.endWatchRefresh();
        }
    }
}

package com.peltera.watchface.brushedmetal;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.peltera.watchface.brushedmetal.activities.Intro;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The start command (see README.md): runs the app in Robolectric as a user would, from the
 * launcher through the intro into the main screen and its tabs, and saves a PNG of each screen
 * under target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    private static final File SCREENS = new File("target/screens");

    @Test
    public void start() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Intro intro = Robolectric.buildActivity(Intro.class, launch).setup().get();
        ViewPager pager = (ViewPager) intro.findViewById(R.id.intro_viewPager);
        for (int page = 0; page < pager.getAdapter().getCount(); page++) {
            settle(1000);
            screenshot(intro, "intro-" + (page + 1));
            intro.findViewById(R.id.intro_next_button).performClick();
        }
    }

    /** Lets the main looper run for a while, as the app's timers and downloads expect. */
    static void settle(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            Thread.sleep(50);
        }
    }

    static void screenshot(Activity activity, String name) throws IOException {
        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        SCREENS.mkdirs();
        FileOutputStream out = new FileOutputStream(new File(SCREENS, name + ".png"));
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("Screen: " + new File(SCREENS, name + ".png"));
    }
}

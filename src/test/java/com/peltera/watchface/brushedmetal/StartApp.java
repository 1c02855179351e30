/*
 * Runs one scripted pass through the app and writes a screenshot after each step. It starts the
 * server process first, then grants the permissions and builds Intro from the launcher intent,
 * clicking Next once per pager page. It then builds MainActivity from the intent Intro started and
 * selects each tab by index. Before every capture, TestSupport.settle runs the main looper for a
 * fixed time, so background work can post its results. The server is destroyed in the finally
 * block, whether or not a step throws.
 */
package com.peltera.watchface.brushedmetal;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.peltera.watchface.brushedmetal.activities.Intro;
import com.peltera.watchface.brushedmetal.activities.MainActivity;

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
 * launcher through the intro into the main screen and its tabs, with the stand-in server serving
 * stubs/data, and saves a PNG of each screen under target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    /**
     * The path is relative, so the folder is created under whatever directory the run starts in.
     */
    private static final File SCREENS = new File("target/screens");

    @Test
    public void start() throws Exception {
        // The server is started before any activity exists, so the app's first requests find it.
        // startServer returns only after the server has printed its listening line.
        Process server = TestSupport.startServer(new File("stubs/data"));
        try {
            // The user allows what the app asks for.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                    Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION);
            // The package manager is asked for the launch intent, so Intro receives the same
            // intent a launcher would send.
            Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                    .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
            Intro intro = Robolectric.buildActivity(Intro.class, launch).setup().get();
            ViewPager pager = (ViewPager) intro.findViewById(R.id.intro_viewPager);
            // The loop makes one capture and one Next click per adapter page. With six pages, it
            // writes intro-1 to intro-6, and the sixth click leaves the intro.
            for (int page = 0; page < pager.getAdapter().getCount(); page++) {
                TestSupport.settle(500);
                screenshot(intro, "intro-" + (page + 1));
                intro.findViewById(R.id.intro_next_button).performClick();
            }
            // Robolectric records a started activity without launching it, so the intent the last
            // Next click started is taken from the shadow and built here.
            MainActivity main = Robolectric.buildActivity(MainActivity.class,
                    shadowOf(intro).getNextStartedActivity()).setup().get();
            ViewPager tabs = (ViewPager) main.findViewById(R.id.main_viewPager);
            // The array index is the pager position; the names only label the files.
            String[] names = {"settings", "news", "other-watch-faces"};
            for (int tab = 0; tab < names.length; tab++) {
                tabs.setCurrentItem(tab);
                // Tabs get a longer settle than intro pages, so work a tab starts when shown can
                // finish before the capture.
                TestSupport.settle(3000);
                screenshot(main, "main-" + names[tab]);
            }
            // Ends the settings preview's watch refresh before the server goes away, as the other
            // classes' tearDown methods also do.
            MainActivity.getSettingsFragment().getDrawWatchFace().endWatchRefresh();
        } finally {
            server.destroy();
        }
    }

    private static void screenshot(Activity activity, String name) throws IOException {
        View decor = activity.getWindow().getDecorView();
        // createBitmap rejects a zero width or height, so the capture relies on setup() having
        // laid out the decor view.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // mkdirs does nothing when the folder already exists. A capture with the same name
        // overwrites the file from an earlier run.
        SCREENS.mkdirs();
        File file = new File(SCREENS, name + ".png");
        FileOutputStream out = new FileOutputStream(file);
        // PNG is lossless, so the quality argument of 100 has no effect.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("Screen: " + file);
    }
}

/*
 * Robolectric tests of MainActivity's grid of watch faces and feature banners and of what the
 * settings tab takes from the same data. writeData writes the face list and feature records once
 * for the class under watchfaces.example in a temporary folder, and openTab starts TestSupport's
 * server on it only when none is running, because the no-connection test stops it. setUp installs
 * package p.f2 with a launcher activity, so F2 counts as installed. Grid rows are checked by
 * having the tab's own adapter create and bind a holder for each position through bind.
 */
package com.peltera.watchface.brushedmetal.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peltera.watchface.brushedmetal.R;
import com.peltera.watchface.brushedmetal.TestSupport;
import com.peltera.watchface.brushedmetal.activities.MainActivity;
import com.peltera.watchface.brushedmetal.adapters.WatchFaceAdapter;
import com.peltera.watchface.brushedmetal.utils.Utils;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/** The Other watch faces tab (tab 2 of MainActivity) and what it tells the settings tab (issue 11). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OtherWatchFacesTabTest {

    /**
     * Written once in writeData and served by whichever server openTab starts.
     */
    @ClassRule
    public static TemporaryFolder data = new TemporaryFolder();

    /**
     * Base of every image URL in the face and feature data.
     */
    private static final String IMAGES = "https://watchfaces.example/i/";

    /**
     * Null whenever no server runs, which tells openTab to start one; test order is not fixed.
     */
    private static Process server;

    private final Application app = RuntimeEnvironment.getApplication();
    private MainActivity main;
    /**
     * Set by openTab to the tab's RecyclerView once it has items.
     */
    private RecyclerView grid;

    @BeforeClass
    public static void writeData() throws Exception {
        // Faces of 4, 5 (a GIF: featured) and 6 fields (GIF and feature flag); short lines are skipped
        StringBuilder faces = new StringBuilder()
                .append(face("F1")).append('\n')
                .append(face("F2")).append(',').append(IMAGES).append("f2.gif\n")
                .append(face("F3")).append(',').append(IMAGES).append("f3.gif,true\n")
                .append(face("F4")).append(',').append(IMAGES).append("f4.gif,false\n")
                .append("Short,line\n");
        // Four more faces, so the second feature has four faces before it and the list runs on
        // after it.
        for (String name : new String[]{"F5", "F6", "F7", "F8"}) {
            faces.append(face(name)).append('\n');
        }
        // The face list's own Brushed Metal line, with a sale picture; the grid test expects it
        // last.
        faces.append("Brushed Metal,").append(IMAGES).append("BrushedMetal_Sale.png,market://details?id=com.peltera.watchface.brushedmetal,true\n");
        write("WatchFaces.txt", faces.toString());
        // Ten records a feature: name, title, text, banner, packages, sale, expiry, deals, id, blank
        write("watchface/Features.csv", feature("plain", "false", "20991231", 1) + "\n"
                + feature("sale", "true", "20991231", 2) + "\n"
                + feature("old_sale", "true", "20000101", 3));
    }

    @Before
    public void setUp() {
        // The grant lets the tab download its data without a permission request.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // F2 is installed and can be launched
        PackageInfo installed = new PackageInfo();
        installed.packageName = "p.f2";
        // Installing p.f2 makes F2's button read Open instead of Download.
        shadowOf(app.getPackageManager()).installPackage(installed);
        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = new ActivityInfo();
        launcher.activityInfo.packageName = "p.f2";
        launcher.activityInfo.name = "p.f2.Main";
        // The launcher match lets clicking Open start p.f2.Main.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_LAUNCHER).setPackage("p.f2"), launcher);
    }

    @AfterClass
    public static void stopServer() {
        // Null when the no-connection test already stopped the server or no test started one.
        if (server != null) {
            server.destroy();
        }
    }

    @After
    public void tearDown() {
        // The settings fragment is static and outlives the activity, so its watch-face refresh is
        // ended here; both may be null.
        if (MainActivity.getSettingsFragment() != null && MainActivity.getSettingsFragment().getDrawWatchFace() != null) {
            MainActivity.getSettingsFragment().getDrawWatchFace().endWatchRefresh();
        }
    }

    @Test
    public void gridShowsEachFeatureThenTwoRowsOfFacesWithSaleFirstUnlessExpired() throws Exception {
        openTab();
        GridLayoutManager manager = (GridLayoutManager) grid.getLayoutManager();
        assertEquals(2, manager.getSpanCount());
        // Position 0 is a feature and spans both columns; position 1 is a face and takes one.
        assertEquals(2, manager.getSpanSizeLookup().getSpanSize(0));
        assertEquals(1, manager.getSpanSizeLookup().getSpanSize(1));
        List<String> items = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder holder = bind(i);
            // The holder type decides where the name comes from: the feature object or the face
            // title view.
            items.add(holder instanceof WatchFaceAdapter.FeatureViewHolder
                    ? ((WatchFaceAdapter.FeatureViewHolder) holder).feature.getFeatureName()
                    : ((WatchFaceAdapter.WatchFaceViewHolder) holder).watchFaceTitle.getText().toString());
        }
        // sale comes first because it is on sale and unexpired, then four faces (two rows), then
        // plain, then four more faces; old_sale is left out as expired, and Short,line is skipped.
        assertEquals(Arrays.asList("sale", "F1", "F2", "F3", "F4", "plain", "F5", "F6", "F7", "F8", "Brushed Metal"), items);
    }

    @Test
    public void settingsTabShowsAFeaturedFaceNotInstalledAndTheSaleBanner() throws Exception {
        openTab();
        View settings = MainActivity.getSettingsFragment().getView();
        // F2 is featured but installed, so F3, the other featured face, is shown.
        assertEquals("F3", ((TextView) settings.findViewById(R.id.featureTitle_textView)).getText().toString());
        // Shown because the sale feature is on sale with an expiry in 2099.
        assertEquals(View.VISIBLE, settings.findViewById(R.id.sale_relativeLayout).getVisibility());
    }

    @Test
    public void faceButtonsDownloadOrOpenAndScreenshotsOpenTheirPopups() throws Exception {
        openTab();
        // Position 0 is the sale feature, so positions 1 and 2 are F1 and F2.
        WatchFaceAdapter.WatchFaceViewHolder f1 = (WatchFaceAdapter.WatchFaceViewHolder) bind(1);
        WatchFaceAdapter.WatchFaceViewHolder f2 = (WatchFaceAdapter.WatchFaceViewHolder) bind(2);
        assertEquals(app.getString(R.string.download_button), f1.downloadButton.getText().toString());
        // Drops the activities started while the tab opened, so the next one read is the click's.
        shadowOf(app).clearNextStartedActivities();
        f1.downloadButton.performClick();
        Intent play = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        // F1 isn't installed, so its button opens its market link.
        assertEquals("market://details?id=p.f1", play.getDataString());
        assertEquals(app.getString(R.string.open), f2.downloadButton.getText().toString());
        f2.downloadButton.performClick();
        // F2 is installed, so its button starts its launcher activity.
        assertEquals("p.f2.Main", shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // A screenshot opens in a square popup; a face with a GIF opens it in the GIF popup
        f1.screenShot.performClick();
        ImageView screenshot = (ImageView) ShadowDialog.getLatestDialog().findViewById(R.id.screenshot_popup_imageview);
        assertTrue(screenshot.getParent() instanceof LinearLayout);
        assertEquals(screenshot.getLayoutParams().width, screenshot.getLayoutParams().height);
        // F2's face line carries a GIF, so it opens the GIF popup, whose image view isn't in a
        // LinearLayout.
        f2.screenShot.performClick();
        Dialog gif = ShadowDialog.getLatestDialog();
        assertTrue(gif.isShowing());
        assertFalse(gif.findViewById(R.id.screenshot_popup_imageview).getParent() instanceof LinearLayout);
    }

    @Test
    public void withoutAConnectionTheNoConnectionTextShows() throws Exception {
        if (server != null) {
            server.destroy();
            // Waits for the process to end so the port is closed before the activity downloads;
            // null makes a later openTab start a new server.
            server.waitFor();
            server = null;
        }
        main = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup().get();
        final View noConnection = main.findViewById(R.id.noConnection_textView);
        assertTrue(TestSupport.waitFor(20000, new TestSupport.Condition() {
            public boolean holds() {
                return noConnection.getVisibility() == View.VISIBLE;
            }
        }));
        // The grid stays hidden while the no-connection text shows.
        assertEquals(View.GONE, main.findViewById(R.id.watchFace_recyclerView).getVisibility());
    }

    @Test
    public void expiringSoonWhenPastOrWithinTheDaysButNotWhenMissingOrUnreadable() {
        // The date is formatted in the default time zone; the long literal keeps the millisecond
        // product in long arithmetic.
        String inTwoDays = new SimpleDateFormat("yyyyMMdd").format(new Date(System.currentTimeMillis() + 2 * 24 * 3600 * 1000L));
        // A date already past counts as expiring even with zero days.
        assertTrue(Utils.checkIfExpiringSoon("20000101", 0));
        // Two days ahead is within three days but not within one.
        assertTrue(Utils.checkIfExpiringSoon(inTwoDays, 3));
        assertFalse(Utils.checkIfExpiringSoon(inTwoDays, 1));
        assertFalse(Utils.checkIfExpiringSoon(null, 3));
        // A date with dashes doesn't match the yyyyMMdd form and counts as not expiring.
        assertFalse(Utils.checkIfExpiringSoon("2000-01-01", 3));
    }

    private void openTab() throws Exception {
        if (server == null) {
            server = TestSupport.startServer(data.getRoot());
        }
        main = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup().get();
        grid = (RecyclerView) main.findViewById(R.id.watchFace_recyclerView);
        assertTrue(TestSupport.waitFor(20000, new TestSupport.Condition() {
            public boolean holds() {
                // The grid is visible before the download ends, so the test also waits for items.
                return grid.getVisibility() == View.VISIBLE && grid.getAdapter().getItemCount() > 0;
            }
        }));
    }

    /** The row the grid shows at the position, made and bound by the tab's adapter. */
    private RecyclerView.ViewHolder bind(int position) {
        RecyclerView.Adapter adapter = grid.getAdapter();
        // Making and binding a fresh holder reads any position, whether or not the grid has laid
        // it out.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(grid, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder;
    }

    private static String face(String name) {
        return name + "," + IMAGES + name.toLowerCase() + ".png,market://details?id=p." + name.toLowerCase() + ",true";
    }

    private static String feature(String name, String sale, String expiry, int id) {
        // Each record ends in a newline, and the join adds one more, giving the blank line between
        // records; the last record has none after it.
        return name + "\n" + name + "\nText\n" + IMAGES + "banner.png\np.f1\n" + sale + "\n" + expiry + "\nnone\n" + id + "\n";
    }

    private static void write(String path, String text) throws Exception {
        // All data is written under the watchfaces.example folder that the tab's URLs point to.
        File file = new File(data.getRoot(), "watchfaces.example/" + path);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }
}

/*
 * Robolectric tests that drive MainActivity's news list, its new-news alert dialog, the
 * storage-permission dialogs, the alarm-driven news notifications and ImageLoader against files
 * served over HTTP. serve fills a class-wide temporary folder and starts TestSupport's server on
 * it once for the class. Before each test forgetSeenNews rewrites the news file and deletes
 * NewsNotification's seen-id file, so every test starts with all items unseen. Tests build the
 * activity through openMain, poll background work with TestSupport.waitFor, and use started to
 * pick activities out of the application's started-activity queue. The image-loader test tracks
 * AsyncTask's shared thread pool through imageTasksEnded and awaitImageTasks.
 */
package com.peltera.watchface.brushedmetal.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.peltera.watchface.brushedmetal.R;
import com.peltera.watchface.brushedmetal.TestSupport;
import com.peltera.watchface.brushedmetal.activities.MainActivity;
import com.peltera.watchface.brushedmetal.receivers.NewsAlarmReceiver;
import com.peltera.watchface.brushedmetal.utils.ImageLoader;
import com.peltera.watchface.brushedmetal.utils.NewsNotification;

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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

/** The News tab (tab 1 of MainActivity) and the background news check (issue 10). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NewsTabTest {

    /**
     * One folder for the whole class, filled by serve; files under it sit at host/path, as
     * news.example/watchface/images/a.png for PICTURE.
     */
    @ClassRule
    public static TemporaryFolder data = new TemporaryFolder();

    /**
     * Served from the copied news_welcome.png; the image-loader test treats it as the 64-pixel
     * picture.
     */
    private static final String PICTURE = "http://news.example/watchface/images/a.png";
    private static final String NEWS = "1,Welcome,Hello.,http://news.example/a.html,Read more," + PICTURE + ",false\n"
            + "2,Widgets,Clocks.,http://news.example/b.html,See them," + PICTURE + ",true,http://news.example/watchface/images/b.gif\n"
            + "9,Six fields only,x,http://news.example/c.html,x," + PICTURE + "\n";
    /**
     * The copied feature_sale.png; the image-loader test expects its bitmap to be 128 pixels wide.
     */
    private static final String WIDE = "http://news.example/watchface/images/wide.png";
    private static File newsFile;
    /**
     * Started once in serve and destroyed in stopServer, so it serves every test in the class.
     */
    private static Process server;

    private final Application app = RuntimeEnvironment.getApplication();
    private final List<Intent> started = new ArrayList<>();
    /**
     * Set by each openMain call, so after a second call it points at the newest activity.
     */
    private MainActivity main;

    @BeforeClass
    public static void serve() throws Exception {
        // The stubs paths are relative to the working directory the tests run in.
        File images = new File(data.getRoot(), "news.example/watchface/images");
        images.mkdirs();
        Files.copy(Paths.get("stubs/data/news.example/watchface/images/news_welcome.png"), new File(images, "a.png").toPath());
        Files.copy(Paths.get("stubs/data/news.example/watchface/images/news_widgets.gif"), new File(images, "b.gif").toPath());
        Files.copy(Paths.get("stubs/data/watchfaces.example/images/feature_sale.png"), new File(images, "wide.png").toPath());
        // Only its path is fixed here; forgetSeenNews writes its content before each test.
        newsFile = new File(data.getRoot(), "news.example/watchface/news_updates.txt");
        // A separate feed for the alarm check; its notify flags are true, false, true, true for
        // items 1 to 4.
        File feed = new File(data.getRoot(), "newsfeed.example/watchface/news_updates_tab.txt");
        feed.getParentFile().mkdirs();
        write(feed, "1,Old,a,http://news.example/a.html,x," + PICTURE + ",true\n"
                + "2,Quiet,b,http://news.example/b.html,x," + PICTURE + ",false\n"
                + "3,Themes,c,http://news.example/c.html,x," + PICTURE + ",true\n"
                + "4,Faces,d,http://news.example/d.html,x," + PICTURE + ",true\n");
        // Started last, after every file it must serve exists.
        server = TestSupport.startServer(data.getRoot());
    }

    @AfterClass
    public static void stopServer() {
        server.destroy();
    }

    @Before
    public void forgetSeenNews() throws Exception {
        // Undoes newNewsOpensTheDialogOnce..., which overwrites the news file with empty and
        // longer feeds.
        write(newsFile, NEWS);
        // With no seen ids, every item in the feed counts as new.
        newsIdFile().delete();
    }

    @After
    public void tearDown() throws Exception {
        // Deleted again so the seen ids written by this test don't reach the next test class.
        newsIdFile().delete();
        // The settings fragment is reached through a static getter, so it outlives the activity;
        // either it or its DrawWatchFace may be null when no activity was built.
        if (MainActivity.getSettingsFragment() != null && MainActivity.getSettingsFragment().getDrawWatchFace() != null) {
            MainActivity.getSettingsFragment().getDrawWatchFace().endWatchRefresh();
        }
    }

    @Test
    public void tabAsksForStorageThenListsTheNewsWithLinkAndPicturePopups() throws Exception {
        // Storage isn't granted yet, so opening the activity requests it.
        openMain();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);
        // Request code 2 is the one the test passes back into onRequestPermissionsResult below.
        assertEquals(2, shadowOf(main).getLastRequestedPermission().requestCode);

        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The grant is delivered by hand, as Robolectric doesn't answer the request itself.
        main.onRequestPermissionsResult(2, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        ((ViewPager) main.findViewById(R.id.main_viewPager)).setCurrentItem(1);
        final ListView list = (ListView) main.findViewById(R.id.news_listView);
        // Two rows, not three: the six-field item 9 is left out.
        assertTrue(TestSupport.waitFor(10000, new TestSupport.Condition() {
            public boolean holds() {
                return list.getVisibility() == View.VISIBLE && list.getChildCount() == 2;
            }
        }));
        View first = list.getChildAt(0);
        View second = list.getChildAt(1);
        assertEquals("Welcome", text(first, R.id.news_heading_textView));
        assertEquals("Hello.", text(first, R.id.news_body_textView));
        assertEquals("See them", text(second, R.id.news_link_textView));

        second.findViewById(R.id.news_link_textView).performClick();
        // started skips any activities launched earlier, such as the new-news alert for item 2.
        assertEquals("http://news.example/b.html", started(Intent.ACTION_VIEW).getDataString());

        // A picture opens in a square popup, filled by the image loader; a GIF in its own popup
        first.findViewById(R.id.news_picture_imageView).performClick();
        // Item 1 has no GIF, so its picture opens in the square popup whose image sits in a
        // LinearLayout.
        final ImageView picture = (ImageView) ShadowDialog.getLatestDialog().findViewById(R.id.screenshot_popup_imageview);
        assertTrue(picture.getParent() instanceof LinearLayout);
        assertEquals(picture.getLayoutParams().width, picture.getLayoutParams().height);
        // The drawable appears only once the image loader has fetched PICTURE from the server.
        assertTrue(TestSupport.waitFor(10000, new TestSupport.Condition() {
            public boolean holds() {
                return picture.getDrawable() != null;
            }
        }));
        // Item 2 has a GIF, so a different popup opens, where the image view's parent is not a
        // LinearLayout.
        second.findViewById(R.id.news_picture_imageView).performClick();
        Dialog gif = ShadowDialog.getLatestDialog();
        assertTrue(gif.isShowing());
        assertFalse(gif.findViewById(R.id.screenshot_popup_imageview).getParent() instanceof LinearLayout);
    }

    @Test
    public void newNewsOpensTheDialogOnceEvenAcrossAnEmptyDownload() throws Exception {
        // Granted before opening, so the news download runs at once without a permission request.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ActivityController<MainActivity> controller = openMain();
        // Only item 2 has the notify flag, so the alert carries id 2.
        Intent alert = started("displayNewsAlert");
        assertEquals(2, alert.getIntExtra("id", 0));
        // The alert intent is handed back to the activity, which shows item 2's body as the
        // message and its link text on the positive button.
        controller.newIntent(alert);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Clocks.", message(dialog));
        assertEquals("See them", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());

        // No news: the no-news text, and the seen ids stay
        write(newsFile, "");
        // A fresh activity reads the now empty file; the seen id 2 from above must survive this.
        openMain();
        final TextView noNews = (TextView) main.findViewById(R.id.news_noNews_textView);
        assertTrue(TestSupport.waitFor(10000, new TestSupport.Condition() {
            public boolean holds() {
                return noNews.getVisibility() == View.VISIBLE;
            }
        }));
        assertEquals(app.getString(R.string.no_news), noNews.getText().toString());

        // The news again with one more item: only the new one is shown
        write(newsFile, NEWS + "3,Themes,Colours.,http://news.example/c.html,More," + PICTURE + ",true\n");
        // Items 1, 2 and 9 are already seen or not flagged, so item 3 is the only one to alert.
        openMain();
        // Item 2's alert would come first
        assertEquals(3, started("displayNewsAlert").getIntExtra("id", 0));
    }

    @Test
    public void storagePermissionExplainedThenRefusedOffersTheAppSettings() throws Exception {
        // Makes both tabs that need storage show an explanation before requesting it.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        ActivityController<MainActivity> controller = openMain();
        // Both tabs explain; the News tab's dialog is the first (tabs are built in order)
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        assertEquals(2, shown.size());
        AlertDialog rationale = (AlertDialog) shown.get(0);
        assertEquals(app.getString(R.string.perm_write_explination),
                message(rationale));
        // Refusing the explanation leads to the denied dialog, once the main looper runs what the
        // click posted.
        rationale.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        AlertDialog denied = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.perm_write_denied_explination),
                message(denied));
        // The neutral button starts a gotoSettings activity; handing that intent back to the
        // activity makes it open the app's system settings page.
        denied.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        controller.newIntent(started("gotoSettings"));
        assertEquals("package:" + app.getPackageName(), started(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).getDataString());
    }

    @Test
    public void newsAlarmNotifiesEachNewItemMarkedNotify() throws Exception {
        // Seen ids are stored comma-separated; with 1 seen, the feed's new items are 2, 3 and 4,
        // and 2 has notify false, so 3 and 4 are notified.
        write(newsIdFile(), "1,");
        new NewsAlarmReceiver().onReceive(app, new Intent(app, NewsAlarmReceiver.class));
        final NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The receiver works in the background, so the test polls until the first notification is
        // posted.
        assertTrue(TestSupport.waitFor(10000, new TestSupport.Condition() {
            public boolean holds() {
                return shadowOf(manager).size() > 0;
            }
        }));
        assertEquals(2, shadowOf(manager).size());
        // Notification ids are the news ids; the title is the heading and the text the body.
        Bundle themes = shadowOf(manager).getNotification(3).extras;
        assertEquals("Themes", themes.getString(Notification.EXTRA_TITLE));
        assertEquals("c", themes.getString(Notification.EXTRA_TEXT));
        assertEquals("Faces", shadowOf(manager).getNotification(4).extras.getString(Notification.EXTRA_TITLE));
    }

    @Test
    public void imageLoaderShowsTheLastUrlAskedForAViewAndKeepsItOnABadUrl() throws Exception {
        ImageLoader loader = new ImageLoader(app);
        long ended = imageTasksEnded();
        // A first request for WIDE, on a throwaway view, puts it into the loader's memory.
        loader.displayImage(WIDE, new ImageView(app));
        awaitImageTasks(ended + 1);
        // The 64-pixel picture is still loading when the 128-pixel one (in memory now) is asked for
        ImageView view = new ImageView(app);
        ended = imageTasksEnded();
        // Two requests on one view: the late PICTURE load must not replace WIDE, which was asked
        // for last.
        loader.displayImage(PICTURE, view);
        loader.displayImage(WIDE, view);
        // One pool task is awaited, the PICTURE download; the assertion then checks that WIDE's
        // 128-pixel bitmap is the one shown.
        awaitImageTasks(ended + 1);
        assertEquals(128, ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth());

        ended = imageTasksEnded();
        // A URL the server has no file for; the view must keep the bitmap it already shows.
        loader.displayImage("http://news.example/watchface/images/missing.png", view);
        awaitImageTasks(ended + 1);
        assertEquals(128, ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth());
    }

    /** The tasks AsyncTask's pool (the image loader's) has ended; read before starting those to wait for. */
    private static long imageTasksEnded() {
        // AsyncTask.THREAD_POOL_EXECUTOR is cast to ThreadPoolExecutor to read its completed-task
        // count.
        return ((ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR).getCompletedTaskCount();
    }

    /** Waits until the pool has ended that many tasks and runs none, then runs what they posted. */
    private static void awaitImageTasks(final long ended) throws Exception {
        final ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        assertTrue(TestSupport.waitFor(10000, new TestSupport.Condition() {
            public boolean holds() {
                // Both parts are needed: a task can count as completed while another is still
                // running.
                return pool.getCompletedTaskCount() >= ended && pool.getActiveCount() == 0;
            }
        }));
        // Runs what the finished tasks posted to the main thread, where the loader sets the views'
        // images.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private ActivityController<MainActivity> openMain() {
        // setup() takes the activity through create, start, resume and visible, so its tabs and
        // downloads begin before this returns.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup();
        main = controller.get();
        return controller;
    }

    /** Waits for an activity started with the action, passing over those started before it. */
    private Intent started(final String action) throws Exception {
        // A one-element array because the anonymous Condition can only write through a final
        // reference.
        final Intent[] found = new Intent[1];
        assertTrue(action, TestSupport.waitFor(10000, new TestSupport.Condition() {
            public boolean holds() {
                Intent intent;
                // Each poll drains the queue up to the first match; non-matching intents are
                // consumed and lost, so a later call can't find them.
                while (found[0] == null && (intent = shadowOf(app).getNextStartedActivity()) != null) {
                    // The action is the left operand of equals, so intents with a null action
                    // simply don't match.
                    found[0] = action.equals(intent.getAction()) ? intent : null;
                }
                return found[0] != null;
            }
        }));
        return found[0];
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static String message(Dialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    /** Where NewsNotification keeps the seen ids (fixed when the class loads, maybe in an earlier test's folder). */
    private static File newsIdFile() throws Exception {
        Field path = NewsNotification.class.getDeclaredField("previousNewsFilePath");
        path.setAccessible(true);
        // The static field is read by reflection with get(null); the file name inside that folder
        // is fixed.
        return new File((File) path.get(null), "acme_watchface_news.nws");
    }

    private static void write(File file, String text) throws Exception {
        // Creates missing parent folders; Files.write replaces any earlier content.
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }
}

package com.peltera.watchface.brushedmetal.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;

import com.android.vending.billing.OwnedPurchases;
import com.peltera.watchface.brushedmetal.TestSupport;
import com.peltera.watchface.brushedmetal.activities.MainActivity;
import com.peltera.watchface.brushedmetal.activities.PremiumTest;
import com.peltera.watchface.brushedmetal.utils.PelteraData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * The premium check the Peltera rewards app starts: VerifyService queries billing, saves a
 * premium_version purchase with PelteraData, answers the rewards app's activity and stops.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VerifyServiceTest {

    private static final ComponentName REWARDS = new ComponentName("com.peltera.watchface.rewards",
            "com.peltera.watchface.rewards.activities.MainActivity");

    private Application app;

    @Before
    public void grantStorage() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() {
        if (MainActivity.getSettingsFragment() != null) {
            MainActivity.getSettingsFragment().getDrawWatchFace().endWatchRefresh();
        }
        OwnedPurchases.clearPurchases();
    }

    /** Starts the service as the rewards app does and waits until it stops itself. */
    private void runVerifyService() throws Exception {
        final VerifyService service = Robolectric.buildService(VerifyService.class,
                new Intent().setComponent(new ComponentName(app, VerifyService.class)))
                .create().startCommand(0, 1).get();
        assertTrue(TestSupport.waitFor(5000, new TestSupport.Condition() {
            @Override
            public boolean holds() {
                return shadowOf(service).isStoppedBySelf();
            }
        }));
    }

    private boolean savedPremium() {
        return new PelteraData(app, "data", "YOUR_DATA_KEY").containsPremiumWatchFace(app.getPackageName());
    }

    @Test
    public void unpaidSavesNothingAnswersRewardsAppAndStops() throws Exception {
        // The rewards app is installed (Robolectric resolves the explicit intent only through a filter).
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(REWARDS);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(REWARDS, new IntentFilter("PremiumStatusResult"));
        runVerifyService();
        assertFalse(savedPremium());
        Intent answer = shadowOf(app).getNextStartedActivity();
        assertNotNull(answer);
        assertEquals(REWARDS, answer.getComponent());
        assertEquals("PremiumStatusResult", answer.getAction());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, answer.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    @Test
    public void recordedPurchaseIsSavedAndShowsPremium() throws Exception {
        // No folder of PelteraData's exists yet, so it must make both levels.
        assertFalse(new File(Environment.getExternalStorageDirectory(), "AcmeFaces").exists());
        OwnedPurchases.recordPurchase(app.getPackageName(), "premium_version", "order-1", 1234L);
        runVerifyService();
        assertTrue(savedPremium());
        assertEquals(app.getPackageName() + ",order-1,1234", new PelteraData(app, "data", "YOUR_DATA_KEY")
                .getPremiumFaces().get(app.getPackageName()).toString());
        // The rewards app is not installed here: nothing is started.
        assertNull(shadowOf(app).getNextStartedActivity());

        // With billing forgetting the purchase, only the saved record can unlock the settings screen.
        OwnedPurchases.clearPurchases();
        MainActivity main = PremiumTest.startMain(Robolectric.buildActivity(MainActivity.class));
        assertTrue(MainActivity.isPremiumVersion());
        PremiumTest.assertPremiumOptions(main, true);
    }
}

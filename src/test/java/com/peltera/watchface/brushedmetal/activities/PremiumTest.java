/*
 * Builds MainActivity with or without a recorded purchase and compares the settings tab against
 * it. startMain synchronises with the app's billing query by counting IabHelper log lines that
 * begin with queryInventory:. It waits for the count to rise above its value before setup, then
 * settles so the answer posted afterwards has run. assertPremiumOptions reads the Unlock button
 * and two premium switches, which must always show opposite states. The Unlock case follows the
 * started purchasePremium intent back into the activity and looks for MainActivity's logged
 * cancellation.
 */
package com.peltera.watchface.brushedmetal.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.View;

import com.android.vending.billing.OwnedPurchases;
import com.peltera.watchface.brushedmetal.R;
import com.peltera.watchface.brushedmetal.TestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

/**
 * Premium on the main screen: the settings tab's premium options follow the purchase, and Unlock
 * runs the purchase flow, which the billing stand-in always ends unpaid.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PremiumTest {

    @Before
    public void grantStorage() {
        // Storage is granted before any activity is built, so setup takes the path where that
        // permission is already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() {
        // The preview is used without a null check, so this relies on startMain having waited for
        // the settings fragment.
        if (MainActivity.getSettingsFragment() != null) {
            MainActivity.getSettingsFragment().getDrawWatchFace().endWatchRefresh();
        }
        OwnedPurchases.clearPurchases();
    }

    /** Starts the main screen and waits until the settings tab is shown and the billing query is back. */
    public static MainActivity startMain(ActivityController<MainActivity> controller) throws Exception {
        // The count is taken before setup, so the wait needs a query started by this setup. For
        // example, 0 before means waiting until at least one matching line exists.
        final int queries = inventoryQueries();
        controller.setup();
        assertTrue(TestSupport.waitFor(10000, new TestSupport.Condition() {
            @Override
            public boolean holds() {
                return MainActivity.getSettingsFragment() != null && MainActivity.getSettingsFragment().getView() != null
                        && inventoryQueries() > queries;
            }
        }));
        // The query's answer is posted to the main thread right after it is logged.
        TestSupport.settle(300);
        return controller.get();
    }

    private static int inventoryQueries() {
        int count = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("IabHelper")) {
            // Only the tag and this prefix are matched; the rest of the message is ignored.
            if (item.msg.startsWith("queryInventory: ")) {
                count++;
            }
        }
        return count;
    }

    /** Asserts whether the settings tab shows the premium options, or the Unlock button instead. */
    public static void assertPremiumOptions(MainActivity main, boolean shown) {
        View unlock = main.findViewById(R.id.unlock_button);
        // When premium is shown, Unlock is gone and disabled while both switches are enabled;
        // without premium, each of these flips.
        assertEquals(shown ? View.GONE : View.VISIBLE, unlock.getVisibility());
        assertEquals(!shown, unlock.isEnabled());
        assertEquals(shown, main.findViewById(R.id.animate_switch).isEnabled());
        assertEquals(shown, main.findViewById(R.id.interactiveOptions_switch).isEnabled());
    }

    @Test
    public void unpaidSettingsHidePremiumOptions() throws Exception {
        MainActivity main = startMain(Robolectric.buildActivity(MainActivity.class));
        assertFalse(MainActivity.isPremiumVersion());
        assertPremiumOptions(main, false);
    }

    @Test
    public void unlockRunsThePurchaseFlowAndEndsUnpaid() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class);
        MainActivity main = startMain(controller);
        main.findViewById(R.id.unlock_button).performClick();
        // Unlock does not start billing directly. It starts a purchasePremium intent to
        // MainActivity itself, which is handed back with newIntent.
        Intent purchase = shadowOf(main).getNextStartedActivity();
        assertNotNull(purchase);
        assertEquals("purchasePremium", purchase.getAction());
        assertEquals(MainActivity.class.getName(), purchase.getComponent().getClassName());
        controller.newIntent(purchase);
        TestSupport.settle(500);
        // The purchase flow came back to MainActivity, cancelled.
        boolean cancelled = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MainActivity")) {
            // The log message must match in full, so any other failure text leaves cancelled
            // false. The |= operator keeps it true once any line matches.
            cancelled |= item.msg.equals("Error purchasing: IabResult: User canceled. (response: 1)");
        }
        assertTrue(cancelled);
        assertFalse(MainActivity.isPremiumVersion());
        assertPremiumOptions(main, false);
    }

    @Test
    public void purchaseInBillingInventoryUnlocksPremium() throws Exception {
        // The premium_version purchase is recorded before the activity exists, so the first
        // inventory query already contains it.
        OwnedPurchases.recordPurchase(RuntimeEnvironment.getApplication().getPackageName(),
                "premium_version", "order-2", 1000L);
        MainActivity main = startMain(Robolectric.buildActivity(MainActivity.class));
        // After the query returns the purchase, both the static premium flag and the settings tab
        // must show premium.
        assertTrue(MainActivity.isPremiumVersion());
        assertPremiumOptions(main, true);
    }
}

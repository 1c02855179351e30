package com.peltera.watchface.brushedmetal.billing;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.android.vending.billing.BillingService;

import org.json.JSONException;

import java.util.ArrayList;

/**
 * In-app billing through Google Play's billing service: setup, the inventory query and the
 * purchase flow. Every listener is called on the main thread, after the call that started it has
 * returned. Purchase data is not checked against base64PublicKey: the service here (see
 * BillingService) signs nothing.
 */
public class IabHelper {

    private static final String TAG = "IabHelper";

    // Response codes of Google Play's billing service
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;

    // Response codes of the helper itself
    public static final int IABHELPER_BAD_RESPONSE = -1002;
    public static final int IABHELPER_NOT_SET_UP = -1003;
    public static final int IABHELPER_ASYNC_IN_PROGRESS = -1004;

    public static final String ITEM_TYPE_INAPP = "inapp";

    // Keys of the bundles and intents the billing service hands over
    public static final String RESPONSE_CODE = "RESPONSE_CODE";
    public static final String RESPONSE_INAPP_PURCHASE_DATA = "INAPP_PURCHASE_DATA";
    public static final String RESPONSE_INAPP_PURCHASE_DATA_LIST = "INAPP_PURCHASE_DATA_LIST";

    private Context context;
    private Handler handler = new Handler(Looper.getMainLooper());
    private BillingService billingService;
    private boolean setupDone = false;
    private boolean disposed = false;
    private volatile boolean asyncInProgress = false;

    // The purchase flow waiting for its activity result
    private int requestCode;
    private OnIabPurchaseFinishedListener purchaseListener;

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inventory);
    }

    public interface OnIabPurchaseFinishedListener {
        /**
         * purchase is null unless result is a success.
         */
        void onIabPurchaseFinished(IabResult result, Purchase purchase);
    }

    public IabHelper(Context ctx, String base64PublicKey) {
        context = ctx.getApplicationContext();
    }

    /**
     * Connects to the billing service and asks whether it supports in-app items.
     */
    public void startSetup(final OnIabSetupFinishedListener listener) {
        Log.d(TAG, "Starting in-app billing setup.");
        billingService = new BillingService();
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (disposed) return;
                int response = billingService.isBillingSupported(context.getPackageName(), ITEM_TYPE_INAPP);
                if (response != BILLING_RESPONSE_RESULT_OK) {
                    listener.onIabSetupFinished(new IabResult(response, "Error checking for billing support."));
                    return;
                }
                setupDone = true;
                listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
            }
        });
    }

    public boolean isSetupDone() {
        return setupDone;
    }

    public boolean isAsyncInProgress() {
        return asyncInProgress;
    }

    /**
     * Queries the owned in-app items on a background thread.
     */
    public void queryInventoryAsync(final QueryInventoryFinishedListener listener) {
        IabResult notStarted = startAsync("queryInventory");
        if (notStarted != null) {
            postResult(listener, notStarted, null);
            return;
        }
        final BillingService service = billingService;
        new Thread(new Runnable() {
            @Override
            public void run() {
                Inventory inventory = new Inventory();
                IabResult result;
                Bundle ownedItems = service.getPurchases(context.getPackageName(), ITEM_TYPE_INAPP);
                int response = ownedItems.getInt(RESPONSE_CODE);
                ArrayList<String> purchaseDataList = ownedItems.getStringArrayList(RESPONSE_INAPP_PURCHASE_DATA_LIST);
                if (response != BILLING_RESPONSE_RESULT_OK) {
                    result = new IabResult(response, "Error refreshing inventory (querying owned items).");
                } else if (purchaseDataList == null) {
                    result = new IabResult(IABHELPER_BAD_RESPONSE, "Bundle returned from getPurchases() doesn't contain required fields.");
                } else {
                    result = new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful.");
                    try {
                        for (String purchaseData : purchaseDataList) {
                            inventory.addPurchase(new Purchase(purchaseData));
                        }
                    } catch (JSONException e) {
                        result = new IabResult(IABHELPER_BAD_RESPONSE, "Error parsing purchase data.");
                    }
                }
                Log.d(TAG, "queryInventory: " + result);
                asyncInProgress = false;
                postResult(listener, result, inventory);
            }
        }).start();
    }

    /**
     * Opens the purchase screen for an in-app sku. Its result reaches listener through
     * handleActivityResult with the given requestCode.
     */
    public void launchPurchaseFlow(Activity act, String sku, int requestCode,
                                   final OnIabPurchaseFinishedListener listener, String extraData) {
        final IabResult notStarted = startAsync("launchPurchaseFlow");
        if (notStarted != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (!disposed) listener.onIabPurchaseFinished(notStarted, null);
                }
            });
            return;
        }
        Log.d(TAG, "Launching purchase flow for " + sku);
        this.requestCode = requestCode;
        purchaseListener = listener;
        final int purchaseRequestCode = requestCode;
        // The purchase screen's answer comes back as an activity result
        final Instrumentation.ActivityResult activityResult =
                billingService.purchase(context.getPackageName(), sku, ITEM_TYPE_INAPP, extraData);
        handler.post(new Runnable() {
            @Override
            public void run() {
                handleActivityResult(purchaseRequestCode, activityResult.getResultCode(), activityResult.getResultData());
            }
        });
    }

    /**
     * Ends the purchase flow started with this requestCode. Returns false when the result is not
     * the purchase flow's.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (disposed || purchaseListener == null || requestCode != this.requestCode) return false;
        OnIabPurchaseFinishedListener listener = purchaseListener;
        purchaseListener = null;
        asyncInProgress = false;

        int response = data == null ? BILLING_RESPONSE_RESULT_OK : data.getIntExtra(RESPONSE_CODE, BILLING_RESPONSE_RESULT_OK);
        String purchaseData = data == null ? null : data.getStringExtra(RESPONSE_INAPP_PURCHASE_DATA);
        Purchase purchase = null;
        IabResult result;
        if (resultCode == Activity.RESULT_OK && response == BILLING_RESPONSE_RESULT_OK) {
            try {
                if (purchaseData == null) throw new JSONException("no purchase data");
                purchase = new Purchase(purchaseData);
                result = new IabResult(BILLING_RESPONSE_RESULT_OK, "Success");
            } catch (JSONException e) {
                result = new IabResult(IABHELPER_BAD_RESPONSE, "Failed to parse purchase data.");
            }
        } else if (resultCode == Activity.RESULT_CANCELED) {
            result = new IabResult(BILLING_RESPONSE_RESULT_USER_CANCELED, "User canceled.");
        } else {
            result = new IabResult(response == BILLING_RESPONSE_RESULT_OK ? IABHELPER_BAD_RESPONSE : response,
                    "Problem purchasing item.");
        }
        Log.d(TAG, "Purchase finished: " + result);
        listener.onIabPurchaseFinished(result, purchase);
        return true;
    }

    /**
     * Lets go of the billing service; no listener is called after this.
     */
    public void dispose() {
        Log.d(TAG, "Disposing.");
        disposed = true;
        setupDone = false;
        billingService = null;
        purchaseListener = null;
    }

    // Marks an async call as started and returns null, or returns why it can't start
    private IabResult startAsync(String operation) {
        IabResult notStarted = null;
        if (!setupDone) {
            notStarted = new IabResult(IABHELPER_NOT_SET_UP, "Can't start " + operation + ": IAB helper is not set up.");
        } else if (asyncInProgress) {
            notStarted = new IabResult(IABHELPER_ASYNC_IN_PROGRESS, "Can't start " + operation + ": another operation is in progress.");
        } else {
            asyncInProgress = true;
        }
        return notStarted;
    }

    private void postResult(final QueryInventoryFinishedListener listener, final IabResult result, final Inventory inventory) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!disposed) listener.onQueryInventoryFinished(result, inventory);
            }
        });
    }
}

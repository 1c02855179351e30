package com.android.vending.billing;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Google Play's in-app billing service (IInAppBillingService, served by the Play
 * Store app on a device, which can't be had here) and for Play's purchase screen.
 * It answers that billing is supported and that nothing was bought, and every purchase ends
 * unpaid: the purchase screen comes back cancelled by the user. Nothing here records a purchase:
 * only test code (OwnedPurchases, under src/test) adds to the list of owned purchases. Only in-app
 * items are known.
 */
public class BillingService {

    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;

    // Purchase data, as Play hands it over, of the purchases recorded by tests.
    static final List<JSONObject> purchases = new ArrayList<>();

    public int isBillingSupported(String packageName, String type) {
        return BILLING_RESPONSE_RESULT_OK;
    }

    /**
     * The purchases the given app owns: RESPONSE_CODE, INAPP_PURCHASE_ITEM_LIST (the skus) and
     * INAPP_PURCHASE_DATA_LIST (each purchase's data as JSON).
     */
    public Bundle getPurchases(String packageName, String type) {
        ArrayList<String> skus = new ArrayList<>();
        ArrayList<String> purchaseData = new ArrayList<>();
        synchronized (purchases) {
            for (JSONObject purchase : purchases) {
                if (packageName.equals(purchase.optString("packageName"))) {
                    skus.add(purchase.optString("productId"));
                    purchaseData.add(purchase.toString());
                }
            }
        }
        Bundle ownedItems = new Bundle();
        ownedItems.putInt("RESPONSE_CODE", BILLING_RESPONSE_RESULT_OK);
        ownedItems.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", skus);
        ownedItems.putStringArrayList("INAPP_PURCHASE_DATA_LIST", purchaseData);
        return ownedItems;
    }

    /**
     * What the purchase screen gives back to the activity that started it: always cancelled, with
     * RESPONSE_CODE user cancelled and no purchase data.
     */
    public Instrumentation.ActivityResult purchase(String packageName, String sku, String type, String developerPayload) {
        Intent data = new Intent();
        data.putExtra("RESPONSE_CODE", BILLING_RESPONSE_RESULT_USER_CANCELED);
        return new Instrumentation.ActivityResult(Activity.RESULT_CANCELED, data);
    }
}

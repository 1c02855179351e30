package com.android.vending.billing;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Test code only: records purchases in the billing stand-in's list of owned purchases, which
 * BillingService.getPurchases answers from, and forgets them.
 */
public final class OwnedPurchases {

    private OwnedPurchases() {}

    /** Records that the app packageName owns sku. */
    public static void recordPurchase(String packageName, String sku, String orderId, long purchaseTime) {
        try {
            JSONObject purchase = new JSONObject();
            purchase.put("orderId", orderId);
            purchase.put("packageName", packageName);
            purchase.put("productId", sku);
            purchase.put("purchaseTime", purchaseTime);
            purchase.put("purchaseState", 0);
            synchronized (BillingService.purchases) {
                BillingService.purchases.add(purchase);
            }
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** Forgets every recorded purchase. */
    public static void clearPurchases() {
        synchronized (BillingService.purchases) {
            BillingService.purchases.clear();
        }
    }
}

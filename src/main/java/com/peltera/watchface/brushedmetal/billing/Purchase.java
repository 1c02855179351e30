/*
 * Parses one purchase's JSON once, in the constructor, and exposes its fields read-only; Inventory
 * keys purchases by the sku read here.
 */
package com.peltera.watchface.brushedmetal.billing;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One purchase, read from the purchase data (JSON) that Google Play hands over.
 */
public class Purchase {

    private String orderId;
    private String packageName;
    private String sku;
    private long purchaseTime;

    public Purchase(String jsonPurchaseInfo) throws JSONException {
        // Only unparseable text throws; a missing key gives "" or 0, and the sku is read from the
        // productId key.
        JSONObject o = new JSONObject(jsonPurchaseInfo);
        orderId = o.optString("orderId");
        packageName = o.optString("packageName");
        sku = o.optString("productId");
        purchaseTime = o.optLong("purchaseTime");
    }

    public String getOrderId() {
        return orderId;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getSku() {
        return sku;
    }

    public long getPurchaseTime() {
        return purchaseTime;
    }
}

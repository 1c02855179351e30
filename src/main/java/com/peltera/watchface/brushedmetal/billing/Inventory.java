package com.peltera.watchface.brushedmetal.billing;

import java.util.HashMap;
import java.util.Map;

/**
 * The purchases Google Play reports as owned, by sku.
 */
public class Inventory {

    private Map<String, Purchase> purchaseMap = new HashMap<>();

    public boolean hasPurchase(String sku) {
        return purchaseMap.containsKey(sku);
    }

    /**
     * Null when the sku is not owned.
     */
    public Purchase getPurchase(String sku) {
        return purchaseMap.get(sku);
    }

    void addPurchase(Purchase purchase) {
        purchaseMap.put(purchase.getSku(), purchase);
    }
}

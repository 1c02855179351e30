package com.peltera.watchface.brushedmetal.data;

/**
 * A premium purchase as PelteraData keeps it. toString() is the stored form,
 * packageName,orderId,purchaseTime, which PelteraData splits on "," to read it back.
 */
public class PremiumWatchFace {

    private String packageName;
    private String orderId;
    private long purchaseTime;

    public PremiumWatchFace(String packageName, String orderId, long purchaseTime) {
        this.packageName = packageName;
        this.orderId = orderId;
        this.purchaseTime = purchaseTime;
    }

    public String getPackageName() {
        return packageName;
    }

    @Override
    public String toString() {
        return packageName + "," + orderId + "," + purchaseTime;
    }
}

package com.google.android.gms.wearable;

/**
 * Stands in for Google Play services (com.google.android.gms.wearable.Asset): a blob carried with
 * a data item. DataApi.getFdForAsset gives a stream of its bytes.
 */
public class Asset {

    final byte[] data;

    private Asset(byte[] data) {
        this.data = data;
    }

    public static Asset createFromBytes(byte[] assetData) {
        return new Asset(assetData.clone());
    }
}

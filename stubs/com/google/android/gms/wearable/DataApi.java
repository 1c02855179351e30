/*
 * Answers both calls from memory through the client's queue: putDataItem records the request in
 * Wearable's per-path store, and getFdForAsset streams the asset's bytes.
 */
package com.google.android.gms.wearable;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

/**
 * Stands in for Google Play services (com.google.android.gms.wearable.DataApi): puts data items on
 * the data layer, which reaches the paired watch. The stand-in's data layer keeps the latest item
 * put under each path (see Wearable.getDataMap and Wearable.getAssets).
 */
public class DataApi {

    DataApi() {
    }

    public static class DataItemResult implements Result {

        private final Status status;

        DataItemResult(Status status) {
            this.status = status;
        }

        @Override
        public Status getStatus() {
            return status;
        }
    }

    public static class GetFdForAssetResult implements Result {

        private final Status status;
        private final InputStream inputStream;

        GetFdForAssetResult(Status status, InputStream inputStream) {
            this.status = status;
            this.inputStream = inputStream;
        }

        @Override
        public Status getStatus() {
            return status;
        }

        public InputStream getInputStream() {
            return inputStream;
        }
    }

    public PendingResult<DataItemResult> putDataItem(GoogleApiClient client, final PutDataRequest request) {
        return client.enqueue(new PendingResult<DataItemResult>() {
            @Override
            protected DataItemResult execute() {
                // Always answers SUCCESS, where Play services can report a failed put in the
                // status.
                Wearable.store(request);
                return new DataItemResult(new Status(Status.SUCCESS));
            }
        });
    }

    public PendingResult<GetFdForAssetResult> getFdForAsset(GoogleApiClient client, final Asset asset) {
        return client.enqueue(new PendingResult<GetFdForAssetResult>() {
            @Override
            protected GetFdForAssetResult execute() {
                return new GetFdForAssetResult(new Status(Status.SUCCESS), new ByteArrayInputStream(asset.data));
            }
        });
    }
}

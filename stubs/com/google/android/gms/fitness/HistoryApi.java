package com.google.android.gms.fitness;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.fitness.data.DataPoint;
import com.google.android.gms.fitness.data.DataSet;
import com.google.android.gms.fitness.data.DataType;
import com.google.android.gms.fitness.data.Field;
import com.google.android.gms.fitness.data.Value;
import com.google.android.gms.fitness.result.DailyTotalResult;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Stands in for Google Play services (com.google.android.gms.fitness.HistoryApi): reads the
 * fitness history that Fitness.addStepDelta fills.
 */
public class HistoryApi {

    HistoryApi() {
    }

    /**
     * Sums the step deltas recorded today (from local midnight to the next one). The total holds
     * one data point with Field.FIELD_STEPS, or none when no step was recorded today.
     */
    public PendingResult<DailyTotalResult> readDailyTotal(GoogleApiClient client, final DataType dataType) {
        return client.enqueue(new PendingResult<DailyTotalResult>() {
            @Override
            protected DailyTotalResult execute() {
                Calendar day = Calendar.getInstance();
                day.set(Calendar.HOUR_OF_DAY, 0);
                day.set(Calendar.MINUTE, 0);
                day.set(Calendar.SECOND, 0);
                day.set(Calendar.MILLISECOND, 0);
                long start = day.getTimeInMillis();
                day.add(Calendar.DAY_OF_MONTH, 1);
                long end = day.getTimeInMillis();

                boolean any = false;
                int steps = 0;
                for (long[] delta : Fitness.stepDeltas()) {
                    if (delta[0] >= start && delta[0] < end) {
                        any = true;
                        steps += (int) delta[1];
                    }
                }
                ArrayList<DataPoint> points = new ArrayList<DataPoint>();
                if (any) {
                    points.add(new DataPoint(dataType, Field.FIELD_STEPS, new Value(steps)));
                }
                return new DailyTotalResult(new Status(Status.SUCCESS), new DataSet(points));
            }
        });
    }
}

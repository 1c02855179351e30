package com.google.android.gms.fitness;

import com.google.android.gms.common.api.Api;

import java.util.ArrayList;
import java.util.List;

/**
 * Stands in for Google Play services (com.google.android.gms.fitness.Fitness): the Fit history
 * API. The stand-in's history holds step deltas (a time and a step count each).
 *
 * addStepDelta and reset are the stand-in's hooks for a run standing in for the phone's step
 * sensor (they are not part of Play services).
 */
public class Fitness {

    public static final Api HISTORY_API = new Api("Fitness.HISTORY_API");
    public static final HistoryApi HistoryApi = new HistoryApi();

    private static final ArrayList<long[]> stepDeltas = new ArrayList<long[]>();

    private Fitness() {
    }

    static synchronized List<long[]> stepDeltas() {
        return new ArrayList<long[]>(stepDeltas);
    }

    /** Hook: records steps counted at timeMillis (epoch ms) in the history. */
    public static synchronized void addStepDelta(long timeMillis, int steps) {
        stepDeltas.add(new long[] {timeMillis, steps});
    }

    /** Hook: empties the history. */
    public static synchronized void reset() {
        stepDeltas.clear();
    }
}

package com.google.android.gms.fitness.data;

/**
 * Stands in for Google Play services (com.google.android.gms.fitness.data.Value): the value of one
 * field of a DataPoint.
 */
public final class Value {

    private final int intValue;

    public Value(int intValue) {
        this.intValue = intValue;
    }

    public int asInt() {
        return intValue;
    }

    @Override
    public String toString() {
        return String.valueOf(intValue);
    }
}

package com.google.android.gms.fitness.data;

/**
 * Stands in for Google Play services (com.google.android.gms.fitness.data.DataType): the kind of
 * fitness data read from the history.
 */
public final class DataType {

    public static final DataType TYPE_STEP_COUNT_DELTA = new DataType("com.google.step_count.delta");

    private final String name;

    private DataType(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return "DataType{" + name + "}";
    }
}

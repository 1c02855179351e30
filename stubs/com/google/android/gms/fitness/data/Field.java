package com.google.android.gms.fitness.data;

/**
 * Stands in for Google Play services (com.google.android.gms.fitness.data.Field): a field of a
 * fitness DataPoint.
 */
public final class Field {

    public static final Field FIELD_STEPS = new Field("steps");

    private final String name;

    private Field(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}

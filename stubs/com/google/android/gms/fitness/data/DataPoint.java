package com.google.android.gms.fitness.data;

import java.util.HashMap;

/**
 * Stands in for Google Play services (com.google.android.gms.fitness.data.DataPoint): one reading
 * of a DataType, a Value per Field.
 */
public final class DataPoint {

    private final DataType dataType;
    private final HashMap<Field, Value> values = new HashMap<Field, Value>();

    public DataPoint(DataType dataType, Field field, Value value) {
        this.dataType = dataType;
        values.put(field, value);
    }

    public Value getValue(Field field) {
        return values.get(field);
    }

    @Override
    public String toString() {
        return "DataPoint{" + dataType + " " + values + "}";
    }
}

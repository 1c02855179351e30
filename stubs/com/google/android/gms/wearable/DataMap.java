package com.google.android.gms.wearable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Stands in for Google Play services (com.google.android.gms.wearable.DataMap): the key/value
 * content of a data item. A get of a missing key, or of a key holding another type, answers the
 * type's default (null, 0, false), as the real DataMap does.
 */
public class DataMap {

    private final HashMap<String, Object> map = new HashMap<String, Object>();

    public DataMap() {
    }

    /** A copy, as a data item holds its content apart from the map it was built from. */
    DataMap copy() {
        DataMap copy = new DataMap();
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            Object value = entry.getValue();
            if (value instanceof ArrayList) {
                value = new ArrayList<Object>((ArrayList<?>) value);
            } else if (value instanceof float[]) {
                value = ((float[]) value).clone();
            }
            copy.map.put(entry.getKey(), value);
        }
        return copy;
    }

    /** The assets this map holds, by key. */
    Map<String, Asset> assets() {
        HashMap<String, Asset> assets = new HashMap<String, Asset>();
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            if (entry.getValue() instanceof Asset) {
                assets.put(entry.getKey(), (Asset) entry.getValue());
            }
        }
        return assets;
    }

    public boolean containsKey(String key) {
        return map.containsKey(key);
    }

    public void putString(String key, String value) {
        map.put(key, value);
    }

    public String getString(String key) {
        Object value = map.get(key);
        return value instanceof String ? (String) value : null;
    }

    public void putInt(String key, int value) {
        map.put(key, value);
    }

    public int getInt(String key) {
        Object value = map.get(key);
        return value instanceof Integer ? (Integer) value : 0;
    }

    public void putBoolean(String key, boolean value) {
        map.put(key, value);
    }

    public boolean getBoolean(String key) {
        Object value = map.get(key);
        return value instanceof Boolean ? (Boolean) value : false;
    }

    public void putFloatArray(String key, float[] value) {
        map.put(key, value);
    }

    public float[] getFloatArray(String key) {
        Object value = map.get(key);
        return value instanceof float[] ? (float[]) value : null;
    }

    public void putStringArrayList(String key, ArrayList<String> value) {
        map.put(key, value);
    }

    @SuppressWarnings("unchecked")
    public ArrayList<String> getStringArrayList(String key) {
        Object value = map.get(key);
        return value instanceof ArrayList ? (ArrayList<String>) value : null;
    }

    public void putAsset(String key, Asset value) {
        map.put(key, value);
    }

    public Asset getAsset(String key) {
        Object value = map.get(key);
        return value instanceof Asset ? (Asset) value : null;
    }

    @Override
    public String toString() {
        return map.toString();
    }
}

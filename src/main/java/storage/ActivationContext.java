/*
 * Reads and writes single values in the app's default shared preferences. It picks the typed
 * SharedPreferences call from the requested Class when reading and from the value's runtime class
 * when writing. Both directions accept the same five boxed types and throw
 * IllegalArgumentException for any other, so a value is read back with the class it was written
 * with.
 */
package storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Typed access to the app's default shared preferences. Values are String, Boolean, Integer,
 * Long or Float; a missing key reads as the given default.
 */
public class ActivationContext {
    private final SharedPreferences preferences;

    public ActivationContext(Context context) {
        this.preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * The type must match what was stored under key, since SharedPreferences throws
     * ClassCastException when, for example, an Integer key is read with Long.class.
     */
    public <T> T get(String key, T defValue, Class<T> type) {
        // A missing key returns defValue untouched, even null, without the typed call below
        // unboxing it.
        if (!preferences.contains(key)) {
            return defValue;
        }
        Object value;
        if (type == String.class) {
            value = preferences.getString(key, (String) defValue);
        } else if (type == Boolean.class) {
            value = preferences.getBoolean(key, (Boolean) defValue);
        } else if (type == Integer.class) {
            value = preferences.getInt(key, (Integer) defValue);
        } else if (type == Long.class) {
            value = preferences.getLong(key, (Long) defValue);
        } else if (type == Float.class) {
            value = preferences.getFloat(key, (Float) defValue);
        } else {
            throw new IllegalArgumentException("Unsupported preference type " + type.getName());
        }
        // The cast only checks the boxed result against type; each branch already produced that
        // type.
        return type.cast(value);
    }

    public void put(String key, Object value) {
        SharedPreferences.Editor editor = preferences.edit();
        // A null value deletes the key, so a later get returns its default.
        if (value == null) {
            editor.remove(key);
        } else if (value instanceof String) {
            editor.putString(key, (String) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            throw new IllegalArgumentException("Unsupported preference type " + value.getClass().getName());
        }
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // a get right after sees the new value.
        editor.apply();
    }
}

/*
 * Wraps one SharedPreferences file that is private to the app. Puts are committed with apply, and
 * gets fall back to fixed defaults.
 */
package com.obraren.sceneadsdk.base.utils.prefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * A named SharedPreferences file.
 */
public class PreferenceHelper {

    private final SharedPreferences preferences;

    public PreferenceHelper(Context context, String name) {
        preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public void putBoolean(String key, boolean value) {
        // apply updates memory at once and writes to disk later, so a get right after a put
        // already sees the new value.
        preferences.edit().putBoolean(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }

    public void putString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public String getString(String key) {
        // Null when the key is absent, which UserService uses to detect the first run.
        return preferences.getString(key, null);
    }

    public void putLong(String key, long value) {
        preferences.edit().putLong(key, value).apply();
    }

    public long getLong(String key) {
        // Returns 0 when the key is absent, so a stored 0 and a missing key look the same.
        return preferences.getLong(key, 0L);
    }
}

/*
 * A singleton wrapper around the default SharedPreferences. It offers typed getters with fixed
 * defaults and setters that save with commit. The preferences are looked up once, from the first
 * context passed to getInstance.
 */
package com.teltevo.blacklist_callblocker.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class SharedPreferenceUtil {
    private SharedPreferences sharedPreferences;
    private static SharedPreferenceUtil instance;

    private SharedPreferenceUtil(Context context) {
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static SharedPreferenceUtil getInstance(Context context) {
        if (instance == null) {
            instance = new SharedPreferenceUtil(context);
        }
        return instance;
    }

    /**
     * A missing key gives false, so BLOCK_UNKNOWN_NUMBER stays off until true is stored.
     */
    public boolean getBoolean(String key) {
        return sharedPreferences.getBoolean(key, false);
    }

    /**
     * A missing key gives 0.
     */
    public int getInt(String key) {
        return sharedPreferences.getInt(key, 0);
    }

    /**
     * A missing key gives an empty string, never null.
     */
    public String getString(String key) {
        return sharedPreferences.getString(key, "");
    }

    /**
     * commit saves synchronously, so the calling thread waits for the write; its success result is
     * not returned to the caller.
     */
    public void putBoolean(String key, boolean value) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    public void putInt(String key, int value) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(key, value);
        editor.commit();
    }

    public void putString(String key, String value) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(key, value);
        editor.commit();
    }

    /**
     * The listener is registered directly on the shared preferences and is called when any key
     * changes.
     */
    public void registerOnSharedPreferenceChangeListener(SharedPreferences.OnSharedPreferenceChangeListener listener) {
        sharedPreferences.registerOnSharedPreferenceChangeListener(listener);
    }
}

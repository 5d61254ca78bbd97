/*
 * Lazily created single instance that reads typed values from SharedPreferences by the requested
 * class and returns them boxed as Serializable.
 */
package com.cyvefen.bridalmackupphotoeditor;

import android.content.SharedPreferences;

import java.io.Serializable;

public class PreferenceHelper {

    private SharedPreferences preferences = null;

    private static PreferenceHelper instance = null;

    private PreferenceHelper() {
    }

    public static PreferenceHelper getInstance() {

        if (instance == null) {
            instance = new PreferenceHelper();
        }

        return instance;
    }


    /**
     * Supports Boolean, Float, Integer and Long, giving false or 0 for a missing key. Any other
     * class returns null.
     */
    public <T> Serializable getPreference(String key, Class<T> tClass) {

        Serializable value = null;

        if (tClass == Boolean.class) {
            value = preferences.getBoolean(key, false);
        } else if (tClass == Float.class) {
            value = preferences.getFloat(key, 0);
        } else if (tClass == Integer.class) {
            value = preferences.getInt(key, 0);
        } else if (tClass == Long.class) {
            value = preferences.getLong(key, 0);
        }

        return value;
    }
}

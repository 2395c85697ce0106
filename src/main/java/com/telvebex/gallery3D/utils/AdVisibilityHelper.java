/*
 * Reads and writes single values in the app's default shared preferences. An absent key gives
 * false, the int the caller passes, or an empty string.
 */
package com.telvebex.gallery3D.utils;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * Flags, ints and strings in the default preferences ("gridnumber" is the grids' column count).
 */
public class AdVisibilityHelper {

    public static boolean getBoolean(Context context, String key) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(key, false);
    }

    public static int getInt(Context context, String key, int defaultValue) {
        return PreferenceManager.getDefaultSharedPreferences(context).getInt(key, defaultValue);
    }

    public static String getString(Context context, String key) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(key, "");
    }

    public static void putString(Context context, String key, String value) {
        // commit writes synchronously, so the value is stored before this returns, unlike
        // AppConstants.setInt, which uses apply.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, value).commit();
    }
}

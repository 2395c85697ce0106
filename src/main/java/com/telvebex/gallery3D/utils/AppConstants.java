package com.telvebex.gallery3D.utils;

import android.content.Context;
import android.content.res.Resources;
import android.os.Environment;
import android.preference.PreferenceManager;

import java.io.File;

/**
 * Keys, folders and the int settings of the app, all in the default preferences.
 */
public class AppConstants {
    /**
     * Set while MainActivity has to start LoardData on its next resume.
     */
    public static boolean reloadPending = true;

    public static final String adFreeKey = "ads_removed";
    public static final String ADS_REMOVED_KEY = adFreeKey;

    /**
     * Hidden file name to the path it was hidden from, as JSON. Hiding writes it and unhiding
     * reads it.
     */
    public static final String mapPrefKey = "hidden_actual_paths";
    public static final String HIDDEN_FILES_KEY = mapPrefKey;
    public static final String HIDDEN_VIDEOS_KEY = mapPrefKey;
    public static final String KEY_ACTUAL_PATHS = mapPrefKey;

    /**
     * The hidden folder; it ends in a separator so a file name can be appended.
     */
    public static final String destinationDir = Environment.getExternalStorageDirectory() + File.separator + ".PhotoGallery1/";
    public static final String HIDDEN_DIR = destinationDir;
    public static final String HIDDEN_VIDEO_FOLDER = destinationDir;

    public static int getInt(Context context, String key) {
        return PreferenceManager.getDefaultSharedPreferences(context).getInt(key, 0);
    }

    public static void setInt(Context context, String key, int value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(key, value).apply();
    }

    public static int getIntSetting(Context context, String key) {
        return getInt(context, key);
    }

    public static int getSortParam(Context context, String key) {
        return getInt(context, key);
    }

    public static int getParam(Context context, String key) {
        return getInt(context, key);
    }

    public static int getParamFlag(Context context, String key) {
        return getInt(context, key);
    }

    public static int getSetting(Context context, String key) {
        return getInt(context, key);
    }

    public static int loadColumnParam(Context context, String key) {
        return getInt(context, key);
    }

    public static int getBrightnessParam(Context context, String key) {
        return getInt(context, key);
    }

    /**
     * That percentage of the screen's width, in pixels.
     */
    public static int scaleWidth(float percent) {
        return (int) (Resources.getSystem().getDisplayMetrics().widthPixels * percent / 100);
    }

    public static int scaleHeight(float percent) {
        return (int) (Resources.getSystem().getDisplayMetrics().heightPixels * percent / 100);
    }
}

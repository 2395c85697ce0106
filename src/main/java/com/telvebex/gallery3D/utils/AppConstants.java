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

    /**
     * Read as a boolean; absent means ads are shown.
     */
    public static final String ADS_REMOVED_KEY = "ads_removed";

    /**
     * Hidden file name to the path it was hidden from, as JSON. Hiding writes it and unhiding
     * reads it.
     */
    public static final String HIDDEN_FILES_KEY = "hidden_actual_paths";

    /**
     * The hidden folder; it ends in a separator so a file name can be appended.
     */
    public static final String HIDDEN_DIR = Environment.getExternalStorageDirectory() + File.separator + ".PhotoGallery1/";

    /**
     * An absent key reads 0, so every flag starts off.
     */
    public static int getInt(Context context, String key) {
        return PreferenceManager.getDefaultSharedPreferences(context).getInt(key, 0);
    }

    public static void setInt(Context context, String key, int value) {
        // apply writes in the background; the new value is readable at once.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(key, value).apply();
    }

    /**
     * That percentage of the screen's width, in pixels.
     */
    public static int scaleWidth(float percent) {
        // Uses the whole display's metrics. For example, 50 on a 1080-pixel-wide screen gives 540;
        // fractions are truncated.
        return (int) (Resources.getSystem().getDisplayMetrics().widthPixels * percent / 100);
    }

    /**
     * The same for height: 10 on a 1920-pixel screen gives 192.
     */
    public static int scaleHeight(float percent) {
        return (int) (Resources.getSystem().getDisplayMetrics().heightPixels * percent / 100);
    }
}

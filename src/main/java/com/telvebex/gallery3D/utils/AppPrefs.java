/*
 * Stores three JSON strings, the photo list, the video list and the album roots, under fixed keys
 * in the default preferences, reading an empty string when a key is absent. It also keeps one
 * ProgressDialog in a static field, so a dialog shown through one AppPrefs object can be hidden
 * through any other.
 */
package com.telvebex.gallery3D.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.preference.PreferenceManager;

/**
 * The stored JSON lists (photos, videos, album roots), "" when absent, and the one loading dialog
 * the screens share.
 */
public class AppPrefs {
    static final String PHOTOS_KEY = "photos_json";
    static final String VIDEOS_KEY = "videos_json";
    static final String ALBUM_ROOTS_KEY = "album_roots_json";

    public static ProgressDialog progressDialog;

    static String get(Context context, String key) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(key, "");
    }

    static void set(Context context, String key, String value) {
        // commit writes before returning, so LoardData's completion broadcast comes after both
        // lists are saved.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, value).commit();
    }

    public static String getPhotosJson(Context context) {
        return get(context, PHOTOS_KEY);
    }

    public static void savePhotosJson(Context context, String json) {
        set(context, PHOTOS_KEY, json);
    }

    public static String getVideosJson(Context context) {
        return get(context, VIDEOS_KEY);
    }

    public static void saveVideosJson(Context context, String json) {
        set(context, VIDEOS_KEY, json);
    }

    public static String getStoragePaths(Context context) {
        return get(context, ALBUM_ROOTS_KEY);
    }

    public static void saveStoragePaths(Context context, String json) {
        set(context, ALBUM_ROOTS_KEY, json);
    }

    public void showProgress(Activity activity, String message) {
        // Indeterminate and not cancelable, so the user cannot close it with back.
        progressDialog = ProgressDialog.show(activity, "", message, true, false);
    }

    public void hideProgress() {
        // Does nothing when no dialog was shown or it is already gone.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}

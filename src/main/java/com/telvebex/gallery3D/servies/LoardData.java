/*
 * Runs as a started service that rebuilds the cached photo and video lists from the media store.
 * onStartCommand broadcasts the start, then a pool thread queries images and videos, stores each
 * list as JSON through AppPrefs, broadcasts completion and stops the service. AppPrefs writes with
 * commit, so both lists are on disk before the completion broadcast goes out. readMedia turns each
 * cursor row into a PhotoData, and text guards each string column against a missing column or a
 * null value.
 */
package com.telvebex.gallery3D.servies;

import android.app.Service;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.IBinder;
import android.provider.MediaStore;

import com.google.gson.Gson;
import com.telvebex.gallery3D.model.PhotoData;
import com.telvebex.gallery3D.utils.AppPrefs;

import java.io.File;
import java.util.ArrayList;

/**
 * Reads the media store's images and videos into the stored photo and video lists. Broadcasts
 * "LoardDataComplete" with "started" when it begins and with "completed" once both are saved.
 */
public class LoardData extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        sendBroadcast(new Intent("LoardDataComplete").putExtra("started", true));
        // Media queries and preference commits block, so they run off the main thread and
        // onStartCommand returns at once.
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                Gson gson = new Gson();
                AppPrefs.savePhotosJson(LoardData.this, gson.toJson(readMedia(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "0")));
                AppPrefs.saveVideosJson(LoardData.this, gson.toJson(readMedia(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "1")));
                sendBroadcast(new Intent("LoardDataComplete").putExtra("completed", true));
                stopSelf();
            }
        });
        // If the process is killed mid-scan, the service is not restarted.
        return START_NOT_STICKY;
    }

    /**
     * Newest modified first; albumType "0" for photos and "1" for videos.
     */
    ArrayList<PhotoData> readMedia(Uri uri, String albumType) {
        ArrayList<PhotoData> list = new ArrayList<>();
        // Every column is requested, sorted with the newest modified first.
        Cursor cur = getContentResolver().query(uri, null, null, null, MediaStore.MediaColumns.DATE_MODIFIED + " DESC");
        if (cur == null) {
            // With no cursor the list is empty, and it is still saved, as "[]".
            return list;
        }
        while (cur.moveToNext()) {
            PhotoData photoData = new PhotoData();
            String path = text(cur, MediaStore.MediaColumns.DATA);
            String title = text(cur, MediaStore.MediaColumns.TITLE);
            photoData.setImagePath(path);
            // An empty title falls back to the file name from the path, e.g. "/x/IMG_1.jpg" gives
            // "IMG_1.jpg".
            photoData.setImageName(title.equals("") ? new File(path).getName() : title);
            photoData.setCreatedDate(text(cur, MediaStore.MediaColumns.DATE_TAKEN));
            photoData.setAddedDate(text(cur, MediaStore.MediaColumns.DATE_MODIFIED));
            photoData.setAlbumName(text(cur, MediaStore.MediaColumns.BUCKET_DISPLAY_NAME));
            photoData.setAlbumId(text(cur, MediaStore.MediaColumns.BUCKET_ID));
            photoData.setRotation(cur.getInt(cur.getColumnIndex(MediaStore.MediaColumns.ORIENTATION)));
            // Widths and heights of 1920 and 1080 give "1920x1080"; missing dimensions give just
            // "x".
            photoData.setResolution(text(cur, MediaStore.MediaColumns.WIDTH) + "x" + text(cur, MediaStore.MediaColumns.HEIGHT));
            photoData.setAlbumType(albumType);
            if (albumType.equals("1")) {
                // Only videos get a duration.
                photoData.setDurationMillis(cur.getLong(cur.getColumnIndex(MediaStore.MediaColumns.DURATION)));
            }
            list.add(photoData);
        }
        cur.close();
        return list;
    }

    static String text(Cursor cur, String column) {
        int index = cur.getColumnIndex(column);
        // getColumnIndex returns -1 for an unknown column; both that case and a null value become
        // an empty string.
        String value = index == -1 ? null : cur.getString(index);
        return value == null ? "" : value;
    }
}

/*
 * Builds album lists from the media store and the file system. scanAlbums merges image and video
 * rows into one album per bucket id, counting each row, then adds every empty folder found
 * directly under the album roots saved in AppPrefs. The count helpers ask the media store how many
 * images or videos one bucket holds. getStorageVolumes lists the candidate storage folders under
 * /storage.
 */
package com.telvebex.gallery3D.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telvebex.gallery3D.model.AlbumData;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Albums for the move/copy pickers, media counts per album and the removable storage roots.
 */
public class AlbumScanner {

    /**
     * One album per media-store bucket of photos and videos, its path one file in it, then one per
     * empty folder under the saved album roots, its path the folder itself.
     */
    public ArrayList<AlbumData> scanAlbums(Context context) {
        // Keyed by bucket id; the linked map keeps first-seen order, so image buckets come first
        // and buckets that only hold videos follow them.
        LinkedHashMap<String, AlbumData> buckets = new LinkedHashMap<>();
        addBuckets(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, buckets);
        // A bucket with both kinds becomes one album whose count is their sum: 2 images and 1
        // video in one bucket give a count of 3.
        addBuckets(context, MediaStore.Video.Media.EXTERNAL_CONTENT_URI, buckets);
        ArrayList<AlbumData> albums = new ArrayList<>(buckets.values());
        String roots = AppPrefs.getStoragePaths(context);
        if (!roots.equals("")) {
            // The roots are stored as a JSON array of folder paths.
            List<String> rootPaths = new Gson().fromJson(roots, new TypeToken<List<String>>() {}.getType());
            for (String root : rootPaths) {
                File[] folders = new File(root).listFiles();
                if (folders == null) {
                    continue;
                }
                for (File folder : folders) {
                    // Only direct children of a root are checked, and list includes names that
                    // start with a dot, so a folder holding only such a file does not count as
                    // empty.
                    String[] files = folder.list();
                    if (folder.isDirectory() && files != null && files.length == 0) {
                        AlbumData album = new AlbumData();
                        album.setAlbumId(folder.getPath());
                        album.setAlbumName(folder.getName());
                        album.setAlbumPath(folder.getPath());
                        albums.add(album);
                    }
                }
            }
        }
        return albums;
    }

    private void addBuckets(Context context, Uri uri, LinkedHashMap<String, AlbumData> buckets) {
        Cursor cur = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.BUCKET_ID,
                MediaStore.MediaColumns.BUCKET_DISPLAY_NAME, MediaStore.MediaColumns.DATA}, null, null, null);
        if (cur == null) {
            return;
        }
        while (cur.moveToNext()) {
            // Columns are read by projection position: 0 is the bucket id, 1 the name, 2 the file
            // path.
            AlbumData album = buckets.get(cur.getString(0));
            if (album == null) {
                album = new AlbumData();
                album.setAlbumId(cur.getString(0));
                album.setAlbumName(cur.getString(1));
                // The album path is the first file the cursor returns for that bucket.
                album.setAlbumPath(cur.getString(2));
                buckets.put(cur.getString(0), album);
            }
            album.setPhotoCount(album.getPhotoCount() + 1);
        }
        cur.close();
    }

    public int getPhotoCount(String albumId, Context context) {
        return count(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, albumId);
    }

    public int getVideoCount(String albumId, Context context) {
        return count(context, MediaStore.Video.Media.EXTERNAL_CONTENT_URI, albumId);
    }

    private int count(Context context, Uri uri, String albumId) {
        // The bucket id goes in as a bound argument, not into the selection text.
        Cursor cur = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA},
                MediaStore.MediaColumns.BUCKET_ID + "=?", new String[]{albumId}, null);
        if (cur == null) {
            return 0;
        }
        // Only the row count is used; a null cursor counts as 0.
        int count = cur.getCount();
        cur.close();
        return count;
    }

    /**
     * Removable storage roots: the folders under /storage other than emulated and self.
     */
    public static ArrayList<String> getStorageVolumes() {
        ArrayList<String> volumes = new ArrayList<>();
        File[] dirs = new File("/storage").listFiles();
        if (dirs != null) {
            for (File dir : dirs) {
                // For example, with emulated, self and one card folder under /storage, only the
                // card folder is returned; an unreadable /storage gives an empty list.
                if (dir.isDirectory() && !dir.getName().equals("emulated") && !dir.getName().equals("self")) {
                    volumes.add(dir.getPath());
                }
            }
        }
        return volumes;
    }
}

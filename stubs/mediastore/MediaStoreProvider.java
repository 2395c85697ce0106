// Stand-in for the device's media store (Robolectric has none): a provider for authority "media"
// over SQLite. Like the device's scanner it lists the image and video files on external storage
// (not in dot-folders) and fills the columns the app reads from each file; insert, query and
// delete work for real. The start and the tests register it; the app's code does not.
package mediastore;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Locale;

public class MediaStoreProvider extends ContentProvider {
    static final String IMAGE_EXTENSIONS = " jpg jpeg png gif bmp webp ";
    static final String VIDEO_EXTENSIONS = " mp4 3gp mkv m4v avi flv wmv webm ";
    static final int IMAGE = MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE;
    static final int VIDEO = MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO;
    SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        // The database is in memory, so its rows last only as long as this provider instance,
        // whereas the device's media store keeps its database on disk.
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY AUTOINCREMENT, media_type INTEGER,"
                + " _data TEXT, title TEXT, _display_name TEXT, mime_type TEXT, datetaken INTEGER,"
                + " date_added INTEGER, date_modified INTEGER, bucket_id TEXT, bucket_display_name TEXT,"
                + " orientation INTEGER DEFAULT 0, width INTEGER, height INTEGER, resolution TEXT, duration INTEGER, _size INTEGER)");
        scan(Environment.getExternalStorageDirectory());
        return true;
    }

    void scan(File dir) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.getName().startsWith(".")) {
                continue;
            }
            if (file.isDirectory()) {
                scan(file);
            } else if (typeOf(file) != 0) {
                db.insert("files", null, describe(file, typeOf(file)));
            }
        }
    }

    static int typeOf(File file) {
        String name = file.getName();
        String extension = " " + name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT) + " ";
        return IMAGE_EXTENSIONS.contains(extension) ? IMAGE : VIDEO_EXTENSIONS.contains(extension) ? VIDEO : 0;
    }

    /** The row the scanner would write for this file: bucket = its folder, title = name less extension. */
    static ContentValues describe(File file, int mediaType) {
        String name = file.getName();
        File folder = file.getParentFile();
        ContentValues row = new ContentValues();
        row.put("media_type", mediaType);
        row.put("_data", file.getPath());
        row.put("_display_name", name);
        row.put("title", name.contains(".") ? name.substring(0, name.lastIndexOf('.')) : name);
        row.put("mime_type", (mediaType == IMAGE ? "image/" : "video/") + name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT));
        row.put("datetaken", file.lastModified());
        row.put("date_added", file.lastModified() / 1000);
        row.put("date_modified", file.lastModified() / 1000);
        row.put("bucket_id", String.valueOf(folder.getPath().toLowerCase(Locale.ROOT).hashCode()));
        row.put("bucket_display_name", folder.getName());
        row.put("_size", file.length());
        if (mediaType == IMAGE) {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(file.getPath(), bounds);
            row.put("width", bounds.outWidth);
            row.put("height", bounds.outHeight);
            row.put("resolution", bounds.outWidth + "x" + bounds.outHeight);
        } else {
            row.put("duration", mp4DurationMillis(file));
        }
        return row;
    }

    /** Reads the length from an MP4's movie header ("mvhd"); 0 when there is none. */
    static long mp4DurationMillis(File file) {
        try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
            byte[] data = new byte[(int) Math.min(in.length(), 1 << 20)];
            in.readFully(data);
            for (int i = 0; i + 32 < data.length; i++) {
                if (data[i] == 'm' && data[i + 1] == 'v' && data[i + 2] == 'h' && data[i + 3] == 'd') {
                    boolean wide = data[i + 4] == 1;
                    int at = i + 8 + (wide ? 16 : 8);
                    long timescale = readInt(data, at, 4);
                    long duration = readInt(data, at + 4, wide ? 8 : 4);
                    return timescale == 0 ? 0 : duration * 1000 / timescale;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return 0;
    }

    static long readInt(byte[] data, int at, int size) {
        long value = 0;
        for (int i = 0; i < size; i++) {
            value = (value << 8) | (data[at + i] & 0xff);
        }
        return value;
    }

    /**
     * Any URI without "/video/" in its path counts as images here, audio and files URIs included,
     * which the platform keeps apart.
     */
    static int typeOf(Uri uri) {
        return uri.getPath().contains("/video/") ? VIDEO : IMAGE;
    }

    static String where(String selection) {
        return "media_type=?" + (selection == null ? "" : " AND (" + selection + ")");
    }

    static String[] args(Uri uri, String[] selectionArgs) {
        String[] args = new String[1 + (selectionArgs == null ? 0 : selectionArgs.length)];
        args[0] = String.valueOf(typeOf(uri));
        if (selectionArgs != null) {
            System.arraycopy(selectionArgs, 0, args, 1, selectionArgs.length);
        }
        return args;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Only the media type is taken from the URI, so an id appended to it does not narrow the
        // result, unlike the platform's provider, which answers an item URI with that single row.
        return db.query("files", projection, where(selection), args(uri, selectionArgs), null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        ContentValues row = describe(new File(values.getAsString("_data")), typeOf(uri));
        row.putAll(values);
        return ContentUris.withAppendedId(uri, db.insert("files", null, row));
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return db.delete("files", where(selection), args(uri, selectionArgs));
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return db.update("files", values, where(selection), args(uri, selectionArgs));
    }

    @Override
    public String getType(Uri uri) {
        // Gives null for every URI, whereas the platform's media store reports a MIME type for its
        // URIs.
        return null;
    }
}

package com.telvebex.gallery3D;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;

import com.telvebex.gallery3D.activities.MainActivity;
import com.telvebex.gallery3D.ads.InterstitialAdManager;
import com.telvebex.gallery3D.model.AlbumData;
import com.telvebex.gallery3D.model.PhotoData;
import com.telvebex.gallery3D.utils.AppConstants;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

import mediastore.MediaStoreProvider;

/**
 * Plays the device's part for the start and the tests: storage, media, the media store, the
 * user's permission grant, and running the services the app starts.
 */
public class Device {
    /**
     * This path is relative to the working directory, which is the project root under Maven.
     */
    public static final File SAMPLE_MEDIA = new File("stubs/media");
    static File card;
    /**
     * Each test gets a new Application object. A change in its identity marks a new test and
     * triggers one wipe.
     */
    static Object cardWipedFor;

    /**
     * External storage, mounted. As on a device its path stays the same for the whole run (the app
     * keeps it in static fields); each test gets it emptied, like a new device.
     */
    public static File storage() {
        try {
            if (card == null) {
                card = Files.createTempDirectory("sdcard").toFile();
            }
            if (cardWipedFor != RuntimeEnvironment.getApplication()) {
                cardWipedFor = RuntimeEnvironment.getApplication();
                try (java.util.stream.Stream<java.nio.file.Path> paths = Files.walk(card.toPath())) {
                    // Reverse path order deletes children before their folders. The root itself is
                    // kept, so its path never changes.
                    paths.sorted(java.util.Comparator.reverseOrder()).map(java.nio.file.Path::toFile)
                            .filter(file -> !file.equals(card)).forEach(File::delete);
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        // These are set on every call, so each test's environment points at the same mounted
        // directory.
        ShadowEnvironment.setExternalStorageDirectory(card.toPath());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        return card;
    }

    /** Mounts external storage and copies the files under mediaDir onto it. */
    public static void mount(File mediaDir) throws IOException {
        copyTree(mediaDir, storage());
    }

    /**
     * A missing source gives a null listing, and then only the target folders are made. Files
     * already there are overwritten.
     */
    static void copyTree(File from, File to) throws IOException {
        to.mkdirs();
        File[] files = from.listFiles();
        for (File file : files == null ? new File[0] : files) {
            if (file.isDirectory()) {
                copyTree(file, new File(to, file.getName()));
            } else {
                Files.copy(file.toPath(), new File(to, file.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    /** Puts a copy of a sample photo at storage/relativePath, modified at the given second. */
    public static File photo(String relativePath, long modifiedSeconds) throws IOException {
        return copy(new File(SAMPLE_MEDIA, "Pictures/Holiday/beach.jpg"), relativePath, modifiedSeconds);
    }

    /**
     * This is the same as photo, but with the sample clip.
     */
    public static File video(String relativePath, long modifiedSeconds) throws IOException {
        return copy(new File(SAMPLE_MEDIA, "Movies/clip.mp4"), relativePath, modifiedSeconds);
    }

    static File copy(File sample, String relativePath, long modifiedSeconds) throws IOException {
        File file = new File(storage(), relativePath);
        // The parent is never null, since the file always lies under storage.
        file.getParentFile().mkdirs();
        Files.copy(sample.toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        // Seconds become milliseconds since the epoch, so 3000000 becomes 3000000000. The result
        // of setLastModified is ignored.
        file.setLastModified(modifiedSeconds * 1000);
        return file;
    }

    /**
     * Registers the media store over what is on storage, grants storage access as the user would,
     * starts the app in a fresh process and waits until its work is done.
     */
    public static ActivityController<MainActivity> start() {
        storage();
        // This is registered under the media store's authority "media" before the activity is
        // built. The app's media queries then reach MediaStoreProvider over the files on storage.
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        Application app = RuntimeEnvironment.getApplication();
        // The grant comes before setup, so the app's permission check passes on first start.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // A fresh process: the app's statics start over.
        AppConstants.reloadPending = true;
        try {
            // Clearing the private singleton field makes the app create a new ad manager.
            java.lang.reflect.Field ads = InterstitialAdManager.class.getDeclaredField("instance");
            ads.setAccessible(true);
            ads.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        // setup() takes the activity through create, start, resume and visible. Settle then drains
        // the work that this sets off.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        settle();
        return controller;
    }

    /**
     * This returns the first fragment of the type and throws if there is none.
     */
    @SuppressWarnings("unchecked")
    public static <T extends Fragment> T fragment(AppCompatActivity activity, Class<T> type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return (T) fragment;
            }
        }
        throw new IllegalStateException("no " + type.getSimpleName());
    }

    /** The names of the items, in the order shown. */
    public static List<String> names(List<PhotoData> items) {
        List<String> names = new ArrayList<>();
        for (PhotoData item : items) {
            names.add(item.getImageName());
        }
        return names;
    }

    /** Taps an entry of the main screen's drawer. */
    public static void drawer(MainActivity activity, int id) {
        ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(id, 0);
        settle();
    }

    /** Lays a grid out on a phone-sized screen, so its cells can be tapped. */
    public static RecyclerView layout(RecyclerView grid) {
        // Without a measure and layout, no view holders exist, and
        // findViewHolderForAdapterPosition returns null.
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 1920);
        return grid;
    }

    /** Picks the named album in a screen's album picker, then Move (0) or Copy (1). */
    public static void pickAlbum(AppCompatActivity screen, String name, int option) {
        shadowOf(screen).clickMenuItem(R.id.menu_album);
        settle();
        // The picker is the dialog that the menu item just opened.
        ListView albums = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listAlbum);
        for (int i = 0; i < albums.getAdapter().getCount(); i++) {
            if (((AlbumData) albums.getAdapter().getItem(i)).getAlbumName().equals(name)) {
                albums.performItemClick(null, i, i);
            }
        }
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, option, option);
        settle();
    }

    /** How many media-store rows of this kind have the path. */
    public static int rows(Context context, Uri uri, String path) {
        // Rows are matched on the DATA column, the file path. The cursor is expected to be
        // non-null.
        Cursor cursor = context.getContentResolver().query(uri, null, MediaStore.MediaColumns.DATA + "=?", new String[]{path}, null);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    /** Taps the main toolbar's navigation button (the drawer's, or the back arrow while selecting). */
    public static void tapToolbarNavigation() {
        // Every ImageButton child of the toolbar is clicked.
        for (int i = 0; i < MainActivity.toolbar.getChildCount(); i++) {
            if (MainActivity.toolbar.getChildAt(i) instanceof ImageButton) {
                MainActivity.toolbar.getChildAt(i).performClick();
            }
        }
    }

    /**
     * Runs each service the app started and lets the main looper and background tasks finish,
     * until nothing has happened for a while.
     */
    @SuppressWarnings("unchecked")
    public static void settle() {
        // The loop stops after 10 rounds in a row with nothing to do, or after 30 seconds. A
        // timeout is not reported.
        Application app = RuntimeEnvironment.getApplication();
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        int quiet = 0;
        long end = System.currentTimeMillis() + 30000;
        while (quiet < 10 && System.currentTimeMillis() < end) {
            boolean busy = false;
            Intent intent;
            while ((intent = shadowOf(app).getNextStartedService()) != null) {
                try {
                    // Each started intent gets a fresh service instance, built from its component
                    // class name. It is then run through create and one startCommand call (flags
                    // 0, start id 1).
                    Class<? extends Service> service = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
                    Robolectric.buildService(service, intent).create().startCommand(0, 1);
                } catch (ClassNotFoundException e) {
                    throw new IllegalStateException(e);
                }
                busy = true;
            }
            // This is checked before idleFor, because idleFor runs the pending tasks.
            if (!shadowOf(Looper.getMainLooper()).isIdle()) {
                busy = true;
            }
            // Time passes on the main thread too, so delayed work comes due.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            // Running or queued AsyncTask work counts as busy. The short sleep below gives those
            // threads time.
            if (pool.getActiveCount() > 0 || !pool.getQueue().isEmpty()) {
                busy = true;
            }
            quiet = busy ? 0 : quiet + 1;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }
}

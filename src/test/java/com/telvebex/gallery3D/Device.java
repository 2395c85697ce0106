package com.telvebex.gallery3D;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;

import com.telvebex.gallery3D.activities.MainActivity;
import com.telvebex.gallery3D.utils.AppConstants;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.concurrent.ThreadPoolExecutor;

import mediastore.MediaStoreProvider;

/**
 * Plays the device's part for the start and the tests: storage, media, the media store, the
 * user's permission grant, and running the services the app starts.
 */
public class Device {
    public static final File SAMPLE_MEDIA = new File("stubs/media");

    public static File storage() {
        return Environment.getExternalStorageDirectory();
    }

    /** Mounts external storage and copies the files under mediaDir onto it. */
    public static void mount(File mediaDir) throws IOException {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        copyTree(mediaDir, storage());
    }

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

    public static File video(String relativePath, long modifiedSeconds) throws IOException {
        return copy(new File(SAMPLE_MEDIA, "Movies/clip.mp4"), relativePath, modifiedSeconds);
    }

    static File copy(File sample, String relativePath, long modifiedSeconds) throws IOException {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File file = new File(storage(), relativePath);
        file.getParentFile().mkdirs();
        Files.copy(sample.toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        file.setLastModified(modifiedSeconds * 1000);
        return file;
    }

    /**
     * Registers the media store over what is on storage, grants storage access as the user would,
     * starts the app in a fresh process and waits until its work is done.
     */
    public static ActivityController<MainActivity> start() {
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AppConstants.reloadPending = true;
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        settle();
        return controller;
    }

    @SuppressWarnings("unchecked")
    public static <T extends Fragment> T fragment(AppCompatActivity activity, Class<T> type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return (T) fragment;
            }
        }
        throw new IllegalStateException("no " + type.getSimpleName());
    }

    /**
     * Runs each service the app started and lets the main looper and background tasks finish,
     * until nothing has happened for a while.
     */
    @SuppressWarnings("unchecked")
    public static void settle() {
        Application app = RuntimeEnvironment.getApplication();
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        int quiet = 0;
        long end = System.currentTimeMillis() + 30000;
        while (quiet < 10 && System.currentTimeMillis() < end) {
            boolean busy = false;
            Intent intent;
            while ((intent = shadowOf(app).getNextStartedService()) != null) {
                try {
                    Class<? extends Service> service = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
                    Robolectric.buildService(service, intent).create().startCommand(0, 1);
                } catch (ClassNotFoundException e) {
                    throw new IllegalStateException(e);
                }
                busy = true;
            }
            if (!shadowOf(Looper.getMainLooper()).isIdle()) {
                shadowOf(Looper.getMainLooper()).idle();
                busy = true;
            }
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

/*
 * Runs the app once under Robolectric on a phone-sized screen, so its start-up can be inspected
 * without a device. It mounts either the directory named by the media system property or the
 * bundled sample media, then starts the main activity through Device and waits. It prints the
 * toolbar title and the item count of each tab fragment it finds. Finally it draws the window's
 * decor view into a bitmap and writes it to target as a PNG.
 */
package com.telvebex.gallery3D;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.telvebex.gallery3D.activities.MainActivity;
import com.telvebex.gallery3D.video.AlbumFragment;
import com.telvebex.gallery3D.video.PhotoGridFragment;
import com.telvebex.gallery3D.video.VideoListFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start: `mvn -B -q test -Dtest=AppLauncher [-Dmedia=DIR]`. Does the device's part, starts
 * the app, prints what its screen shows and saves a screenshot to target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h731dp-xhdpi")
public class AppLauncher {

    @Test
    public void start() throws Exception {
        String media = System.getProperty("media");
        // An unset or empty media property falls back to the sample media, so a run without
        // -Dmedia copies stubs/media onto storage.
        Device.mount(media == null || media.isEmpty() ? Device.SAMPLE_MEDIA : new File(media));
        MainActivity activity = Device.start().get();
        // Gives work started during setup some wall-clock time before settle polls again for
        // quiet.
        Thread.sleep(1500);
        Device.settle();
        System.out.println("Toolbar: " + MainActivity.toolbar.getTitle());
        // Only the three tab fragment types are reported; any other attached fragment is skipped
        // without output.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof PhotoGridFragment) {
                System.out.println("Photos tab: " + count(fragment, R.id.grid) + " items");
            } else if (fragment instanceof AlbumFragment) {
                System.out.println("Albums tab: " + count(fragment, R.id.listAlbum) + " items");
            } else if (fragment instanceof VideoListFragment) {
                System.out.println("Videos tab: " + count(fragment, R.id.grid) + " items");
            }
        }
        View screen = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size, which follows from the screen
        // qualifiers in the Config annotation.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File png = new File("target/screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so Android's compress ignores the quality argument of 100 for this
            // format.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png.getPath());
    }

    /**
     * Finds the RecyclerView with the given id in the fragment's view and returns its adapter's
     * item count, or 0 while no adapter is set; the fragment must have a view and the id must name
     * a RecyclerView, or the call throws.
     */
    static int count(Fragment fragment, int gridId) {
        RecyclerView.Adapter<?> adapter = ((RecyclerView) fragment.getView().findViewById(gridId)).getAdapter();
        return adapter == null ? 0 : adapter.getItemCount();
    }
}

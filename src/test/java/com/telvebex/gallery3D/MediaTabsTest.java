/*
 * Checks, under Robolectric, how MainActivity's photo, album and video tabs fill from the media
 * the Device helper puts in place. It covers the counts after start, the photo order for each
 * stored sort value, the album grouping with its video and camera settings, and the ad entry in
 * the album list. Each test places files before Device.start and then reads the fragments' public
 * lists or their RecyclerView adapters. After it changes a stored setting, it calls the fragment's
 * reload and then Device.settle before asserting.
 */
package com.telvebex.gallery3D;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;

import com.google.android.gms.ads.AdView;

import com.telvebex.gallery3D.activities.MainActivity;
import com.telvebex.gallery3D.model.AlbumData;
import com.telvebex.gallery3D.utils.AppConstants;
import com.telvebex.gallery3D.video.AlbumFragment;
import com.telvebex.gallery3D.video.PhotoGridFragment;
import com.telvebex.gallery3D.video.VideoListFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MediaTabsTest {

    /**
     * Returns the item count of the RecyclerView with this id inside the fragment's view. It
     * throws if the fragment has no view yet or the id is absent.
     */
    static int gridCount(android.support.v4.app.Fragment fragment, int id) {
        return ((RecyclerView) fragment.getView().findViewById(id)).getAdapter().getItemCount();
    }

    @Test
    public void startFillsTheThreeTabsFromTheMedia() throws Exception {
        Device.mount(Device.SAMPLE_MEDIA);
        MainActivity activity = Device.start().get();
        assertEquals(4, gridCount(Device.fragment(activity, PhotoGridFragment.class), R.id.grid));
        assertEquals(2, gridCount(Device.fragment(activity, AlbumFragment.class), R.id.listAlbum));
        assertEquals(1, gridCount(Device.fragment(activity, VideoListFragment.class), R.id.grid));
    }


    @Test
    public void photosTabFollowsTheStoredSortOrder() throws Exception {
        Device.photo("DCIM/Camera/b.jpg", 1000000);
        Device.photo("DCIM/Camera/a.jpg", 3000000);
        Device.photo("DCIM/Camera/c.jpg", 2000000);
        MainActivity activity = Device.start().get();
        PhotoGridFragment grid = Device.fragment(activity, PhotoGridFragment.class);
        // Stored default 0: by name.
        assertEquals(List.of("a", "b", "c"), Device.names(grid.photos));
        // The expected orders go by the second argument to Device.photo, where a has 3000000, c
        // has 2000000 and b has 1000000. Order 1 gives names in descending order. Orders 2 and 4
        // give a, c, b, which is that value descending. Orders 3 and 5 give b, c, a, which is
        // ascending.
        String[] expected = {"[c, b, a]", "[a, c, b]", "[b, c, a]", "[a, c, b]", "[b, c, a]"};
        for (int order = 1; order <= 5; order++) {
            AppConstants.setInt(RuntimeEnvironment.getApplication(), "param_valid_sort", order);
            // The stored value has no effect until reloadGrid runs, and Device.settle runs before
            // photos is read.
            grid.reloadGrid();
            Device.settle();
            assertEquals("order " + order, expected[order - 1], Device.names(grid.photos).toString());
        }
    }

    /**
     * Joins each album as name:count in list order, so one string comparison checks both the order
     * and the counts.
     */
    static String albums(AlbumFragment fragment) {
        List<String> albums = new ArrayList<>();
        for (AlbumData album : fragment.albums) {
            albums.add(album.getAlbumName() + ":" + album.getPhotoCount());
        }
        return albums.toString();
    }

    @Test
    public void albumsTabGroupsByFolderNewestFirstWithVideoAndCameraSettings() throws Exception {
        Device.photo("DCIM/Camera/old.jpg", 1000000);
        Device.photo("DCIM/Camera/older.jpg", 1000001);
        Device.photo("Pictures/Trips/new.jpg", 3000000);
        Device.video("Movies/clip.mp4", 2000000);
        MainActivity activity = Device.start().get();
        AlbumFragment fragment = Device.fragment(activity, AlbumFragment.class);
        // Albums are ordered by their largest value, so Trips (3000000) comes before Camera
        // (1000001). The Movies video is left out while the video setting is 0.
        assertEquals("[Trips:1, Camera:2]", albums(fragment));

        AppConstants.setInt(activity, "param_valid_video_included", 1);
        fragment.reload();
        Device.settle();
        // With videos included, Movies (2000000) falls between Trips and Camera.
        assertEquals("[Trips:1, Movies:1, Camera:2]", albums(fragment));

        AppConstants.setInt(activity, "param_valid_camera_first", 1);
        fragment.reload();
        Device.settle();
        // Camera first moves Camera to the front and keeps the others in their earlier order.
        assertEquals("[Camera:2, Trips:1, Movies:1]", albums(fragment));
    }

    @Test
    public void albumsTabPutsAnAdSlotEveryFifthPlaceUnlessAdFree() throws Exception {
        for (int i = 1; i <= 6; i++) {
            Device.photo("Pictures/Album" + i + "/p.jpg", 1000000 + i);
        }
        MainActivity activity = Device.start().get();
        AlbumFragment fragment = Device.fragment(activity, AlbumFragment.class);
        // Album1 to Album6 carry 1000001 to 1000006, so Album6 to Album2 fill positions 0 to 4.
        // The ad entry (data type 2) takes position 5 and Album1 moves to 6, which gives 7
        // entries.
        assertEquals(7, fragment.albums.size());
        assertEquals(2, fragment.albums.get(5).getDataType());
        // The grid is laid out so that a holder exists for position 5, which must render as an
        // AdView.
        RecyclerView grid = Device.layout((RecyclerView) fragment.getView().findViewById(R.id.listAlbum));
        assertTrue(grid.findViewHolderForAdapterPosition(5).itemView instanceof AdView);

        // commit writes synchronously, so the reload already sees ads removed. The list drops to
        // the six albums, with Album1 back at position 5.
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean(AppConstants.ADS_REMOVED_KEY, true).commit();
        fragment.reload();
        Device.settle();
        assertEquals(6, fragment.albums.size());
        assertEquals("Album1", fragment.albums.get(5).getAlbumName());
    }
}

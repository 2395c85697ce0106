/*
 * Robolectric tests of the album screen. Setup writes three photos into DCIM/Camera and one into
 * Pictures/Trips, starts the main screen and clicks the first album on the Albums tab. It then
 * builds AlbumPhotoListActivity from the intent that click started for result. Each test selects
 * cells by long click and runs menu items or the album picker, then checks files on disk, stored
 * preferences and grid counts, calling settle after each action. back() hands the album's result
 * to the main screen by hand and checks that its tabs reload.
 */
package com.telvebex.gallery3D;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.telvebex.gallery3D.activities.AlbumPhotoListActivity;
import com.telvebex.gallery3D.activities.MainActivity;
import com.telvebex.gallery3D.utils.AdVisibilityHelper;
import com.telvebex.gallery3D.utils.AppConstants;
import com.telvebex.gallery3D.utils.AppPrefs;
import com.telvebex.gallery3D.video.AlbumFragment;
import com.telvebex.gallery3D.video.PhotoGridFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;

/** The album screen, opened by tapping an album on the Albums tab. */
@RunWith(RobolectricTestRunner.class)
public class AlbumScreenTest {
    MainActivity main;
    AlbumPhotoListActivity album;
    Intent opened;

    @Before
    public void openCameraAlbum() throws Exception {
        // 10 and 9 February 1970: the newer date reads "10 ...", which sorts after "9 ..." as text.
        Device.photo("DCIM/Camera/a.jpg", 3499200);
        Device.photo("DCIM/Camera/b.jpg", 3412800);
        // c and t are older than a and b, so a.jpg is the newest Camera photo and the first cell.
        Device.photo("DCIM/Camera/c.jpg", 1000000);
        Device.photo("Pictures/Trips/t.jpg", 1500000);
        // The photos exist before the main screen starts, so its first load sees them.
        main = Device.start().get();
        RecyclerView albums = (RecyclerView) Device.fragment(main, AlbumFragment.class).getView().findViewById(R.id.listAlbum);
        // Position 0 is the Camera album; Robolectric records the activity started for result
        // instead of opening it.
        Device.layout(albums).findViewHolderForAdapterPosition(0).itemView.performClick();
        opened = shadowOf(main).getNextStartedActivityForResult().intent;
        // Building from the captured intent keeps its extras, and the photo list comes from the
        // static setter that the click called.
        album = Robolectric.buildActivity(AlbumPhotoListActivity.class, opened).setup().get();
        Device.settle();
    }

    RecyclerView grid() {
        return Device.layout((RecyclerView) album.findViewById(R.id.gridAlbum));
    }

    View cell(int position) {
        // findViewHolderForAdapterPosition returns null for a position with no laid-out view, so
        // the grid goes through Device.layout first.
        return grid().findViewHolderForAdapterPosition(position).itemView;
    }

    void menu(int id) {
        shadowOf(album).clickMenuItem(id);
        Device.settle();
    }

    /** Back on the album screen hands RESULT_OK to the main screen, which reloads its tabs. */
    void back() {
        album.onBackPressed();
        assertTrue(album.isFinishing());
        // Robolectric does not deliver results by itself, so the album's code and data are passed
        // to the main screen here.
        shadowOf(main).receiveResult(opened, shadowOf(album).getResultCode(), shadowOf(album).getResultIntent());
        Device.settle();
    }

    @Test
    public void showsTheAlbumTitleAndItemsAndBackRefreshesTheTabs() {
        // The title is the album name followed by its count.
        assertEquals("Camera(3)", album.getSupportActionBar().getTitle().toString());
        assertEquals(3, grid().getAdapter().getItemCount());
        // The long click selects cell 0, the newest photo, a.jpg.
        cell(0).performLongClick();
        menu(R.id.menu_delete);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Device.settle();
        // The folder's 3 files minus the deleted one.
        assertEquals(2, new File(Device.storage(), "DCIM/Camera").list().length);
        // The newest photo was first.
        assertFalse(new File(Device.storage(), "DCIM/Camera/a.jpg").exists());
        back();
        // Of the four photos one is deleted, leaving 3 on the Photos tab after the reload.
        assertEquals(3, Device.fragment(main, PhotoGridFragment.class).photos.size());
    }

    @Test
    public void selectAllThenShareSendsEveryItem() {
        menu(R.id.menu_selectall);
        menu(R.id.menu_share);
        Intent sent = shadowOf(album).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND_MULTIPLE, sent.getAction());
        assertEquals(3, sent.getParcelableArrayListExtra(Intent.EXTRA_STREAM).size());
        // A second select-all clears the selection, so share has nothing to send and shows the
        // toast.
        menu(R.id.menu_selectall);
        menu(R.id.menu_share);
        assertEquals("Please select at least one photo/video first!..", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void hideMovesTheSelectedIntoTheHiddenFolder() {
        cell(1).performLongClick();
        menu(R.id.menu_hide);
        // Hiding moves the file, records where it came from, and drops it from the stored photo
        // list and the grid.
        assertTrue(new File(AppConstants.HIDDEN_DIR, "b.jpg").exists());
        assertFalse(new File(Device.storage(), "DCIM/Camera/b.jpg").exists());
        assertTrue(AdVisibilityHelper.getString(album, AppConstants.HIDDEN_FILES_KEY).contains("DCIM/Camera/b.jpg"));
        assertFalse(AppPrefs.getPhotosJson(album).contains("DCIM/Camera/b.jpg"));
        assertEquals(2, grid().getAdapter().getItemCount());

        // A rebuild after deleting another item leaves the hidden one out.
        cell(0).performLongClick();
        menu(R.id.menu_delete);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Device.settle();
        // Camera started with a, b and c; b is hidden and a is now deleted, leaving c.
        assertEquals(1, grid().getAdapter().getItemCount());

        // A second hide keeps the first one's origin.
        cell(0).performLongClick();
        // c is the last Camera file, so this hide empties the album.
        menu(R.id.menu_hide);
        String origins = AdVisibilityHelper.getString(album, AppConstants.HIDDEN_FILES_KEY);
        assertTrue(origins.contains("DCIM/Camera/b.jpg") && origins.contains("DCIM/Camera/c.jpg"));

        // Back from the emptied album lists only the other album.
        back();
        AlbumFragment albums = Device.fragment(main, AlbumFragment.class);
        Device.layout((RecyclerView) albums.getView().findViewById(R.id.listAlbum));
        assertEquals("[Trips:1]", MediaTabsTest.albums(albums));
        // Of the four photos only t.jpg is left: a was deleted, and b and c were hidden.
        assertEquals(1, Device.fragment(main, PhotoGridFragment.class).photos.size());
    }

    @Test
    public void moveAndCopyToAnotherAlbum() {
        cell(0).performLongClick();
        // Mode 0 moves the file to Trips; the later call with 1 copies it.
        Device.pickAlbum(album, "Trips", 0);
        assertTrue(new File(Device.storage(), "Pictures/Trips/a.jpg").exists());
        assertFalse(new File(Device.storage(), "DCIM/Camera/a.jpg").exists());
        assertEquals("Photos/videos moved to Trips", ShadowToast.getTextOfLatestToast());
        // The moved file leaves the grid: 3 minus 1.
        assertEquals(2, grid().getAdapter().getItemCount());

        cell(0).performLongClick();
        Device.pickAlbum(album, "Trips", 1);
        // b is copied, so Trips holds t, a and b, while Camera still holds b and c.
        assertEquals(3, new File(Device.storage(), "Pictures/Trips").list().length);
        assertEquals(2, new File(Device.storage(), "DCIM/Camera").list().length);
    }

    @Test
    public void moveAndHideWithNoStoredListOrAGoneTargetFolderLoseNothing() {
        // Clears the stored photo list string before acting.
        AppPrefs.savePhotosJson(album, "");
        cell(0).performLongClick();
        Device.pickAlbum(album, "Trips", 0);
        assertTrue(new File(Device.storage(), "Pictures/Trips/a.jpg").exists());
        // The move writes no list back when none was stored.
        assertEquals("", AppPrefs.getPhotosJson(album));
        // Cell 0 is now b, since a moved away.
        cell(0).performLongClick();
        menu(R.id.menu_hide);
        assertTrue(AdVisibilityHelper.getString(album, AppConstants.HIDDEN_FILES_KEY).contains("DCIM/Camera/b.jpg"));

        // The Trips folder is removed after the media store listed it, so the move cannot land.
        File trips = new File(Device.storage(), "Pictures/Trips");
        for (File file : trips.listFiles()) {
            file.delete();
        }
        trips.delete();
        // Cell 0 is c, the only Camera file left.
        cell(0).performLongClick();
        Device.pickAlbum(album, "Trips", 0);
        // The move that cannot land leaves c where it was.
        assertTrue(new File(Device.storage(), "DCIM/Camera/c.jpg").exists());
    }

    @Test
    public void moveAndHideVideosOfTheAlbum() throws Exception {
        // With videos on the Albums tab, the newest album, so it opens first.
        AppConstants.setInt(album, "param_valid_video_included", 1);
        // Both videos are newer than every photo, and v is the newest.
        Device.video("Movies/Clips/v.mp4", 4000000);
        File hidden = Device.video("Movies/Clips/w.mp4", 3600000);
        // Runs setup again so a fresh main screen starts with the flag set and the videos present.
        openCameraAlbum();
        assertEquals("Clips(2)", album.getSupportActionBar().getTitle().toString());
        cell(0).performLongClick();
        // Cell 0 is v, the newest clip, which moves into the photo album Trips.
        Device.pickAlbum(album, "Trips", 0);
        assertTrue(new File(Device.storage(), "Pictures/Trips/v.mp4").exists());
        assertEquals(1, grid().getAdapter().getItemCount());

        cell(0).performLongClick();
        // Hiding w removes it from the stored video list and from the media store, where no row
        // keeps its path.
        menu(R.id.menu_hide);
        assertFalse(AppPrefs.getVideosJson(album).contains(hidden.getPath()));
        assertEquals(0, Device.rows(album, MediaStore.Video.Media.EXTERNAL_CONTENT_URI, hidden.getPath()));
    }
}

/*
 * Drives the main screen's photo and video grids end to end against media placed on the simulated
 * storage. Each test starts with three photos and three videos whose modified times differ, so
 * name order and time order give different sequences. Tests use menu clicks, long-clicks on
 * laid-out cells and dialog buttons, and call Device.settle after each step so that services and
 * background loads finish. Assertions check the toolbar title, the fragments' item lists, files on
 * disk, media-store rows and the JSON kept in preferences. The helpers read statics such as
 * MainActivity.toolbar and the selectionMode flags, so they depend on the activity started in
 * setup.
 */
package com.telvebex.gallery3D;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.telvebex.gallery3D.activities.MainActivity;
import com.telvebex.gallery3D.utils.AdVisibilityHelper;
import com.telvebex.gallery3D.utils.AppConstants;
import com.telvebex.gallery3D.utils.AppPrefs;
import com.telvebex.gallery3D.video.AlbumFragment;
import com.telvebex.gallery3D.video.PhotoGridFragment;
import com.telvebex.gallery3D.video.VideoListFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    MainActivity activity;
    PhotoGridFragment photos;
    VideoListFragment videos;

    @Before
    public void startWithMedia() throws Exception {
        // Times are in seconds: by time a (3000000) is newest, c (2000000) is next and b (1000000)
        // is oldest. Newest first is therefore [a, c, b], while name order is [a, b, c].
        Device.photo("DCIM/Camera/a.jpg", 3000000);
        Device.photo("DCIM/Camera/b.jpg", 1000000);
        Device.photo("DCIM/Camera/c.jpg", 2000000);
        // The videos repeat the same pattern: by time x, then z, then y, so newest first is [x, z,
        // y].
        Device.video("Movies/x.mp4", 3000000);
        Device.video("Movies/y.mp4", 1000000);
        Device.video("Movies/z.mp4", 2000000);
        // The app starts only after the files exist, because start registers the media store over
        // whatever is on storage at that moment.
        activity = Device.start().get();
        photos = Device.fragment(activity, PhotoGridFragment.class);
        videos = Device.fragment(activity, VideoListFragment.class);
    }


    /**
     * Both grid fragments use the id grid for their RecyclerView.
     */
    static RecyclerView grid(Fragment fragment) {
        return (RecyclerView) fragment.getView().findViewById(R.id.grid);
    }

    static View cell(Fragment fragment, int position) {
        // Lays the grid out first; without a layout pass no view holders exist, and
        // findViewHolderForAdapterPosition would return null.
        return Device.layout(grid(fragment)).findViewHolderForAdapterPosition(position).itemView;
    }

    void menu(int id) {
        // Settling afterwards lets reloads and dialogs triggered by the item finish before the
        // caller asserts.
        shadowOf(activity).clickMenuItem(id);
        Device.settle();
    }

    /**
     * Reads the static toolbar, which shows either the tab name or the count of selected items.
     */
    static String title() {
        return MainActivity.toolbar.getTitle().toString();
    }

    /**
     * Assumes the latest dialog is an AlertDialog, such as a delete confirmation; any other dialog
     * type fails the cast.
     */
    void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Device.settle();
    }

    @Test
    public void sortMenuStoresEachOrderAndReloadsBothGrids() {
        // The index of each menu item is also the value param_valid_sort must hold after that item
        // is tapped.
        int[] items = {R.id.sort_asc, R.id.sort_desc, R.id.sort_newest_created, R.id.sort_oldest_created,
                R.id.sort_newest_added, R.id.sort_oldest_added};
        // The created and added orders expect the same sequences as each other, because the
        // samples differ only in file time. For example, index 2 (newest created) expects a, c, b.
        String[] photoOrders = {"[a, b, c]", "[c, b, a]", "[a, c, b]", "[b, c, a]", "[a, c, b]", "[b, c, a]"};
        String[] videoOrders = {"[x, y, z]", "[z, y, x]", "[x, z, y]", "[y, z, x]", "[x, z, y]", "[y, z, x]"};
        // The last tap is index 0, so the test ends with names in ascending order.
        for (int order = 5; order >= 0; order--) {
            menu(items[order]);
            assertEquals(order, AppConstants.getInt(activity, "param_valid_sort"));
            assertEquals(photoOrders[order], Device.names(photos.photos).toString());
            assertEquals(videoOrders[order], Device.names(videos.videoList).toString());
            // The media are from early 1970, in every order.
            assertTrue(photos.photos.get(0).getCreatedDate().contains(" 1970 "));
            // Times of 1 to 3 million seconds fall within about 35 days of the epoch, so each
            // formatted date must contain the year between spaces.
            assertTrue(videos.videoList.get(0).getCreatedDate().contains(" 1970 "));
        }
    }

    /** The visibility of the grid's empty text (a video cell's icon has the same id). */
    static int emptyText(Fragment fragment) {
        // Only the fragment root's direct children are searched, so matching views deeper inside
        // the grid are never returned. If no direct child has the id, the method throws.
        ViewGroup root = (ViewGroup) fragment.getView();
        for (int i = 0; i < root.getChildCount(); i++) {
            if (root.getChildAt(i).getId() == R.id.noitem) {
                return root.getChildAt(i).getVisibility();
            }
        }
        throw new IllegalStateException("no empty text");
    }

    @Test
    public void anEmptyLoadShowsTheEmptyTextAndTheNextFilledLoadHidesIt() {
        // The stored lists are kept aside so they can be put back for the second half of the test.
        String storedPhotos = AppPrefs.getPhotosJson(activity);
        String storedVideos = AppPrefs.getVideosJson(activity);
        // An empty JSON array in preferences makes the next reload produce no items.
        AppPrefs.savePhotosJson(activity, "[]");
        AppPrefs.saveVideosJson(activity, "[]");
        photos.reloadGrid();
        videos.reloadGrid();
        Device.settle();
        assertEquals(View.VISIBLE, emptyText(photos));
        assertEquals(View.VISIBLE, emptyText(videos));

        // Restoring the saved JSON and reloading must hide the empty text again and bring back all
        // three photos.
        AppPrefs.savePhotosJson(activity, storedPhotos);
        AppPrefs.saveVideosJson(activity, storedVideos);
        photos.reloadGrid();
        videos.reloadGrid();
        Device.settle();
        assertEquals(View.GONE, emptyText(photos));
        assertEquals(View.GONE, emptyText(videos));
        assertEquals(3, grid(photos).getAdapter().getItemCount());
    }

    @Test
    public void addAlbumCreatesTheFolderAndRefusesAnEmptyName() {
        menu(R.id.action_add_folder);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Saving with an empty name must set an error on the field and leave the dialog open.
        dialog.findViewById(R.id.tvSave).performClick();
        assertEquals("Enter album name.", ((EditText) dialog.findViewById(R.id.etAlbumName)).getError().toString());
        assertTrue(dialog.isShowing());
        ((EditText) dialog.findViewById(R.id.etAlbumName)).setText("Trips");
        dialog.findViewById(R.id.tvSave).performClick();
        // New albums are created as folders under PhotoGallery/Pictures on storage.
        assertTrue(new File(Device.storage(), "PhotoGallery/Pictures/Trips").isDirectory());
        assertEquals("New album \"Trips\" created.", ShadowToast.getTextOfLatestToast());
        assertFalse(dialog.isShowing());
    }

    /**
     * Walks the selection cycle on one tab. A long-click selects one cell, a click toggles a
     * second, and select all picks all three. Tapping select all again clears the selection and
     * restores the tab title. It then checks that both the back press and the toolbar navigation
     * button end selection mode.
     */
    void selectionOn(Fragment fragment, String tabTitle, int navId) {
        Device.drawer(activity, navId);
        assertEquals(tabTitle, title());
        cell(fragment, 0).performLongClick();
        assertEquals("1", title());
        cell(fragment, 1).performClick();
        assertEquals("2", title());
        cell(fragment, 1).performClick();
        assertEquals("1", title());
        menu(R.id.menu_selectall);
        assertEquals("3", title());
        menu(R.id.menu_selectall);
        assertEquals(tabTitle, title());

        cell(fragment, 2).performLongClick();
        // Either flag is accepted because the helper serves both fragments, and each fragment
        // keeps its own static flag.
        assertTrue(PhotoGridFragment.selectionMode || VideoListFragment.selectionMode);
        activity.onBackPressed();
        assertFalse(PhotoGridFragment.selectionMode || VideoListFragment.selectionMode);

        cell(fragment, 2).performLongClick();
        // While selecting, the toolbar's navigation button acts as a back arrow.
        Device.tapToolbarNavigation();
        Device.settle();
        assertFalse(PhotoGridFragment.selectionMode || VideoListFragment.selectionMode);
        assertEquals(tabTitle, title());
    }

    @Test
    public void selectionOnThePhotoAndVideoGrids() {
        selectionOn(photos, "Photos", R.id.nav_photo);
        selectionOn(videos, "Videos", R.id.nav_video);
    }

    @Test
    public void deleteRemovesSelectedPhotosAndVideosAfterConfirming() {
        // The path is captured before deleting, because the item leaves the list afterwards.
        File photo = new File(photos.photos.get(0).getImagePath());
        cell(photos, 0).performLongClick();
        menu(R.id.menu_delete);
        confirm();
        assertFalse(photo.exists());
        // Zero rows with this path means the media-store entry was removed along with the file.
        assertEquals(0, Device.rows(activity, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, photo.getPath()));
        assertFalse(AppPrefs.getPhotosJson(activity).contains(photo.getPath()));
        // The first cell held a, so b and c remain.
        assertEquals("[b, c]", Device.names(photos.photos).toString());

        Device.drawer(activity, R.id.nav_video);
        // Position 2 holds z, so x and y remain.
        File video = new File(videos.videoList.get(2).getImagePath());
        cell(videos, 2).performLongClick();
        menu(R.id.menu_delete);
        confirm();
        assertFalse(video.exists());
        assertEquals(0, Device.rows(activity, MediaStore.Video.Media.EXTERNAL_CONTENT_URI, video.getPath()));
        assertFalse(AppPrefs.getVideosJson(activity).contains(video.getPath()));
        assertEquals("[x, y]", Device.names(videos.videoList).toString());

        // Deleting all that is left leaves each grid with no cells and its empty text.
        menu(R.id.menu_selectall);
        // The video tab is still shown, so select all and delete remove x and y.
        menu(R.id.menu_delete);
        confirm();
        Device.drawer(activity, R.id.nav_photo);
        menu(R.id.menu_selectall);
        menu(R.id.menu_delete);
        confirm();
        for (Fragment tab : new Fragment[]{photos, videos}) {
            assertEquals(0, grid(tab).getAdapter().getItemCount());
            TextView empty = (TextView) tab.getView().findViewById(R.id.noitem);
            assertEquals(View.VISIBLE, empty.getVisibility());
            assertEquals(tab == photos ? "No images found...!" : "No videos found...!", empty.getText().toString());
        }
        // With every photo and video gone, the albums tab lists nothing either.
        assertEquals(0, MediaTabsTest.gridCount(Device.fragment(activity, AlbumFragment.class), R.id.listAlbum));
    }

    @Test
    public void shareSendsTheSelectedAsProviderUris() {
        cell(photos, 0).performLongClick();
        // Cells 0 and 2 are selected, so two streams are sent, and the second one is c.jpg.
        cell(photos, 2).performClick();
        menu(R.id.menu_share);
        // The share intent is only recorded by Robolectric and not delivered, so it can be
        // inspected directly.
        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND_MULTIPLE, sent.getAction());
        ArrayList<Uri> streams = sent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(2, streams.size());
        assertEquals("content", streams.get(0).getScheme());
        // Files are shared as content URIs under the app's provider authority, not as file paths.
        assertEquals("com.telvebex.gallery3D.provider", streams.get(0).getAuthority());
        assertTrue(streams.get(1).getPath().endsWith("/DCIM/Camera/c.jpg"));
    }

    @Test
    public void hideMovesSelectedPhotosAndVideosIntoTheHiddenFolder() {
        // Position 1 holds b.jpg, the name the hidden folder must then contain.
        String photo = photos.photos.get(1).getImagePath();
        cell(photos, 1).performLongClick();
        menu(R.id.menu_hide);
        assertTrue(new File(AppConstants.HIDDEN_DIR, "b.jpg").exists());
        assertFalse(new File(photo).exists());
        // Hidden paths are recorded in preferences; the later checks show a new hide adds its path
        // and keeps the earlier one.
        assertTrue(AdVisibilityHelper.getString(activity, AppConstants.HIDDEN_FILES_KEY).contains(photo));
        assertEquals("[a, c]", Device.names(photos.photos).toString());

        Device.drawer(activity, R.id.nav_video);
        String video = videos.videoList.get(0).getImagePath();
        cell(videos, 0).performLongClick();
        menu(R.id.menu_hide);
        assertTrue(new File(AppConstants.HIDDEN_DIR, "x.mp4").exists());
        assertTrue(AdVisibilityHelper.getString(activity, AppConstants.HIDDEN_FILES_KEY).contains(video));
        assertTrue(AdVisibilityHelper.getString(activity, AppConstants.HIDDEN_FILES_KEY).contains(photo));
        assertEquals("[y, z]", Device.names(videos.videoList).toString());
    }

    /** Opens the picker, makes the empty album "Trips" with its own add album, and picks it. */
    void pickNewAlbum(int option) {
        menu(R.id.menu_album);
        Dialog picker = ShadowDialog.getLatestDialog();
        picker.findViewById(R.id.tvAddAlbum).performClick();
        Dialog add = ShadowDialog.getLatestDialog();
        ((EditText) add.findViewById(R.id.etAlbumName)).setText("Trips");
        add.findViewById(R.id.tvSave).performClick();
        ListView albums = (ListView) picker.findViewById(R.id.listAlbum);
        // The album just made in the picker is recognised by its row being selected; if several
        // rows are selected, the last one wins.
        int trips = -1;
        for (int i = 0; i < albums.getAdapter().getCount(); i++) {
            // A null convertView makes the adapter build a fresh row for each position, whose
            // selected state can then be read.
            View row = albums.getAdapter().getView(i, null, albums);
            if (row.isSelected()) {
                trips = i;
            }
        }
        albums.performItemClick(null, trips, trips);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, option, option);
        Device.settle();
    }

    @Test
    public void moveAndCopyPhotosToAnAlbumMadeInThePicker() {
        // The album made in the picker lands under PhotoGallery/Pictures, like albums made from
        // the main menu.
        File trips = new File(Device.storage(), "PhotoGallery/Pictures/Trips");
        cell(photos, 0).performLongClick();
        pickNewAlbum(0);
        assertEquals("Photos moved to Trips", ShadowToast.getTextOfLatestToast());
        // The reload's progress is gone again.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // Every progress dialog shown during the move's reload must be dismissed by now.
            assertFalse(dialog instanceof ProgressDialog && dialog.isShowing());
        }
        assertTrue(new File(trips, "a.jpg").exists());
        assertFalse(new File(Device.storage(), "DCIM/Camera/a.jpg").exists());
        assertEquals(1, Device.rows(activity, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new File(trips, "a.jpg").getPath()));
        assertTrue(AppPrefs.getPhotosJson(activity).contains(new File(trips, "a.jpg").getPath()));

        // Looks the fragment up again, so the copy works on whichever photo fragment is attached
        // now.
        photos = Device.fragment(activity, PhotoGridFragment.class);
        cell(photos, 1).performLongClick();
        String copied = photos.photos.get(1).getImagePath();
        menu(R.id.menu_album);
        ListView albums = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listAlbum);
        // Picks the first album row and then option 1 (Copy). Copying keeps the source file, and
        // since the target album here is not fixed, only the toast's prefix is checked.
        albums.performItemClick(null, 0, 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        Device.settle();
        assertTrue(new File(copied).exists());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Photos Copied to "));
    }

    @Test
    public void aMoveToAnAlbumWhoseFolderIsGoneKeepsPhotosAndVideos() throws Exception {
        // A photo in Pictures/Trips gives the media store a Trips album; setup then runs again to
        // add the samples and restart with it listed.
        Device.photo("Pictures/Trips/t.jpg", 500000);
        startWithMedia();
        // The folder is removed after the media store listed it, so nothing can land there.
        File trips = new File(Device.storage(), "Pictures/Trips");
        new File(trips, "t.jpg").delete();
        trips.delete();
        cell(photos, 0).performLongClick();
        Device.pickAlbum(activity, "Trips", 0);
        // With the target folder gone, the move must leave the source photo where it was.
        assertTrue(new File(Device.storage(), "DCIM/Camera/a.jpg").exists());

        Device.drawer(activity, R.id.nav_video);
        // Looks the fragment up again after switching tabs, as the photo part does before its own
        // selection.
        videos = Device.fragment(activity, VideoListFragment.class);
        cell(videos, 0).performLongClick();
        Device.pickAlbum(activity, "Trips", 0);
        assertTrue(new File(Device.storage(), "Movies/x.mp4").exists());
    }

    @Test
    public void moveVideosToAnAlbumMadeInThePicker() {
        Device.drawer(activity, R.id.nav_video);
        cell(videos, 0).performLongClick();
        pickNewAlbum(0);
        // Videos move into the same PhotoGallery/Pictures/Trips folder that photos use.
        File moved = new File(Device.storage(), "PhotoGallery/Pictures/Trips/x.mp4");
        assertEquals("Videos moved to Trips", ShadowToast.getTextOfLatestToast());
        assertTrue(moved.exists());
        assertEquals(1, Device.rows(activity, MediaStore.Video.Media.EXTERNAL_CONTENT_URI, moved.getPath()));
        assertTrue(AppPrefs.getVideosJson(activity).contains(moved.getPath()));
    }
}

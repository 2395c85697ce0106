/*
 * Exercises the PIN lock screen, the hidden-media gallery it opens, and unhiding, under
 * Robolectric. The helpers build OpenLockScreenActivity, type a PIN, and return the intent that
 * the unlock tap started. gallery() chains the drawer's private entry through the lock screen into
 * HidePhotoActivity. Items are hidden from MainActivity's tabs with a long press and the hide menu
 * item. Unhiding is checked by the files reappearing at their former paths and in the photos tab.
 */
package com.telvebex.gallery3D;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.view.menu.ActionMenuItemView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.telvebex.gallery3D.activities.HidePhotoActivity;
import com.telvebex.gallery3D.activities.MainActivity;
import com.telvebex.gallery3D.security.OpenLockScreenActivity;
import com.telvebex.gallery3D.video.PhotoGridFragment;
import com.telvebex.gallery3D.video.VideoListFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** The PIN lock, the private gallery and unhide. */
@RunWith(RobolectricTestRunner.class)
public class PrivateGalleryTest {

    static OpenLockScreenActivity lock() {
        return Robolectric.buildActivity(OpenLockScreenActivity.class).setup().get();
    }

    /** Types the PIN and taps unlock; returns the screen it opened, or null. */
    static Intent enter(OpenLockScreenActivity lock, String pin) {
        ((EditText) lock.findViewById(R.id.etPin)).setText(pin);
        lock.findViewById(R.id.btnUnlock).performClick();
        // getNextStartedActivity takes from the shadow's queue and gives null when unlock started
        // nothing, which is how a refused PIN shows up.
        return shadowOf(lock).getNextStartedActivity();
    }

    @Test
    public void firstPinIsSavedThenOnlyItOpensTheGallery() {
        Device.storage();
        // An empty PIN is refused with a toast. The first non-empty PIN then opens
        // HidePhotoActivity at once and finishes the lock screen.
        assertNull(enter(lock(), ""));
        assertEquals("Enter your PIN", ShadowToast.getTextOfLatestToast());
        OpenLockScreenActivity first = lock();
        assertEquals(HidePhotoActivity.class.getName(), enter(first, "1234").getComponent().getClassName());
        assertTrue(first.isFinishing());

        // A new lock screen instance still accepts 1234, so the PIN outlives the activity. A wrong
        // PIN keeps the screen open, and a later try can still succeed.
        OpenLockScreenActivity again = lock();
        assertNull(enter(again, "9999"));
        assertEquals("Wrong PIN", ShadowToast.getTextOfLatestToast());
        assertFalse(again.isFinishing());
        assertEquals(HidePhotoActivity.class.getName(), enter(again, "1234").getComponent().getClassName());
    }


    /**
     * Walks the view tree depth first and clicks every ActionMenuItemView whose item id matches.
     * An item shown only in the overflow menu has no such view, so the call then does nothing and
     * reports no error.
     */
    static void tapAction(View view, int id) {
        if (view instanceof ActionMenuItemView && ((ActionMenuItemView) view).getItemData().getItemId() == id) {
            view.performClick();
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                tapAction(((ViewGroup) view).getChildAt(i), id);
            }
        }
    }

    /** Opens the private gallery from the drawer with the PIN. */
    static HidePhotoActivity gallery(MainActivity main) {
        Device.drawer(main, R.id.nav_private);
        // The lock screen is built from the intent the drawer started. 1234 works in any test,
        // because with no PIN stored yet it becomes the first one.
        OpenLockScreenActivity lock = Robolectric.buildActivity(OpenLockScreenActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        return Robolectric.buildActivity(HidePhotoActivity.class, enter(lock, "1234")).setup().get();
    }

    static View cell(RecyclerView grid, int position) {
        // Device.layout runs again on each lookup, so holders exist for the adapter's current
        // items. The view clicked is the image inside the cell.
        return Device.layout(grid).findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.img_hidephotos);
    }

    @Test
    public void hiddenItemsShowInTheGalleryAndUnhideBringsEachBackToItsFolder() throws Exception {
        Device.photo("DCIM/Camera/a.jpg", 2000000);
        Device.photo("DCIM/Camera/b.jpg", 1000000);
        Device.video("Movies/Walks/walk.mp4", 1000000);
        MainActivity main = Device.start().get();
        // Two separate hides: a video from the Videos tab, then a photo from the Photos tab.
        Device.drawer(main, R.id.nav_video);
        Device.layout((RecyclerView) Device.fragment(main, VideoListFragment.class).getView().findViewById(R.id.grid)).findViewHolderForAdapterPosition(0).itemView.performLongClick();
        shadowOf(main).clickMenuItem(R.id.menu_hide);
        Device.settle();
        Device.drawer(main, R.id.nav_photo);
        PhotoGridFragment photos = Device.fragment(main, PhotoGridFragment.class);
        // The Photos tab is in name order by default, so position 1 is b, and only a remains after
        // the hide.
        Device.layout((RecyclerView) photos.getView().findViewById(R.id.grid)).findViewHolderForAdapterPosition(1).itemView.performLongClick();
        shadowOf(main).clickMenuItem(R.id.menu_hide);
        Device.settle();
        assertEquals("[a]", Device.names(photos.photos).toString());

        HidePhotoActivity gallery = gallery(main);
        RecyclerView hidden = Device.layout((RecyclerView) gallery.findViewById(R.id.rvHidden));
        assertEquals(2, hidden.getAdapter().getItemCount());

        // A second long press adds to the selection; select-all then holds each item once, so
        // one tap leaves only the other selected.
        cell(hidden, 0).performLongClick();
        cell(hidden, 1).performLongClick();
        Device.settle();
        cell(hidden, 0).performClick();
        tapAction(gallery.getWindow().getDecorView(), R.id.ic_selectall);
        Device.settle();
        cell(hidden, 1).performClick();
        tapAction(gallery.getWindow().getDecorView(), R.id.ic_unlock);
        Device.settle();
        // Only position 0 was left selected, so unlock returns one item and one stays hidden.
        assertEquals(1, hidden.getAdapter().getItemCount());

        cell(hidden, 0).performLongClick();
        tapAction(gallery.getWindow().getDecorView(), R.id.ic_unlock);
        Device.settle();
        assertTrue(new File(Device.storage(), "DCIM/Camera/b.jpg").exists());
        assertTrue(new File(Device.storage(), "Movies/Walks/walk.mp4").exists());
        assertEquals(0, hidden.getAdapter().getItemCount());
        // The fragment is looked up again rather than reusing the earlier reference, and it lists
        // b again.
        photos = Device.fragment(main, PhotoGridFragment.class);
        assertEquals("[a, b]", Device.names(photos.photos).toString());
    }

    @Test
    public void sameNamedPhotosHideSideBySideAndEachReturnsToItsFolder() throws Exception {
        Device.photo("DCIM/Camera/a.jpg", 2000000);
        Device.photo("Pictures/Trips/a.jpg", 1000000);
        MainActivity main = Device.start().get();
        // The Photos tab shows first, so select-all and hide take both a.jpg files. Two gallery
        // items show that the same names did not collide.
        shadowOf(main).clickMenuItem(R.id.menu_selectall);
        shadowOf(main).clickMenuItem(R.id.menu_hide);
        Device.settle();
        RecyclerView hidden = Device.layout((RecyclerView) gallery(main).findViewById(R.id.rvHidden));
        assertEquals(2, hidden.getAdapter().getItemCount());
        cell(hidden, 0).performLongClick();
        // The long press selects position 0 and the tap adds position 1, so one unlock returns
        // both items.
        cell(hidden, 1).performClick();
        tapAction(hidden.getRootView(), R.id.ic_unlock);
        Device.settle();
        assertTrue(new File(Device.storage(), "DCIM/Camera/a.jpg").exists());
        assertTrue(new File(Device.storage(), "Pictures/Trips/a.jpg").exists());
        assertEquals(2, Device.fragment(main, PhotoGridFragment.class).photos.size());
    }
}

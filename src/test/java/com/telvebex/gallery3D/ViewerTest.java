/*
 * Checks ImageSlidingActivity as it opens when a cell in MainActivity's photo or video grid is
 * tapped. openFrom taps a cell, takes the intent that main started for a result, and builds the
 * viewer from it. The tests then read the pager's position and count, the play button, and the
 * intent that play starts.
 */
package com.telvebex.gallery3D;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.telvebex.gallery3D.activities.ImageSlidingActivity;
import com.telvebex.gallery3D.activities.MainActivity;
import com.telvebex.gallery3D.video.PhotoGridFragment;
import com.telvebex.gallery3D.video.VideoListFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** ImageSlidingActivity as the grids open it. */
@RunWith(RobolectricTestRunner.class)
public class ViewerTest {

    static ImageSlidingActivity openFrom(MainActivity main, Fragment grid, int position) {
        RecyclerView cells = Device.layout((RecyclerView) grid.getView().findViewById(R.id.grid));
        cells.findViewHolderForAdapterPosition(position).itemView.performClick();
        // Robolectric records the intent without launching the activity, so the viewer is built
        // from that intent and the looper is then settled.
        Intent intent = shadowOf(main).getNextStartedActivityForResult().intent;
        ImageSlidingActivity viewer = Robolectric.buildActivity(ImageSlidingActivity.class, intent).setup().get();
        Device.settle();
        return viewer;
    }

    @Test
    public void opensThePhotoTappedAndSwipesToTheNext() throws Exception {
        Device.photo("DCIM/Camera/a.jpg", 3000000);
        Device.photo("DCIM/Camera/b.jpg", 2000000);
        Device.photo("DCIM/Camera/c.jpg", 1000000);
        MainActivity main = Device.start().get();
        // Name order puts b at position 1 of a, b, c, so the pager opens on item 1 of 3 and hides
        // play for a photo.
        ImageSlidingActivity viewer = openFrom(main, Device.fragment(main, PhotoGridFragment.class), 1);
        ViewPager pager = (ViewPager) viewer.findViewById(R.id.viewPager);
        assertEquals(1, pager.getCurrentItem());
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(View.GONE, viewer.findViewById(R.id.ivPlay).getVisibility());

        pager.beginFakeDrag();
        // Dragging left by 80% of the page width passes the halfway point, so the pager settles on
        // the next item, 2.
        pager.fakeDragBy(-pager.getWidth() * 0.8f);
        pager.endFakeDrag();
        Device.settle();
        assertEquals(2, pager.getCurrentItem());
    }

    @Test
    public void playHandsTheVideoToAPlayer() throws Exception {
        Device.video("Movies/x.mp4", 2000000);
        Device.video("Movies/y.mp4", 1000000);
        MainActivity main = Device.start().get();
        // Position 1 of the video grid is y.mp4, as the path check below confirms.
        ImageSlidingActivity viewer = openFrom(main, Device.fragment(main, VideoListFragment.class), 1);
        View play = viewer.findViewById(R.id.ivPlay);
        assertEquals(View.VISIBLE, play.getVisibility());
        play.performClick();
        Intent player = shadowOf(viewer).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, player.getAction());
        assertEquals("video/*", player.getType());
        // The video goes out as a content URI on the app's own authority, with a read grant for
        // the player that receives it.
        assertEquals("com.telvebex.gallery3D.provider", player.getData().getAuthority());
        assertTrue(player.getData().getPath().endsWith("/Movies/y.mp4"));
        assertTrue((player.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }
}

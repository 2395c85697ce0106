/*
 * Feeds a tabbed pager with a photo grid, an album list and a video list by tab position, with the
 * tab count set by the caller.
 */
package com.telvebex.gallery3D.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.telvebex.gallery3D.video.AlbumFragment;
import com.telvebex.gallery3D.video.PhotoGridFragment;
import com.telvebex.gallery3D.video.VideoListFragment;

public class TabPagerAdapter extends FragmentStatePagerAdapter {
    CharSequence[] titles;
    int count;
    public TabPagerAdapter(FragmentManager fm, CharSequence[] titles, int numOfTabs) {
        super(fm);
        this.titles = titles;
        this.count = numOfTabs;
    }

    // Fragment for the tab at the given position
    @Override
    public Fragment getItem(int position) {
        // Each call builds a new fragment for its position.
        if (position == 0) {
            return new PhotoGridFragment();
        } else if (position == 1) {
            return new AlbumFragment();
        }else if (position == 2) {
            return new VideoListFragment();
        }
        // Any position above 2 gets null, so numOfTabs must not exceed 3.
        return null;
    }

    // Number of tabs
    @Override
    public int getCount() {
        // The caller's count, not tied to the length of titles.
        return count;
    }
}

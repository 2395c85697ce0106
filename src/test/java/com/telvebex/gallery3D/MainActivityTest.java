/*
 * Checks the screen right after a fresh start with empty storage. The shared static toolbar must
 * show the Photos title, and the navigation drawer's first header view must carry the app name in
 * its title text.
 */
package com.telvebex.gallery3D;

import static org.junit.Assert.assertEquals;

import android.support.design.widget.NavigationView;
import android.widget.TextView;

import com.telvebex.gallery3D.activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startsWithPhotosToolbarAndAppNameInDrawerHeader() {
        MainActivity activity = Device.start().get();
        assertEquals("Photos", MainActivity.toolbar.getTitle().toString());
        NavigationView nav = (NavigationView) activity.findViewById(R.id.nav_view);
        TextView header = (TextView) nav.getHeaderView(0).findViewById(R.id.tvHeaderTitle);
        assertEquals("Gallery 3D", header.getText().toString());
    }
}

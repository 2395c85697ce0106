/*
 * Checks that choices made in SettingActivity are stored and reach MainActivity's grids. Three
 * columns and the brightness box are set, the result is handed back to the main screen, and a
 * reopened settings screen shows the same choices.
 */
package com.telvebex.gallery3D;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.CheckBox;

import com.telvebex.gallery3D.activities.MainActivity;
import com.telvebex.gallery3D.activities.SettingActivity;
import com.telvebex.gallery3D.utils.AppConstants;
import com.telvebex.gallery3D.video.PhotoGridFragment;
import com.telvebex.gallery3D.video.VideoListFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * Returns the span count of the GridLayoutManager on the fragment's grid RecyclerView. The
     * cast throws if that grid uses another layout manager.
     */
    static int columns(Fragment grid) {
        return ((GridLayoutManager) ((RecyclerView) grid.getView().findViewById(R.id.grid)).getLayoutManager()).getSpanCount();
    }

    @Test
    public void threeColumnsChosenInSettingsReloadThePhotoAndVideoGrids() throws Exception {
        Device.photo("DCIM/Camera/a.jpg", 1000000);
        Device.video("Movies/x.mp4", 1000000);
        MainActivity main = Device.start().get();
        assertEquals(2, columns(Device.fragment(main, PhotoGridFragment.class)));

        Device.drawer(main, R.id.nav_setting);
        // Settings are started for a result. The same intent later rebuilds the screen and is
        // passed back through receiveResult.
        Intent opened = shadowOf(main).getNextStartedActivityForResult().intent;
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, opened).setup().get();
        settings.findViewById(R.id.rbColumns3).performClick();
        CheckBox brightness = (CheckBox) settings.findViewById(R.id.cbBrightness);
        brightness.performClick();
        // The checkbox stores its value right away, before the screen is left.
        assertEquals(1, AppConstants.getInt(settings, "param_valid_brightness"));
        settings.onBackPressed();
        assertTrue(settings.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(settings).getResultCode());

        // Main gets RESULT_OK with null data, and that alone is enough for both grids to rebuild
        // with three columns.
        shadowOf(main).receiveResult(opened, shadowOf(settings).getResultCode(), null);
        Device.settle();
        assertEquals(3, columns(Device.fragment(main, PhotoGridFragment.class)));
        assertEquals(3, columns(Device.fragment(main, VideoListFragment.class)));

        SettingActivity reopened = Robolectric.buildActivity(SettingActivity.class, opened).setup().get();
        assertTrue(((CheckBox) reopened.findViewById(R.id.cbBrightness)).isChecked());
        assertEquals(R.id.rbColumns3, ((android.widget.RadioGroup) reopened.findViewById(R.id.rgColumns)).getCheckedRadioButtonId());
    }
}

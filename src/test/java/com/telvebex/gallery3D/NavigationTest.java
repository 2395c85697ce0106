/*
 * Drives MainActivity's navigation drawer, back button and ad setup under Robolectric. Drawer
 * entries are chosen through Device.drawer, and their effects are read from the shared toolbar
 * title, the next started intent or the latest toast. Back handling is checked against the drawer
 * state and the exit dialog. The ad test compares screens before and after the ads-removed
 * preference is set, calling Device.start again in between.
 */
package com.telvebex.gallery3D;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.telvebex.gallery3D.activities.AlbumPhotoListActivity;
import com.telvebex.gallery3D.activities.MainActivity;
import com.telvebex.gallery3D.activities.SettingActivity;
import com.telvebex.gallery3D.ads.InterstitialAdManager;
import com.telvebex.gallery3D.model.PhotoData;
import com.telvebex.gallery3D.security.OpenLockScreenActivity;
import com.telvebex.gallery3D.utils.AppConstants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;

/** The drawer, back on the main screen, and the ads. */
@RunWith(RobolectricTestRunner.class)
public class NavigationTest {

    @Test
    public void drawerOpensTabsRateShareSettingsAndPrivate() throws Exception {
        Device.photo("DCIM/Camera/a.jpg", 1000000);
        MainActivity activity = Device.start().get();
        // The tab entries only retitle the static toolbar. Rate, share, settings and private each
        // start one activity, and each is taken in turn from the shadow's queue of started
        // intents.
        Device.drawer(activity, R.id.nav_video);
        assertEquals("Videos", MainActivity.toolbar.getTitle().toString());
        Device.drawer(activity, R.id.nav_album);
        assertEquals("Albums", MainActivity.toolbar.getTitle().toString());
        Device.drawer(activity, R.id.nav_photo);
        assertEquals("Photos", MainActivity.toolbar.getTitle().toString());

        Device.drawer(activity, R.id.nav_rate);
        assertEquals("market://details?id=com.telvebex.gallery3D", shadowOf(activity).getNextStartedActivity().getDataString());
        Device.drawer(activity, R.id.nav_share);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // Share wraps an ACTION_SEND intent in a chooser, so the inner intent is read from
        // EXTRA_INTENT.
        assertEquals(Intent.ACTION_SEND, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        Device.drawer(activity, R.id.nav_setting);
        assertEquals(SettingActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        Device.drawer(activity, R.id.nav_private);
        assertEquals(OpenLockScreenActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void drawerBeforeTheDataArrivesAndRateWithNoStore() {
        Device.start();
        AppConstants.reloadPending = true;
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // No tabs yet: the entry does nothing, and the data then builds them.
        Device.drawer(activity, R.id.nav_album);
        assertEquals("Photos", MainActivity.toolbar.getTitle().toString());

        // With checkActivities on, Robolectric throws ActivityNotFoundException for an intent that
        // no activity resolves. The market intent therefore fails, and the app's toast appears
        // instead.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        Device.drawer(activity, R.id.nav_rate);
        assertEquals("No app store found", ShadowToast.getTextOfLatestToast());
    }

    /** Draws frames for a second, as the screen would, so the drawer's slide runs. */
    static void frames(View view) {
        // The bitmap takes the view's size, so the view must already be laid out with a non-zero
        // width and height, or createBitmap throws.
        Bitmap frame = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        // 60 steps of 16 ms make about 960 ms. Each step advances the paused main looper and then
        // draws, because DrawerLayout moves its settling slide forward in computeScroll during a
        // draw.
        for (int i = 0; i < 60; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            view.draw(new Canvas(frame));
        }
    }

    @Test
    public void backClosesTheDrawerThenAsksToExit() throws Exception {
        MainActivity activity = Device.start().get();
        DrawerLayout drawer = (DrawerLayout) activity.findViewById(R.id.drawer_layout);
        Device.tapToolbarNavigation();
        frames(activity.getWindow().getDecorView());
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        // The first back only closes the open drawer. The second, with the drawer closed, shows
        // the exit AlertDialog, whose positive button finishes the activity.
        activity.onBackPressed();
        frames(activity.getWindow().getDecorView());
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        activity.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Device.settle();
        assertTrue(activity.isFinishing());
    }

    static AlbumPhotoListActivity albumScreen() {
        // The static photo list is set before setup(), which runs onCreate, so the album screen
        // opens on an empty list.
        AlbumPhotoListActivity.setPhotoList(new ArrayList<PhotoData>());
        return Robolectric.buildActivity(AlbumPhotoListActivity.class).setup().get();
    }

    @Test
    public void adsGoThroughTheStandInUnlessAdFree() {
        MainActivity activity = Device.start().get();
        // With ads allowed, the interstitial manager holds an ad after start, the main screen's
        // banner is hidden and the album screen's banner is visible.
        assertNotNull(InterstitialAdManager.getInstance().getLoadedAd());
        assertEquals(View.GONE, activity.findViewById(R.id.adView).getVisibility());
        assertEquals(View.VISIBLE, albumScreen().findViewById(R.id.adView).getVisibility());

        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean(AppConstants.ADS_REMOVED_KEY, true).commit();
        // The flag is already committed, and Device.start runs again so the manager is set up
        // under it. The interstitial is then null and the album banner is hidden.
        Device.start();
        assertNull(InterstitialAdManager.getInstance().getLoadedAd());
        assertEquals(View.GONE, albumScreen().findViewById(R.id.adView).getVisibility());
    }
}

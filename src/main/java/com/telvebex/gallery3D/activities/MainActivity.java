/*
 * Runs a three-page gallery screen (photos, albums, videos) with a navigation drawer, banner and
 * interstitial ads, and a toolbar whose icon and menu change while the photo or video page is in
 * selection mode. The pager is not built in onCreate: setupViewPager runs only when a
 * "LoardDataComplete" broadcast with "completed" arrives, and onResume starts the LoardData
 * service whenever AppConstants.reloadPending is set. Menu actions and activity results reach the
 * fragments by fetching them from the pager adapter at fixed positions 0, 1 and 2, so most of
 * those paths need the pager to exist first. Selection state lives in static flags on
 * PhotoGridFragment and VideoListFragment; onCreateOptionsMenu reads them, and the back key and
 * back arrow clear them.
 */
package com.telvebex.gallery3D.activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telvebex.gallery3D.R;
import com.telvebex.gallery3D.ads.ExitDialogHelper;
import com.telvebex.gallery3D.ads.InterstitialAdManager;
import com.telvebex.gallery3D.adapters.TabPagerAdapter;
import com.telvebex.gallery3D.security.OpenLockScreenActivity;
import com.telvebex.gallery3D.servies.LoardData;
import com.telvebex.gallery3D.utils.AdVisibilityHelper;
import com.telvebex.gallery3D.utils.AlbumScanner;
import com.telvebex.gallery3D.utils.AppConstants;
import com.telvebex.gallery3D.utils.AppPrefs;
import com.telvebex.gallery3D.utils.ReloadListener;
import com.telvebex.gallery3D.video.AlbumFragment;
import com.telvebex.gallery3D.video.PhotoGridFragment;
import com.telvebex.gallery3D.video.VideoListFragment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Also serves as the ReloadListener for other code; onReload refreshes only the photo and video
 * pages.
 */
public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener, ReloadListener {
    private DrawerLayout drawerLayout;
    private ActionBarDrawerToggle drawerToggle;
    /**
     * Static, so every instance of this screen shares it, and the most recently created instance's
     * toolbar is the one held.
     */
    public static Toolbar toolbar;
    private TabLayout tabLayout;
    ViewPager viewPager;
    TabPagerAdapter pagerAdapter;
    /**
     * Order fixes page positions: index 0 photos, 1 albums, 2 videos, matching tabIcons and every
     * position check below.
     */
    CharSequence TabTitles[] = {"PHOTOS", "ALBUM", "VIDEOS"};
    private int[] tabIcons = {R.drawable.ic_photos, R.drawable.ic_photo, R.drawable.ic_video};
    /**
     * Passed to the adapter as the page count; it must not exceed the lengths of TabTitles and
     * tabIcons.
     */
    int Numboftabs = 3;
    /**
     * Evaluated once when the class loads, from whatever external storage root the platform
     * reports at that moment; the leading dot names a hidden directory.
     */
    public static final String appDirPath = Environment.getExternalStorageDirectory()+File.separator+".PhotoGallery1/";
    public static boolean selectionMode = false;
    AppPrefs appPrefs;
    /**
     * Page shown after the pager is built; it stays 0, the photos page, unless set before
     * setupViewPager runs.
     */
    int initialPage;
    /**
     * Created when a "started" broadcast arrives and dismissed when a "completed" one arrives.
     */
    public ProgressDialog deleteProgress;
    /**
     * Handles two independent boolean extras, so one intent carrying both shows the dialog,
     * rebuilds the pager and dismisses the dialog in one pass. Every failure is swallowed, so a
     * dialog or layout error here never reaches the caller.
     */
    BroadcastReceiver deleteReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(context!=null && intent!=null){
                try {
                    if(intent.getBooleanExtra("started",false)){
                        try{
                            // Indeterminate and not cancelable, so the user cannot close it; only
                            // the "completed" path dismisses it.
                            deleteProgress = ProgressDialog.show(context,"Deleting", "Deleting files...", true,false);
                        }catch (Exception e){

                        }
                    }
                    if(intent.getBooleanExtra("completed",false)){
                        try{
                            // Each completion builds a new adapter, so pages are recreated and
                            // reloaded from fresh data.
                            setupViewPager();
                        }catch (Exception e){

                        }

                        // Needed because "completed" can arrive with no earlier "started", leaving
                        // the field null.
                        if(deleteProgress!=null)
                            deleteProgress.dismiss();
                    }
                }catch (Exception e){

                }
            }
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        appPrefs = new AppPrefs();
        // Registered once here and unregistered in onDestroy, so broadcasts that arrive while the
        // screen is paused still rebuild the tabs.
        registerReceiver(deleteReceiver,new IntentFilter("LoardDataComplete"));
        // Both ads are requested before the toolbar is set up; the interstitial is attempted on
        // every onCreate.
        setupAdView();
        showInterstitialAd();
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("Photos");
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        // The toggle links the drawer to the toolbar's hamburger icon; syncState makes the icon
        // match the drawer's current open or closed state.
        drawerToggle = new ActionBarDrawerToggle(this,drawerLayout,toolbar,R.string.navigation_drawer_open,R.string.navigation_drawer_close);
        drawerLayout.addDrawerListener(drawerToggle);
        drawerToggle.syncState();
        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        View header = navigationView.getHeaderView(0);
        TextView tvHeaderTitle = header.findViewById(R.id.tvHeaderTitle);
        tvHeaderTitle.setText(getResources().getString(R.string.app_name));
        navigationView.setNavigationItemSelectedListener(this);
        // Replaces the click handling the toggle put on the toolbar, so a tap always opens the
        // left drawer; showBackArrow later swaps this listener for its own.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawerLayout.openDrawer(Gravity.LEFT);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is static, so it is shared with every instance; clearing it right after
        // starting the service keeps later resumes from reloading again.
        if (AppConstants.reloadPending) {
            Intent getdataServiceIntent = new Intent(getApplicationContext(), LoardData.class);
            startService(getdataServiceIntent);
            AppConstants.reloadPending = false;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Set on destroy so the next instance, for example one recreated by the system, starts the
        // data service again in its onResume.
        AppConstants.reloadPending = true;
        if(deleteReceiver!=null){
            // Matches the single registration in onCreate.
            unregisterReceiver(deleteReceiver);
        }
    }

    /**
     * Skipped entirely when the ADS_REMOVED_KEY flag is true. A cached ad is shown only if it has
     * finished loading; when the manager holds none, it is asked to load one, so the first call
     * usually shows nothing and a later onCreate shows the cached ad.
     */
    public void showInterstitialAd(){
        if (!AdVisibilityHelper.getBoolean(getApplicationContext(), AppConstants.ADS_REMOVED_KEY)) {
            try {
                InterstitialAdManager adManager = InterstitialAdManager.getInstance();
                InterstitialAd intAd = adManager.getLoadedAd();
                if(intAd!=null){
                    if (intAd.isLoaded()){
                        intAd.show();
                    }
                }else {
                    adManager.loadAd(this);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Builds a new adapter, tabs, icons and page listener on every call, and needs the toolbar
     * field already set from onCreate.
     */
    public void setupViewPager(){
        viewPager = (ViewPager)findViewById(R.id.pager);
        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), TabTitles, Numboftabs);
        viewPager.setAdapter(pagerAdapter);
        // With a limit of 3 and only three pages, no page is torn down while swiping, so the
        // fragments fetched by position elsewhere stay alive.
        viewPager.setOffscreenPageLimit(3);
        tabLayout = (TabLayout) findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(viewPager);
        // Icons are matched to tabs by index; a tab count larger than tabIcons would throw an
        // index error.
        for(int i = 0 ; i < tabLayout.getTabCount();i++){
            tabLayout.getTabAt(i).setIcon(tabIcons[i]);
        }
        // If initialPage is not 0, setCurrentItem below fires onPageSelected, which replaces this
        // title.
        toolbar.setTitle("Photos");
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Toolbar titles use "Albums" while the tab label is "ALBUM"; the same three
                // titles appear in restoreToolbarForTab, resetToolbar and showBackArrow.
                if(position == 0){
                    toolbar.setTitle("Photos");
                }else if(position == 1){
                    toolbar.setTitle("Albums");
                }else if(position == 2){
                    toolbar.setTitle("Videos");
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // pagerAdapter was just assigned above, so this check always passes.
        if(pagerAdapter!=null){
            viewPager.setCurrentItem(initialPage);
        }
    }

    /**
     * The view is made visible only once an ad loads; a failed load leaves its layout visibility
     * unchanged.
     */
    private void setupAdView() {
        final AdView adView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                adView.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Runs after state restore, so the icon reflects a drawer that was restored open.
        drawerToggle.syncState();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Lets the toggle re-read its resources after a configuration change.
        drawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // Back has three levels: leave selection mode first, otherwise close an open drawer,
        // otherwise show the exit dialog. Leaving selection mode clears both static flags and
        // refreshes both list pages so their selection marks disappear; this branch sets the title
        // to the app name, not the tab name.
        if(PhotoGridFragment.selectionMode|| VideoListFragment.selectionMode) {
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            drawerToggle.setDrawerIndicatorEnabled(true);
            setSupportActionBar(toolbar);
            toolbar.setTitle(getResources().getString(R.string.app_name));
            PhotoGridFragment.selectionMode = false;
            VideoListFragment.selectionMode = false;
            ((PhotoGridFragment) viewPager.getAdapter().instantiateItem(viewPager, 0)).refreshAdapter();
            ((VideoListFragment) viewPager.getAdapter().instantiateItem(viewPager, 2)).refreshAdapter();
        }else{
            if (drawer.isDrawerOpen(GravityCompat.START)) {
                drawer.closeDrawer(GravityCompat.START);
            } else {
                ExitDialogHelper.showExitDialog(this,0);
            }
        }
    }

    /**
     * Same toolbar reset as resetToolbar but without reloading the album page and with the home
     * button enabled; it needs the pager to exist.
     */
    public void restoreToolbarForTab() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        drawerToggle.setDrawerIndicatorEnabled(true);
        if(viewPager.getCurrentItem() == 0){
            toolbar.setTitle("Photos");
        }else if(viewPager.getCurrentItem() == 1){
            toolbar.setTitle("Albums");
        }else if(viewPager.getCurrentItem() == 2){
            toolbar.setTitle("Videos");
        }
        setSupportActionBar(toolbar);
    }

    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();
        // Tab indices 0, 1, 2 are Photos, Albums and Videos, matching TabTitles and the titles set
        // on page change.
        // Before the first data broadcast there is no pager yet, and the tab entries do nothing.
        if (id == R.id.nav_photo && viewPager != null) {
            viewPager.setCurrentItem(0);
        } else if (id == R.id.nav_album && viewPager != null) {
            viewPager.setCurrentItem(1);
        } else if (id == R.id.nav_video && viewPager != null) {
            viewPager.setCurrentItem(2);
        } else if (id == R.id.nav_setting) {
            Intent setting = new Intent(MainActivity.this,SettingActivity.class);
            // Request code 50 is handled in onActivityResult: on RESULT_OK the menu is rebuilt and
            // the photo and video pages reload.
            startActivityForResult(setting,50);
        } else if (id == R.id.nav_rate) {
            rateApp();
        } else if (id == R.id.nav_share) {
            shareApp();
        }else if(id == R.id.nav_private){
            // Started without a request code, so returning from it triggers no reload here.
            Intent private_gallery = new Intent(this,OpenLockScreenActivity.class);
            startActivity(private_gallery);
        }
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // Runs for every item, including ids matched by no branch; returning true marks the item
        // as selected.
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        // In selection mode the hide, delete, add-to-album, select-all and share actions replace
        // sort and add-folder; outside it the reverse.
        if(PhotoGridFragment.selectionMode||  VideoListFragment.selectionMode){
            menu.findItem(R.id.menu_hide).setVisible(true);
            menu.findItem(R.id.menu_delete).setVisible(true);
            menu.findItem(R.id.menu_album).setVisible(true);
            menu.findItem(R.id.menu_selectall).setVisible(true);
            menu.findItem(R.id.menu_share).setVisible(true);
            menu.findItem(R.id.menu_sort).setVisible(false);
            menu.findItem(R.id.action_add_folder).setVisible(false);
        }else{
            menu.findItem(R.id.menu_hide).setVisible(false);
            menu.findItem(R.id.menu_delete).setVisible(false);
            menu.findItem(R.id.menu_album).setVisible(false);
            menu.findItem(R.id.menu_selectall).setVisible(false);
            menu.findItem(R.id.menu_share).setVisible(false);
            menu.findItem(R.id.menu_sort).setVisible(true);
            menu.findItem(R.id.action_add_folder).setVisible(true);
        }

        // Stored sort codes map 0 ascending, 1 descending, 2 newest created, 3 oldest created, 4
        // newest added, 5 oldest added, the same numbers setSortOrder writes. Any other stored
        // value leaves no sort item checked.
        if(AppConstants.getInt(getApplicationContext(),"param_valid_sort") == 0){
            menu.findItem(R.id.sort_asc).setChecked(true);
        }else if(AppConstants.getInt(getApplicationContext(),"param_valid_sort") == 1){
            menu.findItem(R.id.sort_desc).setChecked(true);
        }else if(AppConstants.getInt(getApplicationContext(),"param_valid_sort") == 2){
            menu.findItem(R.id.sort_newest_created).setChecked(true);
        }else if(AppConstants.getInt(getApplicationContext(),"param_valid_sort") == 3){
            menu.findItem(R.id.sort_oldest_created).setChecked(true);
        }else if(AppConstants.getInt(getApplicationContext(),"param_valid_sort") == 4){
            menu.findItem(R.id.sort_newest_added).setChecked(true);
        }else if(AppConstants.getInt(getApplicationContext(),"param_valid_sort") == 5){
            menu.findItem(R.id.sort_oldest_added).setChecked(true);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem menuItem) {
        // The toggle consumes the home button while its drawer indicator is enabled, so those taps
        // never reach the switch.
        if(drawerToggle.onOptionsItemSelected(menuItem)) {
            return true;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // Queues a menu rebuild so onCreateOptionsMenu re-reads the selection flags and stored
            // sort; the rebuilt menu sets the checked sort item from that stored value, replacing
            // the check toggled below.
            invalidateOptionsMenu();
        }
        switch (menuItem.getItemId()) {
            case R.id.action_add_folder:
                showAddAlbumDialog();
                break;
            case R.id.menu_selectall:
                selectAllItems();
                break;
            case R.id.menu_delete:
                deleteItems();
                break;
            case R.id.menu_share:
                shareItems();
                break;
            case R.id.menu_album:
                addItemsToAlbum();
                break;
            case R.id.menu_hide:
                hideItems();
                break;
            case R.id.sort_asc:
                if (menuItem.isChecked()) {
                    menuItem.setChecked(false);
                } else {
                    menuItem.setChecked(true);
                }
                // For example, choosing "newest added" stores 4, reloads the photo and video
                // pages, and the next menu build checks sort_newest_added.
                setSortOrder(0);
                break;
            case R.id.sort_desc:
                if (menuItem.isChecked()) {
                    menuItem.setChecked(false);
                } else {
                    menuItem.setChecked(true);
                }
                setSortOrder(1);
                break;

            case R.id.sort_newest_created:
                if (menuItem.isChecked()) {
                    menuItem.setChecked(false);
                } else {
                    menuItem.setChecked(true);
                }
                setSortOrder(2);
                break;
            case R.id.sort_oldest_created:
                if (menuItem.isChecked()) {
                    menuItem.setChecked(false);
                } else {
                    menuItem.setChecked(true);
                }
                setSortOrder(3);
                break;

            case R.id.sort_newest_added:
                if (menuItem.isChecked()) {
                    menuItem.setChecked(false);
                } else {
                    menuItem.setChecked(true);
                }
                setSortOrder(4);
                break;
            case R.id.sort_oldest_added:
                if (menuItem.isChecked()) {
                    menuItem.setChecked(false);
                } else {
                    menuItem.setChecked(true);
                }
                setSortOrder(5);
                break;
            default:
                // Unhandled ids, including the sort submenu's parent item, go to the platform's
                // default handling.
                return super.onOptionsItemSelected(menuItem);
        }
        return true;
    }

    /**
     * Builds a dialog with a name field and a storage spinner. locations and storagePath are
     * filled in parallel from the same volume list, with index 0 for internal storage, and the
     * path list is saved as JSON each time the dialog opens.
     */
    public void showAddAlbumDialog(){
        LayoutInflater li = LayoutInflater.from(this);
        final View promptsView = li.inflate(R.layout.lout_add_album, null);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setView(promptsView);
        final AlertDialog dialog = alertDialogBuilder.create();
        final EditText text = promptsView.findViewById(R.id.etAlbumName);
        TextView tvCancel = (TextView) promptsView.findViewById(R.id.tvCancel);
        TextView tvSave = promptsView.findViewById(R.id.tvSave);
        final Spinner storageSpinner = (Spinner) promptsView.findViewById(R.id.storage);
        Gson gson = new Gson();
        new TypeToken<List<String>>() {}.getType();
        final List<String> storagePath;
        if (!AppPrefs.getStoragePaths(this).equals("")) storagePath = new ArrayList<>();
        else{
            storagePath = new ArrayList<>();
        }
        final List<String> locations = new ArrayList<>();
        locations.add("Internal Storage");
        Log.e("folder",""+System.getenv("EMULATED_STORAGE_TARGET"));
        // From Lollipop on, the internal entry uses the external storage root. Before that, phones
        // (isTab false) with mounted storage use the EMULATED_STORAGE_TARGET environment variable
        // instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            storagePath.add(Environment.getExternalStorageDirectory().getPath()+"/PhotoGallery/Pictures");
        }else{
            Boolean isSDPresent = android.os.Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED);
            if(!getResources().getBoolean(R.bool.isTab)){
                if(isSDPresent){
                    storagePath.add(System.getenv("EMULATED_STORAGE_TARGET")+"/PhotoGallery/Pictures");
                }else{
                    storagePath.add(Environment.getExternalStorageDirectory().getPath()+"/PhotoGallery/Pictures");
                }
            }else{
                storagePath.add(Environment.getExternalStorageDirectory().getPath()+"/PhotoGallery/Pictures");
            }
        }

        AlbumScanner scanner = new AlbumScanner();
        List<String> directories = AlbumScanner.getStorageVolumes();
        for (String dir: directories){
            // Uses the volume's last path segment both as the spinner label and in the saved path;
            // for example, "/storage/sdcard1" gives the label "sdcard1" and the path
            // "/storage/sdcard1/PhotoGallery/Pictures".
            String item= dir.substring((dir.lastIndexOf('/') + 1));
            locations.add(item);
            storagePath.add("/storage/"+item+"/PhotoGallery/Pictures");
        }

        // Overwrites whatever list was stored before, using only the entries built during this
        // call.
        AppPrefs.saveStoragePaths(getApplicationContext(),gson.toJson(storagePath));

        final ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item,locations);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        storageSpinner.setAdapter(adapter);

        storageSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the keyboard before dismissing so it does not stay open over the activity.
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                dialog.dismiss();
            }
        });
        tvSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty name keeps the dialog open with an error on the field.
                if(validateAlbumName(text)){
                    String parentdirectory ;
                    // Position 0 uses the external storage root; other positions rebuild
                    // "/storage/" plus the label, matching the saved paths. For example, label
                    // "sdcard1" with name "Trips" creates
                    // "/storage/sdcard1/PhotoGallery/Pictures/Trips".
                    if(storageSpinner.getSelectedItemPosition() == 0){
                        parentdirectory  =Environment.getExternalStorageDirectory().getPath();
                    }else{
                        parentdirectory  ="/storage/"+storageSpinner.getSelectedItem().toString();
                        Log.e("parentdirectory",""+parentdirectory);
                    }
                    createAlbum(parentdirectory,text.getText().toString());
                    dialog.dismiss();
                }
            }
        });
        // A ColorDrawable with value 0 is fully transparent, so only the inflated layout's own
        // background shows.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        dialog.show();
    }

    /**
     * Only an empty string is rejected; any other text, including spaces alone, passes.
     */
    public boolean validateAlbumName(EditText tv){
        boolean isValied = true;
        if(tv.getText().toString().equals("")){
            tv.setError("Enter album name.");
            isValied = false;
        }else{
            isValied = true;
        }
        return isValied;
    }

    public void createAlbum(String parentdirectory, String folderName){
        // mkdirs also creates any missing PhotoGallery and Pictures parents.
        File photoGallery = new File(parentdirectory+"/PhotoGallery/Pictures/"+folderName);
        // An existing album folder is only logged, with no message to the user.
        if(photoGallery.exists()&&photoGallery.isDirectory()){
            Log.e("is directory","true");
        }else {
            try {
                // A false result from mkdirs is only printed to the console; the user gets a toast
                // only on success, and no page is reloaded here.
                if(photoGallery.mkdirs()){
                    System.out.println("Album created");
                    Toast.makeText(getApplicationContext(),"New album \""+folderName+"\" created.",Toast.LENGTH_SHORT).show();
                }else{
                    System.out.println("Album is not created");
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    public void showBackArrow(){
        // show back
        invalidateOptionsMenu();
        // Disabling the toggle's indicator lets the toolbar show the custom back arrow set below,
        // and the menu rebuild shows the selection actions.
        drawerToggle.setDrawerIndicatorEnabled(false);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        // Tapping the arrow ends selection mode: it clears both static flags, restores the tab
        // title, refreshes both list pages and restores the drawer icon.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toolbar.setTitleTextColor(getResources().getColor(R.color.white));
                invalidateOptionsMenu();
                PhotoGridFragment.selectionMode = false;
                VideoListFragment.selectionMode = false;
                if(viewPager.getCurrentItem() == 0){
                    getSupportActionBar().setTitle("Photos");
                }else if(viewPager.getCurrentItem() == 1){
                    getSupportActionBar().setTitle("Albums");
                }else if(viewPager.getCurrentItem() == 2){
                    getSupportActionBar().setTitle("Videos");
                }
                ((PhotoGridFragment) viewPager.getAdapter().instantiateItem(viewPager, 0)).refreshAdapter();
                ((VideoListFragment) viewPager.getAdapter().instantiateItem(viewPager, 2)).refreshAdapter();
                // Checked before the indicator is enabled again below; since showBackArrow
                // disabled it, tapping the arrow normally does not open the drawer.
                if (drawerToggle.isDrawerIndicatorEnabled()) {
                    drawerLayout.openDrawer(Gravity.LEFT);
                }
                getSupportActionBar().setHomeButtonEnabled(true);
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                drawerToggle.setDrawerIndicatorEnabled(true);
                setSupportActionBar(toolbar);
            }
        });
    }

    /**
     * Saves the code that onCreateOptionsMenu reads, then reloads only the photo and video pages,
     * not the album page.
     */
    public void setSortOrder(int order) {
        AppConstants.setInt(getApplicationContext(),"param_valid_sort",order);
        refreshPhotosAndVideos();
    }
    public void resetToolbar() {

        // Unlike restoreToolbarForTab, this disables the home button while keeping the up
        // indicator, and it reloads the album page; it needs the pager to exist.
        getSupportActionBar().setHomeButtonEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        drawerToggle.setDrawerIndicatorEnabled(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            invalidateOptionsMenu();
        }
        if(viewPager.getCurrentItem() == 0){
            getSupportActionBar().setTitle("Photos");
        }else if(viewPager.getCurrentItem() == 1){
            getSupportActionBar().setTitle("Albums");
        }else if(viewPager.getCurrentItem() == 2){
            getSupportActionBar().setTitle("Videos");
        }
        refreshAlbumTab();
    }

    public void setToolbarTitle(String title) {
        getSupportActionBar().setTitle(title);
        // A title of exactly "0" also resets the toolbar; for example, "3" only sets the title.
        if (title.equals("0")) {
            resetToolbar();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results never trigger a reload.
        if (resultCode == RESULT_OK) {
            // Code 49 reloads photos and videos, 50 (settings) also rebuilds the menu, and 51
            // reloads all three pages; other codes, including 55 from rateApp, do nothing here.
            if (requestCode == 49) {
                refreshPhotosAndVideos();
            }
            if (requestCode == 50) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    invalidateOptionsMenu();
                }
                refreshPhotosAndVideos();
            }
            if (requestCode == 51) {
                // refreshAllTabs has no null check on the pager, unlike refreshPhotosAndVideos.
                refreshAllTabs();
            }
        }
    }

    private void shareApp() {
        final Intent share = new Intent(android.content.Intent.ACTION_SEND);
        share.setType("text/plain");
        share.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
        // The shared text carries a store listing address built from this app's package name, so
        // it follows the installed package.
        share.putExtra(android.content.Intent.EXTRA_SUBJECT, "Download " + getResources().getString(R.string.app_name) + " Application");
        share.putExtra(android.content.Intent.EXTRA_TEXT, "Please Download Amazing Application :\nhttp://play.google.com/store/apps/details?id=" + getPackageName());
        startActivity(Intent.createChooser(share, "Share link!"));
    }

    public void rateApp() {
        Intent sendIntent = new Intent(Intent.ACTION_VIEW);
        sendIntent.setData(Uri.parse("market://details?id=" + getPackageName()));
        // Needs an app that handles market: URIs; with none installed the user is told so.
        try {
            startActivityForResult(sendIntent, 55);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "No app store found", Toast.LENGTH_SHORT).show();
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result is examined, and a granted permission is just logged; an empty
        // result array, as when the request is interrupted, is skipped.
        int PERMISSION_ALL = 0;
        if (grantResults.length > PERMISSION_ALL && grantResults[PERMISSION_ALL] == PackageManager.PERMISSION_GRANTED) {
            Log.e("result","Permission: "+permissions[PERMISSION_ALL]+"was "+grantResults[PERMISSION_ALL]);
        }
    }

    @Override
    public void onReload() {
        // Does nothing until the pager exists.
        refreshPhotosAndVideos();
    }

    public void selectAllItems() {
        // Acts only on the photo or video page; on the album page it does nothing.
        if(viewPager.getCurrentItem()==0){
            ((PhotoGridFragment) viewPager.getAdapter().instantiateItem(viewPager, 0)).toggleSelectionMode();
        }else if(viewPager.getCurrentItem() == 2){
            ((VideoListFragment) viewPager.getAdapter().instantiateItem(viewPager, 2)).toggleSelectionMode();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Dismisses the dialog that AppPrefs holds so it is not left showing while the screen is
        // paused.
        if(appPrefs.progressDialog !=null){
            if(appPrefs.progressDialog.isShowing())
                appPrefs.hideProgress();
        }
    }

    public void hideItems() {
        // From the photo page, hiding also reloads the album page; the video branch does not.
        if(viewPager.getCurrentItem()==0){
            ((PhotoGridFragment) viewPager.getAdapter().instantiateItem(viewPager, 0)).hideSelected();
            ((AlbumFragment) viewPager.getAdapter().instantiateItem(viewPager, 1)).reload();
        }else if(viewPager.getCurrentItem() == 2){
            ((VideoListFragment) viewPager.getAdapter().instantiateItem(viewPager, 2)).hideSelected();
        }
    }

    public void shareItems() {
        if(viewPager.getCurrentItem()==0){
            ((PhotoGridFragment) viewPager.getAdapter().instantiateItem(viewPager, 0)).shareSelected();
        }else if(viewPager.getCurrentItem() == 2){
            ((VideoListFragment) viewPager.getAdapter().instantiateItem(viewPager, 2)).shareSelected();
        }
    }

    public void deleteItems() {
        if(viewPager.getCurrentItem()==0){
            ((PhotoGridFragment) viewPager.getAdapter().instantiateItem(viewPager, 0)).deleteSelected();
        }else if(viewPager.getCurrentItem() == 2){
            ((VideoListFragment) viewPager.getAdapter().instantiateItem(viewPager, 2)).deleteSelected();
        }
    }

    public void refreshAlbumTab() {
        ((AlbumFragment) viewPager.getAdapter().instantiateItem(viewPager, 1)).reload();
    }

    public void addItemsToAlbum() {
        // The two checks are independent, but the current item has one value, so at most one
        // fragment is called.
        if(viewPager.getCurrentItem()==0){
            ((PhotoGridFragment) viewPager.getAdapter().instantiateItem(viewPager, 0)).moveSelected();
        }
        if(viewPager.getCurrentItem()==2){
            ((VideoListFragment) viewPager.getAdapter().instantiateItem(viewPager, 2)).moveSelected();
        }
    }


    public void refreshPhotosAndVideos() {
            // Does nothing before the first data broadcast builds the pager, so sort changes and
            // reload callbacks made earlier have no visible effect.
            if(viewPager!=null) {
                ((PhotoGridFragment) viewPager.getAdapter().instantiateItem(viewPager, 0)).reloadGrid();
                ((VideoListFragment) viewPager.getAdapter().instantiateItem(viewPager, 2)).reloadGrid();
            }
    }

    /**
     * Needs the pager to exist; it reloads all three pages, including albums.
     */
    public void refreshAllTabs() {
            ((PhotoGridFragment) viewPager.getAdapter().instantiateItem(viewPager, 0)).reloadGrid();
            ((AlbumFragment) viewPager.getAdapter().instantiateItem(viewPager, 1)).reload();
            ((VideoListFragment) viewPager.getAdapter().instantiateItem(viewPager, 2)).reloadGrid();
    }

    public void resetAndReload() {
        // Restores the drawer icon, rebuilds the menu and shows the app name, then starts a data
        // reload whose completion broadcast rebuilds the pager through the receiver.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        drawerToggle.setDrawerIndicatorEnabled(true);
        invalidateOptionsMenu();
        getSupportActionBar().setTitle(R.string.app_name);
        // Calling onResume directly starts the data service immediately.
        AppConstants.reloadPending = true;
        onResume();
    }
}

/*
 * Shows the user's albums in a grid, built from a photo list and, when a flag allows, a video
 * list, both stored as JSON in preferences. On view creation, or on reload(), it sets the grid's
 * column count, checks the storage permission and, only if the permission is granted, starts an
 * AlbumLoadTask. The task groups items into albums by id in the background, sorts them newest
 * first, may insert blank entries and may move a camera album to the top. On the main thread it
 * then hands the list to a new adapter. Only loads started from the first view setup show the
 * progress bar.
 */
package com.telvebex.gallery3D.video;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telvebex.gallery3D.R;
import com.telvebex.gallery3D.adapters.AlbumAdapter;
import com.telvebex.gallery3D.model.AlbumData;
import com.telvebex.gallery3D.model.PhotoData;
import com.telvebex.gallery3D.utils.AdVisibilityHelper;
import com.telvebex.gallery3D.utils.AlbumScanner;
import com.telvebex.gallery3D.utils.AppConstants;
import com.telvebex.gallery3D.utils.AppPrefs;
import com.telvebex.gallery3D.utils.GridSpacingDecoration;
import com.telvebex.gallery3D.utils.SortSettings;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Random;

public class AlbumFragment extends Fragment {
    View rootView;
    AppPrefs mediaStorage;
    public ArrayList<AlbumData> albums;
    RecyclerView albumList;
    AlbumAdapter adapter;
    LinearLayoutManager layoutManager;
    ProgressDialog progressDialog = null;
    public AlbumLoadTask loadTask;
    public boolean loaded = false;
    SortSettings sortSettings;
    ProgressBar loadingBar;
    Gson gson = new Gson();
    /**
     * Used to parse both the photo JSON and the video JSON into lists of PhotoData.
     */
    Type albumListType = new TypeToken<List<PhotoData>>() {}.getType();
    Boolean sortEnabled = false;
    /**
     * Built once when the class loads, from the external storage directory plus a dot-prefixed
     * folder name and a trailing slash.
     */
    public static final String ROOT_DIR =
            Environment.getExternalStorageDirectory() + File.separator + ".PhotoGallery1/";
    /**
     * True after init_View and false after reload; each task copies the value when it is created.
     */
    boolean isShown = false;


    public AlbumFragment() {
        //Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_album, container, false);
        mediaStorage = new AppPrefs();
        setHasOptionsMenu(true);
        // Invalidating the menu makes onPrepareOptionsMenu run again, so this fragment's item
        // visibility applies; the check limits the call to API levels that have
        // invalidateOptionsMenu.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            getActivity().invalidateOptionsMenu();

        }
        init_View();
        Log.e("newactvitiy", "newactivityl" + new Random().nextInt(5));

        return rootView;
    }

    /**
     * Sets up the grid and starts the first load. The spacing decoration is added only here,
     * because reload() reuses the same RecyclerView and each addItemDecoration call adds one more
     * decoration.
     */
    public  void init_View(){
        isShown = true;
        sortSettings = new SortSettings(getActivity());
        albumList = (RecyclerView) rootView.findViewById(R.id.listAlbum);
        // The column count comes from a stored "gridnumber" value and defaults to 2.
        int spanCount = AdVisibilityHelper.getInt(getContext(), "gridnumber", 2);
        layoutManager = new GridLayoutManager(getActivity(), spanCount);
        albumList.addItemDecoration(new GridSpacingDecoration(getActivity()));
        albumList.setLayoutManager(layoutManager);

        loadingBar = (ProgressBar) rootView.findViewById(R.id.pb_loading);

        // If the permission is missing, a request is made and no load starts, so the grid has no
        // adapter until a later call loads it.
        if (checkStoragePermission()) {
            loadTask = new AlbumLoadTask();
            loadTask.execute();
        }
    }
    /**
     * Builds a new layout manager so a changed "gridnumber" takes effect, then loads again with
     * the progress bar left hidden. An earlier task that is still running is not cancelled, so
     * whichever load finishes last sets the adapter.
     */
    public  void reload(){
        isShown = false;
        Log.e("album called", "true");
        loadingBar = (ProgressBar)rootView.findViewById(R.id.pb_loading);
        albumList = (RecyclerView)rootView.findViewById(R.id.listAlbum);
        int spanCount = AdVisibilityHelper.getInt(getContext(), "gridnumber", 2);
        layoutManager = new GridLayoutManager(getActivity(), spanCount);
        albumList.setLayoutManager(layoutManager);
        if (checkStoragePermission()) {
            loadTask = new AlbumLoadTask();
            loadTask.execute();
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Of these items, add-folder is the only one left visible while this screen is shown.
        menu.findItem(R.id.menu_hide).setVisible(false);
        menu.findItem(R.id.menu_delete).setVisible(false);
        menu.findItem(R.id.menu_album).setVisible(false);
        menu.findItem(R.id.menu_selectall).setVisible(false);
        menu.findItem(R.id.menu_share).setVisible(false);
        menu.findItem(R.id.menu_sort).setVisible(false);
        menu.findItem(R.id.action_add_folder).setVisible(true);
        super.onPrepareOptionsMenu(menu);

    }

    /**
     * Returns true below API 23, where the permission is granted at install. On 23 and above, if
     * the permission is not yet granted, it asks for it with request code 1 and returns false. The
     * answer arrives in the activity's permission callback, not here.
     */
    public boolean checkStoragePermission() {
        boolean storage = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (getActivity().checkSelfPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {
                Log.v("sdcard", "Permission is granted");
            } else {
                Log.v("sdcard", "Permission is revoked");
                ActivityCompat.requestPermissions(getActivity(),
                        new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                storage = false;
            }
        } else {
            Log.v("sdcard", "Permission is granted");
        }
        return storage;
    }

    @Override
    public void onDestroy() {
        // Cancels an unfinished load so it does not touch a fragment that is gone. cancel(true)
        // only interrupts the thread, and doInBackground never checks isCancelled, so the scan may
        // still finish, on the context it took at the start.
        if (loadTask != null && loadTask.getStatus() != AsyncTask.Status.FINISHED) {
            loadTask.cancel(true);
        }
        super.onDestroy();
    }

    /**
     * Builds the album list in doInBackground and installs it in onPostExecute. It shares gson,
     * albumListType and sortSettings with the fragment, and it writes the fragment's sortEnabled,
     * albums and adapter.
     */
    public class AlbumLoadTask extends AsyncTask<Void, Void, Void> {
        // Taken when the task is made, so the scan still has a context after the screen is left.
        Context context = getActivity();
        // Each load fills its own list; the fragment takes it over only when the load is done.
        ArrayList<AlbumData> albums;
        // Taken when the task is made, so a later reload() cannot leave this load's bar showing.
        boolean isShown = AlbumFragment.this.isShown;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // An exception while showing the bar is printed and ignored, so the load still goes
            // ahead.
            try {
                if (isShown)
                    loadingBar.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        @Override
        protected Void doInBackground(Void... params) {
            // The list is new for each load, so an adapter built by an earlier load keeps the list
            // it was given.
            albums = new ArrayList<>();
            AlbumScanner scanner = new AlbumScanner();

            ArrayList<PhotoData> list;
            // An empty stored string means no photos; otherwise Gson parses it, and the null check
            // below also covers a parse that yields null.
            if (!AppPrefs.getPhotosJson(context).equals("")) {
                list = gson.fromJson(AppPrefs.getPhotosJson(context), albumListType);
            } else {
                list = new ArrayList<>();
            }
            if (list != null && list.size() > 0) {
                for (int i = 0; i < list.size(); i++) {
                    ArrayList<PhotoData> photos = new ArrayList<>();
                    AlbumData data = new AlbumData();
                    data.setAlbumId(list.get(i).getAlbumId());
                    data.setAlbumName(list.get(i).getAlbumName());
                    data.setAlbumPath(list.get(i).getImagePath());
                    data.setAddedDate(list.get(i).getCreatedDate());
                    data.setRotation(list.get(i).getRotation());
                    // contains and indexOf match on albumId, so the first photo of an album
                    // creates the entry and supplies its path, created date and rotation, and each
                    // later photo with that id is appended to that entry's list. E.g. photos with
                    // ids A, B, A give two albums, with A holding two photos.
                    if (!albums.contains(data)) {
                        // The count comes from the scanner for this album id, not from the photos
                        // grouped here.
                        data.setPhotoCount(scanner.getPhotoCount(data.getAlbumId(), context));
                        data.setAlbumType("0");
                        data.setDataType(1);
                        photos.add(list.get(i));
                        data.setPhotos(photos);
                        albums.add(data);
                    } else {
                        int ind = albums.indexOf(data);
                        if (ind != -1) {

                            albums.get(ind).getPhotos().add(list.get(i));
                        }
                    }
                }
            }
            // Videos are added only when the stored flag equals 1. A video whose album id matches
            // an album already built, from photos or videos, is appended to that album, which
            // keeps the type and count it was given when created.
            if (AppConstants.getInt(context, "param_valid_video_included") == 1) {
                ArrayList<PhotoData> videos;
                if (!AppPrefs.getVideosJson(context).equals("")) {
                    videos = gson.fromJson(AppPrefs.getVideosJson(context), albumListType);
                } else {
                    videos = new ArrayList<>();
                }
                if (videos != null && videos.size() > 0) {
                    for (int i = 0; i < videos.size(); i++) {
                        ArrayList<PhotoData> photos = new ArrayList<>();
                        AlbumData data = new AlbumData();
                        data.setAlbumId(videos.get(i).getAlbumId());
                        data.setAlbumName(videos.get(i).getAlbumName());
                        data.setAlbumPath(videos.get(i).getImagePath());
                        data.setAddedDate(videos.get(i).getCreatedDate());
                        data.setRotation(videos.get(i).getRotation());
                        if (!albums.contains(data)) {
                            data.setPhotoCount(scanner.getVideoCount(data.getAlbumId(), context));
                            data.setAlbumType("1");
                            data.setDataType(1);
                            photos.add(videos.get(i));
                            data.setPhotos(photos);
                            albums.add(data);
                        } else {
                            int ind = albums.indexOf(data);
                            if (ind != -1) {

                                albums.get(ind).getPhotos().add(videos.get(i));
                            }
                        }

                    }
                }
            }
            if (albums != null && albums.size() > 0) {
                // Sorts by addedDate descending as plain string comparison, so the order is
                // chronological only if the stored date text sorts that way. Sorting comes before
                // any blank entries are inserted, because those have no date.
                Collections.sort(albums, new Comparator<AlbumData>() {
                    @Override
                    public int compare(AlbumData o1, AlbumData o2) {
                        return o2.getAddedDate().compareTo(o1.getAddedDate());
                    }
                });
                sortEnabled = sortSettings.isEnabled();
                if (sortEnabled) {
                    // The list grows inside the loop, so size() is read on each pass and a shifted
                    // album lands on the next index. With 7 albums, 0–4 stay, a blank goes in at 5
                    // and the album that was at 5 moves to 6, giving 8 entries; with 10 albums,
                    // blanks land at 5 and 10, giving 12.
                    for (int i = 0; i < albums.size(); i++) {
                        if (i == 0) {
                            albums.get(i).setDataType(1);   //listtype
                        } else if (i % 5 == 0) {
                            // every fifth position gets an empty entry of type 2
                            AlbumData adSlot = new AlbumData();
                            adSlot.setDataType(2);
                            albums.add(i, adSlot);
                        } else {
                            albums.get(i).setDataType(1);
                        }
                    }
                }

                // When the flag equals 1, the first album named "camera", ignoring case, moves to
                // the front; the null check skips blank entries, which have no name. A copy with
                // the same fields and the same photos list goes in at 0 after the original is
                // removed, so every entry before it shifts down one: with the camera album at 7, a
                // blank at 5 moves to 6.
                if (AppConstants.getInt(context, "param_valid_camera_first" ) == 1) {

                    for (int i = 0; i < albums.size(); i++) {

                        Log.e("album", "" + albums.get(i).getAlbumName());

                        if (albums.get(i).getAlbumName()!=null && albums.get(i).getAlbumName().equalsIgnoreCase("camera")) {

                            AlbumData data = new AlbumData();
                            data.setAlbumId(albums.get(i).getAlbumId());
                            data.setAlbumName(albums.get(i).getAlbumName());
                            data.setAlbumPath(albums.get(i).getAlbumPath());
                            data.setAddedDate(albums.get(i).getAddedDate());
                            data.setRotation(albums.get(i).getRotation());
                            data.setPhotoCount(albums.get(i).getPhotoCount());
                            data.setAlbumType(albums.get(i).getAlbumType());
                            data.setPhotos(albums.get(i).getPhotos());
                            data.setDataType(albums.get(i).getDataType());

                            albums.remove(i);
                            albums.add(0, data);
                            break;

                        }

                    }



                }
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Void... values) {
            super.onProgressUpdate(values);
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            Log.e("", "");
            if (isShown)
                loadingBar.setVisibility(View.GONE);
            // With no albums the new adapter holds no rows.
            AlbumFragment.this.albums = albums;
            // Each load builds a new adapter from the activity, this load's list and the fragment,
            // and it replaces whatever adapter the grid had.
            adapter = new AlbumAdapter(getActivity(), albums, AlbumFragment.this);
            albumList.setAdapter(adapter);
        }
    }
}

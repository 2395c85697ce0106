/*
 * Shows the photo list stored as JSON in app preferences as a RecyclerView grid, ordered by a
 * saved sort setting, and runs hide, delete, share and move or copy actions on the cells a user
 * selects. LoadPhotosTask reads and formats the stored list off the main thread, then hands it
 * with a fresh selection array to PhotoAdapter. The adapter's click handlers flip the static
 * selectionMode flag, which onPrepareOptionsMenu reads to switch menu items. Each action reads
 * paths from the adapter, and a background task then changes files, MediaStore rows and the stored
 * JSON before the grid is rebuilt or trimmed. A move or copy needs showAlbumPicker and then
 * showMoveCopyDialog to set currentFolder before MovePhotosTask reads it.
 */
package com.telvebex.gallery3D.video;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telvebex.gallery3D.R;
import com.telvebex.gallery3D.activities.ImageSlidingActivity;
import com.telvebex.gallery3D.activities.MainActivity;
import com.telvebex.gallery3D.adapters.AlbumAdapter2;
import com.telvebex.gallery3D.model.AlbumData;
import com.telvebex.gallery3D.model.PhotoData;
import com.telvebex.gallery3D.utils.AdVisibilityHelper;
import com.telvebex.gallery3D.utils.AlbumScanner;
import com.telvebex.gallery3D.utils.AppConstants;
import com.telvebex.gallery3D.utils.AppPrefs;
import com.telvebex.gallery3D.utils.BrightnessTransformation;
import com.telvebex.gallery3D.utils.GridSpacingDecoration;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

public class PhotoGridFragment extends Fragment {

    /**
     * Folder under the external storage root that ensureDirExists creates before hideSelected
     * starts a HidePhotosTask; the hidden files themselves are written to AppConstants.HIDDEN_DIR.
     */
    public static final String photoDirectory = Environment.getExternalStorageDirectory() + File.separator + ".PhotoGallery1/";
    View rootView;
    ProgressBar loadingBar;
    /**
     * Static, so every instance and the adapter's click listeners share one flag;
     * onPrepareOptionsMenu also checks VideoListFragment's flag, so a selection in either list
     * shows the action items.
     */
    public static boolean selectionMode = false;
    /**
     * Maps grid positions to selected state; an empty array replaces it after each load and in
     * removePhotos, because positions only mean something for the list they were taken from.
     */
    SparseBooleanArray selectedItems;
    RecyclerView recyclerView;
    GridLayoutManager layoutManager;
    private PhotoAdapter photoAdapter;
    /**
     * Set in LoadPhotosTask.onPostExecute; the adapter built there holds the same list object, so
     * removals made in place by removePhotos also shrink what the adapter sees.
     */
    public ArrayList<PhotoData> photos;
    /**
     * Filled by showAlbumPicker and refreshed after a save in showAddAlbumDialog;
     * showMoveCopyDialog indexes it by the tapped row, so it must be in the same order as the
     * album list on screen.
     */
    public ArrayList<AlbumData> albums;
    public LoadPhotosTask loadTask;
    TextView emptyView;
    /**
     * Overwritten for every file by shareFiles, moveFile and MovePhotosTask, and each of them uses
     * it straight after setting it.
     */
    private Uri contentUri;
    ListView albumList;
    AlbumAdapter2 albumAdapter ;
    /**
     * Destination folder for MovePhotosTask, which builds each target path from it rather than
     * from its own album argument; set by showMoveCopyDialog and by a save in showAddAlbumDialog.
     */
    String currentFolder;
    /**
     * Calendar months count from 0; the date code adds 1 and then indexes with month - 1, so
     * Calendar's 0 maps to "January".
     */
    String[] monthNames = {"January", "February", "March", "April", "May", "June", "July",
            "August", "September", "October", "November", "December"};
    /**
     * Tracks the select-all toggle apart from selectionMode. A tap that deselects the last cell
     * clears selectionMode but leaves this flag set, so the next toggle clears the selection
     * instead of selecting all.
     */
    boolean selecting = false;
    /**
     * Shared by DeletePhotosTask and MovePhotosTask, each of which replaces it in onPreExecute and
     * dismisses it in onPostExecute; HidePhotosTask keeps its own dialog.
     */
    ProgressDialog progressDialog=null;
    /**
     * Gson needs this captured generic type to turn the stored JSON back into a list of PhotoData
     * objects rather than untyped maps.
     */
    Type photoListType = new TypeToken<List<PhotoData>>() {}.getType();
    Gson gson = new Gson();
    /**
     * Copied once into each new LoadPhotosTask. initGrid sets it so the first load shows the
     * progress bar, and reloadGrid clears it so refreshes after a delete do not.
     */
    boolean showLoading = false;

    /**
     * Without storage permission the grid is not built here: hasStoragePermission has only sent
     * the request, and photoAdapter stays null until initGrid runs.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_photos, container, false);
        if(hasStoragePermission()){
            initGrid();
        }
        setHasOptionsMenu(true);
        // Asks the activity to rebuild the menu so that onPrepareOptionsMenu applies the current
        // selection state.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            getActivity().invalidateOptionsMenu();

        return this.rootView;
    }

    /**
     * Selection mode in this fragment or in VideoListFragment shows hide, delete, album,
     * select-all and share, and hides sort and add-folder; outside selection mode the two sets
     * swap.
     */
    public void onPrepareOptionsMenu(Menu menu) {
        if (selectionMode || VideoListFragment.selectionMode) {
            menu.findItem(R.id.menu_hide).setVisible(true);
            menu.findItem(R.id.menu_delete).setVisible(true);
            menu.findItem(R.id.menu_album).setVisible(true);
            menu.findItem(R.id.menu_selectall).setVisible(true);
            menu.findItem(R.id.menu_share).setVisible(true);
            menu.findItem(R.id.menu_sort).setVisible(false);
            menu.findItem(R.id.action_add_folder).setVisible(false);
        } else {
            menu.findItem(R.id.menu_hide).setVisible(false);
            menu.findItem(R.id.menu_delete).setVisible(false);
            menu.findItem(R.id.menu_album).setVisible(false);
            menu.findItem(R.id.menu_selectall).setVisible(false);
            menu.findItem(R.id.menu_share).setVisible(false);
            menu.findItem(R.id.menu_sort).setVisible(true);
            menu.findItem(R.id.action_add_folder).setVisible(true);
        }
        super.onPrepareOptionsMenu(menu);
    }

    /**
     * Builds the grid and starts the first load with the progress bar showing. Only this path adds
     * the spacing decoration. reloadGrid reuses the same RecyclerView and skips that step, so
     * spacing is added once per initGrid call.
     */
    public void initGrid() {
        showLoading = true;
        selectionMode = false;
        emptyView = (TextView) this.rootView.findViewById(R.id.noitem);
        loadingBar = (ProgressBar) this.rootView.findViewById(R.id.pb_loading);
        AppConstants.getInt(getActivity(), "param_valid_column");
        recyclerView = (RecyclerView) this.rootView.findViewById(R.id.grid);
        // Column count comes from the "gridnumber" setting, with 2 when none is stored.
        int columns = AdVisibilityHelper.getInt(getContext(), "gridnumber", 2);
        layoutManager = new GridLayoutManager(getActivity(), columns);
        recyclerView.addItemDecoration(new GridSpacingDecoration(getActivity()));
        recyclerView.setLayoutManager(layoutManager);
        loadTask = new LoadPhotosTask();
        loadTask.execute();
    }

    /**
     * Builds a new layout manager, so a changed "gridnumber" takes effect, and starts a load
     * without the progress bar; DeletePhotosTask calls it once deletion is finished.
     */
    public void reloadGrid() {
        showLoading = false;
        selectionMode = false;
        emptyView = (TextView) this.rootView.findViewById(R.id.noitem);
        loadingBar = (ProgressBar) this.rootView.findViewById(R.id.pb_loading);
        recyclerView = (RecyclerView) this.rootView.findViewById(R.id.grid);
        int columns = AdVisibilityHelper.getInt(getContext(), "gridnumber", 2);
        layoutManager = new GridLayoutManager(getActivity(), columns);
        recyclerView.setLayoutManager(layoutManager);
        loadTask = new LoadPhotosTask();
        loadTask.execute();
    }

    /**
     * photoAdapter is set only when a load has finished, so this action and the three below rely
     * on the grid having loaded; with nothing selected a toast is shown instead.
     */
    public void moveSelected() {
        ArrayList<String> selectedPaths = photoAdapter.getSelectedPaths();
        if (selectedPaths.size() > 0) {
            showAlbumPicker(selectedPaths);
        } else {
            Toast.makeText(getActivity(), "Please select at least one photo first!..", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Deletion goes through a confirmation dialog first, and only its Yes button starts
     * DeletePhotosTask.
     */
    public void deleteSelected() {
        ArrayList<String> selectedPaths = photoAdapter.getSelectedPaths();

        if (selectedPaths.size() > 0) {
            confirmDelete(selectedPaths);
        } else {
            Toast.makeText(getActivity(), "Please select at least one photo first!..", Toast.LENGTH_SHORT).show();

        }
    }

    /**
     * All selected paths go into one multi-file share intent.
     */
    public void shareSelected() {
        ArrayList<String> selectedPaths = photoAdapter.getSelectedPaths();

        if (selectedPaths.size() > 0) {
            shareFiles(selectedPaths);
        } else {
            Toast.makeText(getActivity(), "Please select at least one photo first!..", Toast.LENGTH_SHORT).show();

        }
    }
    public void hideSelected() {
        ArrayList<String> selectedPaths = photoAdapter.getSelectedPaths();
        // Runs before the empty check, so photoDirectory is created even when nothing is selected.
        ensureDirExists();
        if (selectedPaths.size() > 0) {
            new HidePhotosTask(selectedPaths).execute();
        } else {
            Toast.makeText(getActivity(), "Please select at least one photo first!..", Toast.LENGTH_SHORT).show();

        }
    }
    /**
     * Turning the toggle on marks every position and enters selection mode; turning it off
     * installs an empty array and leaves selection mode. Either way the toolbar shows the count,
     * for example 12 with 12 photos and then 0.
     */
    public void toggleSelectionMode() {
        if (selecting) {
            selecting = false;
            selectionMode = false;
            selectedItems = new SparseBooleanArray();
            applySelection();
            ((MainActivity) getActivity()).setToolbarTitle("" + selectedItems.size());
        } else {
            selecting = true;
            selectionMode = true;
            selectedItems = photoAdapter.selectAll();
            ((MainActivity) getActivity()).setToolbarTitle("" + selectedItems.size());
            applySelection();
        }
    }

    /**
     * Creates photoDirectory and any missing parents. The boolean from mkdirs is not checked, so a
     * failed creation leaves no trace beyond a printed exception.
     */
    public void ensureDirExists() {
        File mypath = new File(photoDirectory);

        if (mypath.exists() && mypath.isDirectory()) {
            System.out.println("Directory exist");
        } else {
            try {
                mypath.mkdirs();
            } catch (Exception ex) {
                ex.printStackTrace();
            }

        }
    }
    /**
     * The adapter redraws every cell, since setSelection calls notifyDataSetChanged.
     */
    public void applySelection() {
        photoAdapter.setSelection(selectedItems);
    }

    public void shareFiles(ArrayList<String> mPathArray)
    {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND_MULTIPLE);

        intent.putExtra(Intent.EXTRA_SUBJECT, "Here are some files.");
        intent.setType("image/*");

        ArrayList<Uri> files = new ArrayList<Uri>();

        for(String path : mPathArray)
        {
            File file = new File(path);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                contentUri = FileProvider.getUriForFile(getActivity().getApplicationContext(), "com.telvebex.gallery3D.provider", file);
            } else {
                contentUri = Uri.fromFile(file);
            }
            files.add(contentUri);
        }

        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, files);
        startActivity(intent);
    }
    /**
     * Both version branches build the same themed builder. Yes starts DeletePhotosTask and closes
     * the dialog; No cancels it and nothing is deleted.
     */
    public void confirmDelete(final ArrayList<String> selectedPaths) {
        AlertDialog.Builder builder1;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            ContextThemeWrapper ctw = new ContextThemeWrapper(getActivity(), R.style.Alert_Dialog);
            builder1 = new AlertDialog.Builder(ctw);
        }else{

            ContextThemeWrapper ctw = new ContextThemeWrapper(getActivity(), R.style.Alert_Dialog);
            builder1 = new AlertDialog.Builder(ctw);
        }
        builder1.setMessage("Do you want to Delete it?");
        builder1.setCancelable(true);
        builder1.setPositiveButton(
                "Yes",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        new DeletePhotosTask(selectedPaths).execute();
                        dialog.dismiss();
                    }
                });
        builder1.setNegativeButton(
                "No",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        AlertDialog alert11 = builder1.create();
        alert11.show();
    }

    /**
     * An empty or non-numeric value falls back to the current time. The input is read as
     * milliseconds.
     */
    public String formatDate(String pDate) {
        // A null pDate throws NullPointerException from equals, which the catch does not handle;
        // only NumberFormatException falls back to the current time.
        Calendar cal = Calendar.getInstance();
        try {
            if (!pDate.equals("")) {
                cal.setTimeInMillis(Long.parseLong(pDate));
            } else {
                cal.setTimeInMillis(System.currentTimeMillis());
            }
        } catch (NumberFormatException e) {
            cal.setTimeInMillis(System.currentTimeMillis());
        }
        int year = cal.get(Calendar.YEAR);
        int month = cal.get(Calendar.MONTH) + 1;
        int date = cal.get(Calendar.DAY_OF_MONTH);
        int hour = cal.get(Calendar.HOUR_OF_DAY);
        int minute = cal.get(Calendar.MINUTE);
        int second = cal.get(Calendar.SECOND);
        // Fields are not zero-padded, so hour 9, minute 7 and second 3 come out as "9 :7 :3".
        // Calendar.getInstance uses the device's default time zone.
        String results = date + " " + monthNames[month - 1] + " " + year + " " + hour + " :" + minute + " :" + second;
        return results;
    }
    /**
     * Reads the value as seconds since the epoch and multiplies by 1000, so "2" becomes 2000 ms.
     * Empty, null or non-numeric input makes parseLong throw NumberFormatException, and the
     * current time is used. The output layout matches formatDate.
     */
    public String formatDateSeconds(String pDate) {
        Calendar cal = Calendar.getInstance();
        try {
            cal.setTimeInMillis(Long.parseLong(pDate) * 1000);
        } catch (NumberFormatException e) {
            cal.setTimeInMillis(System.currentTimeMillis());
        }
        int year = cal.get(Calendar.YEAR);
        int month = cal.get(Calendar.MONTH) + 1;
        int date = cal.get(Calendar.DAY_OF_MONTH);
        int hour = cal.get(Calendar.HOUR_OF_DAY);
        int minute = cal.get(Calendar.MINUTE);
        int second = cal.get(Calendar.SECOND);
        String results = date + " " + monthNames[month - 1] + " " + year + " " + hour + " :" + minute + " :" + second;
        return results;
    }

    /**
     * Before Android M the storage permission is granted at install, so true is returned directly.
     * On M and later a missing grant starts the runtime request with request code 1 and returns
     * false at once; the answer arrives later in the activity's permission callback, not here.
     */
    public boolean hasStoragePermission() {
        //Check storage permission
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.M) {
            if (getActivity().checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)== PackageManager.PERMISSION_GRANTED) {
                Log.v("sdcard", "Permission is granted");
                return true;
            } else {

                Log.v("sdcard", "Permission is revoked");
                ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                return false;
            }
        }
        else { //permission is automatically granted on sdk<23 upon installation
            Log.v("sdcard","Permission is granted");
            return true;
        }
    }

    /**
     * Returns false without touching either file when both resolve to the same absolute path,
     * because opening the output would truncate the input first. Otherwise it copies in 1024-byte
     * chunks and returns true, and an existing dst is overwritten. The try-with-resources closes
     * both streams, and any IOException reaches the caller before the result is set.
     */
    private boolean copyFile(File src, File dst) throws IOException {
        boolean result = false;
        if (!src.getAbsolutePath().toString().equals(dst.getAbsolutePath().toString())) {

            try (InputStream in = new FileInputStream(src);
                    OutputStream out = new FileOutputStream(dst)) {
                byte[] buf = new byte[1024];
                int len;
                // read returns -1 at the end of the file, which ends the loop.
                while ((len = in.read(buf)) > 0) {
                    out.write(buf, 0, len);
                }
            }
            result = true;
        }

        return result;
    }
    /**
     * Shows the album list for the selected paths. Tapping an album passes its row position to
     * showMoveCopyDialog and closes this dialog. tvCancel is blanked and tvOkay is relabelled
     * "Cancel", so that button is the only way to close without choosing; tvAddAlbum opens
     * showAddAlbumDialog on top.
     */
    public void showAlbumPicker(final ArrayList<String> paths) {
        albums = new ArrayList<>();
        LayoutInflater eLayoutInflater = LayoutInflater.from(getActivity());
        View eView = eLayoutInflater.inflate(R.layout.lout_photomove_dialogue, null);
        android.app.AlertDialog.Builder newBuilder = new android.app.AlertDialog.Builder(getActivity());
        newBuilder.setView(eView);
        final android.app.AlertDialog dialog = newBuilder.create();
        TextView tvAddAlbum = (TextView) eView.findViewById(R.id.tvAddAlbum);
        TextView tvCancel = (TextView) eView.findViewById(R.id.tvCancel);
        TextView tvOkay = (TextView) eView.findViewById(R.id.tvOkay);
        albumList = (ListView) eView.findViewById(R.id.listAlbum);
        albumAdapter = new AlbumAdapter2(getActivity());
        albumList.setAdapter(albumAdapter);

        tvCancel.setText("");
        tvOkay.setText("Cancel");
        tvOkay.setTextColor(getResources().getColor(R.color.tabsScrollColor));
        // albums must be filled before a row can be tapped, since showMoveCopyDialog reads albums
        // at the tapped position.
        albums = new AlbumScanner().scanAlbums(getActivity());
        albumAdapter.setAlbums(albums, "");
        albumList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                showMoveCopyDialog(paths, position);
                dialog.dismiss();
            }
        });
        tvAddAlbum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAddAlbumDialog();
            }
        });
        tvOkay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.show();

        // The size is set after show(): 80% of the screen width and 70% of its height. On a 1080
        // by 1920 screen that is 864 by 1344 pixels, with the double product cast down to int.
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        int width = (int) (displaymetrics.widthPixels * 0.8);
        int height = (int) (displaymetrics.heightPixels * 0.7);
        dialog.getWindow().setLayout(width, height);
    }

    /**
     * Moves src to dst and updates MediaStore and the stored JSON list; does nothing when both are
     * the same file. A successful rename deletes the old MediaStore row, inserts one for dst and
     * notifies observers of dst's URI.
     */
    public void moveFile(File src, File dst, String imgCaption, int orientation) {
        if (!src.equals(dst)) {
            if (src.renameTo(dst)) {
                // The row is matched by its DATA path, so only the entry for the old location is
                // removed.
                getActivity().getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, MediaStore.Images.Media.DATA + "=?", new String[]{src.getPath()});
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DATA, dst.getPath());
                // DATE_TAKEN gets the file's modification time in milliseconds, which the loader
                // later formats as milliseconds.
                values.put(MediaStore.Images.Media.DATE_TAKEN, dst.lastModified());
                Uri uri = getActivity().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    contentUri = FileProvider.getUriForFile(getActivity().getApplicationContext(), "com.telvebex.gallery3D.provider", dst);
                } else {
                    contentUri = Uri.fromFile(dst);
                }
                getActivity().getContentResolver().notifyChange(contentUri, null);
            } else {
                // When rename fails, the file is copied and the source is deleted after the
                // MediaStore update. If copyFile throws, the source and its row stay.
                try {
                    copyFile(src, dst);
                } catch (IOException e) {
                    e.printStackTrace();
                    return;
                }
                getActivity().getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, MediaStore.Images.Media.DATA + "=?", new String[]{src.getPath()});
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DATA, dst.getPath());
                values.put(MediaStore.Images.Media.DATE_TAKEN, dst.lastModified());
                Uri uri = getActivity().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    contentUri = FileProvider.getUriForFile(getActivity().getApplicationContext(), "com.telvebex.gallery3D.provider", dst);
                } else {
                    contentUri = Uri.fromFile(dst);
                }
                getActivity().getContentResolver().notifyChange(contentUri, null);
                src.delete();
            }
            // Runs after either branch completes, so the stored entry for src is swapped for one
            // built from dst's new MediaStore row, keeping its rotation; the early return on a
            // failed copy skips it.
            replaceMediaEntry(dst.getPath(), src.getPath());
        }
    }
    /**
     * Asks the media scanner to rescan from the external storage root; before KitKat a
     * media-mounted broadcast for the same path is sent instead.
     */
    public void scanMedia() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            intent.setData(Uri.parse("file://" + Environment.getExternalStorageDirectory()));
            getActivity().sendBroadcast(intent);
        } else {
            getActivity().sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + Environment.getExternalStorageDirectory())));
        }
    }

    /**
     * Asks for an album name and a storage volume. The spinner lists "Internal Storage" first and
     * then one entry per volume from AlbumScanner.getStorageVolumes, named by its last path
     * segment. albumPaths holds the matching PhotoGallery/Pictures folders in the same order and
     * is saved as JSON through AppPrefs.saveStoragePaths each time the dialog opens.
     */
    public void showAddAlbumDialog() {
        LayoutInflater eLayoutInflater = LayoutInflater.from(getActivity());
        View eView = eLayoutInflater.inflate(R.layout.lout_add_album, null);
        android.app.AlertDialog.Builder newBuilder = new android.app.AlertDialog.Builder(getActivity());
        newBuilder.setView(eView);
        final android.app.AlertDialog dialog = newBuilder.create();
        final EditText etAlbumName = (EditText) eView.findViewById(R.id.etAlbumName);
        TextView tvCancel = (TextView) eView.findViewById(R.id.tvCancel);
        TextView tvSave = (TextView) eView.findViewById(R.id.tvSave);
        final Spinner storageSpinner = (Spinner) eView.findViewById(R.id.storage);

        ArrayList<String> albumPaths = new ArrayList<>();
        Gson gson = new Gson();
        Type albumListType = new TypeToken<List<String>>() {}.getType();
        if (!AppPrefs.getStoragePaths(getActivity()).equals("")) {
            albumPaths = new ArrayList<String>();
        } else {
            albumPaths = new ArrayList<>();
        }
        List<String> categories = new ArrayList<>();
        categories.add("Internal Storage");
        // Lollipop and later, tablets, and devices whose external storage is not mounted all use
        // the external storage root; otherwise the EMULATED_STORAGE_TARGET environment variable
        // gives the base path.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            albumPaths.add(Environment.getExternalStorageDirectory().getPath() + "/PhotoGallery/Pictures");
        } else {
            Boolean isSDPresent = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
            if (getResources().getBoolean(R.bool.isTab)) {
                albumPaths.add(Environment.getExternalStorageDirectory().getPath() + "/PhotoGallery/Pictures");
            } else {
                if (isSDPresent) {
                    albumPaths.add(System.getenv("EMULATED_STORAGE_TARGET") + "/PhotoGallery/Pictures");
                } else {
                    albumPaths.add(Environment.getExternalStorageDirectory().getPath() + "/PhotoGallery/Pictures");
                }
            }
        }
        for (String sdcardPath : AlbumScanner.getStorageVolumes()) {
            Log.e("sdcard path", "" + sdcardPath);
            // For example, a volume path "/storage/ABCD-1234" gives the spinner label "ABCD-1234"
            // and the folder "/storage/ABCD-1234/PhotoGallery/Pictures".
            String sdcardName = sdcardPath.substring(sdcardPath.lastIndexOf('/') + 1);
            categories.add(sdcardName);
            albumPaths.add("/storage/" + sdcardName + "/PhotoGallery/Pictures");
        }
        AppPrefs.saveStoragePaths(getActivity(), gson.toJson(albumPaths));


        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getActivity(),
                android.R.layout.simple_spinner_item, categories);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        storageSpinner.setAdapter(dataAdapter);
        // The chosen entry is read only when Save is tapped, through getSelectedItemPosition, so
        // these callbacks have nothing to do.
        storageSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> arg0, View arg1,
                                       int arg2, long arg3) {
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }

        });
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // An empty name just closes the dialog. Otherwise position 0 uses the external storage
        // root as parent, and any other position rebuilds "/storage/" plus the spinner label.
        // albumAdapter was set by showAlbumPicker, which opens this dialog, and it is refreshed
        // with the rescanned albums.
        tvSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (etAlbumName.getText().length() > 0) {
                    String parentDirectory;
                    if (storageSpinner.getSelectedItemPosition() == 0) {
                        parentDirectory = Environment.getExternalStorageDirectory().getPath();
                    } else {
                        String storagePath = "/storage/" + storageSpinner.getSelectedItem().toString();
                        Log.e("parentdirectory", "" + storagePath);
                        parentDirectory = storagePath;
                    }
                    createAlbum(parentDirectory, etAlbumName.getText().toString());
                    File newAlbum = new File(parentDirectory + "/PhotoGallery/Pictures/" + etAlbumName.getText().toString());
                    // This uses the same rule as showMoveCopyDialog. The album folder becomes
                    // currentFolder, and the list is then marked against it.
                    if (newAlbum.isDirectory()) {
                        currentFolder = newAlbum.getPath().toString();
                    } else {
                        currentFolder = newAlbum.getParent().toString();
                    }
                    AlbumScanner mAlbumScanner = new AlbumScanner();
                    albums = mAlbumScanner.scanAlbums(getActivity());
                    albumAdapter.setAlbums(albums, currentFolder);
                }
                dialog.dismiss();
            }
        });
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.show();
    }

    /**
     * Builds parentDir/PhotoGallery/Pictures/dirName with any missing parents. An existing
     * directory is left as it is, and a failed mkdirs is only printed.
     */
    public void createAlbum(String parentDir, String dirName) {
        File mypath = new File(parentDir + "/PhotoGallery/Pictures/" + dirName);

        if (mypath.exists() && mypath.isDirectory()) {
            //No need to create this one already created...
        } else {
            try {
                if (mypath.mkdirs()) {
                    System.out.println("Album created");
                } else {
                    System.out.println("Album is not created");
                }
            } catch (Exception ex) {
                ex.printStackTrace();

            }
        }

    }
    /**
     * Move and Copy pass four task arguments in the order MovePhotosTask.doInBackground casts
     * them: the path list, the album path, a Boolean that is true for a move, and the album name
     * for the final toast. Cancel, at index 2, closes the dialog.
     */
    public void showMoveCopyDialog(final ArrayList<String> paths, final int position) {
        // currentFolder becomes the album path when it is a directory, or its parent when it is
        // not.
        File newFolder = new File(albums.get(position).getAlbumPath());
        if (newFolder.isDirectory()) {
            currentFolder = newFolder.getPath().toString();
        } else {
            currentFolder = newFolder.getParent().toString();
        }
        List<String> listItems = new ArrayList<>();
        listItems.add("Move");
        listItems.add("Copy");
        listItems.add("Cancel");
        final CharSequence[] items = listItems.toArray(new String[listItems.size()]);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setItems(items, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                if (item == 0) {
                    // The album path in these arguments is replaced inside the task, which builds
                    // each destination from the currentFolder set above.
                    Object[] taskArgs = {paths, albums.get(position).getAlbumPath(), true, albums.get(position).getAlbumName()};
                    if (paths.size() > 0) {
                        new MovePhotosTask().execute(taskArgs);
                    } else {
                        Toast.makeText(getActivity(), "Please select at least one photo first!..", Toast.LENGTH_SHORT).show();
                    }
                    dialog.dismiss();
                } else if (item == 1) {
                    Object[] taskArgs = {paths, albums.get(position).getAlbumPath(), false, albums.get(position).getAlbumName()};
                    if (paths.size() > 0) {
                        new MovePhotosTask().execute(taskArgs);
                    } else {
                        Toast.makeText(getActivity(), "Please select at least one photo first!..", Toast.LENGTH_SHORT).show();
                    }
                    dialog.dismiss();
                } else if (item == 2) {
                    dialog.cancel();
                }
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }




    /**
     * Updates the stored JSON list after a move. MediaStore is queried for rows whose DATA equals
     * the new path, and each row becomes a PhotoData. DATE_TAKEN is stored as the created date in
     * milliseconds and DATE_MODIFIED as the added date in seconds, the units the loader expects.
     * When no row matches, nothing is saved.
     */
    public void replaceMediaEntry(String newImagePath, String oldImagePath) {
        final Uri CONTENT_URI = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        final String CAPTION = MediaStore.Images.Media.BUCKET_DISPLAY_NAME;
        final String BUCKET_ID = MediaStore.Images.Media.BUCKET_ID;
        final String DATA = MediaStore.Images.Media.DATA;
        final String DATE = MediaStore.Images.Media.DATE_MODIFIED;
        final String TITLE = MediaStore.Images.Media.TITLE;
        final String ORIENTATION = MediaStore.Images.Media.ORIENTATION;
        String selection = null;
        String[] selectionArgs = null;
        final String[] projection = {DATA, TITLE, MediaStore.Images.Media.DATE_TAKEN, DATE, MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.BUCKET_ID, ORIENTATION};
        selection = DATA + "=?";
        selectionArgs = new String[]{newImagePath};
        Cursor cur = getActivity().getContentResolver().query(CONTENT_URI, projection, selection, selectionArgs, null);
        if (cur != null) {
            int bucketNameColumn = cur.getColumnIndex(CAPTION);
            int bucketIdColumn = cur.getColumnIndex(BUCKET_ID);
            int nameColumn = cur.getColumnIndex(TITLE);
            int orientationColumn = cur.getColumnIndex(ORIENTATION);
            ArrayList<PhotoData> photos = null;
            for (int i = 0; i < cur.getCount(); i++) {
                cur.moveToPosition(i);
                String created = cur.getString(cur.getColumnIndexOrThrow(MediaStore.Images.Media.DATE_TAKEN));
                String added = cur.getString(cur.getColumnIndexOrThrow(DATE));
                String imgName = cur.getString(nameColumn);
                String path = cur.getString(cur.getColumnIndexOrThrow(DATA));
                try {
                    PhotoData photoData = new PhotoData();
                    photoData.setImagePath(path);
                    photoData.setImageName(imgName);
                    photoData.setCreatedDate(created);
                    photoData.setAddedDate(added);
                    photoData.setAlbumName(cur.getString(bucketNameColumn));
                    photoData.setAlbumId(cur.getString(bucketIdColumn));
                    photoData.setAlbumType("0");
                    photoData.setResolution("");
                    // The stored JSON is parsed again for each row, so if several rows match, only
                    // the last row's replacement ends up in the saved list.
                    if (!AppPrefs.getPhotosJson(getActivity()).equals("")) {
                        photos = gson.fromJson(AppPrefs.getPhotosJson(getActivity()), photoListType);
                        PhotoData photoRef = new PhotoData();
                        photoRef.setImagePath(oldImagePath);
                        // The entry for the old path is replaced in place at the same index. This
                        // keeps the stored order and carries over the user's rotation. If no JSON
                        // is stored, photos stays null and nothing is saved.
                        if (photos.contains(photoRef)) {
                            if (photos.indexOf(photoRef) != -1) {
                                int pos = photos.indexOf(photoRef);
                                photoData.setRotation(photos.get(pos).getRotation());
                                photos.remove(pos);
                                photos.add(pos, photoData);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (photos != null)
                AppPrefs.savePhotosJson(getActivity(), gson.toJson(photos));
            cur.close();
        }
    }


    /**
     * Uses the same query and entry building as replaceMediaEntry, but after a copy. The new entry
     * is appended at the end of the stored list and the source's entry stays, so both files are
     * listed. Rotation is taken from the source's entry, and nothing is added when the source path
     * is not in the stored list.
     */
    public void addMediaEntry(String newImagePath, String oldImagePath) {
        final Uri CONTENT_URI = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        final String CAPTION = MediaStore.Images.Media.BUCKET_DISPLAY_NAME;
        final String BUCKET_ID = MediaStore.Images.Media.BUCKET_ID;
        final String DATA = MediaStore.Images.Media.DATA;
        final String DATE = MediaStore.Images.Media.DATE_MODIFIED;
        final String TITLE = MediaStore.Images.Media.TITLE;
        final String ORIENTATION = MediaStore.Images.Media.ORIENTATION;
        String selection = null;
        String[] selectionArgs = null;
        final String[] projection = {DATA, TITLE, MediaStore.Images.Media.DATE_TAKEN, DATE, MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.BUCKET_ID, ORIENTATION};
        selection = DATA + "=?";
        selectionArgs = new String[]{newImagePath};
        Cursor cur = getActivity().getContentResolver().query(CONTENT_URI, projection, selection, selectionArgs, null);
        if (cur != null) {
            int bucketNameColumn = cur.getColumnIndex(CAPTION);
            int bucketIdColumn = cur.getColumnIndex(BUCKET_ID);
            int nameColumn = cur.getColumnIndex(TITLE);
            int orientationColumn = cur.getColumnIndex(ORIENTATION);
            ArrayList<PhotoData> photos = null;
            for (int i = 0; i < cur.getCount(); i++) {
                cur.moveToPosition(i);
                String created = cur.getString(cur.getColumnIndexOrThrow(MediaStore.Images.Media.DATE_TAKEN));
                String added = cur.getString(cur.getColumnIndexOrThrow(DATE));
                String imgName = cur.getString(nameColumn);
                String path = cur.getString(cur.getColumnIndexOrThrow(DATA));
                try {
                    PhotoData photoData = new PhotoData();
                    photoData.setImagePath(path);
                    photoData.setImageName(imgName);
                    photoData.setCreatedDate(created);
                    photoData.setAddedDate(added);
                    photoData.setAlbumName(cur.getString(bucketNameColumn));
                    photoData.setAlbumId(cur.getString(bucketIdColumn));
                    photoData.setAlbumType("0");
                    photoData.setResolution("");
                    if (!AppPrefs.getPhotosJson(getActivity()).equals("")) {
                        photos = gson.fromJson(AppPrefs.getPhotosJson(getActivity()), photoListType);
                        PhotoData photoRef = new PhotoData();
                        photoRef.setImagePath(oldImagePath);
                        if (photos.contains(photoRef)) {
                            if (photos.indexOf(photoRef) != -1) {
                                int pos = photos.indexOf(photoRef);
                                photoData.setRotation(photos.get(pos).getRotation());
                                // Appended rather than inserted at pos, so a copy first shows in
                                // its sorted place only after the next load sorts the list.
                                photos.add(photoData);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            cur.close();
            if (photos != null)
                AppPrefs.savePhotosJson(getActivity(), gson.toJson(photos));
        }
    }
    /**
     * Runs in three stages: onPreExecute may show the bar, doInBackground reads and formats the
     * stored list, and onPostExecute installs it in a new adapter.
     */
    public class LoadPhotosTask extends AsyncTask<Void, Void, Void> {
        // Each load fills its own list, and the fragment takes it over in onPostExecute, so taps
        // and removals in the meantime use the list the grid shows. The bar flag is taken when
        // the task is made, so a later reloadGrid cannot leave this load's bar showing.
        ArrayList<PhotoData> photos;
        boolean showLoading = PhotoGridFragment.this.showLoading;

        @Override
        protected void onProgressUpdate(Void... values) {
            reportProgress(values);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                if (showLoading) {
                    loadingBar.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
            }
        }

        /**
         * The saved sort setting picks the order. 0 is name A to Z and 1 is Z to A, both ignoring
         * case; 2 is added date newest first and 3 oldest first; 4 keeps the stored order; any
         * other value sorts by created date, oldest first. Each entry is then copied with its
         * created and added dates turned into display text.
         */
        protected Void doInBackground(Void... v) {
            photos = new ArrayList<>();
            ArrayList<Integer> rotations = new ArrayList<>();
            try {
                if (AppConstants.getInt(getActivity(), "param_valid_sort") == 0
                        || AppConstants.getInt(getActivity(), "param_valid_sort") == 1) {
                    if (AppPrefs.getPhotosJson(getActivity()).equals("")) {
                        rotations = new ArrayList<>();
                    } else {
                        ArrayList<PhotoData> storedPhotos = gson.fromJson(AppPrefs.getPhotosJson(getActivity()), photoListType);
                        if (storedPhotos.size() > 0) {
                            if (AppConstants.getInt(getActivity(), "param_valid_sort") == 0) {
                                Collections.sort(storedPhotos, new Comparator() {

                                    public int compare(Object arg0, Object arg1) {
                                        return compareItems((PhotoData) arg0, (PhotoData) arg1);
                                    }

                                    public int compareItems(PhotoData item1, PhotoData item2) {
                                        return item1.getImageName().compareToIgnoreCase(item2.getImageName());
                                    }
                                });
                            } else {
                                Collections.sort(storedPhotos, new Comparator() {

                                    public int compare(Object arg0, Object arg1) {
                                        return compareItems((PhotoData) arg0, (PhotoData) arg1);
                                    }

                                    public int compareItems(PhotoData item1, PhotoData item2) {
                                        return item2.getImageName().compareToIgnoreCase(item1.getImageName());
                                    }
                                });
                            }
                            // An empty created date is shown as the current time rather than
                            // skipped.
                            for (int i = 0; i < storedPhotos.size(); i++) {
                                Calendar cal = Calendar.getInstance();
                                if (storedPhotos.get(i).getCreatedDate().equals("")) {
                                    cal.setTimeInMillis(System.currentTimeMillis());
                                } else {
                                    cal.setTimeInMillis(Long.parseLong(storedPhotos.get(i).getCreatedDate()));
                                }
                                int year = cal.get(Calendar.YEAR);
                                int month = cal.get(Calendar.MONTH) + 1;
                                int date = cal.get(Calendar.DAY_OF_MONTH);
                                int hour = cal.get(Calendar.HOUR_OF_DAY);
                                int minute = cal.get(Calendar.MINUTE);
                                int second = cal.get(Calendar.SECOND);
                                String results = date + " " + monthNames[month - 1] + " " + year + " " + hour + " :" + minute + " :" + second;
                                PhotoData photoData = new PhotoData();
                                photoData.setImagePath(storedPhotos.get(i).getImagePath());
                                photoData.setImageName(storedPhotos.get(i).getImageName());
                                photoData.setCreatedDate(results);
                                photoData.setAddedDate(formatDateSeconds(storedPhotos.get(i).getAddedDate()));
                                photoData.setAlbumName(storedPhotos.get(i).getAlbumName());
                                photoData.setAlbumId(storedPhotos.get(i).getAlbumId());
                                photoData.setAlbumType(storedPhotos.get(i).getAlbumType());
                                photoData.setResolution(storedPhotos.get(i).getResolution());
                                photoData.setRotation(storedPhotos.get(i).getRotation());
                                photos.add(photoData);
                            }
                        }
                    }
                } else if (AppConstants.getInt(getActivity(), "param_valid_sort") == 2
                        || AppConstants.getInt(getActivity(), "param_valid_sort") == 3) {
                    if (AppPrefs.getPhotosJson(getActivity()).equals("")) {
                        rotations = new ArrayList<>();
                    } else {
                        ArrayList<PhotoData> storedPhotos = gson.fromJson(AppPrefs.getPhotosJson(getActivity()), photoListType);
                        if (storedPhotos != null && storedPhotos.size() > 0) {
                            if (AppConstants.getInt(getActivity(), "param_valid_sort") == 2) {
                                Collections.sort(storedPhotos, new Comparator() {

                                    public int compare(Object arg0, Object arg1) {
                                        return compareItems((PhotoData) arg0, (PhotoData) arg1);
                                    }

                                    public int compareItems(PhotoData item1, PhotoData item2) {
                                        // Dates are compared as strings, character by character,
                                        // so numeric values of equal length sort by value.
                                        return item2.getAddedDate().compareTo(item1.getAddedDate());
                                    }
                                });
                            } else {
                                Collections.sort(storedPhotos, new Comparator() {

                                    public int compare(Object arg0, Object arg1) {
                                        return compareItems((PhotoData) arg0, (PhotoData) arg1);
                                    }

                                    public int compareItems(PhotoData item1, PhotoData item2) {
                                        return item1.getAddedDate().compareTo(item2.getAddedDate());
                                    }
                                });
                            }
                            for (int i = 0; i < storedPhotos.size(); i++) {
                                Calendar cal = Calendar.getInstance();
                                if (storedPhotos.get(i).getAddedDate().equals("")) {
                                    cal.setTimeInMillis(System.currentTimeMillis());
                                } else {
                                    // The added date is stored in seconds, so it is multiplied by
                                    // 1000 before it goes to the Calendar. For example,
                                    // "1500000000" becomes 1500000000000 ms. The created date is
                                    // used as milliseconds without that factor, so the two fields
                                    // must not be swapped.
                                    cal.setTimeInMillis(Long.parseLong(storedPhotos.get(i).getAddedDate()) * 1000);
                                }
                                int year = cal.get(Calendar.YEAR);
                                int month = cal.get(Calendar.MONTH) + 1;
                                int date = cal.get(Calendar.DAY_OF_MONTH);
                                int hour = cal.get(Calendar.HOUR_OF_DAY);
                                int minute = cal.get(Calendar.MINUTE);
                                int second = cal.get(Calendar.SECOND);
                                String results = date + " " + monthNames[month - 1] + " " + year + " " + hour + " :" + minute + " :" + second;
                                PhotoData photoData = new PhotoData();
                                photoData.setImagePath(storedPhotos.get(i).getImagePath());
                                photoData.setImageName(storedPhotos.get(i).getImageName());
                                // formatDate reads the created date as milliseconds.
                                photoData.setCreatedDate(formatDate(storedPhotos.get(i).getCreatedDate()));
                                photoData.setAddedDate(results);
                                photoData.setAlbumName(storedPhotos.get(i).getAlbumName());
                                photoData.setAlbumId(storedPhotos.get(i).getAlbumId());
                                photoData.setAlbumType(storedPhotos.get(i).getAlbumType());
                                photoData.setResolution(storedPhotos.get(i).getResolution());
                                photoData.setRotation(storedPhotos.get(i).getRotation());
                                photos.add(photoData);
                            }
                        }
                    }
                } else {
                    if (AppPrefs.getPhotosJson(getActivity()).equals("")) {
                        rotations = new ArrayList<>();
                    } else {
                        ArrayList<PhotoData> storedPhotos = gson.fromJson(AppPrefs.getPhotosJson(getActivity()), photoListType);
                        if (storedPhotos.size() > 0) {
                            // Setting 4 keeps the stored order; every other value that reaches
                            // this branch sorts by created date.
                            if (AppConstants.getInt(getActivity(), "param_valid_sort") != 4) {
                                Collections.sort(storedPhotos, new Comparator() {

                                    public int compare(Object arg0, Object arg1) {
                                        return compareItems((PhotoData) arg0, (PhotoData) arg1);
                                    }

                                    public int compareItems(PhotoData item1, PhotoData item2) {
                                        return item1.getCreatedDate().compareTo(item2.getCreatedDate());
                                    }
                                });
                            }
                            for (int i = 0; i < storedPhotos.size(); i++) {

                                Calendar cal = Calendar.getInstance();
                                if (storedPhotos.get(i).getCreatedDate().equals("")) {
                                    cal.setTimeInMillis(System.currentTimeMillis());
                                } else {
                                    cal.setTimeInMillis(Long.parseLong(storedPhotos.get(i).getCreatedDate()));
                                }
                                int year = cal.get(Calendar.YEAR);
                                int month = cal.get(Calendar.MONTH) + 1;
                                int date = cal.get(Calendar.DAY_OF_MONTH);
                                int hour = cal.get(Calendar.HOUR_OF_DAY);
                                int minute = cal.get(Calendar.MINUTE);
                                int second = cal.get(Calendar.SECOND);
                                String results = date + " " + monthNames[month - 1] + " " + year + " " + hour + " :" + minute + " :" + second;
                                PhotoData photoData = new PhotoData();
                                photoData.setImagePath(storedPhotos.get(i).getImagePath());
                                photoData.setImageName(storedPhotos.get(i).getImageName());
                                photoData.setCreatedDate(results);
                                photoData.setAddedDate(formatDateSeconds(storedPhotos.get(i).getAddedDate()));
                                photoData.setAlbumName(storedPhotos.get(i).getAlbumName());
                                photoData.setAlbumId(storedPhotos.get(i).getAlbumId());
                                photoData.setAlbumType(storedPhotos.get(i).getAlbumType());
                                photoData.setResolution(storedPhotos.get(i).getResolution());
                                photoData.setRotation(storedPhotos.get(i).getRotation());
                                photos.add(photoData);
                            }
                        }
                    }
                }
            } catch (Exception e) {
            }

            // Any exception above is swallowed. A created date that is not a number, for example,
            // ends the loop, and the grid shows only the entries built before it.
            return null;
        }

        protected void reportProgress(Void... values) {
            super.onProgressUpdate(values);
        }

        @Override
        protected void onPostExecute(Void p) {
            super.onPostExecute(p);
            if (showLoading) {
                loadingBar.setVisibility(View.GONE);
            }
            PhotoGridFragment.this.photos = photos;
            // With no photos the empty text is shown, and the grid's adapter holds no cells.
            if (photos.size() == 0) {
                emptyView.setText("No images found...!");
                emptyView.setVisibility(View.VISIBLE);
            } else
                emptyView.setVisibility(View.GONE);
            selectedItems = new SparseBooleanArray();
            photoAdapter = new PhotoAdapter(getActivity(), photos, selectedItems);
            recyclerView.setAdapter(photoAdapter);
        }
    }

    /**
     * Drops the given paths from the grid list in place once hiding is done. When the list becomes
     * empty, the empty text shows and the old adapter is kept; it shares this list object, so
     * refreshAdapter's notify leaves it with no cells. Otherwise a new adapter with an empty
     * selection replaces it. The toolbar is then restored for the tab, and any exception is
     * swallowed.
     */
    public void removePhotos(ArrayList<String> paths) {
        try {
            if(paths != null && paths.size()>0){
                for(int i=0 ; i<paths.size();i++){
                    PhotoData item = new PhotoData();
                    item.setImagePath(paths.get(i));
                    // The probe has only its path set, so contains and indexOf find the entry
                    // through PhotoData.equals.
                    if (photos.contains(item))
                    {
                        int pos = photos.indexOf(item);
                        Log.e("=>>>>>", "Pos=>" + pos);
                        photos.remove(pos);
                    }

                }

                if (photos.size() == 0) {
                    emptyView.setText("No images found...!");
                    emptyView.setVisibility(View.VISIBLE);
                } else {
                    selectedItems = new SparseBooleanArray();
                    photoAdapter = new PhotoAdapter(getActivity(), photos, selectedItems);
                    recyclerView.setAdapter(photoAdapter);
                }
                refreshAdapter();
                ((MainActivity) getActivity()).restoreToolbarForTab();

            }
        }catch (Exception e){

        }




    }
    /**
     * Drops the adapter's selection and redraws the grid; the fragment's selectedItems is not
     * replaced here.
     */
    public void refreshAdapter()
    {
        if (photoAdapter != null) {
            photoAdapter.clearSelection();
            photoAdapter.notifyDataSetChanged();
        }
    }
    /**
     * Grid adapter over a list of PhotoData with a selection keyed by position, where missing keys
     * read as false. For example, with five photos and positions 1 and 3 set, getSelectedPaths
     * returns those two paths and getSelectedCount returns 2.
     */
    public class PhotoAdapter extends RecyclerView.Adapter<PhotoAdapter.PhotoViewHolder> {

        ArrayList<PhotoData> photos;
        SparseBooleanArray selection;
        Context context;
        MainActivity activity,activityRef;
        public PhotoAdapter(Activity context, ArrayList<PhotoData> photos, SparseBooleanArray selection) {
            this.photos = photos;
            this.selection = selection;
            this.context = context;
        }

        /**
         * Replaces the array without redrawing; callers notify afterwards.
         */
        public void clearSelection() {
            selection = new SparseBooleanArray();
        }

        /**
         * Keeps the caller's array by reference, so toggles made in the click handlers also change
         * the fragment's selectedItems.
         */
        public void setSelection(SparseBooleanArray selection) {
            this.selection = selection;
            notifyDataSetChanged();
        }

        /**
         * Returns a new array with every position set but does not install it; toggleSelectionMode
         * passes it back through applySelection.
         */
        public SparseBooleanArray selectAll() {
            SparseBooleanArray res = new SparseBooleanArray();
            for (int i = 0; i < photos.size(); i++) {
                res.put(i, true);
            }
            return res;
        }

        public ArrayList<String> getSelectedPaths() {
            ArrayList<String> paths = new ArrayList<>();
            for (int i = 0; i < photos.size(); i++) {
                if (selection.get(i)) {
                    paths.add(photos.get(i).getImagePath());
                }
            }
            return paths;
        }

        /**
         * Counts by walking the photo positions, so keys past the end of the list are ignored.
         */
        public Integer getSelectedCount() {
            Integer count = 0;
            for (int i = 0; i < photos.size(); i++) {
                if (selection.get(i)) {
                    count++;
                }
            }
            return count;
        }

        @Override
        public PhotoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View photoView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.list_item_photo, parent, false);
            return new PhotoViewHolder(photoView);
        }

        /**
         * Holds the thumbnail, the check-mark image shown on selected cells, and the container
         * that receives taps.
         */
        class PhotoViewHolder extends RecyclerView.ViewHolder {

            ImageView photoView;
            ImageView checkBox;
    RelativeLayout container;
            PhotoViewHolder(View itemView) {
                super(itemView);
                photoView = (ImageView) itemView.findViewById(R.id.ivPhoto);
                checkBox = (ImageView) itemView.findViewById(R.id.rememberMeCheckBox);
                container = (RelativeLayout) itemView.findViewById(R.id.lay_rel);
            }
        }

        /**
         * Each bind sets the check mark again, loads the thumbnail with Glide and attaches new
         * listeners that capture this position; any exception is printed and the cell keeps
         * whatever it showed before.
         */
        @Override
        public void onBindViewHolder(final PhotoViewHolder holder, final int pos) {
            // Both fields hold the same host activity cast to MainActivity, taken again on every
            // bind.
            activity = (MainActivity) getActivity();
        activityRef = ((MainActivity) PhotoGridFragment.this.getActivity());
            try {
                if (selection.get(pos)) {
                    holder.checkBox.setVisibility(View.VISIBLE);
                } else {
                    holder.checkBox.setVisibility(View.GONE);
                }

                // A null or empty path skips loading, so the view keeps its previous image.
                final String path = photos.get(pos).getImagePath();
                if (path != null && !path.equals("")) {
                 // Only rotation 0 with the "param_valid_brightness" setting at 1 applies
                 // BrightnessTransformation with 0.1; every other case loads the file unchanged.
                 // No branch applies the rotation to the thumbnail. All branches use
                 // DiskCacheStrategy.ALL.
                 if(photos.get(pos).getRotation()== 0 && AppConstants.getInt(getActivity(),"param_valid_brightness")==0) {
                        Glide.with(context).load("file://" + path).diskCacheStrategy(DiskCacheStrategy.ALL).into(holder.photoView);

                }else if(photos.get(pos).getRotation()!= 0 && AppConstants.getInt(getActivity(),"param_valid_brightness")==0) {
                     Glide.with(context).load("file://" + path).diskCacheStrategy(DiskCacheStrategy.ALL).into(holder.photoView);

                }else if(photos.get(pos).getRotation()== 0 &&AppConstants.getInt(getActivity(),"param_valid_brightness")==1){
                     Glide.with(context).load("file://" + path).diskCacheStrategy(DiskCacheStrategy.ALL).transform(new BrightnessTransformation (context,0.1f)).into(holder.photoView);


                }else{
                     Glide.with(context).load("file://" + path).diskCacheStrategy(DiskCacheStrategy.ALL).into(holder.photoView);

                }
                }
                // In selection mode a tap flips this cell and shows the new count; at 0, selection
                // mode ends and the menu and toolbar reset. Outside selection mode the viewer
                // opens at this position with the fragment's current list, passed through a static
                // setter on ImageSlidingActivity, and the activity gets the result under request
                // code 49.
                holder.container.setOnClickListener(new View.OnClickListener() {
                    @Override 
                    public void onClick(View v) {
                        if (selectionMode) {
                            boolean isselected = selection.get(pos);
                            selection.put(pos, !isselected);
                            int count = getSelectedCount();
                            activityRef.setToolbarTitle("" + count);
                            if(count==0){
                                selectionMode=false;
                                getActivity().invalidateOptionsMenu();
                                ((MainActivity) getActivity()).resetToolbar();
                            }
                            notifyItemChanged(pos);
                        } else {
                            Intent intent = new Intent(getActivity(), ImageSlidingActivity.class);
                            intent.putExtra("position", pos);
                             ImageSlidingActivity .setPhotos(PhotoGridFragment.this.photos);
                            getActivity().startActivityForResult(intent, 49);
                        }
                    }
                });
                // A tap on the check mark acts exactly like a tap on the cell.
                holder.checkBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (selectionMode) {
                            boolean isselected = selection.get(pos);
                            selection.put(pos, !isselected);
                            int count = getSelectedCount();
                            activityRef.setToolbarTitle("" + count);
                            if(count==0){
                                selectionMode=false;
                                getActivity().invalidateOptionsMenu();
                                ((MainActivity) getActivity()).resetToolbar();
                            }
                            notifyItemChanged(pos);
                        } else {
                            Intent intent = new Intent(getActivity(), ImageSlidingActivity.class);
                            intent.putExtra("position", pos);
                            ImageSlidingActivity .setPhotos(PhotoGridFragment.this.photos);
                            getActivity().startActivityForResult(intent, 49);
                        }
                    }
                });
                // A long press always enters selection mode, shows the back arrow and flips this
                // cell. On a cell that is already selected this unselects it, and if nothing is
                // left selected the mode ends again. Returning true consumes the press so no plain
                // click follows.
                holder.container.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {

                        selectionMode = true;
                        if (selectionMode) {
                            activity.showBackArrow();
                            boolean isselected = selection.get(pos);
                            selection.put(pos, !isselected);
                            int count = getSelectedCount();
                            activityRef.setToolbarTitle("" + count);
                            if(count==0){
                                selectionMode=false;
                                getActivity().invalidateOptionsMenu();
                                ((MainActivity) getActivity()).resetToolbar();
                            }
                            notifyItemChanged(pos);
                        }
                        return true;
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        @Override
        public int getItemCount() {
            return photos.size();
        }
    }
    /**
     * Moves each selected file into AppConstants.HIDDEN_DIR, removes its MediaStore row and its
     * stored JSON entry, and records where it came from. The stored list is parsed in the
     * constructor on the main thread; when Gson yields null the JSON steps are skipped. The task
     * creates its own progress dialog when it is constructed.
     */
    public   class HidePhotosTask extends AsyncTask<Void, Void, Void> {
        ProgressDialog progressDialog=new ProgressDialog(getActivity());
        ArrayList<PhotoData> photos = new ArrayList<>();
        ArrayList<String> paths = new ArrayList<>();
        Gson gson ;
        public HidePhotosTask(ArrayList<String> paths) {
            this.paths = paths;
            gson = new Gson();
            photos = gson.fromJson(AppPrefs.getPhotosJson(getActivity()), photoListType);

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.setMessage("Loading...");
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setIndeterminate(false);
            progressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            Type mapType = new TypeToken<HashMap<String, String>>() {
            }.getType();
            // A missing value gives a null map from Gson, so an empty map is started instead.
            HashMap<String, String> map = gson.fromJson(AdVisibilityHelper.getString(getActivity(), AppConstants.HIDDEN_FILES_KEY), mapType);
            if (map == null) map = new HashMap<>();
            for (int i = 0; i < paths.size(); i++) {
                File sourceFile = new File(paths.get(i));
                // Only the file name is kept, so every hidden file lands flat in HIDDEN_DIR.
                // A name already hidden gets a number in front, so no hidden file is overwritten.
                File pictureFile = new File(AppConstants.HIDDEN_DIR + sourceFile.getName());
                // For example, if a.jpg is taken, the loop tries 1_a.jpg, then 2_a.jpg, and stops
                // at the first name not on disk.
                for (int n = 1; pictureFile.exists(); n++)
                    pictureFile = new File(AppConstants.HIDDEN_DIR + n + "_" + sourceFile.getName());
                Log.e("new path", pictureFile.getAbsolutePath() + sourceFile.getName());

                // renameTo fails when source and target are on different file systems; the else
                // branch then copies and deletes the source, and an IOException from the copy
                // skips that file entirely.
                boolean rename =  sourceFile.renameTo(pictureFile);
                if (rename) {
                    try {
                        // Removing the row by the old path stops other media queries from listing
                        // the file at its former location.
                        getActivity().getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, MediaStore.Images.Media.DATA + "=?", new String[]{sourceFile.getPath()});
                        PhotoData photoData = new PhotoData();
                        photoData.setImagePath(sourceFile.getAbsolutePath());
                        if (photos != null && photos.contains(photoData))
                        {
                            int pos = photos.indexOf(photoData);
                            Log.e("=>>>>>", "Removed Pos=>" + pos);
                            photos.remove(pos);
                        }

                        // The JSON is saved after every file, so a task stopped partway keeps the
                        // removals made so far.
                        if (photos != null)
                            AppPrefs.savePhotosJson(getActivity(), gson.toJson(photos));

                        map.put(pictureFile.getName(), sourceFile.getAbsolutePath());

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        copyFile(sourceFile, pictureFile);
                        getActivity().getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, MediaStore.Images.Media.DATA + "=?", new String[]{sourceFile.getPath()});
                        PhotoData photoData = new PhotoData();
                        photoData.setImagePath(sourceFile.getAbsolutePath());
                        if (photos != null && photos.contains(photoData))
                        {
                            int pos = photos.indexOf(photoData);
                            Log.e("=>>>>>", "Removed Pos=>" + pos);
                            photos.remove(pos);
                        }

                        if (photos != null)
                            AppPrefs.savePhotosJson(getActivity(), gson.toJson(photos));
                        map.put(pictureFile.getName(), sourceFile.getAbsolutePath());
                        sourceFile.delete();
                        Log.e("rename", "" + rename);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            // The map goes from hidden file name to original absolute path. This run's entries are
            // added to the value stored under HIDDEN_FILES_KEY. Two sources with the same file name
            // share one key, and the later one wins.
            AdVisibilityHelper.putString(getActivity(), AppConstants.HIDDEN_FILES_KEY, gson.toJson(map, mapType));
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            try {
                progressDialog.dismiss();
            } catch (Exception e) {
                progressDialog.dismiss();
            }
            // removePhotos drops every requested path from the grid list, whatever happened to
            // each file.
            removePhotos(paths);
        }
    }

    /**
     * Cancels a load that is still running, allowing interruption; a cancelled AsyncTask calls
     * onCancelled instead of onPostExecute, so it does not install an adapter into a destroyed
     * view.
     */
    @Override
    public void onDestroy() {
        if (loadTask != null && loadTask.getStatus() != AsyncTask.Status.FINISHED) {
            loadTask.cancel(true);
        }
        super.onDestroy();
    }

    /**
     * Deletes each selected file and its MediaStore row and drops it from the stored JSON list,
     * reporting progress per file. It then asks for a rescan and reloads the grid without the bar.
     */
    public class DeletePhotosTask extends AsyncTask<Void, String, Void> {
        ArrayList<String> paths;
        ArrayList<PhotoData> photos;

        public DeletePhotosTask(ArrayList<String> paths) {
            this.paths = paths;
        }

        @Override
        protected void onProgressUpdate(String... values) {
            onDeleteProgress(values);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                progressDialog=new ProgressDialog(getActivity());
                progressDialog.setMessage("Delete photos... ");
                progressDialog.show();
            } catch (Exception e) {
            }
        }

        protected Void doInBackground(Void... v) {
            int size = paths.size();
            // With no stored JSON, photos stays null. The lookup then throws inside each file's
            // try after the row and file are already gone, and the save at the end is skipped.
            if(!AppPrefs.getPhotosJson(getActivity()).equals("")){
                photos = gson.fromJson(AppPrefs.getPhotosJson(getActivity()), photoListType);
            }
            for (int i = 0; i < paths.size(); i++) {
                File file = new File(paths.get(i));
                try {
                    getActivity().getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, MediaStore.Images.Media.DATA + "=?", new String[]{file.getPath()});
                    // The MediaStore row is removed first, then the file; the boolean from
                    // File.delete is not checked.
                    file.delete();

                    PhotoData pathItem=new PhotoData();
                    pathItem.setImagePath(paths.get(i));
                    if(photos.contains(pathItem)){
                        if(photos.indexOf(pathItem)!=-1){
                            int index=photos.indexOf(pathItem);
                            photos.remove(index);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Each step reports the count done so far. For example, with 5 paths the dialog
                // reads "1/5" up to "5/5".
                publishProgress((i + 1) + "/" + size) ;
            }
            if (photos != null)
                AppPrefs.savePhotosJson(getActivity(),gson.toJson(photos));

            // Sends the same rescan broadcast as scanMedia, from the background thread.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                intent.setData(Uri.parse("file://" + Environment.getExternalStorageDirectory()));
                getActivity().sendBroadcast(intent);
            } else {
                getActivity().sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + Environment.getExternalStorageDirectory())));
            }

            return null;
        }

        /**
         * Puts the count before the label, for example "3/5  Delete Photos... ".
         */
        protected void onDeleteProgress(String... values) {
            super.onProgressUpdate(values);
            progressDialog.setMessage(values[0] + "  Delete Photos... ");
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            try {
                if(progressDialog.isShowing()){
                    progressDialog.dismiss();
                }
            } catch (Exception e) {
            }
            getActivity().invalidateOptionsMenu();
            ((MainActivity) getActivity()).resetToolbar();
            reloadGrid();
            Toast.makeText(getActivity(), "Photos deleted", Toast.LENGTH_LONG).show();
        }
    }
    /**
     * Moves or copies each path into currentFolder. The arguments arrive by position from
     * showMoveCopyDialog, and the album name is kept for the final toast.
     */
    public class MovePhotosTask extends AsyncTask<Object, Void, String> {
        ArrayList<String> paths;
        String targetDir;
        boolean moveMode;
        String albumName;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                progressDialog=new ProgressDialog(getActivity());
                progressDialog.setMessage("Move photos... ");
                progressDialog.show();
            } catch (Exception e) {
            }
        }

        protected String doInBackground(Object... args) {
            paths = (ArrayList<String>) args[0];
            targetDir =  (String) args[1];
            // The cast unboxes the Boolean, so a null third argument would throw here.
            moveMode = (boolean) args[2];
            albumName = (String) args[3];

            for (int i = 0; i < paths.size(); i++) {
                File file = new File(paths.get(i));
                // The destination is currentFolder plus the file name. For example, currentFolder
                // ".../Pictures/Trips" and source "/x/a.jpg" give ".../Pictures/Trips/a.jpg". The
                // targetDir argument is overwritten here, and in copy mode copyFile overwrites any
                // file already at that name.
                targetDir = currentFolder.toString() + "/" + file.getName();
                File dst = new File(targetDir);
                if (moveMode) {
                    moveFile(file, dst, "", 0);
                } else {
                    // In copy mode, rename stays false after an IOException or when copyFile sees
                    // a same-path target, and nothing more is done for that file. After a
                    // successful copy a MediaStore row is inserted with the file's modification
                    // time as date taken, observers are notified, and addMediaEntry appends the
                    // copy to the stored list.
                    boolean rename = false;
                    try {
                        rename = copyFile(file, dst);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    if (rename) {
                        ContentValues values = new ContentValues();
                        values.put(MediaStore.Images.Media.DATA, dst.getPath());
                        values.put(MediaStore.Images.Media.DATE_TAKEN, dst.lastModified());
                        getActivity().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            contentUri = FileProvider.getUriForFile(getActivity().getApplicationContext(), "com.telvebex.gallery3D.provider", dst);
                        } else {
                            contentUri = Uri.fromFile(dst);
                        }
                        getActivity().getContentResolver().notifyChange(contentUri, null);
                        addMediaEntry(dst.getPath(), file.getPath());
                    }
                }
            }
            return null;
        }

        /**
         * Dismisses the shared dialog, rescans media, resets and reloads through the activity, and
         * shows a toast naming the album, with the wording chosen by moveMode.
         */
        protected void onPostExecute(String result) {
            try {
                if(progressDialog.isShowing()){
                    progressDialog.dismiss();
                }
            } catch (Exception e) {
            }
            scanMedia();
            getActivity().invalidateOptionsMenu();
            ((MainActivity) getActivity()).resetAndReload();
            if (moveMode) {
                Toast.makeText(getActivity(), "Photos moved to " + albumName, Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(getActivity(), "Photos Copied to " + albumName, Toast.LENGTH_SHORT).show();

            }

        }
    }
}

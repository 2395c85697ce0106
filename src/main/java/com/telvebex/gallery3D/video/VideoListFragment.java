/*
 * Shows the video records kept as a JSON list of PhotoData in app preferences as a selectable
 * grid, and runs delete, share, hide and move or copy actions on the selected ones. LoadVideosTask
 * reads that list, sorts it by the saved sort setting, turns each entry into a display record and
 * hands the result to a new VideoAdapter, which builds thumbnails off the UI thread into a cache
 * keyed by path. Each file action runs as an AsyncTask that changes the files, their MediaStore
 * rows and the stored JSON list, then reloads the grid or prunes the shown list. The static
 * selectionMode flag is set and cleared by the row listeners and reset by each load, and it
 * decides which menu items onPrepareOptionsMenu shows. The action methods read the selection from
 * the adapter, so they expect a load to have finished first.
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
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.ThumbnailUtils;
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
import com.telvebex.gallery3D.utils.GridSpacingDecoration;

import java.io.ByteArrayOutputStream;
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
import java.util.Map;
import java.util.WeakHashMap;

public class VideoListFragment extends Fragment
{
    /**
     * Folder path built from the external storage root with a trailing separator; ensureRootDir
     * creates it when hideSelected runs.
     */
    public static final String ROOT_FOLDER = Environment.getExternalStorageDirectory() + File.separator + ".PhotoGallery1/";
    /**
     * Static, so every instance shares one value; onPrepareOptionsMenu reads it together with
     * PhotoGridFragment's flag, the row listeners set and clear it, and setupGridAndLoad and
     * reloadGrid reset it to false.
     */
    public static boolean selectionMode = false;
    /**
     * Selection keyed by adapter position. The adapter is built with this same instance, so row
     * toggles show here too until either side swaps in a new array.
     */
    SparseBooleanArray selectedItems;
    View rootView;
    /**
     * Scratch field holding the last URI built by shareVideos, the copy step of MoveVideosTask or
     * moveVideoFile; it is written both from the UI thread and from background threads.
     */
    Uri pendingUri;
    TextView emptyView;
    /**
     * Read by LoadVideosTask when the task object is made: true from setupGridAndLoad and false
     * from reloadGrid, so only the first load shows the bar.
     */
    boolean showProgress = false;
    ProgressBar loadingBar;
    RecyclerView recyclerView;
    GridLayoutManager layoutManager;
    private VideoAdapter adapter;
    public LoadVideosTask loadTask;
    /**
     * The list the grid shows. It is the same instance the adapter holds, the slider activity
     * receives it on a tap, and removeVideosFromList edits it in place.
     */
    public ArrayList<PhotoData> videoList;

    /**
     * Indexed by the zero-based Calendar.MONTH value; callers add 1 to the month and subtract it
     * again here, so month 0 gives "January".
     */
    String[] monthNames = {"January", "February", "March", "April", "May", "June",
            "July", "August", "September", "October", "November", "December"};
    /**
     * Changed only by toggleSelectionMode, so it can stay true after rows are tapped off one by
     * one; the next toggle then clears the selection instead of selecting all.
     */
    boolean selecting = false;
    /**
     * Shared by DeleteVideosTask and MoveVideosTask, which reach it through this field from their
     * later callbacks; HideVideosTask uses its own dialog.
     */
    ProgressDialog progressDialog = null;
    /**
     * A null value marks a thumbnail being built, so a second bind of the same path starts no new
     * task. Keys are held weakly, so an entry can vanish once nothing else holds its path string,
     * and the next bind then starts a fresh task.
     */
    Map<String, Bitmap> thumbnailCache = Collections.synchronizedMap(new WeakHashMap<String, Bitmap>());
    /**
     * Gson type for List<PhotoData>; a plain List class literal would lose the element type and
     * give maps instead of PhotoData objects.
     */
    Type listType = new TypeToken<List<PhotoData>>() {
    }.getType();
    Gson gson = new Gson();
    public ArrayList<AlbumData> albumList;
    AlbumAdapter2 albumAdapter;
    ListView albumListView;
    /**
     * Destination directory for MoveVideosTask, set when an album is picked in showMoveCopyOptions
     * or created in the add-album dialog.
     */
    String currentFolder;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The layout is inflated before the permission check, so the returned view exists even
        // when loading is put off.
        rootView = inflater.inflate(R.layout.fragment_photos, container, false);
        // When the permission is missing on Android 6 and later, checkStoragePermission raises the
        // request and returns false, and the grid is not set up here.
        if (checkStoragePermission()) {
            setupGridAndLoad();
        }
        // Without this call the host does not run this fragment's menu callbacks, so
        // onPrepareOptionsMenu would never switch the items.
        setHasOptionsMenu(true);

        // Forces the menu to be prepared again so its items match the current selectionMode.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            getActivity().invalidateOptionsMenu();
        }
        return rootView;
    }

    /**
     * First load of the grid: finds the views, resets selection mode, sets the column count and
     * spacing, and starts LoadVideosTask with the progress bar on.
     */
    public void setupGridAndLoad() {
        showProgress = true;
        selectionMode = false;
        emptyView = (TextView) rootView.findViewById(R.id.noitem);
        loadingBar = (ProgressBar) rootView.findViewById(R.id.pb_loading);
        AppConstants.getInt(getActivity(), "param_valid_column");
        recyclerView = (RecyclerView) rootView.findViewById(R.id.grid);
        // The column count comes from the stored "gridnumber" setting, with 2 passed along to the
        // lookup.
        int gridnumber = AdVisibilityHelper.getInt(getContext(), "gridnumber", 2);
        layoutManager = new GridLayoutManager(getActivity(), gridnumber);
        // Only this first setup adds the spacing decoration; reloadGrid reuses the same
        // RecyclerView and skips this step, so spacing is not stacked on each reload.
        recyclerView.addItemDecoration(new GridSpacingDecoration(getActivity()));
        recyclerView.setLayoutManager(layoutManager);


        // An AsyncTask instance runs only once, so each load needs a new one; the field keeps it
        // so onDestroy can cancel it.
        loadTask = new LoadVideosTask();
        loadTask.execute();
    }
    /**
     * Reload after a delete or move: the same steps as setupGridAndLoad without the progress bar,
     * the empty-view lookup or a new decoration, and with a new layout manager so a changed column
     * count takes effect.
     */
    public void reloadGrid() {
        showProgress = false;
        selectionMode = false;
        loadingBar = (ProgressBar) rootView.findViewById(R.id.pb_loading);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.grid);
        int gridnumber = AdVisibilityHelper.getInt(getContext(), "gridnumber", 2);
        layoutManager = new GridLayoutManager(getActivity(), gridnumber);
        recyclerView.setLayoutManager(layoutManager);

        loadTask = new LoadVideosTask();
        loadTask.execute();

    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {

        // Selection in this fragment or in PhotoGridFragment shows the selection actions and hides
        // sort and add-folder. Each findItem result is used directly, so the inflated menu must
        // contain all seven ids.
        if (PhotoGridFragment.selectionMode || selectionMode) {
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
     * Needs an adapter, which exists only after a load has finished; an empty selection shows a
     * toast and deletes nothing.
     */
    public void deleteSelected() {
        // The returned records are new objects carrying only path and duration, in grid order.
        ArrayList<PhotoData> selectedVideos = adapter.getSelectedVideos();
        if (selectedVideos.size() > 0) {
            confirmDelete(selectedVideos);
        } else {
            Toast.makeText(getActivity(), "Please select at least one Video first!..", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Same check as deleteSelected, then hands the selection to shareVideos.
     */
    public void shareSelected() {
        ArrayList<PhotoData> selectedVideos = adapter.getSelectedVideos();
        if (selectedVideos.size() > 0) {
            shareVideos(selectedVideos);
        } else {
            Toast.makeText(getActivity(), "Please select at least one Video first!..", Toast.LENGTH_SHORT).show();
        }
    }

    public void hideSelected() {
        ArrayList<PhotoData> selectedVideos = adapter.getSelectedVideos();
        // The folder is created before the empty check, so it is made even when nothing is
        // selected.
        ensureRootDir();
        if (selectedVideos.size() > 0) {
            // Hiding runs in the background; the task removes the hidden rows from the shown list
            // when it ends.
            HideVideosTask hidrunner = new HideVideosTask(selectedVideos);
            hidrunner.execute();
        } else {
            Toast.makeText(getActivity(), "Please select at least one Video first!..", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Works as a select-all switch: the first call selects every row and the next clears them,
     * with the toolbar title showing the count. With 5 rows the first call shows "5" and the
     * second "0".
     */
    public void toggleSelectionMode() {
        if (selecting) {
            selecting = false;
            selectionMode = false;
            selectedItems = new SparseBooleanArray();
            // The fresh empty array replaces the adapter's array through setSelection, which
            // redraws every row without checkmarks.
            applySelection();
            ((MainActivity) getActivity()).setToolbarTitle(selectedItems.size() + "");
        } else {
            selecting = true;
            selectionMode = true;
            // selectAll only builds the array; applySelection installs it and redraws. Every entry
            // is true, so size() equals the selected count here.
            selectedItems = adapter.selectAll();
            ((MainActivity) getActivity()).setToolbarTitle(selectedItems.size() + "");
            applySelection();
        }
    }

    /**
     * Creates the folder, with any missing parents, when the path is absent or is a plain file; an
     * existing directory only logs a message.
     */
    public void ensureRootDir() {
        File rootdir = new File(ROOT_FOLDER);
        if (rootdir.exists() && rootdir.isDirectory()) {
            System.out.println("Directory exist");
        } else {
            try {
                rootdir.mkdirs();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Hands selectedItems to the adapter, which redraws all rows.
     */
    public void applySelection() {
        adapter.setSelection(selectedItems);
    }

    /**
     * Builds one multi-item send intent for the given records, adding a URI per file path, and
     * opens it with startActivity.
     */
    public void shareVideos(ArrayList<PhotoData> videos) {
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Here are some files.");
        shareIntent.setType("video/*");

        ArrayList<Uri> files = new ArrayList<Uri>();
        for (int i = 0; i < videos.size(); i++) {
            File file = new File(videos.get(i).getImagePath());
            // From Android 7 a file URI passed to another app raises an exception, so a content
            // URI from FileProvider is used; its authority must match the provider the app
            // declares.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                pendingUri = FileProvider.getUriForFile(getActivity().getApplicationContext(),
                        "com.telvebex.gallery3D.provider", file);
            } else {
                pendingUri = Uri.fromFile(file);

            }
            // After the loop pendingUri holds the URI of the last file.
            getActivity().getContentResolver().notifyChange(pendingUri, null);
            files.add(pendingUri);
        }

        shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, files);
        startActivity(shareIntent);
    }

    /**
     * Asks for confirmation before deleting; the list is captured by the button listener and
     * passed to DeleteVideosTask only on "Yes".
     */
    public void confirmDelete(final ArrayList<PhotoData> delist) {
        AlertDialog.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Context contextThemeWrapper = new ContextThemeWrapper(getActivity(), R.style.Alert_Dialog);
            builder = new AlertDialog.Builder(contextThemeWrapper);
        } else {
            Context contextThemeWrapper = new ContextThemeWrapper(getActivity(), R.style.Alert_Dialog);
            builder = new AlertDialog.Builder(contextThemeWrapper);
        }
        builder.setMessage("Do you want to Delete it?");
        // Back press or a tap outside closes the dialog with nothing deleted.
        builder.setCancelable(true);

        // Set up the buttons
        builder.setPositiveButton(
                "Yes",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // A new task is made on each tap, since an AsyncTask runs once.
                        DeleteVideosTask delrunner = new DeleteVideosTask(delist);
                        delrunner.execute();
                        dialog.dismiss();
                    }
                });
        builder.setNegativeButton(
                "No",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });

        builder.create().show();
    }

    /**
     * Formats a millisecond timestamp as day, month name, year and time; the load task uses it for
     * created dates.
     */
    public String formatTimestamp(String timestamp) {
        Calendar cal = Calendar.getInstance();
        try {
            // The timestamp is taken as milliseconds. A value that does not parse, including an
            // empty string, falls back to the current time.
            cal.setTimeInMillis(Long.parseLong(timestamp));
        } catch (NumberFormatException e) {
            cal.setTimeInMillis(System.currentTimeMillis());
        }

        int lYear = cal.get(Calendar.YEAR);
        int lMonth = cal.get(Calendar.MONTH) + 1;
        int lDay = cal.get(Calendar.DAY_OF_MONTH);
        int lHour = cal.get(Calendar.HOUR_OF_DAY);
        int lMin = cal.get(Calendar.MINUTE);
        int lsec = cal.get(Calendar.SECOND);
        // Fields are not zero-padded: hour 14, minute 7 and second 9 come out as "14 :7 :9" after
        // the day, month name and year.
        String date = lDay + " " + monthNames[lMonth - 1] + " " + lYear + " " + lHour + " :" + lMin + " :" + lsec;
        return date;

    }

    /**
     * Same output format as formatTimestamp, but the input is taken as seconds and multiplied by
     * 1000; the load task uses it for added dates.
     */
    public String formatTimestampOrNow(String timestamp) {
        Calendar cal = Calendar.getInstance();
        try {

            // An empty string and a non-numeric string both give the current time, while a null
            // argument throws NullPointerException, which the catch does not cover. Example: "60"
            // becomes 60000 ms, one minute after the epoch.
            if (!timestamp.equals(""))
                cal.setTimeInMillis(Long.parseLong(timestamp) * 1000L);
            else
                cal.setTimeInMillis(System.currentTimeMillis());
        } catch (NumberFormatException e) {
            cal.setTimeInMillis(System.currentTimeMillis());
        }

        int lYear = cal.get(Calendar.YEAR);
        int lMonth = cal.get(Calendar.MONTH) + 1;
        int lDay = cal.get(Calendar.DAY_OF_MONTH);
        int lHour = cal.get(Calendar.HOUR_OF_DAY);
        int lMin = cal.get(Calendar.MINUTE);
        int lsec = cal.get(Calendar.SECOND);
        String date = lDay + " " + monthNames[lMonth - 1] + " " + lYear + " " + lHour + " :" + lMin + " :" + lsec;
        return date;

    }

    /**
     * Returns true when writing to external storage is allowed. Below Android 6 the grant comes
     * with installation; from Android 6 a missing grant raises a request with code 1 and returns
     * false at once, before the user answers.
     */
    public boolean checkStoragePermission() {
        boolean storageOK = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (getActivity().checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {
                Log.v("sdcard", "Permission is granted");

            } else {

                Log.v("sdcard", "Permission is revoked");
                ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                storageOK = false;
            }
        } else { //permission is automatically granted on sdk<23 upon installation

            Log.v("sdcard", "Permission is granted");

        }
        return storageOK;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
        }
    }

    /**
     * An IOException from opening, reading or writing reaches the caller, and a failure after the
     * target was opened leaves a partial target file.
     */
    private boolean copyFile(File sourceFile, File targetFile)
            throws IOException {
        // Copying a file onto itself is skipped and returns false. The streams are closed either
        // way.
        if (!sourceFile.getAbsolutePath().toString().equals(targetFile.getAbsolutePath().toString())) {
            try (InputStream io = new FileInputStream(sourceFile);
                    OutputStream os = new FileOutputStream(targetFile)) {
                // Opening the output stream truncates an existing target. Each pass copies up to 1
                // KB, and read returns -1 at end of file, which ends the loop.
                byte[] buffer = new byte[1024];
                int length;
                while ((length = io.read(buffer)) > 0) {
                    os.write(buffer, 0, length);
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Binds the video records to grid cells and keeps the per-position selection. Its record list
     * is the fragment's videoList instance, so removing items from that list and notifying is
     * enough to change the grid.
     */
    public class VideoAdapter extends RecyclerView.Adapter {
        ArrayList<PhotoData> videos;
        SparseBooleanArray selected;
        Context context;


        /**
         * The array passed in is the fragment's selectedItems, shared until one side replaces its
         * reference.
         */
        public VideoAdapter(Activity context, ArrayList<PhotoData> imageMedias, SparseBooleanArray sparceArray) {
            videos = imageMedias;
            selected = sparceArray;
            this.context = context;

        }

        /**
         * Swaps in an empty array without redrawing, so callers follow with notifyDataSetChanged
         * as refreshAdapter does; the fragment's selectedItems keeps the old array.
         */
        public void clearSelection() {
            selected = new SparseBooleanArray();
        }

        /**
         * Installs the given array and redraws every row so the checkmarks match it.
         */
        public void setSelection(SparseBooleanArray newSelection) {
            selected = newSelection;
            notifyDataSetChanged();
        }

        /**
         * Builds a new array with positions 0 to size minus 1 set true without installing it; the
         * caller passes it on to setSelection.
         */
        public SparseBooleanArray selectAll() {
            SparseBooleanArray selection = new SparseBooleanArray();
            for (int i = 0; i < videos.size(); i++) {
                selection.put(i, true);
            }
            return selection;
        }

        /**
         * Walks every position and copies path and duration of each selected row into a new
         * record, so callers work on copies in grid order; a position with no entry counts as
         * unselected.
         */
        public ArrayList<PhotoData> getSelectedVideos() {
            ArrayList<PhotoData> list = new ArrayList<>();
            for (int i = 0; i < videos.size(); i++) {
                if (selected.get(i)) {
                    PhotoData media = new PhotoData();
                    media.setImagePath(videos.get(i).getImagePath());
                    media.setDurationMillis(videos.get(i).getDurationMillis());
                    list.add(media);
                }
            }
            Log.e("array", "" + list.size());
            return list;
        }

        /**
         * Counts true entries; rows tapped off stay in the array with false, so the array's size()
         * can exceed this count.
         */
        public Integer countSelected() {
            Integer count = 0;
            for (int i = 0; i < videos.size(); i++) {
                if (selected.get(i)) {
                    count++;
                }
            }
            return count;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The cast holds because createHolder builds every holder this adapter hands out.
            bindVideo((VideoViewHolder) holder, position);
        }

        @Override
        public int getItemCount() {
            return videos.size();
        }

        public VideoViewHolder createHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_video, parent, false);
            return new VideoViewHolder(view);
        }

        /**
         * Sets the checkmark, the thumbnail and three listeners for one row. The listeners capture
         * the position at bind time, and notifyItemChanged rebinds the row so later taps use a
         * fresh capture.
         */
        public void bindVideo(VideoViewHolder holder, final int position) {
            try {
                // The checkmark is shown only for selected rows and taken out of the layout
                // otherwise.
                if (selected.get(position)) {
                    holder.checkBox.setVisibility(View.VISIBLE);
                } else {
                    holder.checkBox.setVisibility(View.GONE);
                }
                String path = videos.get(position).getImagePath();
                // A thumbnail task paints only while the view still shows the path it was started for.
                holder.thumbnail.setTag(path);
                // A null or empty path starts no thumbnail work.
                if (path != null && !path.equals("")) {
                    // A key with a null value means a task is still running; that null is set as
                    // the image, and the bitmap appears once the task paints this view or redraws
                    // the grid.
                    if (thumbnailCache.containsKey(path)) {
                        Bitmap thumb = thumbnailCache.get(path);
                        holder.thumbnail.setImageBitmap(thumb);
                    } else {
                        thumbnailCache.put(path, null);//placeholders will be overridden by bitmaps once created
                        ThumbnailTask thumbtask = new ThumbnailTask(holder.thumbnail);
                        thumbtask.execute(path);
                    }
                }

                // In selection mode a tap toggles the row; otherwise it opens the slider at this
                // position.
                holder.container.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (selectionMode) {
                            boolean toSelect = !selected.get(position);
                            selected.put(position, toSelect);
                            // When the last selected row is tapped off, selection mode ends, the
                            // menu is rebuilt and the toolbar is reset.
                            int selectSize = countSelected();

                            ((MainActivity) getActivity()).setToolbarTitle("" + selectSize);
                            if (selectSize == 0) {
                                selectionMode = false;
                                getActivity().invalidateOptionsMenu();
                                ((MainActivity) getActivity()).resetToolbar();

                            }

                            notifyItemChanged(position);
                        } else {
                            // The slider gets the whole videoList through a static setter and the
                            // index as an extra; this is the list the adapter shows, so the index
                            // points at the tapped record. The result for request code 49 goes to
                            // the activity.
                            Intent i = new Intent(getActivity(), ImageSlidingActivity.class);
                            Log.e("position", "" + position);
                            i.putExtra("position", position);
                            ImageSlidingActivity.setPhotos(videoList);
                            getActivity().startActivityForResult(i, 49);
                        }
                    }
                });
                // Mirrors the row tap. The checkmark is visible only on selected rows, so a tap on
                // it in selection mode deselects that row.
                holder.checkBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (selectionMode) {
                            boolean toSelect = !selected.get(position);
                            selected.put(position, toSelect);
                            int selectSize = countSelected();

                            ((MainActivity) getActivity()).setToolbarTitle("" + selectSize);
                            if (selectSize == 0) {
                                selectionMode = false;
                                getActivity().invalidateOptionsMenu();
                                ((MainActivity) getActivity()).resetToolbar();
                            }

                            notifyItemChanged(position);
                        } else {
                            Intent i = new Intent(getActivity(), ImageSlidingActivity.class);
                            Log.e("position", "" + position);
                            i.putExtra("position", position);
                            ImageSlidingActivity.setPhotos(videoList);
                            getActivity().startActivityForResult(i, 49);

                        }
                    }
                });

                // A long press turns selection mode on and then toggles the row, so a long press
                // on the only selected row deselects it and ends selection mode again. Returning
                // true consumes the press, so no tap follows it.
                holder.container.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        selectionMode = true;
                        // Rebuilding the menu here shows the selection actions at once.
                        getActivity().invalidateOptionsMenu();
                        final MainActivity mactivity = (MainActivity) getActivity();
                        mactivity.showBackArrow();
                        if (selectionMode) {
                            boolean toSelect = !selected.get(position);
                            selected.put(position, toSelect);
                            int selectSize = countSelected();
                            mactivity.setToolbarTitle("" + selectSize);
                            if (selectSize == 0) {
                                selectionMode = false;
                                getActivity().invalidateOptionsMenu();
                                ((MainActivity) getActivity()).resetToolbar();
                            }

                            notifyItemChanged(position);
                        }

                        return true;
                    }
                });
            } catch (Exception e) {
                // Any failure while binding is printed, and the row keeps whatever was set before
                // the failure.
                e.printStackTrace();
            }
        }

        /**
         * Looks up the row views once per holder, so each bind skips the view searches.
         */
        public class VideoViewHolder extends RecyclerView.ViewHolder {
            ImageView thumbnail, noItemIcon, checkBox;
            TextView durationText;
            RelativeLayout container;

            public VideoViewHolder(View view) {
                super(view);
                noItemIcon = (ImageView) view.findViewById(R.id.noitem);
                thumbnail = (ImageView) view.findViewById(R.id.ivPhoto);
                checkBox = (ImageView) view.findViewById(R.id.rememberMeCheckBox);
                durationText = (TextView) view.findViewById(R.id.tvDuration);
                container = (RelativeLayout) view.findViewById(R.id.lay_rel);
            }
        }
    }

    public class LoadVideosTask extends AsyncTask<Void, Void, Void> {
        // Each load fills its own list, and the fragment takes it over in onPostExecute, so taps
        // and removals in the meantime use the list the grid shows. The bar flag is taken when
        // the task is made, so a later reloadGrid cannot leave this load's bar showing.
        ArrayList<PhotoData> videoList;
        boolean showProgress = VideoListFragment.this.showProgress;


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                if (showProgress) {
                    loadingBar.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {

            }

        }

        @Override
        protected Void doInBackground(Void... params) {

            // This load's own videoList; the fragment and the adapter take it in onPostExecute,
            // on the UI thread.
            videoList = new ArrayList<PhotoData>();
            // sort setting: 0/1 by name, 2/3 by date added, anything else by date taken
            if (AppConstants.getInt(getActivity(), "param_valid_sort") == 0 ||
                    AppConstants.getInt(getActivity(), "param_valid_sort") == 1) {
                ArrayList<PhotoData> gridvideos;

                // Stored records are read fresh from AppPrefs on each load; an empty stored string
                // gives an empty grid.
                if (AppPrefs.getVideosJson(getActivity()).equals("")) {
                    gridvideos = new ArrayList<>();
                } else {
                    gridvideos = gson.fromJson(AppPrefs.getVideosJson(getActivity()), listType);
                }


                if (gridvideos.size() > 0) {
                    // Setting 0 sorts names from A to Z ignoring case, setting 1 from Z to A.
                    if (AppConstants.getInt(getActivity(), "param_valid_sort") == 0) {
                        Collections.sort(gridvideos, new Comparator() {
                            public int compare(Object o1, Object o2) {
                                PhotoData p1 = (PhotoData) o1;
                                PhotoData p2 = (PhotoData) o2;
                                Log.e("objext", "" + p2.getImageName());
                                return p1.getImageName().compareToIgnoreCase(p2.getImageName());
                            }
                        });
                    } else {
                        Collections.sort(gridvideos, new Comparator() {
                            public int compare(Object o1, Object o2) {
                                PhotoData p1 = (PhotoData) o1;
                                PhotoData p2 = (PhotoData) o2;
                                return p2.getImageName().compareToIgnoreCase(p1.getImageName());
                            }
                        });
                    }

                    // Each stored record becomes a new display record: created date formatted as
                    // milliseconds, added date as seconds through formatTimestampOrNow, duration
                    // as text, and path, name, album fields, resolution and rotation copied as
                    // they are.
                    for (int i = 0; i < gridvideos.size(); i++) {

                        Calendar cal = Calendar.getInstance();
                        // An empty created date shows the current time.
                        if (gridvideos.get(i).getCreatedDate().equals("")) {
                            cal.setTimeInMillis(System.currentTimeMillis());
                        } else {
                            cal.setTimeInMillis(Long.parseLong(gridvideos.get(i).getCreatedDate()));
                        }

                        int lYear = cal.get(Calendar.YEAR);
                        int lMonth = cal.get(Calendar.MONTH) + 1;
                        int lDay = cal.get(Calendar.DAY_OF_MONTH);
                        int lHour = cal.get(Calendar.HOUR_OF_DAY);
                        int lMin = cal.get(Calendar.MINUTE);
                        int lsec = cal.get(Calendar.SECOND);
                        String name = gridvideos.get(i).getImageName();
                        Log.e("title", "" + name);
                        name = name.substring(0, 1);
                        name = name + " : Name start";
                        String date = lDay + " " + monthNames[lMonth - 1] + " " + lYear + " " + lHour + " :" + lMin + " :" + lsec;
                        PhotoData photo = new PhotoData();
                        photo.setImagePath(gridvideos.get(i).getImagePath());
                        photo.setImageName(gridvideos.get(i).getImageName());
                        photo.setCreatedDate(date);
                        photo.setAddedDate(formatTimestampOrNow(gridvideos.get(i).getAddedDate()));
                        photo.setAlbumName(gridvideos.get(i).getAlbumName());
                        photo.setAlbumId(gridvideos.get(i).getAlbumId());
                        photo.setAlbumType(gridvideos.get(i).getAlbumType());
                        photo.setResolution(gridvideos.get(i).getResolution());
                        photo.setRotation(gridvideos.get(i).getRotation());
                        // The duration splits milliseconds into hours, minutes and seconds without
                        // zero padding, with hours taken modulo 24. Example: 3725000 ms is 3725 s,
                        // giving 5 s, 62 min mod 60 = 2 and 1 h, shown as "1:2:5"; a zero duration
                        // shows "0".
                        long videoDuration = gridvideos.get(i).getDurationMillis();
                        if (videoDuration != 0) {
                            int dursec = (int) (videoDuration / 1000) % 60;
                            int durmin = (int) ((videoDuration / (1000 * 60)) % 60);
                            int durhr = (int) ((videoDuration / (1000 * 60 * 60)) % 24);
                            photo.setDuration(durhr + ":" + durmin + ":" + dursec);
                        } else {
                            photo.setDuration("0");
                        }
                        videoList.add(photo);
                    }
                }
            } else if (AppConstants.getInt(getActivity(), "param_valid_sort") == 2 ||
                    AppConstants.getInt(getActivity(), "param_valid_sort") == 3) {
                ArrayList<PhotoData> gridvideos;

                if (AppPrefs.getVideosJson(getActivity()).equals("")) {
                    gridvideos = new ArrayList<>();
                } else {
                    gridvideos = gson.fromJson(AppPrefs.getVideosJson(getActivity()), listType);
                }


                if (gridvideos.size() > 0) {
                    // Setting 2 puts the largest added date first, setting 3 the smallest. Added
                    // dates are compared as text, character by character, not as numbers.
                    if (AppConstants.getInt(getActivity(), "param_valid_sort") == 2) {
                        Collections.sort(gridvideos, new Comparator() {
                            public int compare(Object o1, Object o2) {
                                PhotoData p1 = (PhotoData) o1;
                                PhotoData p2 = (PhotoData) o2;
                                return p2.getAddedDate().compareTo(p1.getAddedDate());
                            }
                        });
                    } else {
                        Collections.sort(gridvideos, new Comparator() {
                            public int compare(Object o1, Object o2) {
                                PhotoData p1 = (PhotoData) o1;
                                PhotoData p2 = (PhotoData) o2;
                                return p1.getAddedDate().compareTo(p2.getAddedDate());
                            }
                        });
                    }

                    // Copies records as the name branch does, except that here the added date is
                    // formatted inline as seconds and the created date goes through
                    // formatTimestamp as milliseconds.
                    for (int i = 0; i < gridvideos.size(); i++) {

                        Calendar cal = Calendar.getInstance();
                        if (gridvideos.get(i).getAddedDate().equals("")) {
                            cal.setTimeInMillis(System.currentTimeMillis());
                        } else {
                            // Added dates are in seconds, hence the factor 1000: "60" shows one
                            // minute after the epoch.
                            cal.setTimeInMillis(Long.parseLong(gridvideos.get(i).getAddedDate()) * 1000L);
                        }

                        int lYear = cal.get(Calendar.YEAR);
                        int lMonth = cal.get(Calendar.MONTH) + 1;
                        int lDay = cal.get(Calendar.DAY_OF_MONTH);
                        int lHour = cal.get(Calendar.HOUR_OF_DAY);
                        int lMin = cal.get(Calendar.MINUTE);
                        int lsec = cal.get(Calendar.SECOND);
                        String date = lDay + " " + monthNames[lMonth - 1] + " " + lYear + " " + lHour + " :" + lMin + " :" + lsec;
                        PhotoData photo = new PhotoData();
                        photo.setImagePath(gridvideos.get(i).getImagePath());
                        photo.setImageName(gridvideos.get(i).getImageName());
                        photo.setCreatedDate(formatTimestamp(gridvideos.get(i).getCreatedDate()));
                        photo.setAddedDate(date);
                        photo.setAlbumName(gridvideos.get(i).getAlbumName());
                        photo.setAlbumId(gridvideos.get(i).getAlbumId());
                        photo.setAlbumType(gridvideos.get(i).getAlbumType());
                        photo.setResolution(gridvideos.get(i).getResolution());
                        photo.setRotation(gridvideos.get(i).getRotation());
                        long videoDuration = gridvideos.get(i).getDurationMillis();
                        if (videoDuration != 0) {
                            int dursec = (int) (videoDuration / 1000) % 60;
                            int durmin = (int) ((videoDuration / (1000 * 60)) % 60);
                            int durhr = (int) ((videoDuration / (1000 * 60 * 60)) % 24);
                            photo.setDuration(durhr + ":" + durmin + ":" + dursec);
                        } else {
                            photo.setDuration("0");
                        }
                        videoList.add(photo);
                    }
                }
            } else {
                ArrayList<PhotoData> gridvideos;

                if (AppPrefs.getVideosJson(getActivity()).equals("")) {
                    gridvideos = new ArrayList<>();
                } else {
                    gridvideos = gson.fromJson(AppPrefs.getVideosJson(getActivity()), listType);
                }

                if (gridvideos.size() > 0) {
                    // Setting 4 keeps the stored order; any other value outside 0 to 3 sorts by
                    // created date text, smallest first.
                    if (AppConstants.getInt(getActivity(), "param_valid_sort") != 4) {
                        Collections.sort(gridvideos, new Comparator() {
                            public int compare(Object o1, Object o2) {
                                PhotoData p1 = (PhotoData) o1;
                                PhotoData p2 = (PhotoData) o2;
                                return p1.getCreatedDate().compareTo(p2.getCreatedDate());
                            }
                        });
                    }
                    // Copies records as the name branch does, with the created date in
                    // milliseconds and the added date in seconds.
                    for (int i = 0; i < gridvideos.size(); i++) {

                        Calendar cal = Calendar.getInstance();
                        if (gridvideos.get(i).getCreatedDate().equals("")) {
                            cal.setTimeInMillis(System.currentTimeMillis());

                        } else {
                            cal.setTimeInMillis(Long.parseLong(gridvideos.get(i).getCreatedDate()));

                        }

                        int lYear = cal.get(Calendar.YEAR);
                        int lMonth = cal.get(Calendar.MONTH) + 1;
                        int lDay = cal.get(Calendar.DAY_OF_MONTH);
                        int lHour = cal.get(Calendar.HOUR_OF_DAY);
                        int lMin = cal.get(Calendar.MINUTE);
                        int lsec = cal.get(Calendar.SECOND);
                        String date = lDay + " " + monthNames[lMonth - 1] + " " + lYear + " " + lHour + " :" + lMin + " :" + lsec;
                        PhotoData photo = new PhotoData();
                        photo.setImagePath(gridvideos.get(i).getImagePath());
                        photo.setImageName(gridvideos.get(i).getImageName());
                        photo.setCreatedDate(date);
                        photo.setAddedDate(formatTimestampOrNow(gridvideos.get(i).getAddedDate()));
                        photo.setAlbumName(gridvideos.get(i).getAlbumName());
                        photo.setAlbumId(gridvideos.get(i).getAlbumId());
                        photo.setAlbumType(gridvideos.get(i).getAlbumType());
                        photo.setResolution(gridvideos.get(i).getResolution());
                        photo.setRotation(gridvideos.get(i).getRotation());
                        long videoDuration = gridvideos.get(i).getDurationMillis();
                        if (videoDuration != 0) {
                            int dursec = (int) (videoDuration / 1000) % 60;
                            int durmin = (int) ((videoDuration / (1000 * 60)) % 60);
                            int durhr = (int) ((videoDuration / (1000 * 60 * 60)) % 24);
                            photo.setDuration(durhr + ":" + durmin + ":" + dursec);
                        } else {
                            photo.setDuration("0");
                        }
                        videoList.add(photo);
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
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Only the load that showed the bar hides it.
            if (showProgress) {
                loadingBar.setVisibility(View.GONE);
            }
            // From here on, taps and removals use the new list.
            VideoListFragment.this.videoList = videoList;
            // An empty result shows the empty view, and the grid's adapter holds no cells.
            if (videoList.size() == 0) {
                emptyView.setText("No videos found...!");
                emptyView.setVisibility(View.VISIBLE);
            } else
                emptyView.setVisibility(View.GONE);
            // A new adapter and empty selection per load, so no old selection can point at
            // positions of the replaced list.
            selectedItems = new SparseBooleanArray();
            adapter = new VideoAdapter(getActivity(), videoList, selectedItems);
            recyclerView.setAdapter(adapter);

        }
    }

    /**
     * Builds one video thumbnail off the UI thread for the ImageView it was made with; bindVideo
     * tags that view with the path so a result for a recycled view is not painted onto the wrong
     * row.
     */
    private class ThumbnailTask extends AsyncTask<String, Void, Bitmap> {
        String path;
        private ImageView imageView;

        public ThumbnailTask(ImageView image) {
            imageView = image;
        }

        /**
         * The result goes into the cache even when it is null, so a video whose thumbnail fails is
         * not tried again while its entry lasts, and its rows show no image.
         */
        protected Bitmap doInBackground(String... urls) {
            path = urls[0];
            Bitmap videoth = createThumbnail(urls[0]);
            thumbnailCache.put(path, videoth);
            return videoth;
        }

        protected void onPostExecute(Bitmap result) {
            // A cancelled task never sets its bitmap. The holder view may have been recycled for
            // another row by the time this runs; the row now showing this path, if any, then takes
            // the bitmap from the cache.
            if (isCancelled()) {
                result = null;
            }
            if (imageView != null && result != null && path.equals(imageView.getTag())) {
                imageView.setImageBitmap(result);
            } else if (result != null && adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Asks the platform for a small video frame, then crops it to 80 by 80 pixels. For a file with
     * no readable frame, createVideoThumbnail gives null, extractThumbnail passes the null on, the
     * compress call throws inside the try, and null is returned.
     */
    public Bitmap createThumbnail(String filePath) {
        Bitmap bitmap = null;
        try {
            bitmap = ThumbnailUtils.createVideoThumbnail(filePath, MediaStore.Video.Thumbnails.MICRO_KIND);
            // OPTIONS_RECYCLE_INPUT frees the larger frame once the crop exists, so only the 80 by
            // 80 bitmap stays in memory.
            bitmap = ThumbnailUtils.extractThumbnail(bitmap, 80, 80, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 20, out);
        } catch (Exception e2) {
            try {
                e2.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }


        }
        return bitmap;
    }

    /**
     * cancel(true) makes AsyncTask call onCancelled instead of onPostExecute, so a load that ends
     * after the fragment is gone does not touch its views or replace its list.
     */
    @Override
    public void onDestroy() {
        if (loadTask != null && loadTask.getStatus() != AsyncTask.Status.FINISHED) {
            loadTask.cancel(true);
        }
        super.onDestroy();
    }

    /**
     * Deletes the given files and their MediaStore rows, removes their records from the stored
     * JSON list, asks the media scanner to rescan, then reloads the grid.
     */
    public class DeleteVideosTask extends AsyncTask<Void, String, Void> {
        ArrayList<PhotoData> toDelete, savedVideos;

        public DeleteVideosTask(ArrayList<PhotoData> videos) {
            toDelete = videos;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                // The fragment-level dialog is reused, so onProgressUpdate and onPostExecute reach
                // it through the field.
                progressDialog = new ProgressDialog(getActivity());
                progressDialog.setMessage("Delete Videos... ");
                progressDialog.show();
            } catch (Exception e) {
            }

        }

        @Override
        protected Void doInBackground(Void... params) {
            // Total for the "done/total" progress text.
            int progress = toDelete.size();

            // When the stored JSON is empty, savedVideos stays null. The contains call then throws
            // inside the try for each item, and nothing is saved.
            if (!AppPrefs.getVideosJson(getActivity()).equals("")) {
                savedVideos = gson.fromJson(AppPrefs.getVideosJson(getActivity()), listType);
            }
            for (int i = 0; i < toDelete.size(); i++) {
                File currentVideo = new File(toDelete.get(i).getImagePath());

                try {
                    // The MediaStore row is removed by path before the file, so the row is gone
                    // whatever the file delete returns.
                    getActivity().getContentResolver().delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                            MediaStore.Video.VideoColumns.DATA + "=?", new String[]{currentVideo.getPath()});
                    currentVideo.delete();
                    PhotoData media = new PhotoData();
                    media.setImagePath(toDelete.get(i).getImagePath());
                    // List membership relies on PhotoData equality using the image path, since the
                    // probe object has only the path set.
                    if (savedVideos.contains(media)) {
                        if (savedVideos.indexOf(media) != -1) {
                            int posInList = savedVideos.indexOf(media);
                            savedVideos.remove(posInList);
                        }

                    }


                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The progress text counts the items done so far, "1/n" up to "n/n".
                publishProgress("" + (i + 1) + "/" + progress);
            }
            // The list is written once after the loop, and only when the stored JSON was read at
            // the start.
            if (savedVideos != null)
                AppPrefs.saveVideosJson(getActivity(), gson.toJson(savedVideos));
            // From KitKat the mounted broadcast is reserved for the system, so a scan request for
            // the storage root is sent; older versions send the mounted broadcast to get a full
            // rescan.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                intent.setData(Uri.parse("file://" + Environment.getExternalStorageDirectory()));
                getActivity().sendBroadcast(intent);
            } else {
                getActivity().sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED,
                        Uri.parse("file://" + Environment.getExternalStorageDirectory())));
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(String... values) {
            super.onProgressUpdate(values);

            // Runs on the UI thread; with 7 items the third update reads "3/7  Delete Video... ".
            progressDialog.setMessage(values[0] + "  Delete Video... ");

        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            try {
                if (progressDialog.isShowing())
                    progressDialog.dismiss();
            } catch (Exception e) {

            }
            // Menu and toolbar leave selection mode before reloadGrid, which also resets
            // selectionMode.
            getActivity().invalidateOptionsMenu();
            ((MainActivity) getActivity()).resetToolbar();
            reloadGrid();
            Toast.makeText(getActivity(), "Video deleted", Toast.LENGTH_LONG).show();

        }
    }

    /**
     * Moves the given files into AppConstants.HIDDEN_DIR, removes their MediaStore rows and stored
     * records, and records each new name against its original path under HIDDEN_FILES_KEY; the
     * shown list is pruned afterwards without a reload.
     */
    public class HideVideosTask extends AsyncTask<Void, Void, Void> {
        ProgressDialog progressDialog;
        ArrayList<PhotoData> pendingVideos, savedVideos;
        Gson gson;

        public HideVideosTask(ArrayList<PhotoData> videos) {
            pendingVideos = videos;
            // The dialog is made in the constructor, which calls getActivity(), so the task has to
            // be built while the fragment is attached.
            progressDialog = new ProgressDialog(getActivity());
            gson = new Gson();
            savedVideos = new ArrayList<>();
            // The stored JSON is read here on the calling thread; Gson gives null for an empty
            // string, which the null checks below handle.
            savedVideos = gson.fromJson(AppPrefs.getVideosJson(getActivity()), listType);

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
        protected Void doInBackground(Void... params) {
            Type type = new TypeToken<HashMap<String, String>>() {
            }.getType();
            // Earlier hidden entries are loaded so this run adds to them; an absent or empty value
            // gives a new map.
            HashMap<String, String> values = gson.fromJson(AdVisibilityHelper.getString(getActivity(), AppConstants.HIDDEN_FILES_KEY), type);
            if (values == null) values = new HashMap<>();
            for (int i = 0; i < pendingVideos.size(); i++) {
                File hideVideo = new File(pendingVideos.get(i).getImagePath());
                // Example: hiding "clip.mp4" when the folder already holds "clip.mp4" and
                // "1_clip.mp4" ends at "2_clip.mp4".
                File newPath = new File(AppConstants.HIDDEN_DIR + hideVideo.getName());
                // A name already hidden gets a number in front, so no hidden file is overwritten.
                for (int n = 1; newPath.exists(); n++)
                    newPath = new File(AppConstants.HIDDEN_DIR + n + "_" + hideVideo.getName());
                Log.e("new path", newPath.getAbsolutePath() + hideVideo.getName());

                // Rename is tried first; when it fails, as it does between storage volumes, the
                // file is copied and the source deleted.
                boolean isRenamed = hideVideo.renameTo(newPath);
                if (isRenamed) {
                    try {

                        // The row is deleted by the old path, since that is the path MediaStore
                        // has on record.
                        int count = getActivity().getContentResolver().delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                                MediaStore.Video.VideoColumns.DATA + "=?", new String[]{hideVideo.getPath()});
                        PhotoData media = new PhotoData();
                        media.setImagePath(hideVideo.getAbsolutePath());
                        if (savedVideos != null && savedVideos.contains(media)) {
                            int posInList = savedVideos.indexOf(media);
                            Log.e("=>>>>>", "Removed Pos=>" + posInList);


                            savedVideos.remove(posInList);

                        }
                        // The stored list is written after each file, so files done before a later
                        // failure stay removed from it.
                        if (savedVideos != null)
                            AppPrefs.saveVideosJson(getActivity(), gson.toJson(savedVideos));
                        // Keyed by the new file name with the original absolute path as value, so
                        // each hidden file's first location stays on record.
                        values.put(newPath.getName(), hideVideo.getAbsolutePath());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        // An IOException from the copy skips the row delete, the record update,
                        // the map entry and the source delete, so the source stays in place.
                        copyFile(hideVideo, newPath);
                        int count = getActivity().getContentResolver().delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                                MediaStore.Video.VideoColumns.DATA + "=?", new String[]{hideVideo.getPath()});
                        PhotoData media = new PhotoData();
                        media.setImagePath(hideVideo.getAbsolutePath());
                        if (savedVideos != null && savedVideos.contains(media)) {
                            int posInList = savedVideos.indexOf(media);
                            Log.e("=>>>>>", "Removed Pos=>" + posInList);


                            savedVideos.remove(posInList);

                        }
                        if (savedVideos != null)
                            AppPrefs.saveVideosJson(getActivity(), gson.toJson(savedVideos));
                        values.put(newPath.getName(), hideVideo.getAbsolutePath());
                        // The source is deleted only after the copy finished and its map entry
                        // exists.
                        hideVideo.delete();

                        Log.e("rename", "" + isRenamed);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                }

            }

            // The map from hidden file name to original path holds the earlier hidden entries too.
            String hidden = gson.toJson(values, type);
            AdVisibilityHelper.putString(getActivity(), AppConstants.HIDDEN_FILES_KEY, hidden);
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
            // Pruning in place keeps the grid's order and avoids a full reload.
            removeVideosFromList(pendingVideos);

        }
    }

    /**
     * Moves or copies the given files into currentFolder, updates MediaStore and the stored JSON
     * list, then rescans and reloads the grid. The arguments come as one array: record list, album
     * path, move flag, album name.
     */
    public class MoveVideosTask extends AsyncTask<Object, Void, String> {
        ArrayList<PhotoData> videos;
        String targetFolder, targetName;
        boolean moveMode;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                progressDialog = new ProgressDialog(getActivity());
                progressDialog.setMessage("Move Videos... ");
                progressDialog.show();
            } catch (Exception e) {

            }

        }

        @Override
        protected String doInBackground(Object... arguments) {

            videos = (ArrayList<PhotoData>) arguments[0];
            targetFolder = (String) arguments[1];
            moveMode = (boolean) arguments[2];
            // targetName is used only for the closing toast.
            targetName = (String) arguments[3];

            for (int i = 0; i < videos.size(); i++) {
                File photo = new File(videos.get(i).getImagePath());

                boolean isRenamed = false;
                // The destination folder is currentFolder, set when the album was chosen;
                // targetFolder is reused to hold each file's full target path, such as
                // currentFolder plus "/clip.mp4".
                targetFolder = currentFolder.toString() + "/" + photo.getName();
                File newphoto = new File(targetFolder);
                if (moveMode) {
                    // moveVideoFile updates MediaStore and swaps the stored record itself, so the
                    // move branch needs no further steps here.
                    moveVideoFile(photo, newphoto, videos.get(i).getDurationMillis(), 0);

                } else {
                    try {
                        // copyFile returns false when source and target are the same path, as when
                        // copying into the folder the file is already in, and then nothing is
                        // inserted.
                        isRenamed = copyFile(photo, newphoto);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    if (isRenamed) {
                        // A new MediaStore row for the copy, with the copy's modified time as date
                        // taken and the duration from the record.
                        ContentValues values = new ContentValues();
                        values.put(MediaStore.Images.Media.DATA, newphoto.getPath());
                        values.put(MediaStore.Images.Media.DATE_TAKEN, newphoto.lastModified());
                        values.put(MediaStore.Video.Media.DURATION, videos.get(i).getDurationMillis());
                        Uri result = getActivity().getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            pendingUri = FileProvider.getUriForFile(getActivity().getApplicationContext(),
                                    "com.telvebex.gallery3D.provider", newphoto);
                        } else {
                            pendingUri = Uri.fromFile(newphoto);

                        }
                        getActivity().getContentResolver().notifyChange(pendingUri, null);
                        // Adds a stored record for the copy, built from the row just inserted.
                        addSavedVideo(newphoto.getPath(), photo.getPath());

                    }


                }

            }

            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                if (progressDialog.isShowing())
                    progressDialog.dismiss();
            } catch (Exception e) {

            }
            // The scan runs before reloadGrid, which reads only the stored JSON list.
            scanMediaFolder();
            getActivity().invalidateOptionsMenu();
            ((MainActivity) getActivity()).resetToolbar();
            reloadGrid();
            if (moveMode) {
                Toast.makeText(getActivity(), "Videos moved to " + targetName, Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(getActivity(), "Videos Copied to " + targetName, Toast.LENGTH_SHORT).show();

            }
        }
    }

    /**
     * Same check as deleteSelected, then shows the album picker.
     */
    public void moveSelected() {
        ArrayList<PhotoData> selectedVideos = adapter.getSelectedVideos();
        if (selectedVideos.size() > 0) {
            showMoveDialog(selectedVideos);
        } else {
            Toast.makeText(getActivity(), "Please select at least one photo first!..", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Lists albums found by AlbumScanner; picking one opens the move-or-copy choice for the given
     * records and closes this dialog, and the add-album link opens showAddAlbumDialog.
     */
    public void showMoveDialog(final ArrayList<PhotoData> list) {
        albumList = new ArrayList<>();
        View view = LayoutInflater.from(getActivity()).inflate(
                R.layout.lout_photomove_dialogue, null);
        android.app.AlertDialog.Builder alertDialog = new android.app.AlertDialog.Builder(getActivity());

        alertDialog.setView(view);
        final android.app.AlertDialog dialog = alertDialog
                .create();

        final TextView tvNewAlbum = (TextView) view.findViewById(R.id.tvAddAlbum);
        final TextView tvCancel = (TextView) view.findViewById(R.id.tvCancel);
        final TextView tvOkay = (TextView) view.findViewById(R.id.tvOkay);
        albumListView = (ListView) view.findViewById(R.id.listAlbum);
        albumAdapter = new AlbumAdapter2(getActivity());
        albumListView.setAdapter(albumAdapter);

        // The left button's text is cleared, and the right button, tvOkay, is labelled Cancel and
        // carries the listener that closes the dialog.
        tvCancel.setText("");
        tvOkay.setText("Cancel");
        tvOkay.setTextColor(getResources().getColor(R.color.tabsScrollColor));

        AlbumScanner scanAlbum = new AlbumScanner();
        albumList = scanAlbum.scanAlbums(getActivity());
        albumAdapter.setAlbums(albumList, "");
        albumListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                showMoveCopyOptions(list, position);
                dialog.dismiss();
            }
        });
        tvNewAlbum.setOnClickListener(new View.OnClickListener() {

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

        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(
                Color.TRANSPARENT));
        // The window size is set after show, once the dialog window is laid out; on a 1080 by 1920
        // screen it becomes 864 by 1344.
        dialog.show();
        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);

        int width = (int) (metrics.widthPixels * 0.80);
        int height = (int) (metrics.heightPixels * 0.70);
        dialog.getWindow().setLayout(width, height);

    }

    /**
     * Sets currentFolder from the chosen album, then offers Move, Copy and Cancel, whose indexes
     * 0, 1 and 2 match the which values below.
     */
    public void showMoveCopyOptions(final ArrayList<PhotoData> list, final int position) {
        // An album path that is not a directory is treated as a file inside the album, so its
        // parent folder becomes the target.
        File root = new File(albumList.get(position).getAlbumPath());
        if (root.isDirectory()) {
            // An album folder, empty or not, is the target itself.
            currentFolder = root.getPath().toString();
        } else {
            currentFolder = root.getParent().toString();

        }
        List<String> options = new ArrayList<String>();
        options.add("Move");
        options.add("Copy");
        options.add("Cancel");
        CharSequence[] cs = options.toArray(new String[options.size()]);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setItems(cs, new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                if (which == 0) {

                    // The array order here must match the casts at the top of
                    // MoveVideosTask.doInBackground.
                    Object objarray[] = {list, albumList.get(position).getAlbumPath(), true,
                            albumList.get(position).getAlbumName()};
                    if (list.size() > 0) {
                        MoveVideosTask moverunner = new MoveVideosTask();
                        moverunner.execute(objarray);
                    } else {
                        Toast.makeText(getActivity(), "Please select at least one photo first!..", Toast.LENGTH_SHORT).show();
                    }
                    dialog.dismiss();
                } else if (which == 1) {
                    Object objarray[] = {list, albumList.get(position).getAlbumPath(), false,
                            albumList.get(position).getAlbumName()};
                    if (list.size() > 0) {
                        MoveVideosTask moverunner = new MoveVideosTask();
                        moverunner.execute(objarray);
                    } else {
                        Toast.makeText(getActivity(), "Please select at least one photo first!..", Toast.LENGTH_SHORT).show();
                    }
                    dialog.dismiss();

                } else if (which == 2) {
                    dialog.cancel();

                }
            }
        });

        builder.create().show();
    }

    /**
     * Moves one file and keeps MediaStore and the stored list in step: a rename, or a copy when
     * the rename fails, is followed by dropping the source row, inserting a row for the target and
     * swapping the stored record. Source and target naming the same path do nothing.
     */
    public void moveVideoFile(File source, File target, long viddur, int rotation) {
        boolean rename_success;
        // File.equals compares the path names, not file contents or canonical paths.
        if (!source.equals(target)) {
            rename_success = source.renameTo(target);
            if (!rename_success) {
                try {
                    copyFile(source, target);
                } catch (IOException e) {
                    e.printStackTrace();
                    // A failed copy keeps the source, its row and its saved entry.
                    return;
                }
            }
            // After a rename only the rows change; after a copy the source file is also deleted at
            // the end.
            if (rename_success) {
                int count = getActivity().getContentResolver().delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                        MediaStore.Video.VideoColumns.DATA + "=?", new String[]{source.getPath()});
                ContentValues values = new ContentValues();
                values.put(MediaStore.Video.Media.DATA, target.getPath());
                values.put(MediaStore.Video.Media.DATE_TAKEN, target.lastModified());
                values.put(MediaStore.Video.Media.DURATION, viddur);
                Uri result = getActivity().getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    pendingUri = FileProvider.getUriForFile(getActivity().getApplicationContext(),
                            "com.telvebex.gallery3D.provider", target);
                } else {
                    pendingUri = Uri.fromFile(target);

                }
                getActivity().getContentResolver().notifyChange(pendingUri, null);
            } else {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Video.Media.DATA, target.getPath());
                values.put(MediaStore.Video.Media.DATE_TAKEN, target.lastModified());
                values.put(MediaStore.Video.Media.DURATION, viddur);
                int count = getActivity().getContentResolver().delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                        MediaStore.Video.VideoColumns.DATA + "=?", new String[]{source.getPath()});
                Uri result = getActivity().getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    pendingUri = FileProvider.getUriForFile(getActivity().getApplicationContext(),
                            "com.telvebex.gallery3D.provider", target);
                } else {
                    pendingUri = Uri.fromFile(target);

                }
                getActivity().getContentResolver().notifyChange(pendingUri, null);
                // The source is deleted only after the target row exists and the change was
                // announced.
                source.delete();
            }
            // The new record takes the old record's place in the stored list.
            replaceSavedVideo(target.getPath(), source.getPath());
        }
    }

    /**
     * Lets the user name a new album and pick a storage volume; on save it creates the album under
     * PhotoGallery/Pictures on that volume, points currentFolder at it and refreshes the album
     * list in the open picker.
     */
    public void showAddAlbumDialog() {

        View view = LayoutInflater.from(getActivity()).inflate(
                R.layout.lout_add_album, null);
        android.app.AlertDialog.Builder alertDialog = new android.app.AlertDialog.Builder(getActivity());

        alertDialog.setView(view);
        final android.app.AlertDialog dialog = alertDialog
                .create();

        final EditText etAlbum = (EditText) view.findViewById(R.id.etAlbumName);
        final TextView tvCancel = (TextView) view.findViewById(R.id.tvCancel);
        final TextView tvSave = (TextView) view.findViewById(R.id.tvSave);
        final Spinner spinStorage = (Spinner) view.findViewById(R.id.storage);
        Gson gson = new Gson();
        ArrayList<String> folderList;
        Type listType = new TypeToken<List<String>>() {
        }.getType();
        if (!AppPrefs.getStoragePaths(getActivity()).equals("")) {
            folderList = new ArrayList<>();
        } else {
            folderList = new ArrayList<>();
        }

        // storageNames and folderList stay index-aligned: index 0 is internal storage, then one
        // entry per volume in the order AlbumScanner.getStorageVolumes returns them.
        List<String> storageNames = new ArrayList<>();
        storageNames.add("Internal Storage");
        // The internal path uses the external storage directory, except below Lollipop when the
        // isTab resource is false and storage is mounted, where the EMULATED_STORAGE_TARGET
        // environment value is the base.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            folderList.add(Environment.getExternalStorageDirectory().getPath() + "/PhotoGallery/Pictures");
        } else {
            Boolean isSDPresent = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
            if (getResources().getBoolean(R.bool.isTab))
                folderList.add(Environment.getExternalStorageDirectory().getPath() + "/PhotoGallery/Pictures");
            else {
                if (isSDPresent) {
                    String raw_external = System.getenv("EMULATED_STORAGE_TARGET");
                    folderList.add(raw_external + "/PhotoGallery/Pictures");

                } else {
                    folderList.add(Environment.getExternalStorageDirectory().getPath() + "/PhotoGallery/Pictures");
                }
            }
        }

        for (String sdcardPath : AlbumScanner.getStorageVolumes()) {
            Log.e("sdcard path", "" + sdcardPath);
            // The volume name is the last path segment: "/storage/sd1" gives the name "sd1" and
            // the folder "/storage/sd1/PhotoGallery/Pictures".
            String sdcardName = sdcardPath.substring(sdcardPath.lastIndexOf('/') + 1);
            storageNames.add(sdcardName);
            folderList.add("/storage/" + sdcardName + "/PhotoGallery/Pictures");
        }

        // Saves the folder list as JSON through AppPrefs each time the dialog opens.
        AppPrefs.saveStoragePaths(getActivity(), gson.toJson(folderList));

        ArrayAdapter adapter = new ArrayAdapter(getActivity(), android.R.layout.simple_spinner_item, storageNames);
        // Drop down layout style - list view with radio button
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // Apply the adapter to the spinner
        spinStorage.setAdapter(adapter);
        spinStorage.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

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
        tvSave.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // An empty name closes the dialog with nothing created.
                if (etAlbum.getText().length() > 0) {
                    String parentdirectory;
                    // Spinner position 0 uses the external storage directory; other positions use
                    // "/storage/" plus the shown name, which matches the volume folders listed
                    // above.
                    if (spinStorage.getSelectedItemPosition() == 0) {
                        parentdirectory = Environment.getExternalStorageDirectory().getPath();
                    } else {
                        parentdirectory = "/storage/" + spinStorage.getSelectedItem().toString();
                        Log.e("parentdirectory", "" + parentdirectory);
                    }
                    createAlbumFolder(parentdirectory, etAlbum.getText().toString());
                    File root = new File(parentdirectory + "/PhotoGallery/Pictures/" + etAlbum.getText().toString());
                    // If mkdirs failed and no directory exists, the parent Pictures folder becomes
                    // the target instead.
                    if (root.isDirectory()) {
                        currentFolder = root.getPath().toString();
                    } else {
                        currentFolder = root.getParent().toString();

                    }
                    AlbumScanner scanAlbum = new AlbumScanner();
                    albumList = scanAlbum.scanAlbums(getActivity());
                    // Rescans so the new folder can appear in the picker that is still open.
                    albumAdapter.setAlbums(albumList, currentFolder);
                }
                dialog.dismiss();

            }
        });


        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(
                Color.TRANSPARENT));
        dialog.show();

    }

    /**
     * Replaces the stored record at oldpath with a record built from the MediaStore row at
     * newpath, keeping its place in the list; moveVideoFile calls it after inserting the row for
     * the new path.
     */
    public void replaceSavedVideo(String newpath, String oldpath) {
        String oneperitem[] = new String[]{MediaStore.Video.Media.DATA, MediaStore.Video.Media.TITLE,
                MediaStore.Video.Media.DATE_TAKEN, MediaStore.Video.Media.DATE_MODIFIED,
                MediaStore.Video.Media.BUCKET_DISPLAY_NAME, MediaStore.Video.Media.BUCKET_ID, MediaStore.Video.Media.DURATION,
                MediaStore.Video.Media.RESOLUTION};
        String condition = MediaStore.Video.Media.DATA + "=?";
        Cursor cursor = getActivity().getContentResolver().query(
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI, oneperitem, condition, new String[]{newpath}, null);
        if (cursor != null) {

            int bucketDisplayName = cursor
                    .getColumnIndex(MediaStore.Video.Media.BUCKET_DISPLAY_NAME);
            int bucketId = cursor
                    .getColumnIndex(MediaStore.Video.Media.BUCKET_ID);
            int VideoTitle = cursor
                    .getColumnIndex(MediaStore.Video.Media.TITLE);
            int VideoDuration = cursor
                    .getColumnIndex(MediaStore.Video.Media.DURATION);
            int VideoResolution = cursor
                    .getColumnIndex(MediaStore.Video.Media.RESOLUTION);
            ArrayList<PhotoData> updatedList = null;
            for (int i = 0; i < cursor.getCount(); i++) {
                cursor.moveToPosition(i);
                // DATE_TAKEN is in milliseconds and DATE_MODIFIED in seconds, matching the load
                // task, which formats created dates as milliseconds and added dates as seconds
                // times 1000.
                String datetaken = cursor.getString(cursor
                        .getColumnIndexOrThrow(MediaStore.Video.Media.DATE_TAKEN));
                String datemodified = cursor.getString(cursor
                        .getColumnIndexOrThrow(MediaStore.Video.Media.DATE_MODIFIED));
                String titlevideo = cursor.getString(VideoTitle);

                String path = cursor.getString(cursor
                        .getColumnIndexOrThrow(MediaStore.Video.Media.DATA));


                try {
                    PhotoData media = new PhotoData();
                    media.setImagePath(path);
                    media.setImageName(titlevideo);
                    media.setCreatedDate(datetaken);
                    media.setAddedDate(datemodified);
                    media.setAlbumName(cursor.getString(bucketDisplayName));
                    media.setAlbumId(cursor.getString(bucketId));
                    media.setAlbumType("1");
                    media.setRotation(0);
                    media.setResolution(cursor.getString(VideoResolution));
                    if (!AppPrefs.getVideosJson(getActivity()).equals("")) {

                        // The stored list is read again for each cursor row, so with several rows
                        // only the last row's change is saved.
                        updatedList = gson.fromJson(AppPrefs.getVideosJson(getActivity()), listType);
                        PhotoData oldmedia = new PhotoData();
                        oldmedia.setImagePath(oldpath);
                        // A missing old record leaves the list as read, and it is still saved back
                        // unchanged.
                        if (updatedList.contains(oldmedia)) {
                            if (updatedList.indexOf(oldmedia) != -1) {
                                int posinlist = updatedList.indexOf(oldmedia);
                                updatedList.remove(posinlist);
                                updatedList.add(posinlist, media);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // If the stored JSON was empty or the cursor had no rows, updatedList is null, and
            // nothing is saved.
            if (updatedList != null)
                AppPrefs.saveVideosJson(getActivity(), gson.toJson(updatedList));
            cursor.close();
            cursor = null;

        }
    }

    /**
     * Appends a record built from the MediaStore row at newpath to the stored list, but only when
     * the record at oldpath, the copy's source, is already in it; a copy of an unlisted video gets
     * no record.
     */
    public void addSavedVideo(String newpath, String oldpath) {
        String oneperitem[] = new String[]{MediaStore.Video.Media.DATA, MediaStore.Video.Media.TITLE,
                MediaStore.Video.Media.DATE_TAKEN, MediaStore.Video.Media.DATE_MODIFIED,
                MediaStore.Video.Media.BUCKET_DISPLAY_NAME, MediaStore.Video.Media.BUCKET_ID, MediaStore.Video.Media.DURATION,
                MediaStore.Video.Media.RESOLUTION};
        String condition = MediaStore.Video.Media.DATA + "=?";
        Cursor cursor = getActivity().getContentResolver().query(
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI, oneperitem, condition, new String[]{newpath}, null);
        if (cursor != null) {

            int bucketDisplayName = cursor
                    .getColumnIndex(MediaStore.Video.Media.BUCKET_DISPLAY_NAME);
            int bucketId = cursor.getColumnIndex(MediaStore.Video.Media.BUCKET_ID);
            int VideoTitle = cursor.getColumnIndex(MediaStore.Video.Media.TITLE);
            int VideoDuration = cursor.getColumnIndex(MediaStore.Video.Media.DURATION);
            int VideoResolution = cursor.getColumnIndex(MediaStore.Video.Media.RESOLUTION);

            ArrayList<PhotoData> updatedList = null;
            for (int i = 0; i < cursor.getCount(); i++) {
                cursor.moveToPosition(i);

                String datetaken = cursor.getString(cursor
                        .getColumnIndexOrThrow(MediaStore.Video.Media.DATE_TAKEN));
                String datemodified = cursor.getString(cursor
                        .getColumnIndexOrThrow(MediaStore.Video.Media.DATE_MODIFIED));
                String titlevideo = cursor.getString(VideoTitle);

                String path = cursor.getString(cursor
                        .getColumnIndexOrThrow(MediaStore.Video.Media.DATA));


                try {
                    PhotoData media = new PhotoData();
                    media.setImagePath(path);
                    media.setImageName(titlevideo);
                    media.setCreatedDate(datetaken);
                    media.setAddedDate(datemodified);
                    media.setAlbumName(cursor.getString(bucketDisplayName));
                    media.setAlbumId(cursor.getString(bucketId));
                    media.setAlbumType("1");
                    media.setRotation(0);
                    media.setResolution(cursor.getString(VideoResolution));
                    if (!AppPrefs.getVideosJson(getActivity()).equals("")) {
                        // Same row-to-record mapping as replaceSavedVideo; the source record
                        // stays, so both paths are listed afterwards.
                        updatedList = gson.fromJson(AppPrefs.getVideosJson(getActivity()), listType);
                        PhotoData oldmedia = new PhotoData();
                        oldmedia.setImagePath(oldpath);
                        if (updatedList.contains(oldmedia)) {
                            if (updatedList.indexOf(oldmedia) != -1) {
                                int posinlist = updatedList.indexOf(oldmedia);
                                updatedList.add(media);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (updatedList != null)
                AppPrefs.saveVideosJson(getActivity(), gson.toJson(updatedList));
            cursor.close();
            cursor = null;

        }
    }

    /**
     * Removes the given records from the shown list, then redraws the grid and restores the
     * toolbar.
     */
    public void removeVideosFromList(ArrayList<PhotoData> hideVideos) {
        try {
            if (hideVideos != null && hideVideos.size() > 0) {
                for (int i = 0; i < hideVideos.size(); i++) {

                    PhotoData media = new PhotoData();
                    media.setImagePath(hideVideos.get(i).getImagePath());
                    // Matching is done by path through PhotoData equality, and only the first
                    // match is removed.
                    if (videoList.contains(media)) {
                        int posInList = videoList.indexOf(media);
                        videoList.remove(posInList);
                    }
                }
                // When the list is empty the old adapter is kept; it holds the same list instance,
                // so the redraw in refreshAdapter leaves the grid with no cells.
                if (videoList.size() == 0) {
                    emptyView.setText("No videos found...!");
                    emptyView.setVisibility(View.VISIBLE);
                } else {
                    // A new adapter with an empty selection, so old positions do not mark the rows
                    // that shifted up.
                    selectedItems = new SparseBooleanArray();
                    adapter = new VideoAdapter(getActivity(), videoList, selectedItems);
                    recyclerView.setAdapter(adapter);
                }
                // Clears the selection again and redraws the grid.
                refreshAdapter();
                ((MainActivity) getActivity()).restoreToolbarForTab();


            }
        } catch (Exception e) {

        }

    }

    /**
     * Clears only the adapter's array; the fragment's selectedItems is left as it was.
     */
    public void refreshAdapter() {
        if (adapter != null) {
            adapter.clearSelection();
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * mkdirs creates PhotoGallery and Pictures too when they are missing; a plain file at that
     * path makes it fail, and only a message is printed.
     */
    public void createAlbumFolder(String directory, String folder) {
        File albumDir = new File(directory + "/PhotoGallery/Pictures/" + folder);
        if (!albumDir.exists() || !albumDir.isDirectory()) {
            try {
                boolean isCreated = albumDir.mkdirs();
                if (isCreated) {
                    System.out.println("Album created");
                } else {
                    System.out.println("Album is not created");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Same rescan broadcast as in DeleteVideosTask; MoveVideosTask sends it before reloading the
     * grid.
     */
    public void scanMediaFolder() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            intent.setData(Uri.parse("file://" + Environment.getExternalStorageDirectory()));
            getActivity().sendBroadcast(intent);
        } else {
            getActivity().sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED,
                    Uri.parse("file://" + Environment.getExternalStorageDirectory())));
        }
    }
}

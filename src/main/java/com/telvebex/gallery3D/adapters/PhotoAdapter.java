/*
 * Shows hidden photos and videos in a RecyclerView grid and lets the user pick some and move them
 * back into normal storage. Album type "0" items load through Glide, and other items get a small
 * video thumbnail made by a background task and kept in a weak cache keyed by path. A long press
 * opens a contextual action mode, and after that taps toggle items in selectedItems; the mode ends
 * when the selection empties. The menu either selects or clears every item, or starts
 * MoveFilesTask. That task looks up each file's original location in a JSON map from preferences,
 * moves or copies the file there, registers it with MediaStore, and then drops the moved items and
 * restarts the scan services. The selection fields are shared by the bind code, the action mode
 * callback and both tasks.
 */
package com.telvebex.gallery3D.adapters;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v7.view.ActionMode;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telvebex.gallery3D.R;
import com.telvebex.gallery3D.activities.HidePhotoActivity;
import com.telvebex.gallery3D.activities.ImageSlidingActivity;
import com.telvebex.gallery3D.model.PhotoData;
import com.telvebex.gallery3D.servies.LoardData;
import com.telvebex.gallery3D.servies.ScanFolderService;
import com.telvebex.gallery3D.utils.AdVisibilityHelper;
import com.telvebex.gallery3D.utils.AppPrefs;
import com.telvebex.gallery3D.utils.AppConstants;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

public class PhotoAdapter  extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    Activity activity;
    ArrayList<PhotoData> items = new ArrayList<>();
    /**
     * Items picked in action mode, matched with contains and remove, so PhotoData equality decides
     * which rows count as selected. initSelected and RefreshTask replace this list rather than
     * clearing it.
     */
    ArrayList<PhotoData> selectedItems;
    /**
     * While true, a tap on a thumbnail toggles its selection instead of opening the slider.
     */
    boolean selectMode = false;
    /**
     * Tracks which icon the select-all menu item shows, so the next press does the opposite
     * action.
     */
    boolean allSelected = false;
    /**
     * Non-null while the contextual action mode is shown; onDestroyActionMode sets it back to
     * null.
     */
    ActionMode actionMode;
    /**
     * URI of the file most recently moved, passed to notifyChange so content observers see the new
     * file.
     */
    private Uri lastUri;
    /**
     * Used here only to show and hide the progress dialog around the two tasks.
     */
    AppPrefs progress;

    public PhotoAdapter(Activity activity) {
        this.activity = activity;
        progress = new AppPrefs();
        initSelected();
    }

    /**
     * Copies the caller's elements into the adapter's own list, so later changes to the caller's
     * list do not reach the adapter until the next call.
     */
    public void setItems(ArrayList<PhotoData> items) {
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    /**
     * Drives the contextual mode started by a long press: the menu offers select-all and move, and
     * ending the mode drops the selection.
     */
    ActionMode.Callback actionCallback = new ActionMode.Callback() {
        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            android.view.MenuInflater inflater = mode.getMenuInflater();
            inflater.inflate(R.menu.photovault_menu, menu);
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // Returning false tells the framework the menu was not changed.
            return false;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            switch (item.getItemId()) {
                // First press selects every item through RefreshTask; the next press clears the
                // selection, and the icon switches each time.
                case R.id.ic_selectall:
                    if (!allSelected) {
                        allSelected = true;
                        item.setIcon(activity.getResources().getDrawable(R.drawable.ic_selectall));
                        selectAll();
                    } else {
                        allSelected = false;
                        item.setIcon(activity.getResources().getDrawable(R.drawable.ic_unselectall));
                        clearSelection();
                    }
                    return true;
                case R.id.ic_unlock:
                    moveSelected();
                    return true;
            }
            return false;
        }
        @Override
        public void onDestroyActionMode(ActionMode mode) {
            // Posted to the main looper, so the clear and full redraw run after this teardown call
            // has returned.
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    clearSelection();
                }
            });
            actionMode = null;
        }
    };

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with no parent, so the root's XML layout params are not applied; setupLayout
        // sets the frame size in code.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.displayhide_photos_adapter, null);
        PhotoViewHolder viewHolder = new PhotoViewHolder(view);
        setupLayout(viewHolder);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        try {

            final PhotoViewHolder viewHolder = (PhotoViewHolder) holder;
            final int pos = position;
            // Holders are recycled, so the overlay is hidden first and shown again only for a
            // selected item.
            viewHolder.background.setVisibility(View.INVISIBLE);
            try {
                if (selectedItems.size() > 0) {
                    if (selectedItems.contains(items.get(pos))) {
                        viewHolder.background.setVisibility(View.VISIBLE);
                    } else {
                        viewHolder.background.setVisibility(View.INVISIBLE);
                    }
                }
            } catch (Exception e) {
            }

            viewHolder.thumbnail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // In select mode a tap toggles this item; otherwise the whole list goes to the
                    // slider through a static setter and the slider opens at this position with
                    // request code 49.
                    if (selectMode) {
                        toggleSelection(viewHolder, pos);
                    } else {
                        Intent intent = new Intent(activity, ImageSlidingActivity.class);
                        intent.putExtra("position", position);
                        ImageSlidingActivity.setPhotos(items);
                        activity.startActivityForResult(intent, 49);
                    }
                }
            });
            viewHolder.thumbnail.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // The cast assumes the adapter is always hosted by HidePhotoActivity; any
                    // other host throws on long press. A running action mode is kept, since a new
                    // one would end it and its posted clear would wipe this selection.
                    if (actionMode == null)
                        actionMode = ((HidePhotoActivity) activity).startSupportActionMode(actionCallback);
                    selectMode = true;
                    toggleSelection(viewHolder, pos);
                    return true;
                }
            });

            String filepath = items.get(position).getImagePath();
            // A thumbnail task paints only while the view still shows the path it was started for.
            viewHolder.thumbnail.setTag(R.id.img_hidephotos, filepath);

            if (filepath != null && !filepath.equals("")) {


                // Album type "0" is loaded as an image through Glide; any other value is treated
                // as a video, with a generated thumbnail and a play icon.
                if (items.get(position).getAlbumType().equals("0")) {
                    viewHolder.playIcon.setVisibility(View.GONE);

                    if (AppConstants.getInt(activity, "param_valid_brightness") == 0) {
                        Glide.with(activity)
                                .load("file://" + filepath)
                                 .diskCacheStrategy(DiskCacheStrategy.ALL).into(viewHolder.thumbnail);
                    }else{
                        Glide.with(activity)
                                .load("file://" + filepath)
                                .diskCacheStrategy(DiskCacheStrategy.ALL).into(viewHolder.thumbnail);
                    }
                } else {
                    String path = items.get(position).getImagePath();
                    // A cached null, left while a task is still running, clears the image and
                    // starts no second task for the same path.
                    if (thumbCache.containsKey(path)) {
                        viewHolder.thumbnail.setImageBitmap(thumbCache.get(path));
                    } else {
                        // Marks the thumbnail as being loaded, before the task can store it
                        thumbCache.put(path, null);
                        new ThumbnailTask(viewHolder.thumbnail).execute(new String[]{path});
                    }

                    viewHolder.playIcon.setVisibility(View.VISIBLE);
                }
            }
        }catch (Exception e){

        }
    }


    /**
     * Weak keys let entries drop once no strong reference to the path string remains; the
     * synchronized wrapper is there because tasks write from a background thread while binding
     * reads on the main thread.
     */
    Map<String, Bitmap> thumbCache = Collections.synchronizedMap(new WeakHashMap<String, Bitmap>());
    /**
     * Makes one video thumbnail off the main thread, stores it in thumbCache, then paints it on
     * the main thread.
     */
    private class ThumbnailTask extends AsyncTask {
        private ImageView imageView;
        String path;

        public ThumbnailTask(ImageView imageView) {
            this.imageView=imageView;
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            return loadThumbnail((String[])objects);
        }

        @Override
        protected void onPostExecute(Object o) {
            showBitmap((Bitmap) o);
        }

        /**
         * Runs on the background thread; the path stored here is what showBitmap later checks
         * against the view's tag.
         */
        protected Bitmap loadThumbnail(String... params) {
            path = params[0];
            Bitmap bm= createVideoThumbnail(params[0]);
            thumbCache.put(path, bm);
            return bm;
        }

        protected void showBitmap(Bitmap result) {

            if (isCancelled()) {
                result = null;
            }

            // A view rebound to another item has a different tag, so it keeps its new image
            // instead of this late result.
            if (imageView != null && result != null && path.equals(imageView.getTag(R.id.img_hidephotos))) {
                imageView.setImageBitmap(result);
            }
        }
    }


    /**
     * Adds the item at position if it is not selected, otherwise removes it, and shows or hides
     * the overlay to match. When the selection becomes empty it leaves select mode and finishes
     * the action mode, whose destroy callback then clears and redraws. Exceptions are swallowed.
     */
    public void toggleSelection(PhotoViewHolder viewHolder, int position) {
        try {
            if (items.size() > 0) {
                if (selectedItems.contains(items.get(position))) {
                    selectedItems.remove(items.get(position));
                    viewHolder.background.setVisibility(View.INVISIBLE);
                } else {
                    selectedItems.add(items.get(position));
                    viewHolder.background.setVisibility(View.VISIBLE);
                }
            } else {
                selectedItems.add(items.get(position));
                viewHolder.background.setVisibility(View.VISIBLE);
            }
            if (selectedItems.size() <= 0) {
                selectMode = false;
                actionMode.finish();
            }
        }catch (Exception e){

        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class PhotoViewHolder extends RecyclerView.ViewHolder {
        ImageView thumbnail, selectedIcon,playIcon;

        FrameLayout frame;
        RelativeLayout background;

        public PhotoViewHolder(View itemView) {
            super(itemView);
            thumbnail = (ImageView) itemView.findViewById(R.id.img_hidephotos);
            selectedIcon = (ImageView) itemView.findViewById(R.id.selected_img);
            frame = (FrameLayout) itemView.findViewById(R.id.framelayout);
            background = (RelativeLayout) itemView.findViewById(R.id.relativelayout_bg);
            // The overlay only marks a selection; it takes no clicks and no touch focus.
            background.setClickable(false);
            background.setFocusableInTouchMode(false);
            playIcon = (ImageView) itemView.findViewById(R.id.ivVideoPlay);
        }
    }

    public void setupLayout(PhotoViewHolder viewHolder) {
        // The cell frame is sized through AppConstants scaling with 33 width and 19 height units;
        // the selection icon is a centred square of 8 width units.
        LinearLayout.LayoutParams frame_params = new LinearLayout.LayoutParams(AppConstants.scaleWidth(33.0F), AppConstants.scaleHeight(19.0F));
        viewHolder.frame.setLayoutParams(frame_params);

        RelativeLayout.LayoutParams selected_params = new RelativeLayout.LayoutParams(AppConstants.scaleWidth(8.0F), AppConstants.scaleWidth(8.0F));
        selected_params.addRule(RelativeLayout.CENTER_IN_PARENT);
        viewHolder.selectedIcon.setLayoutParams(selected_params);
    }

    /**
     * Hands the live selectedItems list to the task; with nothing selected it only shows a toast.
     */
    public void moveSelected() {
        try {
            if (selectedItems.size() > 0) {
                new MoveFilesTask(selectedItems).execute(new Void[0]);
            } else {
                Toast.makeText(activity, "Select photo", Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {

        }
    }

    public void selectAll() {
        try {
            new RefreshTask().execute((Void[]) null);
        } catch (Exception e) {

        }

    }

    /**
     * Clears the list in place and redraws every row, so the bind code hides all overlays.
     */
    public void clearSelection() {
        selectMode = false;
        selectedItems.clear();
        notifyDataSetChanged();
    }

    /**
     * Swaps in a new empty list instead of clearing, so any list already handed out keeps its
     * contents.
     */
    public void initSelected() {
        selectedItems = new ArrayList<>();
    }

    /**
     * Each removal drops the first element equal to the given item; no change is signalled here,
     * so the caller must notify.
     */
    public void removeItems(ArrayList<PhotoData> removeItems) {
        for (int i = 0; i < removeItems.size(); i++) {
            items.remove(removeItems.get(i));
        }
    }

    /**
     * An existing directory is left alone. Otherwise the mkdirs result is only printed, and a
     * failure still lets the move attempt go on.
     */
    public void createDirectory(String fileDirPath) {
        File direct = new File(fileDirPath);
        if (direct.exists() && direct.isDirectory()) {
            Log.e("is directory", "true");

        } else {
            try {
                if (direct.mkdirs()) {
                    System.out.println("Directory created");
                } else {
                    System.out.println("Directory is not created");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Moves each selected file back to its recorded original folder, or to DCIM when none is
     * recorded, and then updates the list on the main thread.
     */
    public class MoveFilesTask extends AsyncTask {
        ArrayList<PhotoData> files;
        Gson gson;
        HashMap<String, String> pathMap;
        ProgressDialog progressDialog = new ProgressDialog(activity);

        public MoveFilesTask(ArrayList<PhotoData> files) {
            this.files = files;
            gson = new Gson();
            Type type = new TypeToken<HashMap<String, String>>() {
            }.getType();

            try {
                // The stored JSON maps a hidden file's name to its original full path. If it is
                // missing or cannot be parsed, pathMap stays null or unset and the lookup below
                // throws into its empty catch.
                pathMap = gson.fromJson(AdVisibilityHelper.getString(activity, AppConstants.HIDDEN_FILES_KEY), type);//To getting original path of selected file paths
                Log.e("===>>>ActualPath List", "" + String.valueOf((Object) gson.fromJson(AdVisibilityHelper.getString(activity, AppConstants.HIDDEN_FILES_KEY), type)));
            }catch (Exception e){

            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progress.showProgress(activity,"Loading...");

        }

        @Override
        protected Object doInBackground(Object[] objects) {
            return moveFiles((Void[])objects);
        }

        @Override
        protected void onPostExecute(Object o) {
            onMoveFinished((Void)o);
        }

        protected Void moveFiles(Void... params) {
            String orgPath = null;
            for (int i = 0; i < files.size(); i++) {

                String parentPath;

                File file = new File(files.get(i).getImagePath());
                Log.e("old path", files.get(i) + "");
                try {
                    // The key is the hidden file's name only, not its directory.
                    orgPath = pathMap.get(file.getName());
                } catch (Exception e) {

                }
                Log.e("orgPath", orgPath+"");
                // Example: orgPath "/storage/emulated/0/Pictures/a.jpg" gives parent
                // "/storage/emulated/0/Pictures" and target ".../Pictures/a.jpg". With no orgPath
                // the file keeps its current name under external storage DCIM.
                if (!TextUtils.isEmpty(orgPath)) {
                    File dir = new File(orgPath);
                    parentPath = dir.getParent();
                } else {
                    parentPath = Environment.getExternalStorageDirectory() + File.separator + "DCIM/";
                }
                Log.e("parentDir", parentPath+"");
                //To move image from one to another
                createDirectory(parentPath);
                // A known original gets its own name back; a hidden name may carry a number.
                File targetLocation = new File(parentPath + "/" + (TextUtils.isEmpty(orgPath) ? file.getName() : new File(orgPath).getName()));

                // renameTo moves only within one filesystem and returns false otherwise; the else
                // branch then copies and deletes instead.
                if (file.renameTo(targetLocation)) {//Renaming to new location
                    // Chooses the video or image table by file extension; DATE_TAKEN is the file's
                    // last-modified time in milliseconds.
                    if (isVideoFile(targetLocation)) {
                        ContentValues values = new ContentValues();
                        values.put(MediaStore.Video.Media.DATA, targetLocation.getPath());
                        values.put(MediaStore.Video.Media.DATE_TAKEN, targetLocation.lastModified());
                        activity.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
                    } else {
                        ContentValues values = new ContentValues();
                        values.put(MediaStore.Images.Media.DATA, targetLocation.getPath());
                        values.put(MediaStore.Images.Media.DATE_TAKEN, targetLocation.lastModified());
                        activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

                    }
                    // From Android N a FileProvider content URI is used under this authority;
                    // older releases use a plain file URI.
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                        lastUri = FileProvider.getUriForFile(activity.getApplicationContext(),
                                "com.telvebex.gallery3D.provider", targetLocation);
                    } else {

                        lastUri = Uri.fromFile(targetLocation);
                    }
                    activity.getContentResolver().notifyChange(lastUri, null);
                } else {
                    // Rename failed, copy the file and delete the original
                    try {
                        copyFile(file, targetLocation);
                        if (isVideoFile(targetLocation)) {
                            ContentValues values = new ContentValues();
                            values.put(MediaStore.Video.Media.DATA, targetLocation.getPath());
                            values.put(MediaStore.Video.Media.DATE_TAKEN, targetLocation.lastModified());
                            activity.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
                        } else {
                            ContentValues values = new ContentValues();
                            values.put(MediaStore.Images.Media.DATA, targetLocation.getPath());
                            values.put(MediaStore.Images.Media.DATE_TAKEN, targetLocation.lastModified());
                            activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

                        }
                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                            lastUri = FileProvider.getUriForFile(activity.getApplicationContext(),
                                    "com.telvebex.gallery3D.provider", targetLocation);
                        } else {

                            lastUri = Uri.fromFile(targetLocation);
                        }
                        activity.getContentResolver().notifyChange(lastUri, null);
                        // Reached only if copyFile did not throw, so a failed copy leaves the
                        // source file in place and inserts nothing.
                        file.delete();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            // One scan broadcast after the loop covers the whole external storage root. KitKat and
            // later get ACTION_MEDIA_SCANNER_SCAN_FILE, and older releases get
            // ACTION_MEDIA_MOUNTED.
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                intent.setData(Uri.parse("file://" +
                        Environment.getExternalStorageDirectory()));
                activity.sendBroadcast(intent);
            } else {
                activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED,
                        Uri.parse("file://" +
                                Environment.getExternalStorageDirectory())));
            }
            return null;
        }

        /**
         * Runs on the main thread. It hides progress, removes the selected items and redraws, then
         * resets the selection; removeItems must run before initSelected replaces the list.
         * ScanFolderService starts at once and LoardData starts 300 ms later.
         */
        protected void onMoveFinished(Void aVoid) {
            super.onPostExecute(aVoid);
            progress.hideProgress();
            removeItems(selectedItems);
            notifyDataSetChanged();
            initSelected();
            activity.startService(new Intent(activity, ScanFolderService.class));
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    activity.startService(new Intent(activity, LoardData.class));

                }
            },300);
        }
    }

    /**
     * Select-all runs as a task with a progress dialog. The selection becomes a new list of every
     * item.
     */
    public class RefreshTask extends AsyncTask {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progress.showProgress(activity,"Please wait..");

        }

        @Override
        protected Object doInBackground(Object[] objects) {
          return copyItemsToSelected((Void[])objects);
        }

        /**
         * Runs on the background thread, copying the item references present at this moment.
         */
        protected Void copyItemsToSelected(Void... params) {
            // A new list, so bound rows never read one that is being filled, and no item twice.
            selectedItems = new ArrayList<>(items);
            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            onRefreshFinished((Void)o);
        }

        protected void onRefreshFinished(Void aVoid) {
            super.onPostExecute(aVoid);
            try {

                // If hiding throws, the catch tries hiding once more.
                progress.hideProgress();
            }catch(Exception e){
                progress.hideProgress();
            }
            notifyDataSetChanged();
        }
    }


    /**
     * If source and destination resolve to the same path, nothing is copied and it still returns
     * true. Streams are closed either way.
     */
    private boolean copyFile(File src, File dst) throws IOException {
        // Paths are compared as absolute strings, so two spellings of the same file are only
        // matched after absolute resolution.
        if(!src.getAbsolutePath().toString().equals(dst.getAbsolutePath().toString())) {
            try (InputStream in = new FileInputStream(src);
                    OutputStream out = new FileOutputStream(dst)) {
                // Transfer bytes from in to out
                byte[] buf = new byte[1024];
                int len;
                while ((len = in.read(buf)) > 0) {
                    out.write(buf, 0, len);
                }
            }
            return true;
        }else{
            return true;
        }
    }

    /**
     * Takes the text after the last dot, case-insensitively; a name without a dot is tested whole.
     * Example: "clip.MP4" gives "MP4", so true; "clip.mov" gives false.
     */
    private boolean isVideoFile(File file){
        String name = file.getName();
        String extension = name.substring(name.lastIndexOf(".") + 1);
        return extension.equalsIgnoreCase("m4v")
                || extension.equalsIgnoreCase("wmv")
                || extension.equalsIgnoreCase("3gp")
                || extension.equalsIgnoreCase("mp4")
                || extension.equalsIgnoreCase("mkv")
                || extension.equalsIgnoreCase("flv")
                || extension.equalsIgnoreCase("avi");
    }
    /**
     * Makes a micro video thumbnail, then crops it to 80 by 80 and recycles the input. Any
     * exception is printed, and the method returns whatever bitmap existed by then, which is null
     * when no thumbnail could be made.
     */
    public Bitmap createVideoThumbnail(String vpath){
        Bitmap bitmap = null;

        try
        {
            bitmap = ThumbnailUtils.createVideoThumbnail(vpath, MediaStore.Images.Thumbnails.MICRO_KIND);
            bitmap = ThumbnailUtils.extractThumbnail(bitmap, 80, 80,
                    ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
            ByteArrayOutputStream byteArrayBitmapStream = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 20, byteArrayBitmapStream);
        }
        catch (Exception e)
        {
            try
            {
                e.printStackTrace();
            }
            catch (Exception e1)
            {
                e1.printStackTrace();

            }
        }


        return bitmap;
    }
}

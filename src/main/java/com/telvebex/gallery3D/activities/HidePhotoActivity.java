/*
 * Lists the files of the hidden folder as a three-column grid. onCreate reads the folder once and
 * skips subfolders. It builds one PhotoData per file with its path, its name and an albumType of
 * "1" for a video extension or "0" for anything else, then hands the whole list to the adapter in
 * one setItems call.
 */
package com.telvebex.gallery3D.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.telvebex.gallery3D.R;
import com.telvebex.gallery3D.adapters.PhotoAdapter;
import com.telvebex.gallery3D.model.PhotoData;
import com.telvebex.gallery3D.utils.AppConstants;

import java.io.File;
import java.util.ArrayList;

/**
 * The private gallery: the files of the hidden folder, photos and videos told apart by extension.
 */
public class HidePhotoActivity extends AppCompatActivity {
    static final String VIDEO_EXTENSIONS = " m4v wmv 3gp mp4 mkv flv avi ";
    PhotoAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hide_photo);
        RecyclerView grid = (RecyclerView) findViewById(R.id.rvHidden);
        grid.setLayoutManager(new GridLayoutManager(this, 3));
        adapter = new PhotoAdapter(this);
        grid.setAdapter(adapter);
        ArrayList<PhotoData> items = new ArrayList<>();
        File[] files = new File(AppConstants.HIDDEN_DIR).listFiles();
        // listFiles returns null when the folder is missing or unreadable, and the adapter then
        // gets an empty list.
        if (files != null) {
            for (File file : files) {
                if (!file.isFile()) {
                    continue;
                }
                String name = file.getName();
                String extension = name.substring(name.lastIndexOf('.') + 1).toLowerCase();
                PhotoData item = new PhotoData();
                item.setImagePath(file.getPath());
                item.setImageName(name);
                // Spaces around the extension make only whole entries match: "clip.MP4" gives "
                // mp4 ", which is found, so the type is "1"; "x.p4" gives " p4 ", which is not
                // found even though "p4" lies inside "mp4". A name with no dot uses the whole
                // lowercased name as its extension, since lastIndexOf returns -1 and adding 1
                // gives 0.
                item.setAlbumType(VIDEO_EXTENSIONS.contains(" " + extension + " ") ? "1" : "0");
                items.add(item);
            }
        }
        adapter.setItems(items);
    }
}

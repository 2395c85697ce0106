/*
 * Backs a list with one row per album, each showing the album's name. setAlbums replaces the list
 * and the current folder together, then redraws. Each row works out its album's folder and shows
 * it bold and selected when that folder equals the current one. Until setAlbums is called, the
 * list is empty and no folder is current.
 */
package com.telvebex.gallery3D.adapters;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telvebex.gallery3D.R;
import com.telvebex.gallery3D.model.AlbumData;

import java.io.File;
import java.util.ArrayList;

/**
 * The move/copy pickers' album list. The album whose folder is the current folder is marked.
 */
public class AlbumAdapter2 extends BaseAdapter {
    Activity activity;
    ArrayList<AlbumData> albums = new ArrayList<>();
    String currentFolder = "";

    public AlbumAdapter2(Activity activity) {
        this.activity = activity;
    }

    public void setAlbums(ArrayList<AlbumData> albums, String currentFolder) {
        this.albums = albums;
        this.currentFolder = currentFolder;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return albums.size();
    }

    @Override
    public Object getItem(int position) {
        return albums.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is simply the row position.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses a recycled row when the list offers one, and inflates a new one only otherwise.
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.list_item_album_name, parent, false);
        }
        TextView name = (TextView) convertView.findViewById(R.id.tvAlbumName);
        name.setText(albums.get(position).getAlbumName());
        // An empty folder is itself the album's folder; a file's album is its parent folder.
        File album = new File(albums.get(position).getAlbumPath());
        String folder = album.isDirectory() ? album.getPath() : album.getParent();
        // The match is exact string equality, so "/a/b" and "/a/b/" do not match.
        name.setTypeface(null, folder.equals(currentFolder) ? Typeface.BOLD : Typeface.NORMAL);
        convertView.setSelected(folder.equals(currentFolder));
        return convertView;
    }
}

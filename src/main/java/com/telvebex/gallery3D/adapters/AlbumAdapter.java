/*
 * Shows albums in a RecyclerView whose view type is each entry's dataType. Type 2 gets an AdView
 * that requests an ad as soon as its holder is created and is never bound. Any other type inflates
 * an album cell with the name, the photo count and a Glide-loaded cover from the first photo. A
 * click passes a copy of the album's photos to AlbumPhotoListActivity through its static setter,
 * then starts it for result with request code 51 so the host activity hears when it closes.
 */
package com.telvebex.gallery3D.adapters;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.telvebex.gallery3D.R;
import com.telvebex.gallery3D.activities.AlbumPhotoListActivity;
import com.telvebex.gallery3D.model.AlbumData;
import com.telvebex.gallery3D.video.AlbumFragment;

import java.util.ArrayList;

/**
 * The Albums tab: a type-1 entry shows its first photo, name and count and opens the album; a
 * type-2 entry is an ad slot.
 */
public class AlbumAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    Activity activity;
    ArrayList<AlbumData> albums;
    AlbumFragment fragment;

    public AlbumAdapter(Activity activity, ArrayList<AlbumData> albums, AlbumFragment fragment) {
        this.activity = activity;
        this.albums = albums;
        this.fragment = fragment;
    }

    @Override
    public int getItemViewType(int position) {
        return albums.get(position).getDataType();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Only type 2 is an ad; every other dataType falls through to an album cell.
        if (viewType == 2) {
            AdView adView = new AdView(activity, null);
            adView.loadAd(new AdRequest.Builder().build());
            // An empty anonymous holder, since the ad view needs no child lookups.
            return new RecyclerView.ViewHolder(adView) {
            };
        }
        return new AlbumViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_album, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Ad holders have nothing to bind.
        if (!(holder instanceof AlbumViewHolder)) {
            return;
        }
        final AlbumData album = albums.get(position);
        AlbumViewHolder viewHolder = (AlbumViewHolder) holder;
        viewHolder.name.setText(album.getAlbumName());
        viewHolder.count.setText(String.valueOf(album.getPhotoCount()));
        // The cover comes from the first photo, so every non-ad album needs at least one photo in
        // its list.
        Glide.with(activity).load("file://" + album.getPhotos().get(0).getImagePath())
                .diskCacheStrategy(DiskCacheStrategy.ALL).into(viewHolder.cover);
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The list is copied, so changes the album screen makes to its list leave this
                // entry's list as it is.
                AlbumPhotoListActivity.setPhotoList(new ArrayList<>(album.getPhotos()));
                Intent intent = new Intent(activity, AlbumPhotoListActivity.class);
                // The keys go out exactly as spelled here, "photoount" included, so a receiver has
                // to use the same strings.
                intent.putExtra("albumname", album.getAlbumName());
                intent.putExtra("photoount", album.getPhotoCount());
                intent.putExtra("albumid", album.getAlbumId());
                activity.startActivityForResult(intent, 51);
            }
        });
    }

    @Override
    public int getItemCount() {
        return albums.size();
    }

    static class AlbumViewHolder extends RecyclerView.ViewHolder {
        ImageView cover;
        TextView name, count;

        AlbumViewHolder(View itemView) {
            super(itemView);
            cover = (ImageView) itemView.findViewById(R.id.ivAlbumCover);
            name = (TextView) itemView.findViewById(R.id.tvAlbumName);
            count = (TextView) itemView.findViewById(R.id.tvAlbumCount);
        }
    }
}

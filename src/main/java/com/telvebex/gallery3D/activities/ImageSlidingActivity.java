/*
 * Pages full screen through a media list that a caller stores with setPhotos before starting this
 * activity, and opens at the "position" extra. The list sits in a static field read by the pager
 * adapter, the play control and showPlayButton, so it must already hold the opened position when
 * onCreate runs. Each page change, and the first page directly, decides whether the play control
 * shows. Tapping the control sends the current item to a video player through a content URI.
 */
package com.telvebex.gallery3D.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.telvebex.gallery3D.R;
import com.telvebex.gallery3D.model.PhotoData;

import java.io.File;
import java.util.ArrayList;

/**
 * Full-screen viewer over the list a grid hands in before starting it, opened at the extra
 * "position". A video item (albumType not "0") shows a play control that hands it to a player.
 */
public class ImageSlidingActivity extends AppCompatActivity {
    static ArrayList<PhotoData> mediaList = new ArrayList<>();
    ViewPager viewPager;
    ImageView playButton;

    public static void setPhotos(ArrayList<PhotoData> list) {
        // Keeps the caller's list object itself, not a copy, so later changes to that list show up
        // here.
        mediaList = list;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_sliding);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        playButton = (ImageView) findViewById(R.id.ivPlay);
        viewPager.setAdapter(new MediaPagerAdapter());
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showPlayButton(position);
            }
        });
        int position = getIntent().getIntExtra("position", 0);
        viewPager.setCurrentItem(position);
        // Called directly because the listener only hears later page changes; opening at position
        // 0, which is already the pager's current item, reports no selection.
        showPlayButton(position);
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                File video = new File(mediaList.get(viewPager.getCurrentItem()).getImagePath());
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // The file goes out as a content URI from this authority, and the read grant below
                // lets the receiving player open it.
                intent.setDataAndType(FileProvider.getUriForFile(getApplicationContext(), "com.telvebex.gallery3D.provider", video), "video/*");
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(intent);
            }
        });
    }

    void showPlayButton(int position) {
        // Any albumType other than "0", null included, counts as a video and shows the control.
        boolean video = !"0".equals(mediaList.get(position).getAlbumType());
        playButton.setVisibility(video ? View.VISIBLE : View.GONE);
    }

    class MediaPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return mediaList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the ImageView itself as the page key, so an identity check
            // is the match.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView imageView = new ImageView(ImageSlidingActivity.this);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            Glide.with(ImageSlidingActivity.this).load("file://" + mediaList.get(position).getImagePath())
                    .diskCacheStrategy(DiskCacheStrategy.ALL).into(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The object is the view that instantiateItem added, so removing it frees the page.
            container.removeView((View) object);
        }
    }
}

/*
 * A Glide bitmap transformation that draws the source into a new ARGB_8888 bitmap of the same
 * size, through a colour matrix that adds a fixed offset to red, green and blue.
 */
package com.telvebex.gallery3D.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * Brightens a bitmap: each colour channel is raised by that fraction of full scale.
 */
public class BrightnessTransformation extends BitmapTransformation {
    float brightness;

    public BrightnessTransformation(Context context, float brightness) {
        super(context);
        this.brightness = brightness;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        Bitmap result = Bitmap.createBitmap(toTransform.getWidth(), toTransform.getHeight(), Bitmap.Config.ARGB_8888);
        // A brightness of 0.2 adds 51 to each channel, and results past 255 are clamped; the last
        // matrix row leaves alpha unchanged.
        float shift = brightness * 255;
        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(new ColorMatrix(new float[]{
                1, 0, 0, 0, shift,
                0, 1, 0, 0, shift,
                0, 0, 1, 0, shift,
                0, 0, 0, 1, 0})));
        new Canvas(result).drawBitmap(toTransform, 0, 0, paint);
        return result;
    }

    @Override
    public String getId() {
        // Putting the brightness in the id keeps Glide's cache entries apart for different values,
        // e.g. "BrightnessTransformation0.2".
        return "BrightnessTransformation" + brightness;
    }
}

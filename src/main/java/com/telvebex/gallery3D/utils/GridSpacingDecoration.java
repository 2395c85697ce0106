/*
 * Adds the same pixel inset on all four sides of every RecyclerView item.
 */
package com.telvebex.gallery3D.utils;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * A small gap around each grid cell.
 */
public class GridSpacingDecoration extends RecyclerView.ItemDecoration {
    int space;

    public GridSpacingDecoration(Context context) {
        // 2 dp in pixels, cut to an int: density 3 gives 6, and neighbouring cells end up twice
        // that far apart.
        space = (int) (2 * context.getResources().getDisplayMetrics().density);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(space, space, space, space);
    }
}

/*
 * Pads every RecyclerView item equally on all four sides; the Context constructor halves the
 * dimension, so a 16 px resource gives 8 px per side and 16 px between neighbours.
 */
package com.solsatra.android2d.igp;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class SpacingItemDecoration extends RecyclerView.ItemDecoration {

    public SpacingItemDecoration(int spacing) {
        this.spacing = spacing;
    }

    public SpacingItemDecoration(Context context, int spacingResId) {
        this(context.getResources().getDimensionPixelSize(spacingResId) / 2);
    }

    private int spacing;

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        outRect.set(spacing, spacing, spacing, spacing);
    }
}

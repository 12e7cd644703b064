/*
 * Gives every RecyclerView item the same offset on all four sides, so neighbouring items end up
 * two spaces apart and edge items one space from the list border. For example, space 8 sets every
 * offset to 8, leaving 16 between neighbours.
 */
package com.welretra.zaoban.widget;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class SpacesItemDecoration extends RecyclerView.ItemDecoration {
    private int space;

    public SpacesItemDecoration(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // The value is used as given, so the caller must pass pixels.
        outRect.left = space;
        outRect.right = space;
        outRect.bottom = space;
        outRect.top = space;
    }
}

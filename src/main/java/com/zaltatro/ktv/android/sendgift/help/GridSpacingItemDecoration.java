/*
 * Gives every grid item a left and right inset of horizontalSpace and a bottom inset of
 * verticalSpace, with no top inset. Neighbouring columns are therefore separated by twice the
 * horizontal value.
 */
package com.zaltatro.ktv.android.sendgift.help;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

    private int horizontalSpace;
    private int verticalSpace;

    public GridSpacingItemDecoration(int horizontalSpace, int verticalSpace) {
        this.horizontalSpace = horizontalSpace;
        this.verticalSpace = verticalSpace;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        outRect.right = horizontalSpace;
        outRect.left = horizontalSpace;
        outRect.bottom = verticalSpace;
    }
}

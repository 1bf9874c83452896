/*
 * Gives every RecyclerView item a fixed right and top gap, applied as pixel offsets.
 */
package com.zaltatro.ktv.android.song.view;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class SpacingItemDecoration extends RecyclerView.ItemDecoration {

    private int rightSpace;
    private int topSpace;

    public SpacingItemDecoration(int right, int top) {
        this.rightSpace = right;
        this.topSpace = top;
    }

    // 每一项的右侧和顶部间距
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // The base call has already cleared the rect, so left and bottom stay zero.
        outRect.right = rightSpace;
        outRect.top = topSpace;
    }
}

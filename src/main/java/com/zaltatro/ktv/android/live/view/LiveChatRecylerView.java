/*
 * A KgDataRecylerView subclass that fades the chat rows at its top edge. Each dispatchDraw first
 * sets child alpha through alphaChildView and then lets the parent draw. setOpenAlpha turns the
 * fading on or off and requests a redraw.
 */
package com.zaltatro.ktv.android.live.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import com.zaltatro.common.datacollect.view.KgDataRecylerView;

public class LiveChatRecylerView extends KgDataRecylerView {

    private int firstIndex = -1;
    private boolean openAlpha = false;

    public LiveChatRecylerView(Context context) {
        super(context);
    }

    public LiveChatRecylerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LiveChatRecylerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Alpha is set before super.dispatchDraw so the children are drawn with it in this same
        // frame.
        alphaChildView();
        super.dispatchDraw(canvas);
    }

    /**
     * The last child whose top is at or above the list top gets 0.3 alpha, and the next two rows
     * get 0.5 and 0.75. firstIndex is recomputed on every draw.
     */
    private void alphaChildView() {
        View child = null;
        firstIndex = -1;
        // With openAlpha false, every visible child is reset to 1. Hidden children are skipped but
        // still count in the index, so a hidden row just below the cut-off uses up a 0.5 or 0.75
        // slot. For example, children with tops -40, -5, 30, 70 and 110 get alphas 0.3, 0.3, 0.5,
        // 0.75 and 1.
        for (int i = 0; i < getChildCount(); i++) {
            child = getChildAt(i);
            if (child != null && child.getVisibility() == View.VISIBLE) {
                if (child.getTop() <= 0 && openAlpha) {
                    child.setAlpha(0.3f);
                    firstIndex = i;
                } else if (firstIndex >= 0 && i == firstIndex + 1 && openAlpha) {
                    child.setAlpha(0.5f);
                } else if (firstIndex >= 0 && i == firstIndex + 2 && openAlpha) {
                    child.setAlpha(0.75f);
                } else {
                    child.setAlpha(1f);
                }
            }
        }
    }

    public void setOpenAlpha(boolean openAlpha) {
        this.openAlpha = openAlpha;
        invalidate();
    }
}

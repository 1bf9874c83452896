/*
 * Styles a part of SpannableString text as a clickable link drawn without underline, in an
 * optional color and optional fake bold, and hands clicks to a listener set after construction.
 */
package com.zaltatro.ktv.android.live.view;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

/**
 *
 * 可点击显示的span，配合SpannableString使用
 */

public class LiveClickableSpan extends ClickableSpan {

    private OnSpanClickListener clickListener = null;

    private int color;

    private boolean bold;

    public LiveClickableSpan(boolean bold) {
        this.bold = bold;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // Color 0 is the unset default and leaves the paint's existing color, so a fully
        // transparent color cannot be applied.
        if (color != 0) {
            ds.setColor(color);
        }
        ds.setFakeBoldText(bold);
        ds.setUnderlineText(false);
    }

    public void setColor(int color) {
        this.color = color;
    }

    @Override
    public void onClick(View widget) {
        // With no listener set, clicks do nothing.
        if (clickListener != null) {
            clickListener.onSpanClick(widget);
        }
    }

    public void setClickListener(OnSpanClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public interface OnSpanClickListener {
        /**
         * 单击事件
         */
        void onSpanClick(View view);
    }
}

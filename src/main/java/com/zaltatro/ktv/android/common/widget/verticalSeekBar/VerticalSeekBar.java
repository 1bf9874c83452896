/*
 * Turns the progress and touch-tracking hooks of AbsVerticalSeekBar into calls on one optional
 * listener, mirroring the platform SeekBar listener but typed to this class. The base class
 * decides when each hook runs, and this class only forwards them, doing nothing while no listener
 * is set.
 */
package com.zaltatro.ktv.android.common.widget.verticalSeekBar;

import android.content.Context;
import android.util.AttributeSet;

public class VerticalSeekBar extends AbsVerticalSeekBar {

    /**
     * These are the callbacks a client registers through setOnSeekBarChangeListener; fromUser is
     * passed through unchanged from the base refresh.
     */
    public interface OnSeekBarChangeListener {

        void onProgressChanged(VerticalSeekBar seekBar, int progress, boolean fromUser);

        void onStartTrackingTouch(VerticalSeekBar seekBar);

        void onStopTrackingTouch(VerticalSeekBar seekBar);
    }

    private OnSeekBarChangeListener mOnSeekBarChangeListener;

    public VerticalSeekBar(Context context) {
        this(context, null);
    }

    /**
     * Defaults to the platform seekBarStyle attribute so that an instance without its own style
     * picks up the theme's seek bar look.
     */
    public VerticalSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.seekBarStyle);
    }

    public VerticalSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    void onProgressRefresh(float scale, boolean fromUser) {
        // The listener is called after the base refresh has run, and it receives getProgress()
        // rather than the scale argument.
        super.onProgressRefresh(scale, fromUser);

        if (mOnSeekBarChangeListener != null) {
            mOnSeekBarChangeListener.onProgressChanged(this, getProgress(), fromUser);
        }
    }

    /**
     * Holds a single listener, so a later call replaces the earlier one, and null turns
     * notifications off.
     */
    public void setOnSeekBarChangeListener(OnSeekBarChangeListener l) {
        mOnSeekBarChangeListener = l;
    }

    @Override
    protected void onStartTrackingTouch() {
        if (mOnSeekBarChangeListener != null) {
            mOnSeekBarChangeListener.onStartTrackingTouch(this);
        }
    }

    @Override
    protected void onStopTrackingTouch() {
        if (mOnSeekBarChangeListener != null) {
            mOnSeekBarChangeListener.onStopTrackingTouch(this);
        }
    }
}

/*
 * Extends a library wheel widget so that its resource setup creates two fading gradient shadows
 * and sets a fixed background drawable.
 */
package com.zaltatro.ktv.android.common.widget.wheelView;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;

import com.zaltatro.ktv.R;

public class WheelView
        extends com.zaltatro.android.common.widget.wheel.WheelView {
    /**
     * These keep the same RGB while alpha falls from 0xFF (opaque) to 0x66 (about 40%) to 0x33
     * (about 20%), so each gradient fades away from its starting edge.
     */
    private static final int[] SHADOWS_COLORS = {
            0xFFE8F5FF,
            0x66E8F5FF,
            0x33E8F5FF,
    };
    private GradientDrawable topShadow;
    private GradientDrawable bottomShadow;

    public WheelView(Context paramContext, AttributeSet paramAttributeSet, int paramInt) {
        super(paramContext, paramAttributeSet, paramInt);
    }

    public WheelView(Context paramContext, AttributeSet paramAttributeSet) {
        super(paramContext, paramAttributeSet);
    }

    public WheelView(Context paramContext) {
        super(paramContext);
    }

    protected void initResourcesIfNecessary() {
        Drawable localDrawable = this.wheelDrawable;
        // Each shadow is built only while it is still null, so repeated calls reuse it. The bottom
        // shadow mirrors the top one by using BOTTOM_TOP.
        if (this.topShadow == null)
            this.topShadow = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, SHADOWS_COLORS);
        if (this.bottomShadow == null)
            this.bottomShadow = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, SHADOWS_COLORS);
        // Unlike the shadow creation above, this has no guard and runs on every call.
        setBackgroundResource(R.drawable.ktv_wheel_bg);
    }
}

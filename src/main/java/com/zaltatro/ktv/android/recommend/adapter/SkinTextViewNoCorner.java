/*
 * Gives a TextView a square-cornered background built from the skin's primary color each time
 * updateSkin runs: filled with that color when pressed, and transparent with a primary-colored
 * border otherwise. The constructors do not build it, so until updateSkin is first called the view
 * keeps whatever background it was inflated with.
 */
package com.zaltatro.ktv.android.recommend.adapter;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.widget.TextView;

import com.zaltatro.common.skinpro.color.SkinColorKeys;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.skinpro.widget.SkinWidget;

/**
 * SkinTextView(无圆角)
 */
public class SkinTextViewNoCorner extends TextView implements SkinWidget {

    public SkinTextViewNoCorner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SkinTextViewNoCorner(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void updateSkin() {
        applyStateBackground();
    }
    
    /**
     * 为view设置状态背景
     */
    private void applyStateBackground() {
        // The color is read on every call, so calling updateSkin after the skin changes picks up
        // the new primary color.
        int color = SkinManager.getInstance().getColor(SkinColorKeys.PRIMARY);
        StateListDrawable stateListDrawable = new StateListDrawable();
        // state pressed
        GradientDrawable shapePressed = new GradientDrawable();
        shapePressed.setShape(GradientDrawable.RECTANGLE);
        shapePressed.setColor(color);
        // Stroke widths are in pixels, so the border is two pixels on every screen density.
        shapePressed.setStroke(2, color);
        stateListDrawable.addState(new int[] { android.R.attr.state_pressed }, shapePressed);

        // state normal
        GradientDrawable shapeNormal = new GradientDrawable();
        shapeNormal.setShape(GradientDrawable.RECTANGLE);
        shapeNormal.setColor(0x00000000);
        shapeNormal.setStroke(2, color);
        // A StateListDrawable uses the first state that matches; the empty set matches any state,
        // so it must be added after the pressed state or the pressed look would never appear.
        stateListDrawable.addState(new int[] {}, shapeNormal);

        this.setBackgroundDrawable(stateListDrawable);
    }

}

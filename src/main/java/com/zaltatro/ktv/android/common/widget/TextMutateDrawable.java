/*
 * A TextView whose four compound-drawable setters each mutate every non-null drawable and clear
 * its colour filter before handing it to TextView. mutate() gives the drawable its own state, so
 * clearing the filter does not change other drawables that share state with it. Any colour filter
 * the caller applied is dropped for this view. Null slots are passed through unchanged, so that
 * side stays empty. The absolute and relative setters, with and without intrinsic bounds, all
 * follow the same steps.
 */
package com.zaltatro.ktv.android.common.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 设置复合drawable前先mutate并清除colorFilter，避免影响共享同一状态的drawable
 */
public class TextMutateDrawable extends TextView {
    /**
     * Plain constructors; only the compound-drawable setters differ from TextView.
     */
    public TextMutateDrawable(Context context) {
        super(context);
    }

    public TextMutateDrawable(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TextMutateDrawable(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setCompoundDrawables(Drawable left, Drawable top, Drawable right, Drawable bottom) {
        // The parameter is reassigned because mutate() returns the drawable to use, and that
        // returned instance is what reaches super.
        if(left != null){
            left = left.mutate();
            left.setColorFilter(null);
        }
        if(top != null){
            top = top.mutate();
            top.setColorFilter(null);
        }
        if(right != null){
            right = right.mutate();
            right.setColorFilter(null);
        }
        if(bottom != null){
            bottom = bottom.mutate();
            bottom.setColorFilter(null);
        }
        // With all four arguments null nothing is mutated, and super clears every compound
        // drawable.
        super.setCompoundDrawables(left, top, right, bottom);
    }

    /**
     * Same per-drawable steps, but TextView sizes each drawable to its intrinsic width and height.
     */
    @Override
    public void setCompoundDrawablesWithIntrinsicBounds(Drawable left, Drawable top, Drawable right, Drawable bottom) {
        if(left != null){
            left = left.mutate();
            left.setColorFilter(null);
        }
        if(top != null){
            top = top.mutate();
            top.setColorFilter(null);
        }
        if(right != null){
            right = right.mutate();
            right.setColorFilter(null);
        }
        if(bottom != null){
            bottom = bottom.mutate();
            bottom.setColorFilter(null);
        }
        super.setCompoundDrawablesWithIntrinsicBounds(left, top, right, bottom);
    }

    /**
     * start and end map to left or right by layout direction; each drawable is mutated and cleared
     * in the same way.
     */
    @Override
    public void setCompoundDrawablesRelative(Drawable start, Drawable top, Drawable end, Drawable bottom) {
        if(start != null){
            start = start.mutate();
            start.setColorFilter(null);
        }
        if(top != null){
            top = top.mutate();
            top.setColorFilter(null);
        }
        if(end != null){
            end = end.mutate();
            end.setColorFilter(null);
        }
        if(bottom != null){
            bottom = bottom.mutate();
            bottom.setColorFilter(null);
        }
        super.setCompoundDrawablesRelative(start, top, end, bottom);
    }

    /**
     * Relative variant with intrinsic bounds; each drawable gets the same mutate and filter reset.
     */
    @Override
    public void setCompoundDrawablesRelativeWithIntrinsicBounds(Drawable start, Drawable top, Drawable end, Drawable bottom) {
        if(start != null){
            start = start.mutate();
            start.setColorFilter(null);
        }
        if(top != null){
            top = top.mutate();
            top.setColorFilter(null);
        }
        if(end != null){
            end = end.mutate();
            end.setColorFilter(null);
        }
        if(bottom != null){
            bottom = bottom.mutate();
            bottom.setColorFilter(null);
        }
        super.setCompoundDrawablesRelativeWithIntrinsicBounds(start, top, end, bottom);
    }
}

/*
 * An ImageView with a darkening colour filter that setPressing applies to or removes from its
 * background drawable. A styled boolean decides whether backgrounds are mutated before use. When
 * detaching, it clears any colour filter on the foreground image drawable.
 */
package com.zaltatro.ktv.android.record.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.ColorFilter;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.zaltatro.ktv.AppResources;

public class KtvEffectImageView extends ImageView {
    private boolean pressing;
    private ColorMatrix colorMatrix;
    private ColorFilter pressFilter;
    private boolean mutateBackground;

    public KtvEffectImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public KtvEffectImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(context, attrs, defStyle);
    }

    private void initAttributes(Context context, AttributeSet attrs, int defStyle) {
        TypedArray a = context
                .obtainStyledAttributes(attrs, AppResources.styleable.ktv_press_mongo_image, defStyle, 0);
        // Read from the view's styled attributes with a default of false. The TypedArray is
        // recycled right after.
        mutateBackground = a.getBoolean(AppResources.styleable.ktv_press_mongo_image_mutate, false);
        a.recycle();
        // 初始化滤镜。
        colorMatrix = new ColorMatrix(new float[]{0.6f, 0, 0, 0, 0, 0, 0.6f, 0, 0, 0, 0, 0,
                0.6f, 0, 0, 0, 0, 0, 1, 0,});
        // Scales red, green and blue by 0.6 and keeps alpha, so a red channel of 200 becomes 120.
        pressFilter = new ColorMatrixColorFilter(colorMatrix);
        pressing = false;
        // The super constructor set the XML background before mutateBackground was read. Setting
        // it again through the override lets the mutate flag apply to it.
        if (getBackground() != null) {
            setBackgroundDrawable(getBackground());
        }
    }

    public void setPressing(boolean pressed) {
        this.pressing = pressed;
        // true clears the filter and false applies the darkening filter.
        if (pressing) {
            setBgColorFilter(null);
        } else {
            setBgColorFilter(pressFilter);
        }
    }

    private void setBgColorFilter(ColorFilter filter) {
        if (getBackground() != null) {
            getBackground().setColorFilter(filter);
        }
    }

    @Override
    public void setBackgroundDrawable(Drawable d) {
        // mutate gives this view its own drawable state, so a colour filter set here does not
        // spread to other users of the same resource.
        super.setBackgroundDrawable(mutateBackground && d != null ? d.mutate() : d);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Only the foreground image drawable is cleared here, not the background.
        if (getDrawable() != null) {
            getDrawable().setColorFilter(null);
        }
    }
}

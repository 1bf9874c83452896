/*
 * Darkens the shown image while the view is pressed. Construction reads a scale factor and a
 * mutate flag from XML attributes and builds a color filter that multiplies red, green and blue by
 * that factor. drawableStateChanged sets the filter while pressed and clears it otherwise, and
 * setMongo rebuilds it at runtime. setImageDrawable unwraps Glide's SquaringDrawable and can
 * mutate the drawable before handing it on.
 */
package com.zaltatro.ktv.android.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.ColorFilter;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.bumptech.glide.request.target.SquaringDrawable;
import com.zaltatro.common.widget.ImageViewCompat;
import com.zaltatro.ktv.R;

public class KtvPressImageView extends ImageViewCompat {

    private float               mMongo;

    private boolean mMutate;

    private ColorMatrix         mMatrix;
    
    private ColorFilter         mColorFilter;

    public KtvPressImageView(Context context) {
        this(context, null);
    }

    public KtvPressImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public KtvPressImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        handleAttrs(context, attrs, defStyleAttr);
    }

    private void handleAttrs(Context context, AttributeSet attrs, int defStyleAttr) {
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.KtvPressImageView, defStyleAttr, 0);

        mMongo = ta.getFloat(R.styleable.KtvPressImageView_mongo, 0.9f);
        mMutate = ta.getBoolean(R.styleable.KtvPressImageView_mutate, false);
        ta.recycle();

        mMatrix = new ColorMatrix();
        // With the default 0.9, a channel value of 200 becomes 180; alpha is scaled by 1, so
        // transparency is unchanged.
        mMatrix.setScale(mMongo, mMongo, mMongo, 1.0f);
        mColorFilter = new ColorMatrixColorFilter(mMatrix);
        
        // init the drawable's func
        if(getDrawable() != null) {
            // Sends a drawable that is already set back through setImageDrawable, so unwrapping
            // and mutating apply now that mMutate has been read.
            setImageDrawable(getDrawable());
        }
        
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        
        Drawable drawable = null;
        if (getDrawable() != null) {
            drawable = getDrawable();
        }
        if (drawable != null) {
            if (isPressed()) {
                drawable.setColorFilter(mColorFilter);
            } else {
                // Passing null clears any color filter on the drawable, including one set
                // elsewhere.
                drawable.setColorFilter(null);
            }
        }
    }
    
    @Override
    public void setImageDrawable(Drawable drawable) {
        if (drawable != null) {
            if (drawable instanceof SquaringDrawable) {
                drawable = drawable.getCurrent();
            }
        }
        // mutate() gives the drawable its own state, so the press filter does not darken other
        // views sharing the same drawable state.
        super.setImageDrawable(mMutate && drawable != null ? drawable.mutate() : drawable);
    }

    public void setMongo(float mongo) {
        mMongo = mongo;
        if (mMatrix == null)
            mMatrix = new ColorMatrix();
        mMatrix.setScale(mMongo, mMongo, mMongo, 1.0f);
        // the filter copies the matrix, so it has to be rebuilt
        mColorFilter = new ColorMatrixColorFilter(mMatrix);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (getDrawable() != null) {
            // Clears the filter so a drawable detached while pressed does not stay darkened.
            getDrawable().setColorFilter(null);
        }
    }

}

/*
 * Round image view that darkens its drawable while pressed, using a color filter that scales red,
 * green and blue by a factor from XML (0.9 by default) and leaves alpha unchanged. When the mutate
 * attribute is set, drawables are mutated before use so the filter does not change other users of
 * the same drawable state. The filter is cleared when the press ends and when the view detaches.
 */
package com.zaltatro.ktv.android.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.ColorFilter;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.zaltatro.ktv.AppResources;

/**
 * description: 实现图片点击效果的圆形imageview
 */

public class KtvPressRoundImageView extends RoundImageView2 {

    private float mMongo;
    private ColorFilter mColorFilter;
    private ColorMatrix mMatrix;
    private boolean mMutate;

    public KtvPressRoundImageView(Context context){
        this(context, null);
    }

    public KtvPressRoundImageView(Context context, AttributeSet attrs){
        this(context, attrs, 0);
    }

    public KtvPressRoundImageView(Context context, AttributeSet attrs, int defSId){
        super(context, attrs, defSId);
        handleAttrs(context, attrs, defSId);
    }

    private void handleAttrs(Context context, AttributeSet attrs, int defSId){
        TypedArray a =  context.obtainStyledAttributes(attrs, AppResources.styleable.ktv_press_mongo_image, defSId, 0);
        mMongo = a.getFloat(AppResources.styleable.ktv_press_mongo_image_mongo, 0.9F);
        mMutate = a.getBoolean(AppResources.styleable.ktv_press_mongo_image_mutate, false);
        a.recycle();
        mMatrix = new ColorMatrix();
        // Each color channel is multiplied by the factor: with 0.9 a channel of 200 becomes 180.
        mMatrix.setScale(mMongo, mMongo, mMongo, 1);
        mColorFilter = new ColorMatrixColorFilter(mMatrix);
        // A drawable set during the superclass constructor arrived before mMutate was read, so it
        // goes through setImageDrawable again to apply the mutate flag.
        if (getDrawable() != null) {
            setImageDrawable(getDrawable());
        }
    }

    @Override
    protected void drawableStateChanged(){
        super.drawableStateChanged();
        Drawable drawable = (getDrawable() != null) ? getDrawable() : null;
        if (drawable != null) {
            if (isPressed()) {
                drawable.setColorFilter(mColorFilter);
            } else {
                drawable.setColorFilter(null);
            }
        }
    }

    @Override
    public void setImageDrawable(Drawable drawable){
        super.setImageDrawable(mMutate && drawable != null ? drawable.mutate() : drawable);
    }

    /**
     * 设置按下时的反差
     * @param mongo
     */
    public void setMongo(float mongo){
        mMongo = mongo;
        if (mMatrix == null) {
            mMatrix = new ColorMatrix();
        }

        // Only the filter object is replaced; it reaches the drawable on the next pressed-state
        // change.
        mMatrix.setScale(mMongo, mMongo, mMongo, 1);
        mColorFilter = new ColorMatrixColorFilter(mMatrix);
    }

    @Override
    protected void onDetachedFromWindow(){
        super.onDetachedFromWindow();
        if (getDrawable() != null) {
            getDrawable().setColorFilter(null);
        }
    }


}

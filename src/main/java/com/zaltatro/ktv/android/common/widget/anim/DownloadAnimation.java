/*
 * Moves a view along a curve: x changes linearly from start to end, while y changes with the
 * square of the time, so vertical motion starts slowly and speeds up. The endpoints are kept in
 * its own fields because applyTransformation replaces the parent's translation with its own.
 */
package com.zaltatro.ktv.android.common.widget.anim;

import android.view.animation.Transformation;
import android.view.animation.TranslateAnimation;

public class DownloadAnimation extends TranslateAnimation {
    private float mFromXValue = 0.0f;
    private float mToXValue = 0.0f;
    private float mFromYValue = 0.0f;
    private float mToYValue = 0.0f;

    public DownloadAnimation(float fromXValue, float toXValue, float fromYValue, float toYValue) {
        super(fromXValue, toXValue, fromYValue, toYValue);
        mFromXValue = fromXValue;
        mToXValue = toXValue;
        mFromYValue = fromYValue;
        mToYValue = toYValue;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation transformation) {
        float translateX = getTranslateX(interpolatedTime);
        float translateY = getTranslateY(interpolatedTime);
        transformation.getMatrix().setTranslate(translateX, translateY);
    }

    private float getTranslateX(float interpolatedTime) {
        // Both branches give the same linear value, e.g. from 500 to 100 at time 0.5 gives 300.
        if (mToXValue > mFromXValue) {
            return mFromXValue + (mToXValue - mFromXValue) * interpolatedTime;
        } else {
        	return mFromXValue - (mFromXValue - mToXValue) * interpolatedTime;
        }
    }

    private float getTranslateY(float interpolatedTime) {
        // Quadratic in time: from 440 to 10 at time 0.5 gives 440 - 430 * 0.25 = 332.5, a quarter
        // of the way.
        return mFromYValue - (mFromYValue - mToYValue) * interpolatedTime * interpolatedTime;
    }
}

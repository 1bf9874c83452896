/*
 * Progress bar whose look is built in code instead of from resources: a rounded background layer
 * and a rounded progress layer clipped from the left, with default colors and a 5dp radius applied
 * at construction.
 */
package com.zaltatro.ktv.android.common.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ProgressBar;

import com.zaltatro.common.utils.DisplayUtils;

/**
 * description: 进度条 无需加皮肤，可以自定义背景色，适用于KTV项目
 */

public class KtvNoSkinProgressBar extends ProgressBar{


    public KtvNoSkinProgressBar(Context context) {
        this(context, null);
    }

    public KtvNoSkinProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public KtvNoSkinProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init(){
        setProgressColor(Color.parseColor("#ffc000"), Color.parseColor("#ffffff"),
                DisplayUtils.dip2px(getContext(), 5));
    }

    /**
     * 设置进度条背景颜色
     * @param progressColor 进度颜色
     * @param backgroundColor 背景颜色
     * @param cornerRadius 圆角
     */
    public void setProgressColor(int progressColor, int backgroundColor, int cornerRadius){
        GradientDrawable backgroundDrawable = new GradientDrawable();
        backgroundDrawable.setCornerRadius(cornerRadius);
        backgroundDrawable.setColor(backgroundColor);
        GradientDrawable progressDrawable = new GradientDrawable();
        progressDrawable.setCornerRadius(cornerRadius);
        progressDrawable.setColor(progressColor);
        // Clipping horizontally from the left reveals the progress fill in proportion to the
        // drawable level that ProgressBar sets.
        ClipDrawable clipDrawable = new ClipDrawable(progressDrawable,
                Gravity.LEFT, ClipDrawable.HORIZONTAL);
        Drawable progress[] = {backgroundDrawable, clipDrawable};
        LayerDrawable layerDrawable = new LayerDrawable(progress);
        // These ids are how ProgressBar locates the background and the layer it drives with the
        // progress level.
        layerDrawable.setId(0, android.R.id.background);
        layerDrawable.setId(1, android.R.id.progress);
        setProgressDrawable(layerDrawable);

    }

    public void setPercentage(float percentage){
        // Values above 1 are capped, then scaled to 0–100, matching ProgressBar's default maximum:
        // 0.456 becomes 45 after truncation, 1.7 becomes 100.
        percentage = percentage > 1 ? 1 : percentage;
        setProgress((int) (100 * percentage));
    }

}

/*
 * Replaces the ProgressBar's progress drawable with a rounded track: a semi-transparent grey
 * background layer plus a rounded bar wrapped in a ClipDrawable. The bar uses the skin highlight
 * color, or any color passed to setCustomProgressColor. Each call builds a new LayerDrawable.
 */
package com.zaltatro.ktv.android.audition.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ProgressBar;

import com.zaltatro.common.skinpro.type.SkinColorKeys;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.utils.NetworkUtils2;

/**
 * 支持率 ProgressBar
 */
public class SupportRateProgressBar extends ProgressBar {

    public SupportRateProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initProgressColor();
    }

    public SupportRateProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initProgressColor();
    }

    /**
     * 初始化进度条颜色
     */
    private void initProgressColor() {
        int keynoteColor = SkinManager.getInstance().getColor(SkinColorKeys.HIGHLIGHT);
        setProgressColor(keynoteColor);
    }

    /**
     * 生成圆角背景和进度 drawable
     * @param pressColor 进度条颜色
     */
    private void setProgressColor(int pressColor) {
        int dp4 = NetworkUtils2.dp2px(getContext(), 8);

        // 背景
        GradientDrawable background = new GradientDrawable();
        background.setCornerRadius(dp4);
        // The 8-digit form puts the 4d alpha byte in front of the grey RGB value, making the
        // background partly transparent.
        background.setColor(Color.parseColor("#4d" + "888888"));

        // 进度
        GradientDrawable progress = new GradientDrawable();
        progress.setCornerRadius(dp4);
        progress.setColor(pressColor);
        // ProgressBar sets the clip level from its progress, so the bar is revealed from the left;
        // at 30% progress only the left 30% shows.
        ClipDrawable progressclip = new ClipDrawable(progress, Gravity.LEFT, ClipDrawable.HORIZONTAL);

        Drawable[] layers = new Drawable[]{background, progressclip};
        LayerDrawable layerDrawable = new LayerDrawable(layers);
        // The layer ids let ProgressBar tell which layer is the background and which one takes the
        // progress level.
        layerDrawable.setId(0, android.R.id.background);
        layerDrawable.setId(1, android.R.id.progress);
        setProgressDrawable(layerDrawable);
    }

    /**
     * 动态设置进度条颜色
     */
    public void setCustomProgressColor(int pressColor) {
        setProgressColor(pressColor);
    }


}

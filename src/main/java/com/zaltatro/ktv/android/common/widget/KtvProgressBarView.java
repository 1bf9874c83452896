/*
 * Builds a progress bar whose drawable is made in code: a rounded, skin-tinted translucent track
 * under a rounded fill clipped from the left, which setPercentage drives by turning a fraction
 * into integer progress.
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

import com.zaltatro.common.skinpro.color.SkinColorKeys2;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.utils.DisplayUtils;
import com.zaltatro.ktv.android.common.util.ColorUtils;

/**
 * 支持设置百分比进度的进度条
 */
public class KtvProgressBarView extends ProgressBar {

    public KtvProgressBarView(Context context) {
        this(context, null, 0);
    }

    public KtvProgressBarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public KtvProgressBarView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Runs after super, so this drawable replaces any from style or attributes.
        init();
    }

    private void init() {
        setProgressColor(Color.parseColor("#2299ED"));
    }

    private void setProgressColor(int progressColor) {
        // Both layers share this radius so the fill's ends match the track.
        int DEFAULT_RADIUS  = DisplayUtils.dipToPx(getContext(), 8.0F);
        GradientDrawable background = new GradientDrawable();
        background.setCornerRadius(DEFAULT_RADIUS);
        background.setColor(ColorUtils.withAlpha(SkinManager.getInstance().getColor(SkinColorKeys2.COMMON_WIDGET), 76));

        GradientDrawable progress = new GradientDrawable();
        progress.setCornerRadius(DEFAULT_RADIUS);
        progress.setColor(progressColor);

        // ProgressBar sets this clip's level from progress over max, revealing that fraction from
        // the left.
        ClipDrawable progression = new ClipDrawable(progress, Gravity.LEFT, ClipDrawable.HORIZONTAL);

        LayerDrawable ld = new LayerDrawable(new Drawable[] { background, progression });
        // ProgressBar finds the layer to clip by these ids.
        ld.setId(0, android.R.id.background);
        ld.setId(1, android.R.id.progress);

        setProgressDrawable(ld);
    }

    /**
     * set percentage to KtvProgressBarView, 0.0-1.0
     */
    public void setPercentage(float percentage) {
        // Only values above 1 are capped; scaling assumes the default max of 100 and truncates, so
        // 0.456 gives 45.
        if (percentage > 1) percentage = 1;
        setProgress((int) (100 * percentage));
    }

}

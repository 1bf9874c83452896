/*
 * Progress bar whose drawable is built in code: a transparent background layer and a rounded fill
 * clipped from the left by the progress level. The fill uses an explicit color or, by default, the
 * current skin's progress fill color. The drawable is built in the constructor; the color and
 * corner setters only affect the next refreshProgressDrawable call.
 */
package com.zaltatro.ktv.android.song.view;

import android.content.Context;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ProgressBar;

import com.zaltatro.common.skinpro.keys.SkinColorKeys;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.ktv.R;

public class SkinDownloadProgressBar extends ProgressBar {

    // -1 表示使用皮肤颜色
    private int progressColor = -1;
    private float progressCorner;

    public SkinDownloadProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Read before initProgressDrawable, which uses it as the fill's corner radius.
        // progressColor is already -1 here, so the first drawable always uses the skin color.
        progressCorner = getResources().getDimension(R.dimen.ktv_download_progress_bar_radius);
        initProgressDrawable();
    }

    public SkinDownloadProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        progressCorner = getResources().getDimension(R.dimen.ktv_download_progress_bar_radius);
        initProgressDrawable();
    }

    public int getProgressColor() {
        return progressColor;
    }

    public void setProgressColor(int progressColor) {
        // Not applied until refreshProgressDrawable rebuilds the drawable.
        this.progressColor = progressColor;
    }

    public void setProgressCorner(float progressCorner) {
        this.progressCorner = progressCorner;
    }

    private void initProgressDrawable() {
        setProgressDrawable(getProgressBarBgDrawable());
    }

    public Drawable getProgressBarBgDrawable() {


        GradientDrawable bg = new GradientDrawable();
        bg.setColor(0x00000000);

        GradientDrawable progress = new GradientDrawable();
        if (progressColor != -1) {
            progress.setColor(progressColor);
        } else {
            progress.setColor(SkinManager.getInstance().getColor(SkinColorKeys.PROGRESS_FILL));
        }
        progress.setCornerRadius(progressCorner);

        // ClipDrawable shows a left part in proportion to its level, and ProgressBar sets that
        // level from the progress on the layer with the progress id.
        ClipDrawable progressDrawable = new ClipDrawable(progress, Gravity.LEFT, ClipDrawable.HORIZONTAL);
        // 77 of 255, about 30% opacity for the fill.
        progressDrawable.setAlpha(77);
        LayerDrawable progressClip = new LayerDrawable(new Drawable[]{bg, progressDrawable});

        // These ids tell ProgressBar which layer is the background and which one to clip by
        // progress.
        progressClip.setId(0, android.R.id.background);
        progressClip.setId(1, android.R.id.progress);
        return progressClip;
    }

    public void refreshProgressDrawable() {
        setProgressDrawable(getProgressBarBgDrawable());
    }
}

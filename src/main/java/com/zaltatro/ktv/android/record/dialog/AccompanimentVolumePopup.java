/*
 * Shows a small popup with one seek bar for the accompaniment playback volume. The constructor
 * inflates the layout, styles the bar and reads its starting position from AudioEffectManager
 * through syncProgress. The value goes back to AudioEffectManager only when the user lifts a
 * finger, so dragging alone changes nothing. A caller can call syncProgress again before showing
 * the popup to pick up a volume changed elsewhere.
 */
package com.zaltatro.ktv.android.record.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.SeekBar;

import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.utils.DimenUtils;
import com.zaltatro.common.utils.DisplayUtils;
import com.zaltatro.common.widget.KGSeekBar;
import com.zaltatro.ktv.ResourceIds;
import com.zaltatro.ktv.android.record.effect.AudioEffectManager;
import com.zaltatro.ktv.android.record.helper2.ThemeHelper;

/**
 * 伴奏音量弹窗
 */

public class AccompanimentVolumePopup extends PopupWindow implements SeekBar.OnSeekBarChangeListener {
    /**
     * Range 0 to 110. Its position mirrors the play volume percent held by AudioEffectManager.
     */
    private KGSeekBar volumeSeekBar;//音量SeekBar
    private View trackView;//伴奏音量SeekBar背景

    /**
     * 构造函数
     *
     * @param context 上下文对象
     */
    public AccompanimentVolumePopup(Context context) {
        super(context);
        View contentView = createContentView(context);
        setContentView(contentView);
        // setupViews looks views up inside the inflated layout, so the content view must exist
        // before it runs.
        setupViews(contentView);
        // A background together with the focusable and outside-touchable flags below lets a tap
        // outside the popup dismiss it. The zero color keeps that background transparent.
        setBackgroundDrawable(new ColorDrawable(0));
        setFocusable(true);
        setTouchable(true);
        setOutsideTouchable(true);
        setWidth(DisplayUtils.dip2px(KGCommonApplication.getContext(), 210));
        setHeight(DisplayUtils.dip2px(KGCommonApplication.getContext(), 42));
    }

    /**
     * Protected so a subclass can supply another layout. That layout must still contain the
     * background and seek bar ids that setupViews looks up.
     */
    protected View createContentView(Context context) {
        return LayoutInflater.from(context).inflate(ResourceIds.LayoutIds.ktv_accompany_volume_popup, null);
    }

    private void setupViews(View contentView) {
        trackView = contentView.findViewById(ResourceIds.ViewIds.ktv_volume_popup_bg);
        volumeSeekBar = (KGSeekBar) contentView.findViewById(ResourceIds.ViewIds.ktv_accompany_volume_seekbar);
        GradientDrawable thumbDrawable = new GradientDrawable();
        thumbDrawable.setColor(Color.WHITE);
        thumbDrawable.setSize(DimenUtils.dip2px(KGCommonApplication.getContext(), 17), DimenUtils.dip2px(KGCommonApplication.getContext(), 17));
        thumbDrawable.setCornerRadius(DimenUtils.dip2px(KGCommonApplication.getContext(), 8.5f));
        // Only the first drawable of the returned array is used, as the bar's progress drawable.
        Drawable[] drawables = DisplayUtils.createSeekBarDrawables(ThemeHelper.getAccentColor(), Color.parseColor("#1B1A1E"), Color.WHITE, DisplayUtils.dip2px(KGCommonApplication.getContext(), 5), DisplayUtils.dip2px(KGCommonApplication.getContext(), 2.5f));
        volumeSeekBar.setThumb(thumbDrawable);
        volumeSeekBar.setOnSeekBarChangeListener(this);
        volumeSeekBar.setProgressDrawable(drawables[0]);
        volumeSeekBar.setThumbOffset(0);
        volumeSeekBar.setContentDescription("伴奏音量");
        trackView.setBackgroundDrawable(DisplayUtils.createRoundRectDrawable(ThemeHelper.getTextColor(), DisplayUtils.dip2px(KGCommonApplication.getContext(), 5)));
        // The maximum is set before syncProgress, so a stored percent between 101 and 110 is not
        // clamped to SeekBar's default maximum of 100.
        volumeSeekBar.setMax(110);
        syncProgress();
    }

    /**
     * 刷新播放音量值
     */
    public void syncProgress() {
        int progress = AudioEffectManager.getInstance().getPlayVolumePercent();
        volumeSeekBar.setProgress(progress);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Applying on release means intermediate drag positions never reach AudioEffectManager.
        // Only the bar's final position is sent, once per gesture.
        AudioEffectManager.getInstance().setPlayVolumeLevel(seekBar.getProgress(), 3);
    }
}

/*
 * Shows a popup with two seek bars, one for accompaniment volume and one for vocal volume, and
 * applies each bar's value when the user releases it. The accompaniment bar reads and writes
 * AudioEffectManager's play volume. The vocal bar starts at the progress passed to the constructor
 * and reports changes to a VoiceEffectListener. Both bars share this object as their listener, and
 * onStopTrackingTouch tells them apart by view id.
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
 * 伴奏音量和人声音量弹窗
 */

public class MixerPopup extends PopupWindow implements SeekBar.OnSeekBarChangeListener {
    private KGSeekBar accompanimentSeekBar;//伴奏SeekBar
    private KGSeekBar vocalSeekBar;//人声SeekBar
    /**
     * Starting vocal position, 0 to 8. It is read only while the views are built.
     */
    private int vocalProgress;//人声音量进度
    /**
     * Assigned after setupViews. The setProgress calls made there do not reach it, because only a
     * release notifies the listener.
     */
    private com.zaltatro.android.voicehelper.listener.VoiceEffectListener vocalListener;

    /**
     * 构造函数
     *
     * @param context 上下文对象
     */
    public MixerPopup(Context context, int vocalProgress, com.zaltatro.android.voicehelper.listener.VoiceEffectListener listener) {
        super(context);
        // Stored before setupViews, which reads it to place the vocal bar.
        this.vocalProgress = vocalProgress;
        LayoutInflater inflater = LayoutInflater.from(context);
        View contentView = inflater.inflate(ResourceIds.LayoutIds.ktv_record_mixer_popup, null);
        setContentView(contentView);
        setupViews(contentView);
        // A background together with the focusable and outside-touchable flags lets a tap outside
        // the popup dismiss it. The zero color keeps that background transparent.
        setBackgroundDrawable(new ColorDrawable(0));
        setFocusable(true);
        setTouchable(true);
        setOutsideTouchable(true);
        setWidth(DisplayUtils.dip2px(KGCommonApplication.getContext(), 210));
        // 96 dp tall, against 42 dp for the single-bar accompaniment popup, which leaves room for
        // two rows.
        setHeight(DisplayUtils.dip2px(KGCommonApplication.getContext(), 96));
        vocalListener = listener;
    }

    private void setupViews(View contentView) {
        View trackView = contentView.findViewById(ResourceIds.ViewIds.ktv_volume_popup_bg);
        trackView.setBackgroundDrawable(DisplayUtils.createRoundRectDrawable(ThemeHelper.getTextColor(), DisplayUtils.dip2px(KGCommonApplication.getContext(), 5)));
        accompanimentSeekBar = (KGSeekBar) contentView.findViewById(ResourceIds.ViewIds.ktv_accompany_volume_seekbar);
        vocalSeekBar = (KGSeekBar) contentView.findViewById(ResourceIds.ViewIds.ktv_vocal_volume_seekbar);
        styleSeekBar(accompanimentSeekBar);
        styleSeekBar(vocalSeekBar);
        accompanimentSeekBar.setOnSeekBarChangeListener(this);
        accompanimentSeekBar.setContentDescription("伴奏音量");
        accompanimentSeekBar.setThumbOffset(0);
        // Set before syncAccompanimentProgress, so a percent between 101 and 110 is not clamped to
        // SeekBar's default maximum of 100.
        accompanimentSeekBar.setMax(110);
        vocalSeekBar.setOnSeekBarChangeListener(this);
        vocalSeekBar.setThumbOffset(0);
        vocalSeekBar.setContentDescription("人声音量");
        // The vocal bar has nine steps, 0 to 8. A larger constructor value is clamped to 8.
        vocalSeekBar.setMax(8);
        syncAccompanimentProgress();
        setVocalProgress(vocalProgress);
    }

    /**
     * Each call builds its own thumb drawable, so the two bars never share one instance. Only the
     * first drawable from createSeekBarDrawables is used.
     */
    private void styleSeekBar(SeekBar seekBar) {
        GradientDrawable thumbDrawable = new GradientDrawable();
        thumbDrawable.setColor(Color.WHITE);
        thumbDrawable.setSize(DimenUtils.dip2px(KGCommonApplication.getContext(), 17), DimenUtils.dip2px(KGCommonApplication.getContext(), 17));
        thumbDrawable.setCornerRadius(DimenUtils.dip2px(KGCommonApplication.getContext(), 8.5f));
        Drawable[] drawables = DisplayUtils.createSeekBarDrawables(ThemeHelper.getAccentColor(), Color.parseColor("#1B1A1E"), Color.WHITE, DisplayUtils.dip2px(KGCommonApplication.getContext(), 5), DisplayUtils.dip2px(KGCommonApplication.getContext(), 2.5f));
        seekBar.setThumb(thumbDrawable);
        seekBar.setProgressDrawable(drawables[0]);
    }

    /**
     * 刷新播放音量值
     */
    public void syncAccompanimentProgress() {
        int progress = AudioEffectManager.getInstance().getPlayVolumePercent();
        accompanimentSeekBar.setProgress(progress);
    }

    /**
     * 设置人声音量进度
     */
    public void setVocalProgress(int progress) {
        vocalSeekBar.setProgress(progress);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // A drag applies nothing until release. Then the accompaniment level goes to
        // AudioEffectManager and the vocal level goes to the listener, if one is set. A bar with
        // any other id is ignored.
        if (seekBar.getId() == ResourceIds.ViewIds.ktv_accompany_volume_seekbar) {
            AudioEffectManager.getInstance().setPlayVolumeLevel(seekBar.getProgress(), 3);
        } else if (seekBar.getId() == ResourceIds.ViewIds.ktv_vocal_volume_seekbar) {
            if (vocalListener != null) vocalListener.onVocalVolumeChanged(seekBar.getProgress());
        }
    }
}

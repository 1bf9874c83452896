/*
 * Binds one volume seek bar to the recorded voice when voiceType is 1, or to the accompaniment for
 * any other value. The volume is applied to AudioEffectManager only when a drag ends or setVolume
 * is called, not on each progress change. The first drag also logs a statistics event tagged with
 * voiceType. The bar's progress layer is a tinted drawable, clipped from the left, drawn over a
 * background.
 */
package com.zaltatro.ktv.android.record.helper;

import android.graphics.Color;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.delegate.BaseDelegate;
import com.zaltatro.ktv.android.record.activity.RecordPlayFragment;
import com.zaltatro.ktv.android.record.effect.AudioEffectManager;
import com.zaltatro.ktv.android.record.effect.EffectResources;
import com.zaltatro.ktv.statistics.KtvStatistics;

public class VolumeAdjustPanel extends BaseDelegate {

    private SeekBar volumeSeekBar;
    private TextView volumeLabel;
    /**
     * Ensures only the first completed drag is logged.
     */
    private boolean firstAdjust = true;
    private RecordPlayFragment playFragment;
    private int voiceType;

    public VolumeAdjustPanel(RecordPlayFragment delegate, View adjustPanel, int voiceType) {
        super(delegate);
        this.playFragment = delegate;
        this.voiceType = voiceType;
        volumeSeekBar = (SeekBar) adjustPanel.findViewById(R.id.ktv_volume_seekbar);
        volumeLabel = (TextView) adjustPanel.findViewById(R.id.ktv_volume_label);
        // The bar starts with highlight colour index 1.
        Drawable drawable = createSeekBarDrawable(1);
        volumeSeekBar.setProgressDrawable(drawable);
        volumeSeekBar.setThumb(delegate.getResources().getDrawable(R.drawable.ktv_volume_seekbar_thumb));
        bindListeners();
        updateLabel();
    }

    private void bindListeners() {
        if (volumeSeekBar != null) {
            volumeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    // Logging happens before the volume is applied, and the chorus event is added
                    // only when the fragment has chorus opus info.
                    if (firstAdjust) {
                        if (playFragment.getChorusOpusInfo() != null) {
                            KtvStatistics.onEventWithValue(context, "ktv_click_recordfinish_adjust_voice_chorus",
                                    String.valueOf(voiceType));
                        }
                        KtvStatistics.onEventWithValue(context, "ktv_click_recordfinish_adjust_voice",
                                String.valueOf(voiceType));
                        firstAdjust = false;
                    }
                    // The voice volume is applied with true; the accompaniment is applied here
                    // with 1, while setVolume passes 3.
                    if (voiceType == 1) {
                        AudioEffectManager.getInstance()
                                .setRecordVolumeFromProgress(seekBar.getProgress(), true);
                    } else {
                        AudioEffectManager.getInstance()
                                .setPlayVolumeFromProgress(seekBar.getProgress(), 1);
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {}

                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {}
            });
        }
    }

    private void updateLabel() {
        if (voiceType == 1) {
            volumeLabel.setText("人声音量");
        } else {
            volumeLabel.setText("伴奏音量");
        }
    }

    /**
     * A SeekBar does not call onStopTrackingTouch for setProgress, so the volume is applied
     * directly here as well as moving the bar.
     */
    public void setVolume(int progress) {
        if (volumeSeekBar != null) {
            volumeSeekBar.setProgress(progress);
        }
        if (voiceType == 1) {
            AudioEffectManager.getInstance().setRecordVolumeFromProgress(progress, true);
        } else {
            AudioEffectManager.getInstance().setPlayVolumeFromProgress(progress, 3);
        }
    }

    /**
     * Clamps colorIndex to the last highlight colour and tints the progress drawable. It then
     * wraps that drawable in a horizontal ClipDrawable anchored left, so the SeekBar's level
     * reveals it in proportion to progress, and layers it over the background. The ids
     * android.R.id.background and android.R.id.progress are how SeekBar finds these two layers.
     */
    public Drawable createSeekBarDrawable(int colorIndex) {
        if (colorIndex >= EffectResources.highlightColors.length) {
            colorIndex = EffectResources.highlightColors.length - 1;
        }
        int color = Color.parseColor(EffectResources.highlightColors[colorIndex]);
        SkinManager skinManager = SkinManager.getInstance();
        Drawable progressDrawable = null;
        progressDrawable = context.getResources().getDrawable(
                R.drawable.ktv_audio_open_bar_progress);
        if (progressDrawable != null) {
            progressDrawable.setBounds(0, 0, progressDrawable.getMinimumWidth(),
                    progressDrawable.getMinimumHeight());
            progressDrawable.setColorFilter(skinManager.getColorFilter(color));
        }
        Drawable backgroundDrawable = context.getResources().getDrawable(
                R.drawable.ktv_audio_open_bar_bg);
        ClipDrawable progressDrawable2 = new ClipDrawable(progressDrawable, Gravity.LEFT,
                ClipDrawable.HORIZONTAL);
        Drawable d = new LayerDrawable(new Drawable[] {backgroundDrawable, progressDrawable2});
        ((LayerDrawable) d).setId(0, android.R.id.background);
        ((LayerDrawable) d).setId(1, android.R.id.progress);
        return d;
    }

    /**
     * Clamps both indexes to their palettes; tab index 0 selects the song palette, and any other
     * index selects the tab palette.
     */
    public void refreshColors(int songColorIndex, int tabColorIndex) {
        SkinManager skinManager = SkinManager.getInstance();
        Drawable progressDrawable = null;
        if (songColorIndex >= EffectResources.highlightColors.length) {
            songColorIndex = EffectResources.highlightColors.length - 1;
        }
        if (tabColorIndex >= EffectResources.tabColors.length) {
            tabColorIndex = EffectResources.tabColors.length - 1;
        }
        int color;
        if (tabColorIndex == 0) {
            // 歌曲颜色
            color = Color.parseColor(EffectResources.highlightColors[songColorIndex]);
        } else {
            // 色盘颜色
            color = Color.parseColor(EffectResources.tabColors[tabColorIndex]);
        }
        progressDrawable = context.getResources().getDrawable(R.drawable.ktv_audio_open_bar_progress);
        if (progressDrawable != null) {
            progressDrawable.setColorFilter(skinManager.getColorFilter(color));
        }
        volumeSeekBar.invalidate();
    }
}

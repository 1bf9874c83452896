/*
 * Wires a volume seek bar to one voice type: type 1 controls the recording volume level and any
 * other type the playback level, and the title text follows the same choice. The bar's progress
 * drawable is a dark rounded background with a tinted fill clipped to the progress. The fill
 * instance is kept so that applyColors can retint it in place. Volume is applied when a drag ends
 * or through setVolume, and the first drag end also reports one statistics event carrying the
 * type.
 */
package com.zaltatro.ktv.android.record.helper2;

import android.graphics.Color;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.utils.DisplayUtils;
import com.zaltatro.ktv.ResourceIds;
import com.zaltatro.ktv.android.common.delegate.BaseDelegate;
import com.zaltatro.ktv.android.record.activity.RecordPlayFragment;
import com.zaltatro.ktv.android.record.effect.AudioEffectManager;
import com.zaltatro.ktv.android.record.effect.EffectColorTheme;
import com.zaltatro.ktv.statistics.KtvStatistics;

public class VolumeAdjustPanel extends BaseDelegate {
    private SeekBar volumeSeekBar;
    private TextView titleLabel;
    private int voiceType;
    private Drawable fillDrawable;
    /**
     * Cleared after the first drag end, so each panel reports only one adjust event.
     */
    private boolean firstChange = true;
    private RecordPlayFragment fragment;

    public VolumeAdjustPanel(RecordPlayFragment fragment, View rootView, int type) {
        super(fragment);
        this.fragment = fragment;
        voiceType = type;
        volumeSeekBar = rootView.findViewById(ResourceIds.id.volume_seek_bar);
        titleLabel = rootView.findViewById(ResourceIds.id.volume_title);
        // Preset index 1 tints the fill until applyColors runs. Element 1 is the same fill object
        // that the clip layer in element 0 wraps.
        Drawable[] drawables = createDrawables(1);
        fillDrawable = drawables[1];
        volumeSeekBar.setProgressDrawable(drawables[0]);
        volumeSeekBar.setThumb(fragment.getResources().getDrawable(ResourceIds.drawable.volume_seek_bar_thumb));
        bindListeners();
        updateTitle();
    }

    private void bindListeners() {
        if (volumeSeekBar == null) {
            return;
        }
        volumeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Chorus recordings report a chorus event before the general one, and both carry
                // voiceType as their value.
                if (firstChange) {
                    if (fragment.getChorusOpusInfo() != null) {
                        KtvStatistics.onEventWithValue(context, "ktv_click_recordfinish_adjust_voice_chorus",
                                String.valueOf(voiceType));
                    }
                    KtvStatistics.onEventWithValue(context, "ktv_click_recordfinish_adjust_voice", String.valueOf(voiceType));
                    firstChange = false;
                }
                // The level changes only when the finger lifts. onProgressChanged does nothing, so
                // dragging alone leaves the volume as it was.
                if (voiceType == 1) {
                    AudioEffectManager.getInstance().setRecordVolumeLevel(seekBar.getProgress(), true);
                } else {
                    AudioEffectManager.getInstance().setPlayVolumeLevel(seekBar.getProgress(), 1);
                }
            }
        });
    }

    private void updateTitle() {
        if (voiceType == 1) {
            titleLabel.setText("人声音量");
        } else {
            titleLabel.setText("伴奏音量");
        }
    }

    /**
     * Moves the bar and sends the level at once, without the statistics event. The playback call
     * here passes 3 as its second argument, where a drag end passes 1.
     */
    public void setVolume(int value) {
        if (volumeSeekBar != null) {
            volumeSeekBar.setProgress(value);
        }
        if (voiceType == 1) {
            AudioEffectManager.getInstance().setRecordVolumeLevel(value, true);
        } else {
            AudioEffectManager.getInstance().setPlayVolumeLevel(value, 3);
        }
    }

    /**
     * Returns three drawables: the layered progress drawable, the tinted fill it clips, and the
     * background. An index past the end uses the last preset.
     */
    public Drawable[] createDrawables(int colorIndex) {
        if (colorIndex >= EffectColorTheme.presetColors.length) {
            colorIndex = EffectColorTheme.presetColors.length - 1;
        }
        int color = Color.parseColor(EffectColorTheme.presetColors[colorIndex]);
        SkinManager.getInstance();
        Drawable fillDrawable = context.getResources().getDrawable(ResourceIds.drawable.volume_seek_bar_progress);
        if (fillDrawable != null) {
            fillDrawable.setBounds(0, 0, fillDrawable.getMinimumWidth(), fillDrawable.getMinimumHeight());
            fillDrawable.setColorFilter(SkinManager.getInstance().getColorFilter(color));
        }

        GradientDrawable emptyDrawable = new GradientDrawable();
        emptyDrawable.setColor(Color.parseColor("#1B1A1E"));
        emptyDrawable.setCornerRadius(DisplayUtils.dip2px(context, 2.5f));

        // The SeekBar sets the progress layer's level from its progress, and a horizontal clip
        // from the left shows that fraction of the fill. At 30% of max, the left 30% of the fill
        // is drawn over the background.
        ClipDrawable clipDrawable = new ClipDrawable(fillDrawable, Gravity.LEFT, ClipDrawable.HORIZONTAL);
        LayerDrawable layerDrawable = new LayerDrawable(new Drawable[]{emptyDrawable, clipDrawable});
        // These ids tell the SeekBar which layer is the background and which layer to clip by
        // progress.
        layerDrawable.setId(0, android.R.id.background);
        layerDrawable.setId(1, android.R.id.progress);

        return new Drawable[]{layerDrawable, fillDrawable, emptyDrawable};
    }

    /**
     * Clamps both indices to their palettes, then picks the preset colour for mode 0 and the
     * chorus colour for any other mode. It retints the kept fill, so the existing clip layer shows
     * the new colour when redrawn.
     */
    public void applyColors(int colorIndex, int chorusMode) {
        SkinManager.getInstance();
        if (colorIndex >= EffectColorTheme.presetColors.length) {
            colorIndex = EffectColorTheme.presetColors.length - 1;
        }
        if (chorusMode >= EffectColorTheme.themeColors.length) {
            chorusMode = EffectColorTheme.themeColors.length - 1;
        }
        int fillColor;
        if (chorusMode == 0) {
            fillColor = Color.parseColor(EffectColorTheme.presetColors[colorIndex]);
        } else {
            fillColor = Color.parseColor(EffectColorTheme.themeColors[chorusMode]);
        }
        if (fillDrawable != null) {
            fillDrawable.setColorFilter(SkinManager.getInstance().getColorFilter(fillColor));
        }
        volumeSeekBar.invalidate();
    }
}

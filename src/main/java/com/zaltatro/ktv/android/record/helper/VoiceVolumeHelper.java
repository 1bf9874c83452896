/*
 * Binds one volume SeekBar on the recording fragment, for either the singer's voice or the
 * accompaniment, and pushes its value into PitchManager. The constructor builds a layered progress
 * drawable and keeps its coloured track layer, so applyColorFilter can recolour the bar later. The
 * volume is applied when the user lifts their finger, not while dragging, and the first release
 * also reports statistics. setProgressValue sets both the bar and the volume from code without
 * reporting.
 */
package com.zaltatro.ktv.android.record.helper;

import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.utils.ScreenUtils;
import com.zaltatro.ktv.ResourceIds;
import com.zaltatro.ktv.android.common.delegate.KtvBaseDelegate;
import com.zaltatro.ktv.android.record.activity.RecordPlayFragment;
import com.zaltatro.ktv.android.record.util.ColorPalette;
import com.zaltatro.ktv.android.record.util.PitchManager;
import com.zaltatro.ktv.statistics.KtvStatistics;

public class VoiceVolumeHelper extends KtvBaseDelegate {
    
    private RecordPlayFragment fragment;
    private SeekBar seekBar;
    private TextView label;
    // 1: voice volume, otherwise accompaniment volume
    private int voiceType;
    /**
     * The track drawable inside the progress layer; tinting it recolours the filled part of the
     * bar.
     */
    private Drawable colorDrawable;
    /**
     * Cleared after the first release, so the adjust statistics are sent at most once per helper.
     */
    private boolean firstAdjust = true;
    
    public VoiceVolumeHelper(RecordPlayFragment fragment, View parentView, int voiceType) {
        super(fragment);
        this.fragment = fragment;
        this.voiceType = voiceType;
        this.seekBar = (SeekBar) parentView.findViewById(ResourceIds.ViewIds.voiceVolumeSeekBar);
        this.label = (TextView) parentView.findViewById(ResourceIds.ViewIds.voiceVolumeLabel);
        // Index 0 is the LayerDrawable for the bar; index 1 is the track, tinted with palette
        // entry 1.
        Drawable[] drawables = createTrackDrawables(1);
        colorDrawable = drawables[1];
        seekBar.setProgressDrawable(drawables[0]);
        seekBar.setThumb(fragment.getResources().getDrawable(ResourceIds.DrawableIds.voiceVolumeThumb));
        bindSeekBarListener();
        updateLabel();
    }

    private void bindSeekBarListener() {
        if (seekBar != null) {
            seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                
                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    if (firstAdjust) {
                        // Chorus recordings send an extra event in addition to the general one.
                        if (fragment.getChorusOpusInfo() != null) {
                            KtvStatistics.report(hostActivity, "ktv_click_recordfinish_adjust_voice_chorus", String.valueOf(voiceType));
                        }
                        KtvStatistics.report(hostActivity, "ktv_click_recordfinish_adjust_voice", String.valueOf(voiceType));
                        firstAdjust = false;
                    }
                    // The accompaniment path passes 1 as PitchManager's second argument, while
                    // setProgressValue passes 3.
                    if (voiceType == 1) {
                        PitchManager.getInstance().setRecordVolumeLevel(seekBar.getProgress(), true);
                    } else {
                        PitchManager.getInstance().setVolume(seekBar.getProgress(), 1);
                    }
                }
                
                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                    
                }
                
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    
                }
            });
        }
    }
    
    private void updateLabel()
    {
        if (voiceType == 1) {
            label.setText("人声音量");
        } else {
            label.setText("伴奏音量");
        }
    }
    
    /**
     * setProgress only triggers onProgressChanged, which is empty, so no statistics are sent. The
     * volume is pushed even if the SeekBar was not found.
     */
    public void setProgressValue(int value)
    {
        if (seekBar != null) {
            seekBar.setProgress(value);
        }
        if (voiceType == 1) {
            PitchManager.getInstance().setRecordVolumeLevel(value, true);
        } else {
            PitchManager.getInstance().setVolume(value, 3);
        }
    }

    public Drawable[] createTrackDrawables(int scoreLevel) {
        int max_level = ColorPalette.mainColors.length;
        // Clamps to the last palette entry: level 7 with five main colours uses index 4.
        if (scoreLevel >= max_level) {
            scoreLevel = max_level - 1;
        }
        int color = Color.parseColor(ColorPalette.mainColors[scoreLevel]);
        SkinManager manager = SkinManager.getInstance();
        Drawable trackDrawable = hostActivity.getResources().getDrawable(ResourceIds.DrawableIds.voiceVolumeTrack);
        if (trackDrawable != null) {
            trackDrawable.setBounds(0, 0, trackDrawable.getMinimumWidth(), trackDrawable.getMinimumHeight());
            ColorFilter cf = SkinManager.getColorFilter(color);
            trackDrawable.setColorFilter(cf);
        }
        GradientDrawable trackBackgroundDrawable = new GradientDrawable();
        trackBackgroundDrawable.setColor(Color.parseColor("#1B1A1E"));
        trackBackgroundDrawable.setCornerRadius(ScreenUtils.dip2px(hostActivity, 2.5f));

        // The track sits in a left-anchored horizontal ClipDrawable, so the SeekBar reveals it by
        // level as progress rises.
        ClipDrawable clipDrawable = new ClipDrawable(trackDrawable, Gravity.LEFT, ClipDrawable.HORIZONTAL);
        LayerDrawable ld = new LayerDrawable(new Drawable[] { trackBackgroundDrawable, clipDrawable });
        // These ids let SeekBar find the background layer and the progress layer it clips.
        ld.setId(0, android.R.id.background);
        ld.setId(1, android.R.id.progress);

        // The third element, the background shape, is returned, but the constructor reads only the
        // first two.
        return new Drawable[] { ld, trackDrawable, trackBackgroundDrawable };
    }
    
    public void applyColorFilter(int colorIndex, int stlyeColor) {
        int maxLevel = ColorPalette.mainColors.length;
        SkinManager manager = SkinManager.getInstance();
        if (colorIndex >= maxLevel) {
            colorIndex = maxLevel - 1;
        }
        if (stlyeColor >= ColorPalette.altColors.length) {
            stlyeColor = ColorPalette.altColors.length - 1;
        }
        int color = 0;
        // stlyeColor 0 picks from the main palette by colorIndex. Any other value picks altColors
        // by stlyeColor and ignores colorIndex, so stlyeColor 2 uses altColors[2].
        if (stlyeColor == 0) {
            color = Color.parseColor(ColorPalette.mainColors[colorIndex]);
        } else {
            color = Color.parseColor(ColorPalette.altColors[stlyeColor]);
        }
        if (colorDrawable != null) {
            ColorFilter cf = SkinManager.getColorFilter(color);
            colorDrawable.setColorFilter(cf);
        }
        // The filter sits on an inner layer, so the bar is redrawn explicitly.
        seekBar.invalidate();
    }

}

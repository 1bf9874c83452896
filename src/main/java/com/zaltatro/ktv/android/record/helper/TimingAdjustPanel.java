/*
 * Lets the user shift the recorded voice in time with a seek bar and plus and minus buttons.
 * Progress 55 is the neutral point: each change sends progress minus 55 to
 * AudioEffectManager.setVoiceMoveStep and calls updateOffsetHint, which shows the shift as 20
 * units per step with a direction label. The first adjustment of any kind logs one statistics
 * event, tagged 2 for plus, 1 for minus or 3 for a drag. refreshColors tints the bar's progress
 * and thumb from either the song palette or the tab palette.
 */
package com.zaltatro.ktv.android.record.helper;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.skinpro.widget.SkinBasicTransBtn;
import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.delegate.BaseDelegate;
import com.zaltatro.ktv.android.common.widget.seekbar.SeekBarPressure;
import com.zaltatro.ktv.android.record.activity.RecordPlayFragment;
import com.zaltatro.ktv.android.record.effect.AudioEffectManager;
import com.zaltatro.ktv.android.record.effect.EffectResources;
import com.zaltatro.ktv.statistics.KtvStatistics;

public class TimingAdjustPanel extends BaseDelegate {

    private SeekBarPressure pressureSeekBar;
    private SkinBasicTransBtn minusButton;
    private SkinBasicTransBtn plusButton;
    private TextView directionLabel;
    private TextView offsetLabel;

    /**
     * Shared by all three input paths, so only the first adjustment of any kind is logged.
     */
    private boolean firstAdjust = true;
    private View tipView;
    private View normalView;
    private RecordPlayFragment playFragment;

    public TimingAdjustPanel(RecordPlayFragment delegate, View adjustPanel) {
        super(delegate);
        this.playFragment = delegate;
        bindViews(adjustPanel);
        bindListeners();
    }

    private void bindViews(View adjustPanel) {
        tipView = adjustPanel.findViewById(R.id.ktv_offset_tip_layout);
        directionLabel = (TextView) adjustPanel.findViewById(R.id.ktv_offset_direction_text);
        offsetLabel = (TextView) adjustPanel.findViewById(R.id.ktv_offset_value_text);
        normalView = adjustPanel.findViewById(R.id.ktv_offset_normal_layout);
        plusButton = (SkinBasicTransBtn) adjustPanel.findViewById(R.id.ktv_offset_plus_btn);
        minusButton = (SkinBasicTransBtn) adjustPanel.findViewById(R.id.ktv_offset_minus_btn);
        pressureSeekBar = (SeekBarPressure) adjustPanel.findViewById(R.id.ktv_offset_seekbar);
        pressureSeekBar.setNotScrollBarBg(
                getContext().getResources().getDrawable(R.drawable.ktv_offset_bar_bg));
        // The bar starts with highlight colour index 1 until refreshColors is called.
        Drawable progressDrawable = createLowBarDrawable(R.drawable.ktv_offset_bar_progress, 1);
        pressureSeekBar.setHasScrollBarBg(progressDrawable);
        Drawable thumbDrawable = createLowBarDrawable(R.drawable.ktv_offset_bar_thumb, 1);
        pressureSeekBar.setThumbDrawable(thumbDrawable);
        if (tipView != null && normalView != null) {
            tipView.setVisibility(View.INVISIBLE);
            normalView.setVisibility(View.VISIBLE);
        }

        playFragment.addIgnoredView(pressureSeekBar);
    }

    /**
     * Tints a drawable with a colour from highlightColors through the skin manager's colour filter
     * and sets its bounds to its minimum size. An index past the end is clamped to the last
     * colour; for example, 9 with four colours uses index 3.
     */
    private Drawable createLowBarDrawable(int drawableId, int colorIndex) {
        if (colorIndex >= EffectResources.highlightColors.length) {
            colorIndex = EffectResources.highlightColors.length - 1;
        }
        Drawable progressDrawable = null;
        int color = Color.parseColor(EffectResources.highlightColors[colorIndex]);
        SkinManager skinManager = SkinManager.getInstance();
        progressDrawable = getContext().getResources().getDrawable(drawableId);
        if (progressDrawable != null) {
            progressDrawable.setBounds(0, 0, progressDrawable.getMinimumWidth(),
                    progressDrawable.getMinimumHeight());
            progressDrawable.setColorFilter(skinManager.getColorFilter(color));
        }
        return progressDrawable;
    }

    /**
     * Works like createLowBarDrawable but takes its colour from tabColors, with the same clamping.
     */
    private Drawable createHighBarDrawable(int drawableId, int colorIndex) {
        if (colorIndex >= EffectResources.tabColors.length) {
            colorIndex = EffectResources.tabColors.length - 1;
        }
        Drawable progressDrawable = null;
        int color = Color.parseColor(EffectResources.tabColors[colorIndex]);
        SkinManager skinManager = SkinManager.getInstance();
        progressDrawable = getContext().getResources().getDrawable(drawableId);
        if (progressDrawable != null) {
            progressDrawable.setBounds(0, 0, progressDrawable.getMinimumWidth(),
                    progressDrawable.getMinimumHeight());
            progressDrawable.setColorFilter(skinManager.getColorFilter(color));
        }
        return progressDrawable;
    }

    private void bindListeners() {
        if (plusButton != null) {
            plusButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // Plus moves one step above the current progress, capped at 110, which keeps
                    // the range at 0 to 110 around 55.
                    int tmp = pressureSeekBar.getProgress();
                    tmp++;
                    if (DebugLog.DEBUG) {
                        DebugLog.debug("seekbar", "plus progress: " + tmp);
                    }
                    tmp = tmp <= 110 ? tmp : 110;
                    pressureSeekBar.setProgressHigh(tmp);
                    updateOffsetHint(tmp);
                    // The move step is the signed distance from 55; for example, progress 60 sends
                    // +5 and 110 sends +55.
                    AudioEffectManager.getInstance().setVoiceMoveStep(tmp - 55);

                    if (firstAdjust) {
                        if (playFragment.getChorusOpusInfo() != null) {
                            KtvStatistics.onEventWithValue(playFragment.getActivity(), "ktv_click_recordfinish_adjust_chorus", "2");
                        }
                        KtvStatistics.onEventWithValue(playFragment.getActivity(), "ktv_click_recordfinish_adjust", "2");
                        firstAdjust = false;
                    }
                }
            });
        }
        if (minusButton != null) {
            minusButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    int tmp = pressureSeekBar.getProgress();
                    tmp--;
                    if (DebugLog.DEBUG) {
                        DebugLog.debug("seekbar", "minus progress: " + tmp);
                    }
                    // Progress is floored at 0, which sends the lowest step, -55.
                    tmp = tmp >= 0 ? tmp : 0;
                    pressureSeekBar.setProgressHigh(tmp);
                    updateOffsetHint(tmp);
                    AudioEffectManager.getInstance().setVoiceMoveStep(tmp - 55);

                    if (firstAdjust) {
                        if (playFragment.getChorusOpusInfo() != null) {
                            KtvStatistics.onEventWithValue(playFragment.getActivity(), "ktv_click_recordfinish_adjust_chorus", "1");
                        }
                        KtvStatistics.onEventWithValue(playFragment.getActivity(), "ktv_click_recordfinish_adjust", "1");
                        firstAdjust = false;
                    }
                }
            });
        }
        if (pressureSeekBar != null) {
            pressureSeekBar.setOnSeekBarChangeListener(
                    new SeekBarPressure.OnSeekBarChangeListener() {

                        @Override
                        public void onProgressBefore() {

                        }

                        @Override
                        public void onProgressChanged(SeekBarPressure seekBar, double progressLow,
                                double progressHigh) {

                            // The hint and the move step use getProgress(), not the progressHigh
                            // argument, which is only logged.
                            int progress = seekBar.getProgress();
                            if (DebugLog.DEBUG) {
                                DebugLog.debug("seekbar", "move progressHigh: " + progressHigh);
                            }
                            if (DebugLog.DEBUG) {
                                DebugLog.debug("seekbar", "move progress: " + progress);
                            }
                            updateOffsetHint(progress);
                            AudioEffectManager.getInstance().setVoiceMoveStep(progress - 55);
                        }

                        @Override
                        public void onProgressAfter() {

                            // A drag is logged when it is released, not while it moves, and uses
                            // the delegate's context.
                            if (firstAdjust) {
                                if (playFragment.getChorusOpusInfo() != null) {
                                    KtvStatistics.onEventWithValue(context, "ktv_click_recordfinish_adjust_chorus",
                                            "3");
                                }
                                KtvStatistics.onEventWithValue(context, "ktv_click_recordfinish_adjust", "3");
                                firstAdjust = false;
                            }
                        }
                    });
        }
    }

    /**
     * Returns early if any of the four views is missing. The offset is 20 per step away from 55:
     * progress 58 gives +60 with 后移, progress 50 gives -100 with 前移, and 55 hides the tip and
     * shows the normal layout.
     */
    private void updateOffsetHint(int progress) {
        if (tipView == null || directionLabel == null || offsetLabel == null || normalView == null) {
            return;
        }
        int offset = 20 * (progress - 55);
        if (offset == 0) {
            tipView.setVisibility(View.INVISIBLE);
            normalView.setVisibility(View.VISIBLE);
        } else {
            tipView.setVisibility(View.VISIBLE);
            normalView.setVisibility(View.INVISIBLE);
            if (offset > 0) {
                directionLabel.setText("后移");
                offsetLabel.setText("+" + String.valueOf((Math.abs(offset))));
            } else {
                directionLabel.setText("前移");
                offsetLabel.setText("-" + String.valueOf((Math.abs(offset))));
            }
        }
    }

    /**
     * Takes a step count relative to neutral, not a raw progress; offset -3 sets progress 52 and
     * shows -60. The step is sent to AudioEffectManager even when the seek bar is missing.
     */
    public void setOffset(int offset) {
        if (pressureSeekBar != null) {
            int progress = 55 + offset;
            updateOffsetHint(progress);
            pressureSeekBar.setProgressHigh(progress);
        }
        AudioEffectManager.getInstance().setVoiceMoveStep(offset);
    }

    /**
     * A non-zero tab colour index takes priority and uses the tab palette; index 0 falls back to
     * the song palette. The bar is invalidated so the new drawables are drawn.
     */
    public void refreshColors(int songColorIndex, int tabColorIndex) {
        Drawable progressDrawable = null;
        Drawable thumbDrawable = null;
        if (tabColorIndex != 0) {
            progressDrawable = createHighBarDrawable(R.drawable.ktv_offset_bar_progress, tabColorIndex);
            thumbDrawable = createHighBarDrawable(R.drawable.ktv_offset_bar_thumb, tabColorIndex);
        } else {
            progressDrawable = createLowBarDrawable(R.drawable.ktv_offset_bar_progress, songColorIndex);
            thumbDrawable = createLowBarDrawable(R.drawable.ktv_offset_bar_thumb, songColorIndex);
        }
        pressureSeekBar.setHasScrollBarBg(progressDrawable);
        pressureSeekBar.setThumbDrawable(thumbDrawable);
        pressureSeekBar.invalidate();

    }
}

/*
 * Drives a pitch seek bar with plus and minus buttons. A one-step button tap or a drag maps the
 * bar's progress to a step of progress minus 55, shows it in a hint row and sends it to the shared
 * AudioEffectManager. The hint row and a centre mark swap visibility, so only one of them shows:
 * the mark at the centre and the row anywhere else. One firstAdjust flag, shared by all three
 * listeners, reports only the first adjustment to statistics. applyColors retints the track, thumb
 * and button backgrounds from the preset or chorus palette.
 */
package com.zaltatro.ktv.android.record.helper2;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.TextView;

import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.utils.LogUtils;
import com.zaltatro.ktv.ResourceIds;
import com.zaltatro.ktv.android.common.delegate.BaseDelegate;
import com.zaltatro.ktv.android.common.widget.AlphaImageView;
import com.zaltatro.ktv.android.common.widget.seekbar.SeekBarPressure;
import com.zaltatro.ktv.android.record.activity.RecordPlayFragment;
import com.zaltatro.ktv.android.record.effect.AudioEffectManager;
import com.zaltatro.ktv.android.record.effect.EffectColorTheme;
import com.zaltatro.ktv.statistics.KtvStatistics;

/**
 * The fragment builds this with its root view. Views are found before listeners are bound because
 * bindListeners checks those references for null.
 */
public class PitchAdjustPanel extends BaseDelegate {
    private View hintRow;
    private TextView hintLabel;
    private TextView hintValue;
    private View centerMark;
    private AlphaImageView plusButton;
    private AlphaImageView minusButton;
    private SeekBarPressure pitchSeekBar;
    /**
     * True until the first adjustment from any of the three listeners clears it, so each panel
     * reports at most one adjust event.
     */
    private boolean firstAdjust = true;
    private RecordPlayFragment fragment;

    public PitchAdjustPanel(RecordPlayFragment fragment, View rootView) {
        super(fragment);
        this.fragment = fragment;
        bindViews(rootView);
        bindListeners();
    }

    private void bindViews(View rootView) {
        hintRow = rootView.findViewById(ResourceIds.id.pitch_hint_layout);
        hintLabel = rootView.findViewById(ResourceIds.id.pitch_hint_label);
        hintValue = rootView.findViewById(ResourceIds.id.pitch_hint_value);
        centerMark = rootView.findViewById(ResourceIds.id.pitch_center_mark);
        plusButton = rootView.findViewById(ResourceIds.id.pitch_plus_button);
        minusButton = rootView.findViewById(ResourceIds.id.pitch_minus_button);
        pitchSeekBar = rootView.findViewById(ResourceIds.id.pitch_seek_bar);
        pitchSeekBar.setNotScrollBarBg(getContext().getResources().getDrawable(ResourceIds.drawable.pitch_seek_bar_bg));
        // The thumb uses preset colour index 1 until applyColors runs.
        Drawable thumb = tintDrawable(ResourceIds.drawable.pitch_seek_bar_thumb, 1);
        pitchSeekBar.setThumbDrawable(thumb);
        // Starts in the centred state that updateHint shows for progress 55: hint hidden, mark
        // shown.
        if (hintRow != null && centerMark != null) {
            hintRow.setVisibility(View.INVISIBLE);
            centerMark.setVisibility(View.VISIBLE);
        }
        fragment.addIgnoredView(pitchSeekBar);
    }

    /**
     * Loads resId and tints it with a preset colour. An index past the end falls back to the last
     * entry, so index 9 with 6 presets uses index 5. Bounds are set to the drawable's minimum size
     * before the SkinManager filter is applied, and a null drawable is returned as is.
     */
    private Drawable tintDrawable(int resId, int colorIndex) {
        if (colorIndex >= EffectColorTheme.presetColors.length) {
            colorIndex = EffectColorTheme.presetColors.length - 1;
        }
        int color = Color.parseColor(EffectColorTheme.presetColors[colorIndex]);
        Drawable drawable = getContext().getResources().getDrawable(resId);
        if (drawable != null) {
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            drawable.setColorFilter(SkinManager.getInstance().getColorFilter(color));
        }
        return drawable;
    }

    /**
     * Works like tintDrawable but takes its colour from the themeColors palette that chorus mode
     * uses.
     */
    private Drawable tintChorusDrawable(int resId, int colorIndex) {
        if (colorIndex >= EffectColorTheme.themeColors.length) {
            colorIndex = EffectColorTheme.themeColors.length - 1;
        }
        int color = Color.parseColor(EffectColorTheme.themeColors[colorIndex]);
        Drawable drawable = getContext().getResources().getDrawable(resId);
        if (drawable != null) {
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            drawable.setColorFilter(SkinManager.getInstance().getColorFilter(color));
        }
        return drawable;
    }

    private void bindListeners() {
        if (plusButton != null) {
            plusButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Moves one step up from the current progress, capped at 110, so repeated taps
                    // at the top stay at 110 and keep sending step 55.
                    int progress = pitchSeekBar.getProgress();
                    progress++;
                    if (LogUtils.isDebug) {
                        LogUtils.debug("seekbar", "plus progress: " + progress);
                    }
                    if (progress > 110) {
                        progress = 110;
                    }
                    pitchSeekBar.setProgressHigh(progress);
                    updateHint(progress);
                    // The step is the signed distance from the centre: progress 56 sends 1 and
                    // progress 54 sends -1.
                    AudioEffectManager.getInstance().setVoiceMoveStep(progress - 55);
                    // Value "2" marks a plus tap. Chorus recordings also get the chorus event,
                    // sent before the general one.
                    if (firstAdjust) {
                        if (fragment.getChorusOpusInfo() != null) {
                            KtvStatistics.onEventWithValue(fragment.getActivity(), "ktv_click_recordfinish_adjust_chorus", "2");
                        }
                        KtvStatistics.onEventWithValue(fragment.getActivity(), "ktv_click_recordfinish_adjust", "2");
                        firstAdjust = false;
                    }
                }
            });
        }
        if (minusButton != null) {
            minusButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int progress = pitchSeekBar.getProgress();
                    progress--;
                    if (LogUtils.isDebug) {
                        LogUtils.debug("seekbar", "minus progress: " + progress);
                    }
                    // Floors the progress at 0, so the lowest step sent is -55.
                    if (progress < 0) {
                        progress = 0;
                    }
                    pitchSeekBar.setProgressHigh(progress);
                    updateHint(progress);
                    AudioEffectManager.getInstance().setVoiceMoveStep(progress - 55);
                    // Value "1" marks a minus tap.
                    if (firstAdjust) {
                        if (fragment.getChorusOpusInfo() != null) {
                            KtvStatistics.onEventWithValue(fragment.getActivity(), "ktv_click_recordfinish_adjust_chorus", "1");
                        }
                        KtvStatistics.onEventWithValue(fragment.getActivity(), "ktv_click_recordfinish_adjust", "1");
                        firstAdjust = false;
                    }
                }
            });
        }
        if (pitchSeekBar != null) {
            pitchSeekBar.setOnSeekBarChangeListener(new SeekBarPressure.OnSeekBarChangeListener() {
                @Override
                public void onProgressBefore() {
                }

                @Override
                public void onProgressAfter() {
                    // Value "3" marks a drag, and it is reported when the drag ends rather than
                    // while it moves.
                    if (firstAdjust) {
                        if (fragment.getChorusOpusInfo() != null) {
                            KtvStatistics.onEventWithValue(context, "ktv_click_recordfinish_adjust_chorus", "3");
                        }
                        KtvStatistics.onEventWithValue(context, "ktv_click_recordfinish_adjust", "3");
                        firstAdjust = false;
                    }
                }

                @Override
                public void onProgressChanged(SeekBarPressure seekBar, double progressLow, double progressHigh) {
                    // Reads the bar's getProgress instead of the progressHigh argument, so the
                    // hint and step use the same integer the buttons read. Both values are logged.
                    int progress = seekBar.getProgress();
                    if (LogUtils.isDebug) {
                        LogUtils.debug("seekbar", "move progressHigh: " + progressHigh);
                    }
                    if (LogUtils.isDebug) {
                        LogUtils.debug("seekbar", "move progress: " + progress);
                    }
                    updateHint(progress);
                    // Runs on every move, so the audio step follows the drag continuously.
                    AudioEffectManager.getInstance().setVoiceMoveStep(progress - 55);
                }
            });
        }
    }

    /**
     * Returns early if any of the four hint views is missing.
     */
    private void updateHint(int progress) {
        if (hintRow == null || hintLabel == null || hintValue == null || centerMark == null) {
            return;
        }
        // progress 55 is the centre of the 0..110 range
        int minorSteps = (progress - 55) * 20;
        // At zero only the centre mark shows.
        if (minorSteps == 0) {
            hintRow.setVisibility(View.INVISIBLE);
            centerMark.setVisibility(View.VISIBLE);
            return;
        }
        hintRow.setVisibility(View.VISIBLE);
        centerMark.setVisibility(View.INVISIBLE);
        if (minorSteps > 0) {
            hintLabel.setText("\u540e\u79fb");
            hintValue.setText("+" + String.valueOf(Math.abs(minorSteps)));
        } else {
            hintLabel.setText("\u524d\u79fb");
            hintValue.setText("-" + String.valueOf(Math.abs(minorSteps)));
        }
    }

    /**
     * Positions the bar for a step chosen outside the panel: semitones 3 gives progress 58 and a
     * hint of "+60". The step sent is semitones itself, which equals the listeners' progress minus
     * 55. The audio step is sent even when the bar is missing.
     */
    public void setPitch(int semitones) {
        if (pitchSeekBar != null) {
            int progress = semitones + 55;
            updateHint(progress);
            pitchSeekBar.setProgressHigh(progress);
        }
        AudioEffectManager.getInstance().setVoiceMoveStep(semitones);
    }

    /**
     * Track and thumb take the chorus palette at chorusMode whenever it is nonzero, and otherwise
     * the preset palette at colorIndex. invalidate then redraws the bar with them.
     */
    public void applyColors(int colorIndex, int chorusMode) {
        Drawable trackDrawable;
        Drawable thumbDrawable;
        if (chorusMode != 0) {
            trackDrawable = tintChorusDrawable(ResourceIds.drawable.pitch_seek_bar_progress, chorusMode);
            thumbDrawable = tintChorusDrawable(ResourceIds.drawable.pitch_seek_bar_thumb, chorusMode);
        } else {
            trackDrawable = tintDrawable(ResourceIds.drawable.pitch_seek_bar_progress, colorIndex);
            thumbDrawable = tintDrawable(ResourceIds.drawable.pitch_seek_bar_thumb, colorIndex);
        }
        pitchSeekBar.setHasScrollBarBg(trackDrawable);
        pitchSeekBar.setThumbDrawable(thumbDrawable);
        pitchSeekBar.invalidate();
        // Both indices are clamped again here because the button fills read the arrays directly.
        if (colorIndex >= EffectColorTheme.presetColors.length) {
            colorIndex = EffectColorTheme.presetColors.length - 1;
        }
        if (chorusMode >= EffectColorTheme.themeColors.length) {
            chorusMode = EffectColorTheme.themeColors.length - 1;
        }
        int fillColor;
        // The button fills follow the same choice: the preset colour for mode 0 and the chorus
        // colour for a positive mode. A negative mode leaves the buttons unchanged.
        if (chorusMode == 0) {
            fillColor = Color.parseColor(EffectColorTheme.presetColors[colorIndex]);
            if (plusButton.getBackground() != null) {
                ((GradientDrawable) plusButton.getBackground()).setColor(fillColor);
            }
            if (minusButton.getBackground() != null) {
                ((GradientDrawable) minusButton.getBackground()).setColor(fillColor);
            }
        } else if (chorusMode < EffectColorTheme.themeColors.length && chorusMode > 0) {
            fillColor = Color.parseColor(EffectColorTheme.themeColors[chorusMode]);
            if (plusButton.getBackground() != null) {
                ((GradientDrawable) plusButton.getBackground()).setColor(fillColor);
            }
            if (minusButton.getBackground() != null) {
                ((GradientDrawable) minusButton.getBackground()).setColor(fillColor);
            }
        }
    }
}

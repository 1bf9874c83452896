/*
 * Binds a seek bar and plus/minus buttons on the record screen to one voice step held by
 * PitchManager. Each control reads seek bar progress and subtracts the center value 55 to get the
 * step. It then refreshes the hint label through updateHint and pushes the step to PitchManager.
 * setPitch takes the reverse route, from a step to progress. The firstAdjust flag is shared by all
 * three listeners, so only the first adjustment of any kind sends statistics. updateSeekBarColors
 * retints the bar, the thumb and the button backgrounds from the main or the alternate palette.
 */
package com.zaltatro.ktv.android.record.helper;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.TextView;

import com.zaltatro.common.skinpro.utils.SkinManager;
import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.ktv.ResourceIds;
import com.zaltatro.ktv.android.common.delegate.KtvBaseDelegate;
import com.zaltatro.ktv.android.common.widget.AlphaImageView;
import com.zaltatro.ktv.android.common.widget.seekbar.SeekBarPressure;
import com.zaltatro.ktv.android.record.activity.RecordPlayFragment;
import com.zaltatro.ktv.android.record.util.ColorPalette;
import com.zaltatro.ktv.android.record.util.PitchManager;
import com.zaltatro.ktv.statistics.KtvStatistics;

/**
 * Helper for pitch adjustment controls
 * Manages up/down buttons, seekbar interactions, and pitch manager coordination
 */
public class PitchAdjustHelper extends KtvBaseDelegate {

    /**
     * Owning fragment: it supplies the activity used for statistics, the chorus info that decides
     * whether the chorus event is also sent, and the ignored-view registration for the seek bar.
     */
    private RecordPlayFragment fragment;

    /**
     * The hint row shows direction and amount; initViews and updateHint always set it and
     * hintEmptyView to opposite visibilities.
     */
    private View adjustHintLayout;
    private TextView hintTitle;
    private TextView hintValue;
    private View hintEmptyView;

    private AlphaImageView plusButton;
    private AlphaImageView minusButton;
    private SeekBarPressure pitchSeekBar;

    /**
     * Shared by the plus, minus and drag listeners. Whichever adjustment comes first reports
     * statistics and clears the flag, so later adjustments of any kind report nothing.
     */
    private boolean firstAdjust = true;

    /**
     * Views must be looked up before bindButtons runs, because the listeners it installs read
     * pitchSeekBar and the hint views.
     */
    public PitchAdjustHelper(RecordPlayFragment fragment, View rootView) {
        super(fragment);
        this.fragment = fragment;
        this.initViews(rootView);
        this.bindButtons();
    }

    private void initViews(View rootView) {
        this.adjustHintLayout = rootView.findViewById(ResourceIds.ViewIds.adjust_hint_layout);
        this.hintTitle = (TextView) rootView.findViewById(ResourceIds.ViewIds.adjust_hint_title);
        this.hintValue = (TextView) rootView.findViewById(ResourceIds.ViewIds.adjust_hint_value);
        this.hintEmptyView = rootView.findViewById(ResourceIds.ViewIds.adjust_hint_empty);

        this.plusButton = (AlphaImageView) rootView.findViewById(ResourceIds.ViewIds.adjust_plus_button);
        this.minusButton = (AlphaImageView) rootView.findViewById(ResourceIds.ViewIds.adjust_minus_button);
        this.pitchSeekBar = (SeekBarPressure) rootView.findViewById(ResourceIds.ViewIds.adjust_seek_bar);

        // The unfilled track gets a fixed background and the thumb starts tinted with main palette
        // entry 1; updateSeekBarColors later replaces the thumb and the filled-track drawable.
        this.pitchSeekBar.setNotScrollBarBg(this.getContext().getResources().getDrawable(ResourceIds.DrawableIds.adjust_seek_bar_bg));
        Drawable thumbDrawable = this.tintDrawable(ResourceIds.DrawableIds.adjust_seek_bar_thumb, 1);
        this.pitchSeekBar.setThumbDrawable(thumbDrawable);

        // Start in the zero-step state: the hint is hidden and the empty placeholder shown, the
        // same state updateHint picks when the step is 0.
        if (this.adjustHintLayout != null && this.hintEmptyView != null) {
            this.adjustHintLayout.setVisibility(View.INVISIBLE);
            this.hintEmptyView.setVisibility(View.VISIBLE);
        }

        this.fragment.addIgnoredView(this.pitchSeekBar);
    }

    /**
     * Returns the drawable tinted with a main palette color through SkinManager's color filter. An
     * index past the end is clamped to the last entry, so with a four-color palette index 9 uses
     * entry 3.
     */
    private Drawable tintDrawable(int drawableId, int colorIndex) {
        if (colorIndex >= ColorPalette.mainColors.length) {
            colorIndex = ColorPalette.mainColors.length - 1;
        }

        int color = Color.parseColor(ColorPalette.mainColors[colorIndex]);
        Drawable drawable = this.getContext().getResources().getDrawable(drawableId);
        if (drawable != null) {
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            SkinManager.getInstance();
            drawable.setColorFilter(SkinManager.getColorFilter(color));
        }

        return drawable;
    }

    /**
     * Same clamp-and-tint steps as tintDrawable, but over the alternate palette used for chorus
     * selections.
     */
    private Drawable tintChorusDrawable(int drawableId, int colorIndex) {
        if (colorIndex >= ColorPalette.altColors.length) {
            colorIndex = ColorPalette.altColors.length - 1;
        }

        int color = Color.parseColor(ColorPalette.altColors[colorIndex]);
        Drawable drawable = this.getContext().getResources().getDrawable(drawableId);
        if (drawable != null) {
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            SkinManager.getInstance();
            drawable.setColorFilter(SkinManager.getColorFilter(color));
        }

        return drawable;
    }

    private void bindButtons() {
        if (this.plusButton != null) {
            this.plusButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // One click moves progress by one unit, which is one voice step.
                    int progress = pitchSeekBar.getProgress() + 1;
                    if (DebugLog.DEBUG) {
                        DebugLog.debug("seekbar", "plus progress: " + progress);
                    }

                    // Clamp to the top of the button range, so from 110 a click stays at 110 and
                    // the step sent below is at most 110 − 55 = 55.
                    progress = progress > 110 ? 110 : progress;
                    pitchSeekBar.setProgressHigh(progress);
                    PitchAdjustHelper.this.updateHint(progress);
                    // Progress 55 is the center: progress 57 sends step 2 and progress 53 sends
                    // −2.
                    PitchManager.getInstance().setVoiceMoveStep(progress - 55);

                    // Event value "2" marks a plus-button first adjustment, "1" a minus and "3" a
                    // drag. The chorus variant is sent as well when the fragment has chorus opus
                    // info.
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

        if (this.minusButton != null) {
            this.minusButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Mirror of the plus button: one unit down, clamped at 0, so the lowest step
                    // sent is 0 − 55 = −55.
                    int progress = pitchSeekBar.getProgress() - 1;
                    if (DebugLog.DEBUG) {
                        DebugLog.debug("seekbar", "minus progress: " + progress);
                    }

                    progress = progress < 0 ? 0 : progress;
                    pitchSeekBar.setProgressHigh(progress);
                    PitchAdjustHelper.this.updateHint(progress);
                    PitchManager.getInstance().setVoiceMoveStep(progress - 55);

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

        if (this.pitchSeekBar != null) {
            this.pitchSeekBar.setOnSeekBarChangeListener(new SeekBarPressure.OnSeekBarChangeListener() {
                @Override
                public void onProgressBefore() {
                }

                @Override
                public void onProgressChanged(SeekBarPressure seekBarPressure, double progressLow, double progressHigh) {
                    // Uses the bar's integer progress rather than the double progressHigh passed
                    // in, so drag and button paths compute the step the same way; progressHigh is
                    // only logged.
                    int progress = seekBarPressure.getProgress();
                    if (DebugLog.DEBUG) {
                        DebugLog.debug("seekbar", "move progressHigh: " + progressHigh);
                    }

                    if (DebugLog.DEBUG) {
                        DebugLog.debug("seekbar", "move progress: " + progress);
                    }

                    PitchAdjustHelper.this.updateHint(progress);
                    // Unlike the buttons, dragging sends each intermediate step to PitchManager as
                    // the thumb moves; the statistics event waits for onProgressAfter.
                    PitchManager.getInstance().setVoiceMoveStep(progress - 55);
                }

                @Override
                public void onProgressAfter() {
                    if (firstAdjust) {
                        if (fragment.getChorusOpusInfo() != null) {
                            KtvStatistics.onEventWithValue(context, "ktv_click_recordfinish_adjust_chorus", "3");
                        }
                        KtvStatistics.onEventWithValue(context, "ktv_click_recordfinish_adjust", "3");
                        firstAdjust = false;
                    }
                }
            });
        }
    }

    /**
     * Shows the step scaled by 20 with a sign and a direction title, or hides the row when the
     * step is zero. Does nothing unless all four hint views were found.
     */
    private void updateHint(int progress) {
        if (this.adjustHintLayout != null && this.hintTitle != null && this.hintValue != null && this.hintEmptyView != null) {
            int centeredValue = progress - 55;
            // Example: progress 58 gives centered value 3 and displays "+60"; progress 50 gives −5
            // and, under the other title, "-100".
            int pitchValue = centeredValue * 20;

            if (pitchValue == 0) {
                this.adjustHintLayout.setVisibility(View.INVISIBLE);
                this.hintEmptyView.setVisibility(View.VISIBLE);
            } else {
                this.adjustHintLayout.setVisibility(View.VISIBLE);
                this.hintEmptyView.setVisibility(View.INVISIBLE);
                if (pitchValue > 0) {
                    this.hintTitle.setText("后移");
                    // The sign comes from the literal and the digits from Math.abs, so both
                    // directions are formatted alike.
                    this.hintValue.setText("+" + String.valueOf(Math.abs(pitchValue)));
                } else {
                    this.hintTitle.setText("前移");
                    this.hintValue.setText("-" + String.valueOf(Math.abs(pitchValue)));
                }
            }
        }
    }

    /**
     * Takes a step rather than progress, so pitch −3 puts the bar at 52. The step still reaches
     * PitchManager when the seek bar is missing.
     */
    public void setPitch(int pitch) {
        if (this.pitchSeekBar != null) {
            int progress = pitch + 55;
            this.updateHint(progress);
            this.pitchSeekBar.setProgressHigh(progress);
        }

        PitchManager.getInstance().setVoiceMoveStep(pitch);
    }

    /**
     * A nonzero chorusSelection picks the alternate palette for the bar; otherwise pitchColorIndex
     * picks from the main palette. The plus and minus button backgrounds are then recolored to
     * match.
     */
    public void updateSeekBarColors(int pitchColorIndex, int chorusSelection) {
        Drawable bgDrawable;
        Drawable thumbDrawable;

        if (chorusSelection != 0) {
            bgDrawable = this.tintChorusDrawable(ResourceIds.DrawableIds.adjust_seek_bar_progress_bg, chorusSelection);
            thumbDrawable = this.tintChorusDrawable(ResourceIds.DrawableIds.adjust_seek_bar_thumb, chorusSelection);
        } else {
            bgDrawable = this.tintDrawable(ResourceIds.DrawableIds.adjust_seek_bar_progress_bg, pitchColorIndex);
            thumbDrawable = this.tintDrawable(ResourceIds.DrawableIds.adjust_seek_bar_thumb, pitchColorIndex);
        }

        this.pitchSeekBar.setHasScrollBarBg(bgDrawable);
        this.pitchSeekBar.setThumbDrawable(thumbDrawable);
        // Redraw so the new drawables appear without waiting for another progress change.
        this.pitchSeekBar.invalidate();

        // Repeats the end clamp the tint helpers apply, because the button colors are parsed
        // straight from the palettes.
        int safePitchIndex = pitchColorIndex >= ColorPalette.mainColors.length ? ColorPalette.mainColors.length - 1 : pitchColorIndex;
        int safeChorusIndex = chorusSelection >= ColorPalette.altColors.length ? ColorPalette.altColors.length - 1 : chorusSelection;

        // Index 0 gives the buttons the main palette color and a positive index gives the
        // alternate one, matching the bar tint above. The backgrounds are cast to
        // GradientDrawable, so the buttons need shape backgrounds.
        if (safeChorusIndex == 0) {
            int color = Color.parseColor(ColorPalette.mainColors[safePitchIndex]);
            if (this.plusButton.getBackground() != null) {
                ((GradientDrawable) this.plusButton.getBackground()).setColor(color);
            }

            if (this.minusButton.getBackground() != null) {
                ((GradientDrawable) this.minusButton.getBackground()).setColor(color);
            }
        } else if (safeChorusIndex < ColorPalette.altColors.length && safeChorusIndex > 0) {
            int color = Color.parseColor(ColorPalette.altColors[safeChorusIndex]);
            if (this.plusButton.getBackground() != null) {
                ((GradientDrawable) this.plusButton.getBackground()).setColor(color);
            }

            if (this.minusButton.getBackground() != null) {
                ((GradientDrawable) this.minusButton.getBackground()).setColor(color);
            }
        }
    }
}

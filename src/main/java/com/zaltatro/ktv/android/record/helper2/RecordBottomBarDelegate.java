/*
 * Drives the recording screen's bottom bar: five buttons (rerecord, effect, cancel, finish,
 * play/pause) all route their clicks to onClick, which debounces through ClickFilter, logs
 * statistics and then calls into the RecordFragment. The constructor binds views first and
 * listeners second, so the root view must contain every id used. Enabled state is cached in
 * boolean flags, and the setters only change a button's listener and alpha when the flag actually
 * changes. Finish also has a limited mode in which the button stays tappable but shows a tip
 * instead of finishing.
 */
package com.zaltatro.ktv.android.record.helper2;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.skinpro.entity.SkinColorKeys2;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.statistics.trace.StatTracker;
import com.zaltatro.common.statistics.trace.task.StatEvent;
import com.zaltatro.common.statistics.trace.task.StatKeys;
import com.zaltatro.common.utils.RoundBackgroundBuilder;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.dialog.DialogHelper;
import com.zaltatro.ktv.android.common.icon.widget.RoundTextView;
import com.zaltatro.ktv.android.common.log.KtvLogger;
import com.zaltatro.ktv.android.record.activity.RecordClimaxFragment;
import com.zaltatro.ktv.android.record.activity.RecordFragment;
import com.zaltatro.ktv.framework.service.AudioScoreService;
import com.zaltatro.ktv.statistics.KtvStatistics;
import com.zaltatro.ktv.util.click.ClickFilter;

public class RecordBottomBarDelegate implements View.OnClickListener {
    private Activity activity;
    private RecordFragment fragment;
    private View panel;
    private ImageView playPauseButton;
    private TextView tipView;
    private View rerecordButton;
    private View effectButton;
    private View finishButton;
    private PopupWindow popup;
    private View cancelButton;
    private RoundTextView badgeText;
    private int screenType;

    /**
     * Consulted only on rerecord clicks, and only when the fragment is a RecordClimaxFragment; in
     * that case it handles the click after the rerecord stat is tracked.
     */
    private View.OnClickListener externalClickListener;
    private boolean initialFlag = true;
    /**
     * These flags start true to match the listeners attached in bindClickListeners, so a first
     * setter call with true changes nothing.
     */
    private boolean finishEnabled = true;
    private boolean playButtonEnabled = true;
    private boolean rerecordEnabled = true;
    /**
     * Set to true only when setFinishEnabledInternal changes state with setClickEnabled false;
     * onClick then shows a tip, and setControlsEnabled leaves the finish button's enabled state
     * alone.
     */
    private boolean finishLimited = false;
    /**
     * When false, effect clicks show a toast and never reach the menu.
     */
    private boolean effectEnabled = true;

    public RecordBottomBarDelegate(Activity activity, RecordFragment fragment, View rootView) {
        this.activity = activity;
        this.fragment = fragment;
        screenType = ThemeHelper.getAccentColor();
        // Views must exist before listeners are attached, because bindClickListeners dereferences
        // each of them.
        bindViews(rootView);
        bindClickListeners();
    }

    private void bindViews(View rootView) {
        panel = rootView.findViewById(R.id.ktv_record_bottom_panel);
        tipView = (TextView) rootView.findViewById(R.id.ktv_record_tip);
        rerecordButton = rootView.findViewById(R.id.ktv_record_rerecord);
        cancelButton = rootView.findViewById(R.id.ktv_record_cancel);
        effectButton = rootView.findViewById(R.id.ktv_record_effect);
        finishButton = rootView.findViewById(R.id.ktv_record_finish);
        playPauseButton = (ImageView) rootView.findViewById(R.id.ktv_record_play_pause);
        // Gives the play/pause button a rounded background with radius 40 in the skin's primary
        // color.
        RoundBackgroundBuilder.create().setRadius(40).setColor(SkinManager.getInstance().getColor(SkinColorKeys2.PRIMARY)).applyTo(playPauseButton);
        badgeText = (RoundTextView) rootView.findViewById(R.id.ktv_record_badge);
    }

    private void bindClickListeners() {
        rerecordButton.setOnClickListener(this);
        effectButton.setOnClickListener(this);
        finishButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        playPauseButton.setOnClickListener(this);
    }

    public void setExternalClickListener(View.OnClickListener listener) {
        externalClickListener = listener;
    }

    /**
     * INVISIBLE rather than GONE keeps the badge's layout space when it is hidden.
     */
    public void setBadgeVisible(boolean visible) {
        if (visible) {
            badgeText.setVisibility(View.VISIBLE);
        } else {
            badgeText.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Debounced at 200 ms and driven by the state reported by AudioScoreService. State 5 pauses
     * through the fragment and shows the play icon. State 6 hides the badge, resumes, releases the
     * earback helper and shows the pause icon. Any other state does nothing. With reportStats
     * false the KtvStatistics events are skipped, but the StatTracker event is still sent.
     */
    public void togglePlayback(boolean reportStats) {
        if (ClickFilter.isFastClick(200)) {
            return;
        }
        if (fragment == null) {
            return;
        }
        int playerState = AudioScoreService.getInstance().getPlayState();
        if (playerState == 5) {
            fragment.pauseFromHelper();
            playPauseButton.setImageResource(R.drawable.ktv_record_play);
            if (reportStats) {
                if (fragment.isChorusRecord()) {
                    //合唱录音点击暂停播放按钮
                    KtvStatistics.onEvent(activity, "ktv_click_record_pause_chorus", "1");
                }
                //录音点击暂停播放按钮
                KtvStatistics.onEvent(activity, "ktv_click_record_pause", "1");
            }

            // The call variant of the key is chosen when fragment.isCallIncoming is set; svar1
            // carries the pause label here and the start label in the resume branch.
            StatTracker.track(new StatEvent(fragment.isCallIncoming ? StatKeys.RECORD_PLAY_PAUSE_CALL : StatKeys.RECORD_PLAY_PAUSE).putParam("svar1", "暂停").putParam("xxid", fragment.getSongIdString()).build());
        } else if (playerState == 6) {
            this.badgeText.setVisibility(View.INVISIBLE);
            fragment.onPlayerResumed();
            fragment.releaseEarbackHelper();
            playPauseButton.setImageResource(R.drawable.ktv_record_pause);
            if (reportStats) {
                if (fragment.isChorusRecord()) {
                    //合唱录音点击暂停播放按钮
                    KtvStatistics.onEvent(activity, "ktv_click_record_pause_chorus", "2");
                }
                //录音点击暂停播放按钮
                KtvStatistics.onEvent(activity, "ktv_click_record_pause", "2");
            }

            StatTracker.track(new StatEvent(fragment.isCallIncoming ? StatKeys.RECORD_PLAY_PAUSE_CALL : StatKeys.RECORD_PLAY_PAUSE).putParam("svar1", "开始").putParam("xxid", fragment.getSongIdString()).build());
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id; clicks from views with any other id fall through and do nothing.
        int id = v.getId();
        if (id == R.id.ktv_record_rerecord) {
            // Rerecord, effect, cancel and finish share a 700 ms debounce, which is longer than
            // the 200 ms used for play/pause.
            if (ClickFilter.isFastClick(700)) {
                return;
            }
            if (fragment != null) {
                StatTracker.track(new StatEvent(fragment.isCallIncoming ? StatKeys.RECORD_RERECORD_CALL : StatKeys.RECORD_RERECORD).putParam("xxid", fragment.getSongIdString()).build());
                // For climax recording with a listener set, only RECORD_RERECORD is tracked and
                // the listener takes over; otherwise the click counts CLICK_RERECORD and asks the
                // fragment to confirm a re-record.
                if (fragment instanceof RecordClimaxFragment && externalClickListener != null) {
                    externalClickListener.onClick(v);
                    return;
                }
                StatTracker.track(new StatEvent(StatKeys.CLICK_RERECORD));
                if (fragment.isChorusRecord()) {
                    //合唱点击重录按钮
                    KtvStatistics.onCountEvent(activity, "ktv_click_record_rerecord_chorus");
                }
                //点击重录按钮
                KtvStatistics.onCountEvent(activity, "ktv_click_record_rerecord");
                fragment.confirmEncore((String) null);
            }
        } else if (id == R.id.ktv_record_effect) {//弹出音效菜单
            // This check runs before the debounce, so a disabled effect button shows its toast
            // even on rapid repeated taps.
            if (!effectEnabled) {
                ToastUtils.show(KGCommonApplication.getContext(), R.string.ktv_effect_unavailable);
                return;
            }
            if (ClickFilter.isFastClick(700)) {
                return;
            }
            if (fragment == null) {
                return;
            }
            KtvStatistics.onCountEvent(activity, "ktv_click_record_effect_change");
            fragment.showMenuPopup(v, effectEnabled);
        } else if (id == R.id.ktv_record_cancel) {
            if (ClickFilter.isFastClick(700)) {
                return;
            }
            if (fragment == null) {
                return;
            }
            fragment.showShareDialog();
        } else if (id == R.id.ktv_record_finish) {  //完成
            // Both finish stats are tracked before the debounce and the limited check, so every
            // tap is logged even when nothing else happens.
            StatTracker.track(new StatEvent(StatKeys.CLICK_FINISH));
            if (!fragment.isCallIncoming) {
                StatTracker.track(new StatEvent(StatKeys.RECORD_FINISH).putParam("xxid", fragment.getSongIdString()).build());
            }

            if (ClickFilter.isFastClick(700)) {
                return;
            }
            if (fragment == null) {
                return;
            }

            // In limited mode the tap only shows the limit tip for 5 seconds and no finish takes
            // place.
            if (finishLimited) {
                showTip(R.string.ktv_record_finish_limited);
                return;
            }
            KtvLogger.debug("RecordBottomBarDelegate", "点击完成");
            // Snippet recordings report finish label 6 and full songs label 1; chorus recordings
            // also add a separate count event.
            if (fragment.isSnippet()) {
                //点击完成
                KtvStatistics.onEvent(activity, "ktv_click_record_finish", "6");
            } else {
                if (fragment.isChorusRecord()) {
                    KtvStatistics.onCountEvent(activity, "ktv_click_record_finish_chorus");
                }
                //点击完成
                KtvStatistics.onEvent(activity, "ktv_click_record_finish", "1");
            }

            // With a source file, playback is paused only in state 5 and then finishEarly is
            // called. Without one, endRecording(false) runs directly when past halfway. Otherwise
            // it runs only after the user confirms, and the cancel button has no listener, so
            // cancelling does nothing.
            if (fragment.hasSourceFile()) {
                if (AudioScoreService.getInstance().getPlayState() == 5) {
                    fragment.pausePlayback();
                }
                fragment.finishEarly();
            } else {
                if (!fragment.isOverHalfway()) {
                    //未唱过半，确认是否直接提交
                    DialogHelper.showConfirmDialog(fragment.getContext(), "当前歌曲未唱过半，是否直接提交？", "提交", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            fragment.endRecording(false);
                        }
                    }, "取消", null);
                } else {
                    fragment.endRecording(false);
                }
            }
        } else if (id == R.id.ktv_record_play_pause) {  //暂停或播放
            if (fragment == null) {
                return;
            }
            togglePlayback(true);
        }
    }

    /**
     * Runs the whole tap path, including stats, debounce and the limited-mode tip.
     */
    public void performFinishClick() {
        onClick(finishButton);
    }

    /**
     * A resId of 0 is ignored. Removing the pending hide before re-posting it keeps the tip
     * visible for 5 seconds after the latest call, not the first.
     */
    private void showTip(int resId) {
        if (tipView == null) {
            return;
        }
        if (resId != 0) {
            tipView.setBackgroundColor(SkinManager.getInstance().getColor(SkinColorKeys2.PRIMARY));
            tipView.setText(resId);
            tipView.setVisibility(View.VISIBLE);
            tipView.removeCallbacks(hideTipTask);
            tipView.postDelayed(hideTipTask, 5000);
        }
    }

    /**
     * Uses GONE, so the hidden tip no longer takes layout space.
     */
    Runnable hideTipTask = new Runnable() {
        @Override
        public void run() {
            tipView.setVisibility(View.GONE);
        }
    };

    public void setBadgeText(String text) {
        badgeText.setText(text);
    }

    /**
     * Hides the badge when playing and leaves it unchanged when paused; setPlayState swaps the
     * icon only and never touches the badge.
     */
    public void updatePlayIcon(boolean isPlaying) {
        if (isPlaying) {
            playPauseButton.setImageResource(R.drawable.ktv_record_pause);
            badgeText.setVisibility(View.INVISIBLE);
        } else {
            playPauseButton.setImageResource(R.drawable.ktv_record_play);
        }
    }

    /**
     * Works through setEnabled and setClickable, independently of the listener and alpha flags
     * below. Finish is skipped in limited mode so the limit tip can still be reached.
     */
    public void setControlsEnabled(boolean enabled) {
        rerecordButton.setEnabled(enabled);
        playPauseButton.setClickable(enabled);
        if (!finishLimited) {
            finishButton.setEnabled(enabled);
        }
        cancelButton.setEnabled(enabled);
        effectButton.setEnabled(enabled);
    }

    public void setEffectEnabled(boolean enabled) {
        effectEnabled = enabled;
    }

    public void showPanel() {
        panel.setVisibility(View.VISIBLE);
    }

    public void hidePanel() {
        panel.setVisibility(View.GONE);
    }

    public void dismissPopup() {
        if (popup != null && popup.isShowing()) {
            popup.dismiss();
        }
    }

    /**
     * Covers rerecord, finish and play only; effect and cancel keep their current state.
     */
    public void setAllControlsEnabled(boolean enabled) {
        setRerecordEnabled(enabled);
        setFinishEnabled(enabled);
        setPlayButtonEnabled(enabled);
    }

    public void setPlayState(boolean isPlaying) {
        playPauseButton.setImageResource(isPlaying ? R.drawable.ktv_record_pause : R.drawable.ktv_record_play);
    }

    /**
     * Disabling removes the click listener and dims the button to 0.4 alpha; calling again with
     * the same value is a no-op because of the cached flag.
     */
    public void setPlayButtonEnabled(boolean enabled) {
        if (playPauseButton != null && playButtonEnabled != enabled) {
            if (enabled) {
                playPauseButton.setOnClickListener(this);
                playPauseButton.setAlpha(1.0F);
            } else {
                playPauseButton.setOnClickListener(null);
                playPauseButton.setAlpha(0.4F);
            }
            playButtonEnabled = enabled;
        }
    }

    public void setRerecordEnabled(boolean enabled) {
        if (rerecordButton != null && rerecordEnabled != enabled) {
            if (enabled) {
                rerecordButton.setOnClickListener(this);
                rerecordButton.setAlpha(1.0F);
            } else {
                rerecordButton.setOnClickListener(null);
                rerecordButton.setAlpha(0.4F);
            }
            rerecordEnabled = enabled;
        }
    }

    public void setFinishEnabled(boolean enabled) {
        setFinishEnabledInternal(enabled, true);
    }

    /**
     * With setClickEnabled true, the listener, enabled and clickable all follow enabled, and
     * limited mode is cleared. With it false, the listener stays and the button stays enabled and
     * clickable but takes the alpha for enabled, and limited mode is set. For example, (false,
     * false) dims the button to 0.4 while a tap shows the limit tip. Nothing changes, including
     * finishLimited, when enabled already matches finishEnabled, so (false, true) followed by
     * (false, false) leaves limited mode off.
     */
    public void setFinishEnabledInternal(boolean enabled, boolean setClickEnabled) {
        if (finishButton != null && finishEnabled != enabled) {
            if (enabled) {
                finishButton.setOnClickListener(this);
                finishButton.setAlpha(1.0F);
            } else {
                if (setClickEnabled) {
                    finishButton.setOnClickListener(null);
                }
                finishButton.setAlpha(0.4F);
            }
            if (setClickEnabled) {
                finishButton.setEnabled(enabled);
                finishButton.setClickable(enabled);
                finishLimited = false;
            } else {
                finishButton.setEnabled(true);
                finishButton.setClickable(true);
                finishLimited = true;
            }
            finishEnabled = enabled;
        }
    }
}

/*
 * Runs a practice page for one song snippet whose start and end positions come from the fragment
 * arguments, in three stages: teaching playback, a countdown, then recording. requestSongInfo
 * switches the stage by setting mode and showing or hiding views. checkLyricLanguage points the
 * shared KtvPlayerManager2 singleton at the accompaniment between the snippet bounds. getPageType
 * watches that player during teaching and moves to the recording stage once the snippet end is
 * reached. The next button either skips teaching into a countdown or, while recording, restarts
 * teaching. Lifecycle hooks pause and resume only teaching playback, and onDestroy releases the
 * shared player.
 */
package com.zaltatro.ktv.android.record.activity;

import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.zaltatro.common.statistics.tracker.StatTracker;
import com.zaltatro.common.statistics.tracker.event.StatEvent;
import com.zaltatro.common.statistics.tracker.event.StatKeys;
import com.zaltatro.common.utils.LogUtils;
import com.zaltatro.common.utils.ViewBackgroundBuilder;
import com.zaltatro.common.widget.FrameAnimationView;
import com.zaltatro.ktv.ResourceIds;
import com.zaltatro.ktv.android.record.helper2.CountdownController;
import com.zaltatro.ktv.framework.service.AudioScoreService;
import com.zaltatro.ktv.framework.service.KtvPlayerManager2;
import com.zaltatro.uilib.widget.button.imagebutton.KGUIButton;

/**
 * Snippet practice page. mode holds its state: 2 is teaching playback, 3 is about to record, and
 * 4 is recording. onClick, the pause and resume hooks, getPageType and advanceLyric all branch on
 * it.
 */
@com.zaltatro.common.base.annotation.ModuleId(id = 391343823)
public class RecordClimaxFragment extends RecordFragment {

    private TextView tipText;

    private View tipLayout;

    protected KGUIButton nextButton;

    /**
     * Hidden, then shown and animated with lyricAnimation 300 ms later by checkAccompanimentFile;
     * its animation is cleared when recording starts.
     */
    private TextView lyricText;

    /**
     * One-shot animation that keeps its last frame; it restarts each time the tip is shown and is
     * stopped on entering mode 4.
     */
    private FrameAnimationView frameAnimView;

    private Animation lyricAnimation;

    /**
     * 播放模式 0：默认  2：开始播放  3：开始录音  4：录音中
     */
    private int mode;

    /**
     * Set to true in startRecording and never cleared here, so onRecordToggle ignores toggles
     * until startRecording has run once.
     */
    private boolean countdownDone = false;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        this.isCallIncoming = true;
        // Bundle.getLong returns 0 for a missing key, so an absent bound becomes position 0;
        // getArguments must not be null here.
        partRecordStart = getArguments().getLong("record_start");
        partRecordEnd = getArguments().getLong("record_end");
        applySnippetRange();
    }

    @Override
    protected void initViews(View v) {
        this.isCallIncoming = true;
        super.initViews(v);

        nextButton = (KGUIButton) findViewById(ResourceIds.ViewIds.ktv_climax_next_btn);
        nextButton.setOnClickListener(this);
        ViewBackgroundBuilder.create().setCornerRadius(30)
                .setColor(getResources().getColor(ResourceIds.ColorIds.ktv_climax_next_btn_bg)).applyTo(nextButton);

        tipText = (TextView) findViewById(ResourceIds.ViewIds.ktv_climax_tip_text);
        tipLayout = findViewById(ResourceIds.ViewIds.ktv_climax_tip_layout);
        lyricText = (TextView) findViewById(ResourceIds.ViewIds.ktv_climax_tip_text);
        frameAnimView = (FrameAnimationView) findViewById(ResourceIds.ViewIds.ktv_climax_frame_anim);
        frameAnimView.setOneShot(true);
        frameAnimView.setKeepLastFrame(true);
        lyricAnimation = AnimationUtils.loadAnimation(getContext(), ResourceIds.AnimIds.ktv_climax_tip_anim);

        // The tip stays hidden until requestSongInfo enters mode 2 or 3, which show it through
        // checkAccompanimentFile.
        tipLayout.setVisibility(View.GONE);
        findViewById(ResourceIds.ViewIds.ktv_record_climax_hide_view).setVisibility(View.GONE);
        controlPanel.setListener(this);
    }

    /**
     * @param type 播放模式 0：默认  2：开始播放  3：开始录音  4：录音中
     */
    private void requestSongInfo(int type) {
        // mode is stored before the switch, so a value with no case, such as 0, changes the mode
        // but no views.
        this.mode = type;
        switch (type) {
            case 2:
                // 开始播放
                StatTracker.track(new StatEvent(StatKeys.CLIMAX_TEACH_SHOW).put("xxid", getSongIdString())
                        .build());

                playIcon.setImageResource(ResourceIds.DrawableRes.ktv_record_play_icon);
                nextButton.setVisibility(View.VISIBLE);
                nextButton.setText("跳过教学");
                controlView.setVisibility(View.VISIBLE);
                effectHelper.setVisibility(View.GONE);
                // Controls stay disabled in modes 2 and 3 and are only reset and enabled in mode
                // 4.
                controlPanel.setControlEnabled(false);
                tipText.setText("我先教你唱");
                checkAccompanimentFile();
                tipLayout.setVisibility(View.VISIBLE);
                findViewById(ResourceIds.ViewIds.ktv_record_bottom_layout).setVisibility(View.GONE);
                findViewById(ResourceIds.ViewIds.ktv_climax_record_layout).setVisibility(View.GONE);
                break;
            case 3:
                // 开始录音
                StatTracker.track(new StatEvent(StatKeys.CLIMAX_SING_SHOW).put("xxid", getSongIdString())
                        .build());

                nextButton.setVisibility(View.VISIBLE);
                controlView.setVisibility(View.VISIBLE);
                effectHelper.setVisibility(View.GONE);

                nextButton.setText("再学一次");
                nextButton.setVisibility(View.GONE);
                tipText.setText("现在到你了");
                checkAccompanimentFile();
                controlPanel.setControlEnabled(false);
                findViewById(ResourceIds.ViewIds.ktv_climax_record_layout).setVisibility(View.GONE);

                // Clears pendingAction and prepares the record helper while the user is still told
                // it is their turn, ahead of the actual recording start.
                pendingAction = 0;
                getRecordHelper().prepare(false, false);
                break;
            case 4:
                playIcon.setImageResource(ResourceIds.DrawableRes.ktv_record_play_icon);
                nextButton.setVisibility(View.GONE);
                nextButton.setText("再学一遍");
                effectHelper.setVisibility(View.VISIBLE);
                // Resetting before enabling clears the control panel state left from an earlier
                // attempt when the user relearns and records again.
                controlPanel.reset();
                controlPanel.setControlEnabled(true);
                frameAnimView.stop();
                lyricText.clearAnimation();
                tipLayout.setVisibility(View.GONE);
                leftTimeView.setVisibility(View.VISIBLE);
                findViewById(ResourceIds.ViewIds.ktv_record_bottom_layout).setVisibility(View.VISIBLE);
                findViewById(ResourceIds.ViewIds.ktv_climax_record_layout).setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ResourceIds.ViewIds.ktv_climax_next_btn) {
            // 再学一遍或跳过教学
            if (mode == 4) {
                StatTracker.track(new StatEvent(StatKeys.CLIMAX_LEARN_AGAIN_CLICK).put("xxid", getSongIdString())
                        .build());

                requestSongInfo(2);
                checkLyricLanguage();
            } else if (mode == 2) {
                StatTracker.track(new StatEvent(StatKeys.CLIMAX_SKIP_TEACH_CLICK).put("xxid", getSongIdString())
                        .build());

                // Teaching playback is stopped before switching to mode 3. Once mode is 3,
                // getPageType returns 0 and the end-of-snippet check no longer runs.
                KtvPlayerManager2.getInstance().stop();
                requestSongInfo(3);

                // The listener is replaced on every skip, so only the latest countdown triggers
                // resetRecording.
                countdownHelper2.setFinishListener(new CountdownController.CountdownFinishListener() {
                    @Override
                    public void onFinished() {
                        resetRecording();
                    }
                });
                countdownHelper2.startCountdown();
            }
        } else if (id == ResourceIds.ViewIds.ktv_record_relearn_btn) {
            // Same path as relearning from mode 4 through the next button, but without a stat
            // event.
            requestSongInfo(2);
            checkLyricLanguage();
        } else {
            super.onClick(v);
        }
    }

    @Override
    public void startRecording() {
        super.startRecording();
        // countdownDone is set before teaching begins, so later toggles are passed to super once
        // teaching ends.
        countdownDone = true;
        requestSongInfo(2);
        // Callbacks are registered and the player is set up 500 ms after mode 2 is entered, on the
        // handler rather than inline.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                registerServiceCallbacks();
                checkLyricLanguage();
            }
        }, 500);
    }

    @Override
    protected void setDefaultBackground() {
        playIcon.setImageResource(ResourceIds.DrawableRes.ktv_record_play_icon);
    }

    @Override
    protected void startRecord() {
        super.startRecord();
        // The view returns to the beginning before mode 4 enables controls and shows the record
        // layout.
        refreshToBegin();
        requestSongInfo(4);
    }

    private void checkAccompanimentFile() {
        frameAnimView.start();
        tipLayout.setVisibility(View.VISIBLE);

        // Hiding the text and clearing its animation first makes the delayed fade-in replay from
        // the start on every call.
        lyricText.setVisibility(View.INVISIBLE);
        lyricText.clearAnimation();

        lyricText.postDelayed(new Runnable() {
            public void run() {
                lyricText.setVisibility(View.VISIBLE);
                lyricText.startAnimation(lyricAnimation);
            }
        }, 300);// 延后300ms再启动动画
    }

    private void checkLyricLanguage() {
        // When the score service reports state 5, resumePlayback2 runs before the player is
        // reconfigured.
        if (AudioScoreService.getInstance().getState() == 5) {
            resumePlayback2();
        }

        countdownHelper2.getView().setVisibility(View.INVISIBLE);

        // The data source starts at partRecordStart and playback is capped at partRecordEnd. All
        // callbacks are reinstalled because relearning calls this again.
        KtvPlayerManager2.getInstance()
                .setDataSource(accompanyPath, partRecordStart);
        KtvPlayerManager2.getInstance().setEndPosition(partRecordEnd);
        KtvPlayerManager2.getInstance().setRecordActionCallback(recordActionCallback);
        KtvPlayerManager2.getInstance().setPlaybackCallback(playbackCallback);
        KtvPlayerManager2.getInstance().setPreparedCallback(preparedCallback);
        KtvPlayerManager2.getInstance().setErrorCallback(playerErrorCallback);
    }

    @Override
    public void onResume() {
        super.onResume();
        // In teaching mode, hasParts resumes the player 1000 ms after the page becomes visible
        // again.
        hasParts();
    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
        hasParts();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Only teaching playback is paused here; in other modes the player is left to
        // super.onPause.
        if (this.mode == 2) {
            KtvPlayerManager2.getInstance().pause();
        }
    }

    @Override
    public void onFragmentPause() {
        super.onFragmentPause();
        // Same rule as onPause for the fragment-level pause hook.
        if (this.mode == 2) {
            KtvPlayerManager2.getInstance().pause();
        }
    }

    @Override
    public void onRecordToggle() {
        // During teaching a toggle does nothing; otherwise it is passed on only after
        // countdownDone.
        if (mode == 2) {
            // 自动学习阶段
        } else if (countdownDone) {
            super.onRecordToggle();
        }
    }

    private void hasParts() {
        if (mode == 2) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!isAlive()) {
                        return;
                    }
                    // mode and isAlive are checked again after the 1000 delay, because the user
                    // may have skipped teaching or left the page in the meantime.
                    if (mode == 2) {
                        KtvPlayerManager2.getInstance().resume();
                    }
                }
            }, 1000);
        }
    }

    @Override
    protected boolean needsHeadsetCheck() {
        // In teaching mode this resumes playback, aligns the lyric with the snippet start plus
        // lyricAdjust, schedules progress updates and reports true; otherwise it reports false.
        if (mode == 2) {
            KtvPlayerManager2.getInstance().resume();
            lyricController.seekTo(partRecordStart + super.lyricAdjust);
            scheduleProgressUpdate();
            return true;
        } else {
            return false;
        }
    }

    @Override
    protected int getPageType() {
        if (mode == 2) {
            // For example, with partRecordEnd 60000 and lyricAdjust 200, position 59800 gives
            // 60000 >= 60000: playback stops, mode becomes 3, the scorer is released, recording is
            // prepared and 2 is returned.
            long pos = KtvPlayerManager2.getInstance().getCurrentPosition();
            if (LogUtils.DEBUG) {
                LogUtils.debug("yyt_log", "local pos:" + pos);
            }
            if (pos + super.lyricAdjust >= partRecordEnd) {
                KtvPlayerManager2.getInstance().stop();

                requestSongInfo(3);
                releaseScorer();
                prepareStartRecord();
                return 2;
            } else {
                // At position 30000 the lyric seeks to 30200 and 1 is returned; outside teaching
                // the result is 0.
                if (lyricController != null) {
                    lyricController.seekTo(pos + super.lyricAdjust);
                    lyricController.updateView();
                }
                return 1;
            }
        } else {
            return 0;
        }
    }

    @Override
    public void endRecording(boolean addHistory) {
        // In teaching mode the call goes to onRecordToggle, which does nothing while mode is 2.
        // So super.endRecording runs only outside teaching.
        if (mode == 2) {
            // 自动学习阶段
            this.onRecordToggle();
        } else {
            super.endRecording(addHistory);
        }
    }

    @Override
    protected void advanceLyric(long time) {
        // The countdown view follows playback time only while recording and only once lyric data
        // and the countdown helper exist.
        if (lyricData != null && countdownHelper2 != null && mode == 4) {
            countdownHelper2.refresh(time, false);
        }
    }

    protected boolean listenPhoneState() {
        // Returns true in every mode.
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // 销毁播放器
        KtvPlayerManager2.getInstance().release();
    }

}

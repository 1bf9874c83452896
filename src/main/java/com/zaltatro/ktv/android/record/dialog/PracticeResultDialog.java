/*
 * Loops playback of one practice segment while a lyric view scrolls in sync and shows per-word
 * practice scores. Close, again and next are sent to the recording flow as RecordCommand 297
 * events. A toggle switches between the recorded voice file, which plays in recording time, and
 * the accompaniment file, whose position startOffset matches recording time segmentStart. onShow
 * binds the service listeners, resets to accompaniment and calls replay. onFinish starts the
 * player and the progressTask loop, which syncs lyrics and rewinds near the segment end, and
 * onDismiss tears all of it down. setPlaySource is expected before bindLyric and show, since both
 * read the segment bounds.
 */
package com.zaltatro.ktv.android.record.dialog;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.common.utils.DisplayUtils;
import com.zaltatro.common.utils.NetworkUtils2;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.framework.lyric.LyricData;
import com.zaltatro.framework.lyric.LyricManager;
import com.zaltatro.framework.lyric3.EventLyricView;
import com.zaltatro.framework.lyric3.config.StartOffsetMode;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.dialog.KtvBaseDialog;
import com.zaltatro.ktv.android.common.lyric.PracticeResultLyricView;
import com.zaltatro.ktv.android.record.entity.PracticeScoreRound;
import com.zaltatro.ktv.android.record.listener.FinishListenerStub;
import com.zaltatro.ktv.android.record.listener.PositionListenerStub;
import com.zaltatro.ktv.android.record.listener.RecordEventListener;
import com.zaltatro.ktv.android.record.request.RecordCommand;
import com.zaltatro.ktv.framework.service.EventRecordServiceOne;
import com.zaltatro.ktv.framework.service.OnErrorListener;
import com.zaltatro.ktv.framework.service.PreparedListener;
import com.zaltatro.ktv.statistics.KtvStatistics;
import com.zaltatro.ktv.util.click.ClickFilter;

import de.greenrobot.event.EventBus;

import java.util.List;

public class PracticeResultDialog extends KtvBaseDialog implements View.OnClickListener, RecordEventListener {

    private Activity activity;
    private final String logTag = "PracticeResultDialog";
    private PracticeResultLyricView lyricView;
    private View closeButton;
    private TextView hintText;
    private TextView againButton;
    private TextView nextButton;
    private LyricManager lyricController;

    private View contentRoot;
    private long duration;
    private TextView leftLabel;
    private TextView rightLabel;
    private ImageView switchIcon;
    private FrameLayout.LayoutParams iconParams;
    private View voiceButton;
    private View waveView;
    private String accompanyPath;
    private String recordPath;
    /**
     * segmentStart and segmentEnd are in recording time. offsetMs is added to turn recording time
     * into lyric time, and startOffset is the accompaniment position that matches segmentStart.
     */
    private long segmentStart = 0;
    private long segmentEnd = 0;
    private long offsetMs = 0;
    private long startOffset;
    private int selectedColor;
    private int unselectedColor;
    /**
     * The last polled player position converted to recording time. startPlayback resumes from it
     * when the mode toggles.
     */
    private long playPosition;
    private int enabledColor;
    private int disabledColor;
    /**
     * How early before the segment end the loop rewinds: 150 or 500 ms depending on setTipVisible,
     * or 0 if that is never called.
     */
    private int pollDelay;
    private PositionListenerStub playerListener;
    private FinishListenerStub prepareListener;
    private boolean seekEnabled = true;
    /**
     * Set true by startPlayback and cleared by onFinish, so updateLyricProgress skips syncing in
     * between.
     */
    private boolean paused = false;
    private Handler handler = new Handler();
    /**
     * True plays the recorded voice file; false plays the accompaniment.
     */
    private boolean voiceMode = false;

    public PracticeResultDialog(Activity activity) {
        super(activity);
        this.activity = activity;
        initColors();
        setCanceledOnTouchOutside(false);
    }

    public void setPlaySource(String recordPath, String accompanyPath, long start, long end, long offset, long partStart) {
        this.recordPath = recordPath;
        this.accompanyPath = accompanyPath;
        this.segmentStart = start;
        this.segmentEnd = end;
        this.offsetMs = offset;
        this.startOffset = partStart;
    }

    /**
     * Resumes the chosen file at playPosition, converted to that file's time base. Example with
     * segmentStart 10000, startOffset 2000 and playPosition 13000: the voice file plays at 13000
     * and the accompaniment at 13000 - 10000 + 2000 = 5000.
     */
    private void startPlayback(boolean isVoice) {
        paused = true;
        if (isVoice) {
            EventRecordServiceOne.getInstance().play(recordPath, playPosition);
        } else {
            EventRecordServiceOne.getInstance().play(accompanyPath, (playPosition - segmentStart) + startOffset);
        }
    }

    public void setResultText(boolean display) {
        if (display) {
            hintText.setText("红字表示唱高了或低了");
        } else {
            hintText.setText("该歌曲不支持练唱分析");
        }
    }

    public void setTipVisible(boolean visible) {
        if (visible) {
            pollDelay = 150;
            waveView.setVisibility(View.VISIBLE);
        } else {
            pollDelay = 500;
            waveView.setVisibility(View.GONE);
        }
    }

    public void bindLyric(LyricData data, List<PracticeScoreRound> practiseMetas) {
        lyricView.setTextSize(NetworkUtils2.dip2px(getContext(), 20.0f));
        lyricView.setCellMargin(DisplayUtils.dip2px(getContext(), 14.0f));
        lyricView.setRowMargin(DisplayUtils.dip2px(getContext(), 10.0f));
        lyricView.setPlayCellBig(false);
        lyricView.setStartOffsetMode(StartOffsetMode.PRACTICE);
        lyricView.setScrollOffset(0, 0);
        // The play range is given in lyric time, so both bounds are shifted by offsetMs and
        // narrowed to int.
        lyricView.setPlayRange((int) (segmentStart + offsetMs), (int) (segmentEnd + offsetMs));
        lyricView.setPracticeWordList(practiseMetas);
        lyricView.setOnKtvLyricSlidingListener(lyricSlidingListener);
        // onDismiss calls release on this controller without a null check, so bindLyric is
        // expected to have run before the dialog is dismissed.
        lyricController = LyricManager.getInstance();
        lyricController.setLyricData(data);
        lyricController.addLyricView(lyricView);
    }

    public void setNextEnabled(boolean isLast) {
        // A true argument disables Next and switches its text to the translucent white
        // disabledColor.
        if (isLast) {
            nextButton.setEnabled(false);
            nextButton.setTextColor(disabledColor);
        } else {
            nextButton.setEnabled(true);
            nextButton.setTextColor(enabledColor);
        }
    }

    @Override
    protected View getContentView(LayoutInflater inflater) {
        // Besides inflating, this caches the views and wires the clicks; bindVoiceViews reads
        // contentRoot, so it must run after the assignment above.
        contentRoot = inflater.inflate(R.layout.l_, null);
        againButton = (TextView) contentRoot.findViewById(R.id.b4_);
        nextButton = (TextView) contentRoot.findViewById(R.id.b4a);
        hintText = (TextView) contentRoot.findViewById(R.id.b42);
        closeButton = contentRoot.findViewById(R.id.b4b);
        waveView = contentRoot.findViewById(R.id.b44);
        lyricView = (PracticeResultLyricView) contentRoot.findViewById(R.id.b43);
        closeButton.setOnClickListener(this);
        againButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        bindVoiceViews();
        return contentRoot;
    }

    private void bindVoiceViews() {
        leftLabel = (TextView) contentRoot.findViewById(R.id.b48);
        rightLabel = (TextView) contentRoot.findViewById(R.id.b47);
        switchIcon = (ImageView) contentRoot.findViewById(R.id.b46);
        voiceButton = contentRoot.findViewById(R.id.b45);
        voiceButton.setOnClickListener(this);
        // The toggle knob is 27 dp wide. Its gravity is LEFT for accompaniment and RIGHT for
        // voice, and resetState and setVoiceMode move it by rewriting these shared params.
        iconParams = new FrameLayout.LayoutParams(NetworkUtils2.dip2px(mContext, 27f), FrameLayout.LayoutParams.WRAP_CONTENT);
        iconParams.gravity = Gravity.LEFT;
        switchIcon.setLayoutParams(iconParams);
        switchIcon.getBackground().setColorFilter(new PorterDuffColorFilter(Color.parseColor("#32333D"), PorterDuff.Mode.SRC_ATOP));
    }

    @Override
    public void onClick(View view) {
        // Taps that ClickFilter.isFastClick(800) reports as fast are ignored before any command is
        // posted or mode switched.
        if (ClickFilter.isFastClick(800)) {
            return;
        }
        if (view == closeButton) {
            KtvStatistics.onEvent(activity, "ktv_practise_resultclose");
            // Close and again both post argument 0 under command 297, next posts 1, and the back
            // key also posts 0.
            EventBus.getDefault().post(new RecordCommand(297, new Object[]{0}));
            dismiss();
        } else if (view == againButton) {
            KtvStatistics.onEvent(activity, "ktv_practise_again");
            EventBus.getDefault().post(new RecordCommand(297, new Object[]{0}));
            dismiss();
        } else if (view == nextButton) {
            KtvStatistics.onEvent(activity, "ktv_practise_next");
            EventBus.getDefault().post(new RecordCommand(297, new Object[]{1}));
            dismiss();
        } else if (view == voiceButton) {
            // The statistics event is logged only when switching from voice back to accompaniment.
            if (voiceMode) {
                KtvStatistics.onEvent(activity, "ktv_practise_resultvoice");
                setVoiceMode(false);
            } else {
                setVoiceMode(true);
            }
        }
    }

    /**
     * Restarts from the segment start of the active file: segmentStart in voice mode, startOffset
     * in accompaniment mode. An empty accompanyPath shows the error toast even in voice mode.
     */
    public void replay() {
        if (TextUtils.isEmpty(accompanyPath)) {
            ToastUtils.show(mContext, "播放地址错误");
        } else {
            if (voiceMode) {
                EventRecordServiceOne.getInstance().play(recordPath, segmentStart);
            } else {
                EventRecordServiceOne.getInstance().play(accompanyPath, startOffset);
            }
        }
    }

    private void initColors() {
        selectedColor = Color.parseColor("#FFFFFF");
        unselectedColor = Color.parseColor("#484848");
        playPosition = 0;
        enabledColor = Color.parseColor("#FFFFFF");
        disabledColor = Color.parseColor("#4DFFFFFF");
    }

    public void bindServiceCallbacks() {
        if (playerListener == null) {
            playerListener = new PositionListenerStub(this);
        }
        if (prepareListener == null) {
            prepareListener = new FinishListenerStub(this);
        }
        EventRecordServiceOne.getInstance().setOnPreparedListener(prepareListener);
        EventRecordServiceOne.getInstance().setOnErrorListener(playerListener);
    }

    private void updateLyricProgress(long now) {
        if (!paused && lyricController != null) {
            lyricController.syncLyric(now);
        }
    }

    /**
     * Every 60 ms this reads the player position and converts it to recording time. Near the end
     * it rewinds: replay if the play state is 8, otherwise a seek to the start position. Example:
     * end 20000 with pollDelay 500 rewinds once playPosition reaches 19500.
     */
    private Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            long position = EventRecordServiceOne.getInstance().getPlayPosition();
            playPosition = toPlayerPosition(position);
            long end = getEndPosition();
            if (playPosition >= end - pollDelay) {
                if (EventRecordServiceOne.getInstance().getPlayState() == 8) {
                    replay();
                } else {
                    EventRecordServiceOne.getInstance().seekTo((int) getStartPosition());
                }
            } else {
                // Lyric time is recording time plus offsetMs, the same shift bindLyric applies to
                // the play range.
                long now = playPosition + offsetMs;
                updateLyricProgress(now);
            }
            // The task is reposted after every branch, including a rewind. Only onDismiss's
            // removeCallbacks or onFinish's removeCallbacksAndMessages ends the loop.
            handler.postDelayed(this, 60);
        }
    };


    private long getStartPosition() {
        return voiceMode ? segmentStart : startOffset;
    }

    private long getEndPosition() {
        return voiceMode ? segmentEnd : segmentEnd;
    }


    /**
     * Voice positions are already in recording time. Accompaniment positions are shifted: with
     * segmentStart 10000 and startOffset 2000, position 5000 becomes 10000 + 5000 - 2000 = 13000.
     */
    private long toPlayerPosition(long position) {
        return voiceMode ? position : segmentStart + position - startOffset;
    }

    @Override
    protected void onShow() {
        super.onShow();
        // Listeners are bound on every show because releaseService nulls them on dismiss.
        bindServiceCallbacks();
        // Each show starts in accompaniment mode, so replay begins the accompaniment at
        // startOffset.
        resetState();
        replay();
    }

    private void resetState() {
        voiceMode = false;
        paused = false;
        leftLabel.setTextColor(unselectedColor);
        rightLabel.setTextColor(selectedColor);
        iconParams.gravity = Gravity.LEFT;
        switchIcon.setLayoutParams(iconParams);
    }

    @Override
    protected void onDismiss() {
        super.onDismiss();
        lyricController.release();
        // The loop is removed here so it cannot call replay or seekTo after the service is stopped
        // below.
        handler.removeCallbacks(progressTask);
        releaseService();
    }

    private void releaseService() {
        EventRecordServiceOne.getInstance().stop();
        EventRecordServiceOne.getInstance().setOnPreparedListener((PreparedListener) null);
        EventRecordServiceOne.getInstance().setOnErrorListener((OnErrorListener) null);
        playerListener = null;
        prepareListener = null;
    }

    /**
     * Recolors the labels and moves the knob, then restarts playback in the selected file at the
     * current playPosition via startPlayback.
     */
    public void setVoiceMode(boolean active) {
        if (active) {
            leftLabel.setTextColor(selectedColor);
            rightLabel.setTextColor(unselectedColor);
            iconParams.gravity = Gravity.RIGHT;
        } else {
            leftLabel.setTextColor(unselectedColor);
            rightLabel.setTextColor(selectedColor);
            iconParams.gravity = Gravity.LEFT;
        }
        switchIcon.setLayoutParams(iconParams);
        voiceMode = active;
        startPlayback(active);
    }

    EventLyricView.OnKtvLyricSlidingListener lyricSlidingListener = new EventLyricView.OnKtvLyricSlidingListener() {
        public void onSlideStart() {
        }

        // Converts the slid-to lyric time back to a file position. Voice subtracts offsetMs. For
        // accompaniment, lyric time 13300 with offsetMs 300, segmentStart 10000 and startOffset
        // 2000 seeks to 13300 - 10000 + 2000 - 300 = 5000.
        public void onSlideFinish(long player, boolean paying) {
            if (voiceMode) {
                EventRecordServiceOne.getInstance().seekTo((int) (player - offsetMs));
            } else {
                EventRecordServiceOne.getInstance().seekTo((int) (player - segmentStart + startOffset - offsetMs));
            }
        }

        public void onSliding(long player) {
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = true;
        // Only the first back press, with a repeat count of 0, acts like close: it posts argument
        // 0 and dismisses. Repeats and other keys go to the base handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            EventBus.getDefault().post(new RecordCommand(297, new Object[]{0}));
            dismiss();
        } else {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }

    public View getContentRoot() {
        return contentRoot;
    }

    @Override
    public void onError() {

    }

    /**
     * Logs the code as an error and, on the UI thread, maps codes 1, 2, 5 and 7 to toast messages;
     * any other code shows nothing.
     */
    @Override
    public void onPositionChanged(final int errorCode, int extra) {
        if (DebugLog.isDebug) {
            DebugLog.print(logTag, "onError:" + errorCode + " extra:" + extra);
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (errorCode == 1) {
                    ToastUtils.show(activity, "找不到这首作品");
                } else if (errorCode == 2) {
                    ToastUtils.show(activity, "格式不支持");
                } else if (errorCode == 5) {
                    ToastUtils.show(activity, "连接失败");
                } else if (errorCode == 7) {
                    ToastUtils.show(activity, "播放失败");
                }
            }
        });
    }

    @Override
    public void onFinish() {
        if (DebugLog.isDebug) {
            DebugLog.print(logTag, "onPrepared...");
        }
        // Logged as onPrepared. Echo, effect, reverb and tone are reset to 0 and the equalizer
        // bands cleared before start, so the preview plays without the singer's effect settings.
        duration = EventRecordServiceOne.getInstance().getDuration();
        EventRecordServiceOne.getInstance().setEchoMode(0);
        EventRecordServiceOne.getInstance().setEffectType(0);
        EventRecordServiceOne.getInstance().setReverbMode(0);
        EventRecordServiceOne.getInstance().setAccompanyTone(0);
        EventRecordServiceOne.getInstance().setEqualizerBands((int[]) null);
        EventRecordServiceOne.getInstance().start();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Clearing all pending callbacks first keeps a single progressTask loop. The first
                // poll comes after 300 ms, and paused is cleared so lyric syncing resumes.
                handler.removeCallbacksAndMessages(null);
                handler.postDelayed(progressTask, 300);
                paused = false;
            }
        });
    }

    @Override
    public void onAskStop() {

    }
    @Override
    public void onPlay() {

    }

    @Override
    public void onRangeChanged(int percent, int position) {

    }
}

/*
 * Drives a song-trimming screen. It binds trimming info and lyric data, shows playback on a seek
 * bar and a lyric view, and turns the user's lyric-row checks into a float array of trim points,
 * which go to the player for preview and to TrimMergeManager for saving. Player and merge
 * callbacks arrive through stub listeners and are moved onto the UI thread via uiHandler or
 * runOnUiThread. A self-rescheduling tick on uiHandler polls the player position and syncs the
 * seek bar and the shared LyricController. Positions are held in player time, which is lyric time
 * minus startOffset. Call initViews before bindData, and setOffsets before bindData, because
 * bindData uses the views and subtracts startOffset.
 */
package com.zaltatro.ktv.android.record.helper2;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.msgcenter.utils.DateFormatter;
import com.zaltatro.common.skinpro.widget.SkinBasicTransBtn;
import com.zaltatro.common.ui.drawable.ColorProgressDrawable;
import com.zaltatro.common.utils.DisplayUtils;
import com.zaltatro.common.utils.LogUtils;
import com.zaltatro.framework.lyric.LyricController;
import com.zaltatro.framework.lyric.LyricData;
import com.zaltatro.framework.lyric3.EventLyricView;
import com.zaltatro.framework.lyric3.cell.LyricCell;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.constant.KtvConstants;
import com.zaltatro.ktv.android.common.delegate.BaseDelegate;
import com.zaltatro.ktv.android.common.lyric.TrimLyricView;
import com.zaltatro.ktv.android.record.dialog.MixProgressDialog;
import com.zaltatro.ktv.android.record.effect.AudioEffectManager;
import com.zaltatro.ktv.android.record.event.RecordEvent;
import com.zaltatro.ktv.android.record.listener.FragmentCallbackStub;
import com.zaltatro.ktv.android.record.listener.MainCallbackStub;
import com.zaltatro.ktv.android.record.listener.PlayerCallbackStub;
import com.zaltatro.ktv.android.record.listener.ProgressCallbackStub;
import com.zaltatro.ktv.android.record.listener.RecordListener;
import com.zaltatro.ktv.android.record.listener.StateCallbackStub;
import com.zaltatro.ktv.android.record.listener.TrackCallbackStub;
import com.zaltatro.ktv.android.record.listener.TrimListener;
import com.zaltatro.ktv.android.song.entity.TrimmingInfo;
import com.zaltatro.ktv.framework.service.KtvPlayerManager2;
import com.zaltatro.ktv.framework.service.TrimMergeManager;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 裁切录音
 */
public class TrimRecordDelegate extends BaseDelegate implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, EventLyricView.OnLyricClickListener,
        RecordListener, TrimListener {

    /**
     * 播放进度条
     */
    private SeekBar seekBar;

    /**
     * 当前播放时间
     */
    private TextView currentTimeText;

    /**
     * 总时间
     */
    private TextView totalTimeText;

    /*** 播放按钮 */
    private SkinBasicTransBtn playButton;
    /*** 暂停按钮 */
    private SkinBasicTransBtn pauseButton;

    /**
     * 歌词关联复选框
     */
    private CheckBox lyricCheckBox;

    /*** 歌词 */
    private TrimLyricView lyricView;

    /**
     * 拖动歌词时显示的标识
     */
    private View lyricMarginView;

    /**
     * Set by bindData and read for its paths, volumes and startTime/endTime. onPlayerPrepared,
     * applyLyricSelection and saveTrim dereference it without a check, so bindData must run before
     * playback is prepared.
     */
    private TrimmingInfo trimInfo;

    /**
     * Kept from bindData and handed to lyricPlayer only when setTrimMap is called.
     */
    private LyricData lyricData;

    /**
     * Offset subtracted from lyric times to get player positions and added back when syncing
     * lyrics. For example, a lyric cell at 15000 ms with startOffset 3000 is played from 12000.
     */
    private long startOffset;
    /**
     * Used by toAbsolutePosition instead of startOffset when positive. The seek bar release path
     * adds startOffset directly instead.
     */
    private long displayOffset;
    private long endOffset;

    /**
     * 第一句歌词的开始时间，默认为-1
     */
    private long introStart = -1;

    /**
     * 是否发自用户操作
     */
    private boolean isUserToggle = true;

    /**
     * Stays true until the first prepared runnable finishes, so applyIntroSeek jumps to the intro
     * only after the first prepare and not after later re-prepares.
     */
    private boolean initialSeekPending = true;

    /**
     * Both are created by the first setProgressColor call in initViews. thumbColorDrawable carries
     * the grayed intro range set in applyIntroSeek.
     */
    private ColorProgressDrawable progressColorDrawable;
    private ColorProgressDrawable thumbColorDrawable;

    /**
     * Created lazily by showMergeProgress and dismissed by onMergeCompleted.
     */
    private MixProgressDialog mixProgressDialog;
    /**
     * Created once each by registerListeners and nulled in onDestroy, so a later registerListeners
     * call builds fresh stubs.
     */
    private FragmentCallbackStub errorListener;
    private ProgressCallbackStub progressListener;
    private MainCallbackStub mainListener;
    private StateCallbackStub stateListener;
    private TrackCallbackStub trackListener;
    private PlayerCallbackStub playerListener;

    /**
     * Seek bar maximum in player milliseconds, capped at the trim end. It stays 0 until the
     * prepared runnable runs, so applyIntroSeek and buildTrimPoints see 0 before that.
     */
    private int duration;
    /**
     * Last position written by the tick. commitSeek and applyLyricSelection use it to find the
     * current lyric row.
     */
    private long playPosition;

    /**
     * 是否已裁切,默认为false
     */
    private boolean trimLocked = false;

    /**
     * 裁切点列表
     */
    private float trimPoints[];

    /**
     * Updated by every seek bar progress change, including the tick's programmatic setProgress
     * calls. It is the start position for resumePlayback, playMix and playSource.
     */
    private long seekPosition;

    /**
     * Handler message codes; they only need to be distinct from each other.
     */
    private final int MSG_TICK = 291;
    private final int MSG_SHOW_DIALOG = 292;
    private final int MSG_SEEK_DONE = 293;
    /**
     * Created with the no-argument constructor, so it runs messages on the looper of the thread
     * that constructed this delegate.
     */
    private Handler uiHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // The tick runs the ticker and then queues the next tick 300 ms later, so polling
                // continues until cancelTick, onPlayCompleted or onDestroy removes MSG_TICK.
                case MSG_TICK:
                    progressTicker.run();
                    scheduleTick();
                    break;
                case MSG_SHOW_DIALOG:
                    showMergeProgress(msg.arg1);
                    break;
                // Sent 500 ms after a lyric-cell seek; clearing pendingSeek lets the ticker return
                // to the real player position.
                case MSG_SEEK_DONE:
                    pendingSeek = -1L;
                    break;
            }
        }
    };

    /**
     * Runs on each tick: refreshes the play/pause buttons, then moves the seek bar and lyrics to
     * the player position.
     */
    private Runnable progressTicker = new Runnable() {
        @Override
        public void run() {
            updatePlayButtons();

            long pos = KtvPlayerManager2.getInstance().getCurrentPosition();
            // 在seek生效期间，使用seek目标位置，避免进度跳动
            if (pendingSeek > 0 && pendingSeek > pos) {
                pos = pendingSeek;
            }

            playPosition = pos;
            long absolutePosition = toAbsolutePosition(pos);
            lyricPlayer.syncTime(absolutePosition);
            // setProgress also fires onProgressChanged, which overwrites seekPosition and the
            // current-time text.
            seekBar.setProgress((int) pos);
        }
    };

    private EventLyricView.OnLyricSlidingListener lyricSlideListener = new EventLyricView.OnLyricSlidingListener() {

        // time is in lyric time. Reaching or passing the seek bar maximum is treated as playback
        // completion rather than a seek.
        @Override
        public void onSlidingEnd(long time, boolean isLongClick) {
            long timeorign = time - startOffset;
            lyricMarginView.setVisibility(View.INVISIBLE);

            // Example: max 180000, startOffset 3000, slide ends at 185000, giving 182000. That is
            // at least the max, so the value is clamped to 180000 and onPlayCompleted stops the
            // player.
            if (timeorign >= seekBar.getMax()) {
                timeorign = seekBar.getMax();
                onPlayCompleted();
            } else {
                KtvPlayerManager2.getInstance().seekTo((int) timeorign);
            }
            // The progress and lyrics are set even on completion, though the delayed resetProgress
            // from onPlayCompleted later returns them to 0.
            seekBar.setProgress((int) timeorign);
            long absolutePosition = toAbsolutePosition(timeorign);
            lyricPlayer.syncTime(absolutePosition);
        }

        @Override
        public void onSliding(long time) {
        }

        @Override
        public void onSlidingStart() {
            // Shows the drag marker, which onSlidingEnd hides again.
            lyricMarginView.setVisibility(View.VISIBLE);
        }
    };
    /**
     * 1 selects the edit path for trimmed playback and any other value selects the clip path.
     * enterEditMode sets 1 and exitEditMode sets 0; the prepared runnable passes playMode == 0 to
     * playMix.
     */
    private int playMode = 1;

    public TrimRecordDelegate(KtvBaseFragment fragment) {
        super(fragment);
    }

    /**
     * Must be called before bindData, which subtracts startOffset from introStart.
     */
    public void setOffsets(long startOffset, long displayOffset, long endOffset) {
        this.startOffset = startOffset;
        this.displayOffset = displayOffset;
        this.endOffset = endOffset;
    }

    private boolean hasIntro;

    /**
     * Shared controller singleton; initLyricView registers lyricView with it, and both the ticker
     * and the drag handlers sync time through it.
     */
    private LyricController lyricPlayer = LyricController.getInstance();

    /**
     * 点击歌词后待生效的定位，默认为-1
     */
    private long pendingSeek = -1;

    /**
     * Key pair passed to playSource and merge; applyLyricSelection switches both between the plain
     * and the REAL_KEY_SUFFIX variants.
     */
    private String sourceKey = KtvConstants.TRIM_SOURCE_KEY;
    private String sourceKeyAlt = KtvConstants.TRIM_SOURCE_KEY_ALT;

    public void bindData(TrimmingInfo info, LyricData lyricData) {
        trimInfo = info;
        // A trimmed record locks editing: rows are not selectable, the checkbox is hidden and
        // onLyricCellClicked ignores taps.
        trimLocked = trimInfo.isTrimmed();
        this.lyricData = lyricData;
        lyricView.setGravity(Gravity.LEFT);
        lyricView.reset();
        lyricView.setCanSelectable(!trimLocked);

        // introStart is only computed when there are more than two rows; otherwise it keeps the -1
        // sentinel.
        long[] times = lyricData.getRowBeginTime();
        long[][] offsets = lyricData.getWordBeginTime();
        if (times != null && times.length > 2) {
            introStart = times[0];
            if (offsets != null && offsets.length > 0
                    && offsets[0].length > 0) {
                // Example: row 0 begins at 20000 and its first word offset is 500, giving 20500.
                // After subtracting startOffset 3000 below, that becomes 17500 in player time.
                introStart += offsets[0][0];
            }
        }
        if (introStart != -1) {
            introStart -= this.startOffset;
        }

        // The range is applied only when endTime is after startTime; otherwise the view keeps
        // whatever reset left.
        if (info.endTime > info.startTime) {
            lyricView.setTrimRange((int) info.startTime, (int) (info.endTime));
        }

        lyricCheckBox.setVisibility(trimLocked ? View.INVISIBLE : View.VISIBLE);

    }

    /**
     * 从记录的位置开始播放
     */
    public void resumePlayback() {
        // Does nothing before bindData has supplied trimInfo.
        if (trimInfo == null) {
            return;
        }
        // Untrimmed records are reloaded from recordPath with the current source keys at
        // seekPosition. Trimmed ones play the edit or clip file chosen by playMode.
        if (!trimLocked)
            KtvPlayerManager2.getInstance().playSource(trimInfo.recordPath, sourceKey, KtvConstants.TRIM_PLAY_KEY, "",
                    sourceKeyAlt, seekPosition, 0);
        else {
            if (playMode == 1) {
                KtvPlayerManager2.getInstance().playTrimmed(trimInfo.getEditPath(), seekPosition);
            } else {
                KtvPlayerManager2.getInstance().playTrimmed(trimInfo.getClipPath(), seekPosition);
            }
        }
    }

    @Override
    public void initViews(View v) {
        super.initViews(v);
        currentTimeText = (TextView) v.findViewById(R.id.trim_current_time);
        totalTimeText = (TextView) v.findViewById(R.id.trim_total_time);
        // 播放操作
        playButton = (SkinBasicTransBtn)v.findViewById(R.id.trim_play_btn);
        pauseButton = (SkinBasicTransBtn)v.findViewById(R.id.trim_pause_btn);
        playButton.setOnClickListener(this);
        pauseButton.setOnClickListener(this);

        lyricMarginView = v.findViewById(R.id.trim_lyric_margin);

        // 播放进度
        seekBar = (SeekBar) v.findViewById(R.id.trim_seek_bar);
        // A thumb offset of 0 dp lets the thumb sit on the track ends.
        seekBar.setThumbOffset(DisplayUtils.dip2px(activity, 0));
        // Starts at 0 and is raised to duration in the prepared runnable and in resetProgress.
        seekBar.setMax(0);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            // True only between a user's touch start and stop, so lyrics are re-synced only after
            // a real drag.
            boolean tracking;

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // seekPosition holds the progress last reported by onProgressChanged, which is the
                // released drag point.
                KtvPlayerManager2.getInstance().seekTo((int) seekPosition);
                if (tracking) {
                    // This path converts with startOffset directly, unlike toAbsolutePosition,
                    // which prefers displayOffset.
                    lyricPlayer.syncTime(seekPosition + startOffset);
                    lyricPlayer.refresh();
                }
                tracking = false;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                tracking = true;
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
                // Called for both user drags and programmatic setProgress, so seekPosition tracks
                // the tick as well.
                seekPosition = progress;
                currentTimeText.setText(String.format("%s",
                        DateFormatter.formatDuration(progress)));
            }
        });
        lyricCheckBox = (CheckBox) v.findViewById(R.id.trim_lyric_checkbox);
        lyricCheckBox.setChecked(true);
        lyricCheckBox.setButtonDrawable(null);
        lyricCheckBox.setOnCheckedChangeListener(this);

        // Marks the next check change as user-made on finger down. Returning false leaves the
        // normal checkbox click handling intact.
        lyricCheckBox.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN)
                    isUserToggle = true;
                return false;
            }
        });


        // Must follow the seekBar lookup, because setProgressColor installs drawables on it.
        setProgressColor(activity.getResources().getColor(R.color.trim_progress_color));
        // Runs after lyricMarginView is assigned, because initLyricView edits its layout params.
        initLyricView(v);
    }

    private void initLyricView(View v) {
        lyricView = (TrimLyricView) v.findViewById(R.id.trim_lyric_view);
        lyricView.setGravity(Gravity.CENTER | Gravity.CENTER);
        lyricView.setPlayCellBig(false);
        lyricView.setTextSize(DisplayUtils.dip2px(
                KGCommonApplication.getContext(), 14));
        lyricView.setRowMargin(0.f);
        lyricView.setCellMargin(DisplayUtils.dip2px(
                KGCommonApplication.getContext(), 17));
        lyricView.setDefaultMsg(getContext().getResources().getString(R.string.trim_lyric_default_msg));
        lyricView.setNotPlayColor(0xffffffff);
        lyricView.setOnKtvLyricSlidingListener(lyricSlideListener);
        lyricView.setOutLyricClickListener(this);
        lyricPlayer.addLyricView(lyricView);

        FrameLayout.LayoutParams params = (android.widget.FrameLayout.LayoutParams) lyricMarginView
                .getLayoutParams();
        // Places the drag marker half a line height plus one normal cell height from the top,
        // raised by 4.5 dp.
        params.topMargin = (int) (lyricView.getLineHeight() / 2f + lyricView
                .getNormalCellHeight())
                - DisplayUtils.dip2px(KGCommonApplication.getContext(),
                4.5f);
        lyricMarginView.requestLayout();
    }

    /**
     * 退出编辑模式，并seek到当前行
     */
    public void exitEditMode() {
        playMode = 0;
        commitSeek(false);
        disableEditing();
    }

    private void commitSeek(boolean editMode) {
        // Snaps to the start of the row under the current position. Example: playPosition 12345
        // with startOffset 3000 finds the cell at 15345; if that row starts at 14000, pos becomes
        // 11000.
        LyricCell trimCell = lyricView.findCellByTime(playPosition + startOffset);
        long pos = -1;
        if (trimCell != null) {
            pos = trimCell.getStartTime();
        }
        // No matching row, or a row starting before startOffset, restarts from 0.
        if (pos == -1 || pos - startOffset < 0) {
            pos = 0;
        } else {
            pos -= startOffset;
        }
        if (trimLocked) {
            if (playMode == 1) {
                KtvPlayerManager2.getInstance().playTrimmed(trimInfo.getEditPath(), pos);
            } else {
                KtvPlayerManager2.getInstance().playTrimmed(trimInfo.getClipPath(), pos);
            }
        } else {
            // Untrimmed audio is remixed; the first argument is false in edit mode and true
            // otherwise.
            KtvPlayerManager2.getInstance().playMix(!editMode, pos);
        }
        // The tick is restarted only if the player already reports the playing status.
        scheduleTickIfPlaying();
    }

    private void disableEditing() {
        lyricCheckBox.setVisibility(View.INVISIBLE);
        lyricView.setCanEdit(false);
        lyricView.setCanSelectable(false);
    }

    /**
     * 进入编辑模式，并seek到当前行
     */
    public void enterEditMode() {
        playMode = 1;
        commitSeek(true);
        enableEditing();
    }

    private void enableEditing() {
        lyricCheckBox.setVisibility(trimLocked ? View.INVISIBLE
                : View.VISIBLE);
        lyricView.setCanEdit(true);
        lyricView.setCanSelectable(true);
    }

    /**
     * Creates each stub once and reuses it on later calls. Five stubs are set on the player;
     * playerListener is instead passed to the merge in saveTrim.
     */
    public void registerListeners() {
        if (mainListener == null) {
            mainListener = new MainCallbackStub(this);
        }
        if (stateListener == null) {
            stateListener = new StateCallbackStub(this);
        }
        if (progressListener == null) {
            progressListener = new ProgressCallbackStub(this);
        }
        if (errorListener == null) {
            errorListener = new FragmentCallbackStub(this);
        }
        if (trackListener == null) {
            trackListener = new TrackCallbackStub(this);
        }
        if (playerListener == null) {
            playerListener = new PlayerCallbackStub(this);
        }
        KtvPlayerManager2.getInstance().setMainListener(mainListener);
        KtvPlayerManager2.getInstance().setStateListener(stateListener);
        KtvPlayerManager2.getInstance().setProgressListener(progressListener);
        KtvPlayerManager2.getInstance().setErrorListener(errorListener);
        KtvPlayerManager2.getInstance().setTrackListener(trackListener);
    }

    private void scheduleTick() {
        // Removing before sending keeps at most one tick queued, however often this is called.
        uiHandler.removeMessages(MSG_TICK);
        uiHandler.sendEmptyMessageDelayed(MSG_TICK, 300);
    }

    public void scheduleTickIfPlaying() {
        // Uses the same status value 5 that updatePlayButtons treats as showing the pause button;
        // the first tick comes after 500 ms.
        if (KtvPlayerManager2.getInstance().getPlayStatus() == 5) {
            uiHandler.removeMessages(MSG_TICK);
            uiHandler.sendEmptyMessageDelayed(MSG_TICK, 500);
        }
    }

    public void cancelTick() {
        uiHandler.removeMessages(MSG_TICK);
    }

    /**
     * Resets both positions to 0 and stops the player. After 50 ms it resets the UI and cancels
     * the tick, which would otherwise keep rescheduling itself.
     */
    private void onPlayCompleted() {
        playPosition = 0;
        seekPosition = 0;
        KtvPlayerManager2.getInstance().stop();
        uiHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                resetProgress();
                cancelTick();
            }
        }, 50);
    }

    private void resetProgress() {
        seekBar.setProgress(0);
        // Restores the maximum to duration, which is 0 if the player never prepared.
        seekBar.setMax(duration);
        lyricPlayer.syncTime(0);
        updatePlayButtons();
    }

    public void updatePlayButtons() {
        // Status 5 shows the pause button; every other status shows the play button.
        if (KtvPlayerManager2.getInstance().getPlayStatus() == 5) {
            playButton.setVisibility(View.GONE);
            pauseButton.setVisibility(View.VISIBLE);
        } else {
            playButton.setVisibility(View.VISIBLE);
            pauseButton.setVisibility(View.GONE);
        }
    }

    private long toAbsolutePosition(long timeorign) {
        // Example: position 10000 with displayOffset 0 and startOffset 3000 gives 13000; with
        // displayOffset 5000 it gives 15000.
        return timeorign + (displayOffset > 0 ? displayOffset : startOffset);
    }

    private void setProgressColor(int color) {
        // The first call builds the track drawable plus the progress and thumb color drawables at
        // 5 dp. Later calls only recolor the progress drawable.
        if (progressColorDrawable == null) {
            Drawable[] r = DisplayUtils.createProgressDrawables(
                    color,
                    Color.parseColor("#25232b"),
                    Color.parseColor("#ffffffff"),
                    DisplayUtils.dip2px(activity, 5));
            seekBar.setProgressDrawable(r[0]);
            progressColorDrawable = (ColorProgressDrawable) r[1];
            thumbColorDrawable = (ColorProgressDrawable) r[2];
        } else {
            progressColorDrawable.setColor(color);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
        // isUserToggle is false when the check change came from code, after a cell click or event
        // 19; the change is then only mirrored in the box and the flag goes back to true.
        if (isUserToggle) {
            lyricView.setAllChecked(checked);
            buildTrimPoints(true);
        }
        isUserToggle = true;
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.trim_play_btn) {
            togglePlayback();
        } else if (i == R.id.trim_pause_btn) {
            stopPlayback();
        }
    }

    private void togglePlayback() {
        if (LogUtils.isDebugEnabled()) {
            LogUtils.debug("RecordTrimFragment", "getPlayStatus:"
                    + KtvPlayerManager2.getInstance().getPlayStatus());
        }
        // For statuses 8, 0 and 7 the source is reloaded at seekPosition; any other status just
        // calls start.
        if (isPlaybackActive()) {
            resumePlayback();
        } else {
            startPlayback();
        }
    }

    private boolean isPlaybackActive() {
        return KtvPlayerManager2.getInstance().getPlayStatus() == 8
                || KtvPlayerManager2.getInstance().getPlayStatus() == 0
                || KtvPlayerManager2.getInstance().getPlayStatus() == 7;
    }

    /**
     * 开始播放
     */
    public void startPlayback() {
        // The tick is scheduled unconditionally here, unlike scheduleTickIfPlaying.
        KtvPlayerManager2.getInstance().start();
        scheduleTick();
    }

    /**
     * 暂停播放
     */
    public void stopPlayback() {
        // The buttons are refreshed 50 ms after pause rather than immediately.
        KtvPlayerManager2.getInstance().pause();
        uiHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                updatePlayButtons();
            }
        }, 50);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only pending ticks are removed here; the stubs are nulled so a later registerListeners
        // call recreates them.
        if (uiHandler != null) {
            uiHandler.removeMessages(MSG_TICK);
        }
        mainListener = null;
        stateListener = null;
        progressListener = null;
        errorListener = null;
        trackListener = null;
        playerListener = null;
    }

    @Override
    public void onSeekRangeChanged(int min, int max) {
    }


    @Override
    public void onPlaybackCompleted() {
        if (LogUtils.isDebugEnabled()) {
            LogUtils.debug("RecordTrimFragment", "###onPlayerCompletionImpl###");
        }
        onPlayCompleted();
    }


    @Override
    public void onPlayerPrepared() {
        if (LogUtils.isDebugEnabled()) {
            LogUtils.debug("RecordTrimFragment", "onPlayerPreparedImpl");
        }

        // Applies the stored volumes and effect mode 1 before start. The duration and seek bar
        // work is then done on the UI thread.
        KtvPlayerManager2.getInstance().setVolume(trimInfo.accompanyVolume, trimInfo.voiceVolume);
        AudioEffectManager.getInstance().setEffectMode(1);
        KtvPlayerManager2.getInstance().start();
        Runnable r = new Runnable() {

            @Override
            public void run() {
                long total = KtvPlayerManager2.getInstance().getDuration();
                // Duration is capped at the trim end in player time when the end is after the
                // start. Example: player 200000, endTime 183000, startOffset 3000 gives 180000 ms.
                duration = (int) (trimInfo.endTime > trimInfo.startTime ? Math.min(total,
                        trimInfo.endTime - startOffset) : total);

                seekBar.setMax(duration);
                // The total label shows at least 1 ms, so a 0 duration never reaches the
                // formatter.
                totalTimeText.setText(String.format(
                        "/%s",
                        DateFormatter
                                .formatDuration(duration > 1 ? duration
                                        : 1L)));
                // Untrimmed records are restarted as a mix at seekPosition and the current trim
                // points are pushed to the player.
                if (!trimLocked) {
                    KtvPlayerManager2.getInstance()
                            .playMix(playMode == 0, seekPosition);
                    buildTrimPoints(true);
                }
                applyIntroSeek();
                scheduleTick();
                initialSeekPending = false;
            }
        };

        activity.runOnUiThread(r);
    }

    /**
     * 从前奏开始播放
     */
    private void applyIntroSeek() {
        // An intro counts only if it is more than 10 s long and at least 5 s remain after it.
        // Example: introStart 17500 with duration 180000 grays about 9.7 % of the bar.
        hasIntro = introStart > -1 && introStart > 10 * 1000
                && duration - introStart > 5 * 1000;
        // 对于带前奏的，需要置灰前奏时间
        if (hasIntro) {
            thumbColorDrawable.setGrayPercent(introStart * 1f
                    / duration);
            thumbColorDrawable.setGrayPadding(DisplayUtils.dip2px(
                    activity, 2));
            thumbColorDrawable.setGrayEnabled(true);
            // The jump to the intro happens only during the first prepare.
            if (initialSeekPending) {
                KtvPlayerManager2.getInstance().seekTo((int) introStart);
            }
        }
    }

    /**
     * @return 取消裁切的序号
     */
    public Set<Integer> getCheckedIndexes() {
        // Returns the lyric view's own set, so addCheckedIndexes changes the view's state
        // directly.
        return lyricView.getCheckIndex();
    }

    public void addCheckedIndexes(Set<Integer> indexes) {
        getCheckedIndexes().addAll(indexes);
        // Turns off the view's select-all-on-load, so the added indexes are not replaced by a full
        // selection.
        lyricView.selectAllOnLoad = false;
    }

    @Override
    public void onLyricCellClicked(int index) {
        // Trimmed records ignore taps.
        if (trimLocked) {
            return;
        }
        LyricCell cell = lyricView.getCell(index);
        if (cell != null) {
            // Example: a cell starting at 15000 with startOffset 3000 targets 12000 in player
            // time.
            pendingSeek = cell.getStartTime() - startOffset;
            // For the statuses isPlaybackActive accepts, the source is reloaded at the target.
            // Otherwise the player is started if needed, seeked, and pendingSeek is held for 500
            // ms so the ticker does not jump back.
            if (isPlaybackActive()) {
                seekPosition = pendingSeek;
                resumePlayback();
                pendingSeek = -1;
            } else {
                if (KtvPlayerManager2.getInstance().getPlayStatus() != 5) {
                    KtvPlayerManager2.getInstance().start();
                }
                KtvPlayerManager2.getInstance().seekTo((int) pendingSeek);

                uiHandler.removeMessages(MSG_SEEK_DONE);
                uiHandler.sendEmptyMessageDelayed(MSG_SEEK_DONE, 500);
            }
            // Recomputes and pushes trim points, then mirrors whether every row is checked into
            // the checkbox without calling setAllChecked.
            boolean allChecked = buildTrimPoints(true);
            isUserToggle = false;
            lyricCheckBox.setChecked(allChecked);
        }
    }

    /**
     * EventBus main-thread handler; event 19 recomputes trim points without sending them to the
     * player.
     */
    public void onEventMainThread(RecordEvent event) {
        if (event == null) {
            return;
        }
        switch (event.event) {
            case 19:
                boolean allChecked = buildTrimPoints(false);
                isUserToggle = false;
                lyricCheckBox.setChecked(allChecked);
                break;
            default:
                break;
        }
    }

    /**
     * 切换音源，并从当前行开始播放
     */
    public void applyLyricSelection(boolean isReal) {
        // 设置播放的sourcekey
        if (isReal) {
            // Both keys get REAL_KEY_SUFFIX for the real variant and are reset to the plain
            // constants otherwise.
            sourceKey = KtvConstants.TRIM_SOURCE_KEY + KtvConstants.REAL_KEY_SUFFIX;
            sourceKeyAlt = KtvConstants.TRIM_SOURCE_KEY_ALT + KtvConstants.REAL_KEY_SUFFIX;
        } else {
            sourceKey = KtvConstants.TRIM_SOURCE_KEY;
            sourceKeyAlt = KtvConstants.TRIM_SOURCE_KEY_ALT;
        }

        // 设置播放的位置

        LyricCell trimCell = lyricView
                .findCellByTime(playPosition + startOffset);
        // Same row snapping as commitSeek: start of the current row in player time, or 0.
        long pos = -1;
        if (trimCell != null) {
            pos = trimCell.getStartTime();
        }
        if (pos == -1 || pos - startOffset < 0) {
            pos = 0;
        } else {
            pos -= startOffset;
        }
        seekPosition = pos;
        // Restarts playback of recordPath with the new keys; this is also the position later
        // reloads use.
        KtvPlayerManager2.getInstance().playSource(trimInfo.recordPath, sourceKey, KtvConstants.TRIM_PLAY_KEY, "",
                sourceKeyAlt, seekPosition, 0);
    }

    /**
     * 根据歌词的选中状态生成裁切点
     *
     * @return 是否所有行都被选中
     */
    private boolean buildTrimPoints(boolean save) {
        // Walks the window from getTrimCutStartIndex to getTrimCutEndIndex. It emits point pairs
        // bounding each run of rows absent from this set, plus a leading pair from 0 to row 0's
        // start and a trailing pair from the last row's end to duration. All values are in player
        // time.
        Set<Integer> cutIndexes = lyricView.getCheckIndex();
        List<Float> trimPoints_l = new ArrayList<Float>();
        boolean isPartiallyTrimed = false;
        boolean isFullTrimed = true;

        for (int i = lyricView.getTrimCutStartIndex(); i <= lyricView
                .getTrimCutEndIndex(); ++i) {
            LyricCell cell = lyricView.getCell(i);

            // The leading pair is added only when row 0 lies inside the window.
            if (i == 0) {
                trimPoints_l.add(0.f);
                trimPoints_l.add(getCellStart(cell));
            }
            // A row outside the set opens a run at its start unless one is already open. A row on
            // the window edge closes its run at once with its own end.
            if (!cutIndexes.contains(i)) {
                isFullTrimed = false;
                if (!isPartiallyTrimed) {
                    if (cell == null) {
                        // 正常流程不应该到达这里
                        isPartiallyTrimed = true;
                    } else {
                        trimPoints_l.add(getCellStart(cell));
                        if (i == lyricView.getTrimCutEndIndex()) {
                            isPartiallyTrimed = false;
                            trimPoints_l.add(getCellEnd(cell));
                        } else {
                            isPartiallyTrimed = true;
                        }
                    }
                }
            } else {
                // 窗口内，已取消，但没处理
                if (isPartiallyTrimed) {
                    isPartiallyTrimed = false;
                    if (cell != null) {
                        trimPoints_l.add(getCellStart(cell));
                    }
                }
            }
            // A run still open on the window's last row closes at that row's end.
            if (isPartiallyTrimed
                    && i == lyricView.getTrimCutEndIndex()) {
                // 窗口边缘，没处理
                isPartiallyTrimed = false;
                if (cell != null) {
                    trimPoints_l.add(getCellEnd(cell));
                }
            }

            // Adds a pair from the last lyric row's end to duration when audio continues past it.
            if (i == lyricView.getCellViewCount() - 1) {
                // 判断最后一行的结束时间是否小于终点时间
                float endTime = getCellEnd(cell);
                if (duration > endTime) {
                    trimPoints_l.add(endTime);
                    trimPoints_l.add(duration * 1.f);
                }
            }
        }

        // Example with rows starting at 1000, 4000 and 7000, last row ending at 9000, duration
        // 12000 and set {1}: the list is [0,1000,1000,4000,7000,9000,9000,12000]. The equal points
        // 1000 are removed here.
        if (trimPoints_l.size() >= 4 && trimPoints_l.get(2).equals(trimPoints_l.get(1))) {
            // 如果头部新起点和终点相同，则去掉这两点
            trimPoints_l.remove(2);
            trimPoints_l.remove(1);
        }

        // Continuing that example, [0,4000,7000,9000,9000,12000] loses the equal 9000 pair,
        // leaving [0,4000,7000,12000], so the gap covers row 1.
        if (trimPoints_l.size() >= 4 && trimPoints_l.get(trimPoints_l.size() - 2).equals(trimPoints_l.get(trimPoints_l.size() - 3))) {
            // 如果尾部新起点和终点相同，则去掉这两点
            trimPoints_l.remove(trimPoints_l.size() - 2);
            trimPoints_l.remove(trimPoints_l.size() - 2);
        }
        trimPoints = new float[trimPoints_l.size()];
        for (int i = 0; i < trimPoints.length; ++i) {
            trimPoints[i] = trimPoints_l.get(i);
        }
        // With save set, the points go to the player for preview. saveTrim passes false and hands
        // trimPoints to the merge itself.
        if (save) {
            KtvPlayerManager2.getInstance().setTrimPoints(trimPoints);
        }
        return isFullTrimed;
    }

    private float getCellEnd(LyricCell cell) {
        // The last row uses its row end time and other rows their cell end time; both are shifted
        // by startOffset.
        return cell.index == lyricView.getCellViewCount() - 1 ? (cell.getRowEndTime() - startOffset)
                : (cell.getEndTime() - startOffset);
    }

    private float getCellStart(LyricCell cell) {
        return cell.getStartTime() - startOffset;
    }

    public void setTrimMap(Map<Integer, List<Integer>> indexes) {
        lyricView.setTrimMap(indexes);
        // Hands lyricData to the controller, so this must follow bindData.
        lyricPlayer.setLyricData(lyricData);
    }

    @Override
    public void onTrimReset() {

    }

    @Override
    public void onMergeCompleted(int ret) {
        if (LogUtils.isDebugEnabled()) {
            LogUtils.debug("RecordTrimFragment", "###onPlayerMergeCompletion");
        }
        // Dismissal and the RecordEvent(17) post run on uiHandler's thread, whatever thread
        // reported completion.
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mixProgressDialog != null && mixProgressDialog.isShowing()){
                    mixProgressDialog.dismiss();
                }
                EventBus.getDefault().post(new RecordEvent(17));
            }
        });
    }


    @Override
    public void onMergeProgress(int progress) {
        // Progress is routed through a message so showMergeProgress runs on uiHandler's thread.
        Message msg = Message.obtain();
        msg.what = MSG_SHOW_DIALOG;
        msg.arg1 = progress;
        uiHandler.sendMessage(msg);
    }

    private void showMergeProgress(int progress) {
        // Created once and reused. The key listener consumes the first BACK press, which has
        // repeat count 0, so that press does not close the dialog.
        if (mixProgressDialog == null) {
            mixProgressDialog = new MixProgressDialog(getContext());
            mixProgressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    return (keyCode == KeyEvent.KEYCODE_BACK && event
                            .getRepeatCount() == 0);
                }
            });
        }
        mixProgressDialog.updateProgress(progress);
        if (!mixProgressDialog.isShowing()){
            mixProgressDialog.show();
        }
    }

    @Override
    public void onPlayerIdle() {
    }


    public void saveTrim() {
        // Stops playback and resets positions, rebuilds trimPoints from the current checks without
        // sending them to the player, then merges recordPath into savePath using the current
        // source keys and playerListener.
        onPlayCompleted();
        buildTrimPoints(false);
        TrimMergeManager.getInstance().merge(trimInfo.recordPath,
                sourceKey,
                KtvConstants.TRIM_PLAY_KEY,
                KtvConstants.TRIM_MERGE_KEY, "",
                sourceKeyAlt,
                trimPoints,
                trimInfo.savePath,
                playerListener);
    }


    @Override
    public void onPlayerProgress(int pos, int max) {
        // Forwards each progress report to the player manager together with the activity.
        KtvPlayerManager2.getInstance().dispatchProgress(activity, pos, max);
    }

    @Override
    public void onLyricCellChanged(int index) {
    }

    @Override
    public void onLyricRowChanged(int row) {
    }
}

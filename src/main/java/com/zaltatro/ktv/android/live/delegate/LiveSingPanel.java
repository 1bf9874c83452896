/*
 * Drives the singer's lyric, pitch and score panel in a live room. A full or a compact layout is
 * inflated lazily from one of two view stubs, chosen by isFullMode. Lyrics are fetched and parsed
 * first. In full mode, when the song has pitch data, a pitch request follows, and each outcome is
 * reported through load-state event 309. During playback, onPlayProgress keeps the shared
 * LyricController in sync and drives the countdown dots, while updatePitch scores each lyric row
 * and shows the score icons. Visibility requests made while the panel is paused are saved and only
 * applied by restoreVisibility.
 */
package com.zaltatro.ktv.android.live.delegate;

import android.animation.Animator;
import android.graphics.Color;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.view.ViewStub;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.filemanager.entity.DownloadState;
import com.zaltatro.common.filemanager.entity.KGFileDownloadInfo;
import com.zaltatro.common.utils.FileUtils;
import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.common.utils.ScreenUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.dto.sing.song.newsongs.SongPitch;
import com.zaltatro.dto.sing.song.newsongs.SongPitchList;
import com.zaltatro.dto.sing.song.songs.SongPitchV2;
import com.zaltatro.framework.lyric.LyricData;
import com.zaltatro.framework.lyric.LyricController;
import com.zaltatro.framework.lyric.LyricLoadResult;
import com.zaltatro.framework.lyric3.cell.LyricCell;
import com.zaltatro.framework.lyric3.mode.StartOffsetMode;
import com.zaltatro.ktv.ResourceIds;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.download.KtvDownloadInfo;
import com.zaltatro.ktv.android.common.lyric.KtvNewLyricView;
import com.zaltatro.ktv.android.common.lyric.header.LyricCellHeader;
import com.zaltatro.ktv.android.common.widget.KtvThreePointView;
import com.zaltatro.ktv.android.common.widget.songpoint.SongPointView;
import com.zaltatro.ktv.android.live.enitity.LiveLevel;
import com.zaltatro.ktv.android.live.playMgr.LivePlayUtil;
import com.zaltatro.ktv.android.live.view.LiveRootFrameLayout;
import com.zaltatro.ktv.android.live.view.WaveView;
import com.zaltatro.ktv.android.protocol.accompany.PitchProtocol;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.record.entity.SongScoreEntity;
import com.zaltatro.ktv.android.record.helper2.LyricDataUtil;
import com.zaltatro.ktv.android.record.helper2.SongScoreHelper;
import com.zaltatro.ktv.android.song.SongHelper;
import com.zaltatro.ktv.framework.common.entity.SongInfo;
import com.zaltatro.ktv.framework.common.util.CollectionUtils;
import com.zaltatro.ktv.framework.service.KtvPlaybackController;
import com.zaltatro.ktv.statistics.KtvStatistics;
import com.zaltatro.ktv.util.click.ClickFilter;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class LiveSingPanel extends LiveBaseDelegate implements View.OnClickListener {

    /**
     * Load states sent as the second value of event 309, next to the full-mode flag: lyrics
     * failed, lyrics only, or lyrics plus pitch.
     */
    public final int loadStateFailed = 0;
    public final int loadStateLyric = 1;
    public final int loadStatePitch = 2;

    /**
     * A raw row score above perfectScore counts as perfect. Each earlier perfect row in an
     * unbroken run adds perfectBonus, with at most maxPerfectCount rows counted in the run.
     */
    public final int perfectScore = 90;
    public final int maxPerfectCount = 5;
    public final int perfectBonus = 10;

    private View panelView;
    private ViewStub fullStub;
    private ViewStub compactStub;
    private LiveRootFrameLayout rootLayout;

    private TextView downloadProgressText;
    private TextView accompanyTab;
    private TextView originalTab;
    private KtvNewLyricView lyricView;
    private KtvThreePointView threePointView;
    /**
     * Built in initState and set into progressIcon in full mode; updateProgress sets its level on
     * the 0..10000 scale that ClipDrawable uses.
     */
    private ClipDrawable progressDrawable;
    private LyricCellHeader lyricHeader;

    private ImageView scoreIcon;
    private ImageView levelIcon;
    private ImageView progressIcon;
    private LinearLayout controlBar;
    private ImageView cutButton;
    private ImageView quitButton;
    private ImageView effectButton;
    private ViewGroup rightPanel;

    private Drawable selectedBackground;

    private float lyricTextSize;
    /**
     * Tracks which tab is selected: true means the accompaniment tab, false the original tab.
     */
    private boolean accompanyOn = false;
    private boolean lyricLoaded = false;
    private LyricController lyricManager;

    /**
     * Per-song time adjustment from SongHelper.getAdjustBySong, set when lyrics load and added to
     * playback time before lyric and pitch-row lookups.
     */
    private long timeOffset;
    /**
     * Begin time of the first sung word, from parseLyric or getLyricTime; the full-mode countdown
     * before the first row is measured against it.
     */
    private long firstLyricTime;

    /**
     * Becomes true only when applyPitchList receives a non-empty pitch list; reset clears it.
     */
    private boolean pitchReady = false;
    private boolean scoreEnabled = false;
    private boolean songReady = false;
    /**
     * True between pauseVisibility and restoreVisibility. While it is set, show and hide only
     * change savedVisibility.
     */
    private boolean hidden = false;

    /**
     * Stay -1 until applyPitchList finds pitches; endPitchTime can then be shortened by
     * computePitchRows.
     */
    private int startPitchRow = -1;
    private int endPitchRow = -1;
    private long startPitchTime = -1;
    private long endPitchTime = -1;

    private long totalDuration;
    /**
     * Last offset-adjusted play time seen by onPlayProgress; an earlier time is stored here and
     * skips one sync.
     */
    private long lastPlayTime;
    private int highlightColor;

    /**
     * Flattened pitch triples (start, duration, pitch value), three ints per pitch entry; null
     * until pitch loads.
     */
    private int[] pitchData;
    private SongInfo songInfo;
    private LyricData lyricData;
    private ViewGroup pitchPanel;

    /**
     * Row most recently scored by updatePitch.
     */
    private int currentPitchIndex = 0;
    private ViewGroup scorePanel;

    /**
     * Wall-clock time of the last accepted cut click; onClick needs more than 1500 ms between
     * cuts.
     */
    private long lastCutTime;
    private SongPointView songPointView;
    private WaveView waveView;
    private WaveController waveController;
    /**
     * Pending score-icon triggers added by addLiveLevel and consumed by flushLiveLevels in compact
     * mode. Being a HashSet, several triggers due at once are handled in no set order.
     */
    private Set<LiveLevel> liveLevels;
    /**
     * Two-slot buffer filled by LyricDataUtil.findRowIndex. updatePitch reads slot 0 as the begin
     * time of the current row.
     */
    private long[] lyricRowCache = new long[2];
    /**
     * Scores keyed by lyric row index. Any entry, including a -1 entry for an unscored row, marks
     * that row as handled.
     */
    private HashMap<Integer, SongScoreEntity> scoreEntities = new HashMap<>();

    /**
     * Visibility to apply on restoreVisibility; it is updated by pauseVisibility and by show or
     * hide while hidden.
     */
    private int savedVisibility = View.GONE;

    /**
     * The highlight colour is read once here and reused for the lyric, the three-point view and
     * the pitch hit rectangles.
     */
    public LiveSingPanel(KtvBaseFragment fragment) {
        super(fragment);
        highlightColor = hostActivity.getResources().getColor(ResourceIds.ColorIds.live_sing_highlight);
    }

    /**
     * Only locates the stubs and root layout. The panel itself is not inflated until inflatePanel,
     * show or hide runs.
     */
    @Override
    public void bindViews(View parent) {
        super.bindViews(parent);
        fullStub = (ViewStub) parent.findViewById(ResourceIds.ViewIds.live_sing_full_stub);
        compactStub = (ViewStub) parent.findViewById(ResourceIds.ViewIds.live_sing_compact_stub);
        rootLayout = (LiveRootFrameLayout) parent.findViewById(ResourceIds.ViewIds.live_root_layout);
        initState();
    }

    /**
     * Creates the state that both layouts share; the lyric controller is a singleton shared with
     * the other lyric views.
     */
    private void initState() {
        lyricManager = LyricController.getInstance();
        liveLevels = new HashSet<>();

        // Clipped from the left edge, so a higher level reveals more width from left to right.
        progressDrawable = new ClipDrawable(new ColorDrawable(Color.parseColor("#33FFFFFF")), Gravity.LEFT, ClipDrawable.HORIZONTAL);

        selectedBackground = hostActivity.getResources().getDrawable(ResourceIds.DrawableIds.live_sing_tab_selected_bg);

        // Text size converted once from 18 dp to pixels and given to the lyric view in
        // setupLyricView.
        lyricTextSize = ScreenUtils.dip2px(hostActivity, 18f);

        lastCutTime = 0l;
    }

    /**
     * A ViewStub can be inflated only once, so callers check isInflated first. Which stub is used
     * decides the set of fields that get bound.
     */
    public void inflatePanel() {
        if (isFullMode()) {
            panelView = fullStub.inflate();
            bindFullViews();
        } else {
            panelView = compactStub.inflate();
            bindCompactViews();
        }
    }

    /**
     * Inflates on first use. If the panel is paused, the request is only remembered; otherwise it
     * is applied if the panel is attached.
     */
    public void show() {
        if (!isInflated()) {
            inflatePanel();
        }
        if (hidden) {
            savedVisibility = View.VISIBLE;
        } else {
            if (panelView != null && panelView.getParent() != null) {
                panelView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Also inflates when not yet inflated, so that panelView exists to store or apply the GONE
     * state.
     */
    public void hide() {
        if (!isInflated()) {
            inflatePanel();
        }
        if (hidden) {
            savedVisibility = View.GONE;
        } else {
            if (panelView != null && panelView.getParent() != null) {
                panelView.setVisibility(View.GONE);
            }
        }
    }

    public boolean isInflated() {
        return panelView != null;
    }

    /**
     * isShown also checks the ancestors, so this is false when a parent is hidden even if
     * panelView itself is VISIBLE.
     */
    public boolean isShowing() {
        if (!isInflated()) {
            return false;
        }
        return panelView.isShown();
    }

    /**
     * Binds every full-layout view and then configures them. Click listeners, pitch view and lyric
     * view setup need these fields to be bound first.
     */
    private void bindFullViews() {
        lyricView = (KtvNewLyricView) panelView.findViewById(ResourceIds.ViewIds.live_sing_lyric);
        levelIcon = (ImageView) panelView.findViewById(ResourceIds.ViewIds.live_sing_level_icon);
        scoreIcon = (ImageView) panelView.findViewById(ResourceIds.ViewIds.live_sing_score_icon);
        songPointView = (SongPointView) panelView.findViewById(ResourceIds.ViewIds.live_sing_song_point);
        threePointView = (KtvThreePointView) panelView.findViewById(ResourceIds.ViewIds.live_sing_three_point);
        controlBar = (LinearLayout) panelView.findViewById(ResourceIds.ViewIds.live_sing_accompany_switch);
        cutButton = (ImageView) panelView.findViewById(ResourceIds.ViewIds.live_sing_cut);
        effectButton = (ImageView) panelView.findViewById(ResourceIds.ViewIds.live_sing_effect);
        quitButton = (ImageView) panelView.findViewById(ResourceIds.ViewIds.live_sing_quit);
        rightPanel = (ViewGroup) panelView.findViewById(ResourceIds.ViewIds.live_sing_right_panel);
        pitchPanel = (ViewGroup) panelView.findViewById(ResourceIds.ViewIds.live_sing_pitch_panel);
        scorePanel = (ViewGroup) panelView.findViewById(ResourceIds.ViewIds.live_sing_score_panel);
        accompanyTab = (TextView) panelView.findViewById(ResourceIds.ViewIds.live_sing_accompany_tab);
        originalTab = (TextView) panelView.findViewById(ResourceIds.ViewIds.live_sing_original_tab);
        downloadProgressText = (TextView) panelView.findViewById(ResourceIds.ViewIds.live_sing_download_progress);
        progressIcon = (ImageView) panelView.findViewById(ResourceIds.ViewIds.live_sing_progress);
        // The same ClipDrawable instance is shown here and updated by updateProgress.
        progressIcon.setImageDrawable(progressDrawable);
        threePointView.config(ScreenUtils.dip2px(hostActivity, 8.0f), Color.WHITE, highlightColor);
        bindClickListeners();
        setupPitchView();
        setupLyricView();
    }

    /**
     * Binds only the lyric view, the score icon and the wave view. Fields bound only in full mode
     * stay null here, which is why several methods check isFullMode or null first.
     */
    private void bindCompactViews() {
        lyricView = (KtvNewLyricView) panelView.findViewById(ResourceIds.ViewIds.live_sing_compact_lyric);
        scoreIcon = (ImageView) panelView.findViewById(ResourceIds.ViewIds.live_sing_compact_score_icon);
        waveView = (WaveView) panelView.findViewById(ResourceIds.ViewIds.live_sing_wave);
        waveController = new WaveController(waveView);
        setupLyricView();
    }

    private void bindClickListeners() {
        controlBar.setOnClickListener(this);
        cutButton.setOnClickListener(this);
        quitButton.setOnClickListener(this);
        effectButton.setOnClickListener(this);
        // Once pitch is ready, record muting follows the three-point view. Recording is unmuted
        // while it is shown, and muted when it is hidden and pitch data is non-empty.
        threePointView.setOnVisibilityChanged(new KtvThreePointView.OnVisibilityChanged() {
            @Override
            public void onVisibilityChanged(int visibility) {
                if (pitchReady) {
                    if (threePointView.isShown()) {
                        LivePlayUtil.getInstance().setRecordMuted(false);
                    } else {
                        if (pitchData != null && pitchData.length > 0) {
                            LivePlayUtil.getInstance().setRecordMuted(true);
                        }
                    }
                }
            }
        });
    }

    /**
     * Sets the pitch view to live mode with the highlight colour, no drawn score, and the arrow
     * and three effect drawables.
     */
    private void setupPitchView() {
        songPointView.setRectHitColor(highlightColor);
        songPointView.setLiveMode(true);
        songPointView.setDrawScore(false);
        songPointView.setArrowRes(ResourceIds.DrawableIds.live_sing_point_arrow);
        songPointView.setAffectRes(ResourceIds.DrawableIds.live_sing_point_affect_first,
                ResourceIds.DrawableIds.live_sing_point_affect_second,
                ResourceIds.DrawableIds.live_sing_point_affect_third);
    }

    /**
     * Applies the same lyric styling to both layouts: two lines, large highlighted current cell,
     * no touch, no line breaking.
     */
    private void setupLyricView() {
        lyricView.setPlayCellBig(true);
        lyricView.setPlayFrontColor(highlightColor);
        lyricView.setMaxCellLine(2);
        lyricView.setDefaultMsgColor(Color.WHITE);
        // The song-name header exists only in full mode; showSongName does nothing without it.
        if (isFullMode()) {
            lyricHeader = new LyricCellHeader(hostActivity);
            lyricView.setCellHeader(lyricHeader);
        }
        lyricView.setDefaultMsg(getActivity().getString(ResourceIds.StringIds.live_sing_lyric_default_msg));
        lyricView.setTextSize(lyricTextSize);
        lyricView.setNotPlayColor(Color.parseColor("#7FFFFFFF"));
        lyricView.setShowHighLightPlayColor(true);
        lyricView.setHighLightPlayColor(Color.WHITE);
        lyricView.setStartOffsetMode(StartOffsetMode.DEFAULT);

        lyricView.setCellMargin(ScreenUtils.dip2px(hostActivity, 6));
        lyricView.setRowMargin(ScreenUtils.dip2px(hostActivity, 6));

        lyricView.setFadeMode(false);
        lyricView.setCanTouch(false);
        lyricView.setBreakLine(false);
        lyricView.setScrollToCellLine(true);

        // Registers the view only after it is styled, with the controller that parseLyric and
        // onPlayProgress use.
        lyricManager.addLyricView(lyricView);
    }

    /**
     * Clears the per-song state for a new song and restores the full-layout views.
     */
    public void reset() {
        if (!isInflated()) {
            return;
        }
        // downloadProgressText is bound only by bindFullViews, so in compact mode this returns
        // before touching any full-only view.
        if (downloadProgressText == null) {
            return;
        }
        downloadProgressText.setVisibility(View.GONE);
        threePointView.setVisibility(View.INVISIBLE);
        scorePanel.setVisibility(View.VISIBLE);
        progressIcon.setVisibility(View.VISIBLE);
        rightPanel.setVisibility(View.VISIBLE);

        levelIcon.setImageResource(ResourceIds.DrawableIds.live_sing_level_default);
        scoreIcon.setVisibility(View.INVISIBLE);
        effectButton.setImageResource(ResourceIds.DrawableIds.live_sing_effect_off);

        // -1 hides the countdown dots, as in the other refresh(-1) calls.
        threePointView.refresh(-1);
        lyricView.reset();

        pitchData = null;
        pitchReady = false;
        songReady = false;
        currentPitchIndex = 0;
        scoreEntities.clear();

        // Clears the shared score state and cancels a pending sing-count tick, so a new song
        // starts counting fresh.
        LyricDataUtil.scoreState.reset();
        getMainHandler().removeCallbacks(singCountTask);
        hidePitchRect();
    }

    /**
     * Lighter than reset: clears only the lyric view and the score icon, and keeps pitch and score
     * data.
     */
    public void resetLyric() {
        if (!isInflated()) {
            return;
        }
        scoreIcon.setVisibility(View.INVISIBLE);
        lyricView.reset();
    }

    /**
     * Moves firstLyricTime to the begin time of the cell playing at textTime. If no cell is found,
     * the previous value is kept and returned.
     */
    public long getLyricTime(long textTime) {
        LyricCell cell = lyricView.getCellByTime(textTime);
        if (cell != null)
            firstLyricTime = cell.getBeginTime();
        return firstLyricTime;
    }

    /**
     * songPointView exists only in the full layout, hence the null checks here and in resumePitch.
     */
    public void pausePitch() {
        if (songPointView != null) {
            if (songPointView.isPlaying()) {
                songPointView.pause();
            }
        }
    }

    public void resumePitch() {
        if (songPointView != null) {
            songPointView.resume();
        }
    }

    /**
     * Only stored in full mode, where the progress drawable is shown.
     */
    public void setTotalDuration(long duration) {
        if (isFullMode()) {
            this.totalDuration = duration;
        }
    }

    /**
     * Maps position to the clip level. For example, 30000 ms of 120000 gives 10000 * 30000 /
     * 120000 = 2500, a quarter of the width. A non-positive duration shows nothing instead of
     * dividing by zero.
     */
    public void updateProgress(long currentPosition) {
        if (isFullMode()) {
            if (this.totalDuration <= 0) {
                this.progressDrawable.setLevel(0);
            } else {
                this.progressDrawable.setLevel((int) (10000 * currentPosition / this.totalDuration));
            }
        }
    }

    /**
     * Called with playback time: it syncs lyrics and, in full mode, the countdown dots, or fires
     * due score icons in compact mode. Nothing happens until parseLyric has set lyricLoaded.
     */
    public void onPlayProgress(long textTime) {
        if (!lyricLoaded) {
            return;
        }
        if (!isInflated()) {
            return;
        }
        // From here on times are offset-adjusted, matching lyricData and firstLyricTime.
        textTime += timeOffset;
        // A time earlier than the last one, as after a seek back, only resets the baseline, and
        // the lyric is synced on the next call.
        if (textTime < lastPlayTime) {
            lastPlayTime = textTime;
            return;
        }
        lastPlayTime = textTime;

        if (isFullMode()) {
            // Before the first lyric, and only when it starts later than 3 s, the lyric stays on
            // its first row and the dots count the last three seconds.
            if (lastPlayTime < firstLyricTime && firstLyricTime > 3000) {
                // For example, with the first word at 10000 ms: at 5000, 5000 + 3000 - 10000 =
                // -2000, so the view scrolls to the head and the dots are hidden. At 8000 the dots
                // get 1000.
                if (lastPlayTime + 3000 - firstLyricTime < 0) {
                    lyricView.setScrollToHead(true);
                    lyricView.setShowHighLightPlayColor(false);
                    lyricView.setPlayCellBig(false);
                    threePointView.refresh(-1);
                } else {
                    restoreLyricMode();
                    threePointView.refresh(lastPlayTime + 3000 - firstLyricTime);
                }
                // The lyric is synced at the first word's time, so the first row stays on screen
                // during the intro.
                textTime = firstLyricTime;
            } else {
                // After the first lyric, the shared score state is recomputed from the current
                // time, and the countdown targets the begin time of the next row.
                restoreLyricMode();
                // 切换到最新的间奏处
                LyricDataUtil.scoreState = LyricDataUtil.updateScoreState(lastPlayTime,
                        this.lyricData, Integer.MAX_VALUE);
                // For example, with the next row at 20000 ms: at 16000 the gap of 4000 is more
                // than 3000, so refresh(1). At 18000, 18000 + 3000 - 20000 gives refresh(1000).
                if (LyricDataUtil.scoreState.hasNextRow()) {
                    long interludeStartTime = LyricDataUtil.scoreState.getNextRowBeginTime();
                    if (interludeStartTime - lastPlayTime > 3000) {
                        threePointView.refresh(1);
                    } else {
                        threePointView.refresh(lastPlayTime + 3000 - interludeStartTime);
                    }
                    // Whenever a next row exists, the lyric is synced at that row's begin time
                    // rather than the current time.
                    textTime = interludeStartTime;
                } else {
                    threePointView.refresh(-1);
                }
            }
        } else {
            // Compact mode has no dots; score-icon triggers are compared against the unadjusted
            // time.
            flushLiveLevels(textTime - timeOffset);
        }
        // Pushes the chosen time to every registered lyric view through the shared controller.
        lyricManager.syncLyric(textTime);
    }

    /**
     * Undoes the intro settings from onPlayProgress: normal scrolling, highlight colour and
     * enlarged current cell.
     */
    private void restoreLyricMode() {
        if (lyricView != null) {
            lyricView.setScrollToHead(false);
            lyricView.setShowHighLightPlayColor(true);
            lyricView.setPlayCellBig(true);
        }
    }

    /**
     * Feeds the current time and sung pitch to the pitch view, then scores at most one row per
     * call. The score is read from KtvPlaybackController when a row has just begun, or when
     * playback is past the end of the pitch data.
     */
    public void updatePitch(long textTime) {
        if (!isInflated()) {
            return;
        }
        // Negative times are clamped to 0. The pitch view gets the unadjusted time, while the row
        // lookup uses the offset-adjusted time.
        if (textTime <= 0) {
            textTime = 0;
        }
        textTime = textTime + timeOffset;
        songPointView.setCurrentSongTimeAndPitch(textTime - timeOffset, getPlayPitch());

        // findRowIndex also fills lyricRowCache, whose first slot gives the current row's start,
        // so durationTime is the time since that row began.
        int lyricRow = findLyricRow(textTime);

        long startTime = lyricRowCache[0];
        long durationTime = textTime - startTime;

        int index = lyricRow;

        boolean useLastRow = false;
        // If the previous row was never scored, it is scored now. useLastRow forces the scoring
        // step below, whatever isInPitchRange returns.
        if (index - 1 >= 0
                && lyricRow < lyricData.getRowDurations().length
                && hasScoreAt(index - 1) == false) {
            // 上一句还没有评分时，先给上一句评分
            useLastRow = true;
            index = index - 1;
            startTime = lyricData.getRowBeginTimes()[index] + lyricData.getRowDurations()[index];
        }

        // For example, a row starting at 12000 with textTime 12080 gives an elapsed time of 80 ms,
        // which is inside the 120 ms window, so the row is scored once.
        if (isInPitchRange(textTime, startTime, durationTime)
                || useLastRow) {
            currentPitchIndex = index;
            if (hasScoreAt(currentPitchIndex) == false) {
                // A sentence score of -1 is stored as a -1 entry, so the row counts as handled but
                // is left out of the average and gets no icon or event.
                int rowScore = KtvPlaybackController.getInstance().getSentenceScore();
                if (rowScore == -1) {
                    putScore(index, -1, -1);
                } else {
                    countPerfect(index, rowScore);
                    // The average uses the bonus-adjusted scores, so it can exceed 100; -1
                    // entries are left out of it.
                    float score = getAverageScore();
                    showBigScore(rowScore);
                    updateSmallIcon(score);
                    notifyScore(rowScore, score);
                }
            }
        }
    }

    /**
     * Maps the raw row score to flags 3/2/1/0 at thresholds above 90, 80 and 60; for example, 85
     * gives 2. The event also carries the level derived from the running average.
     */
    private void notifyScore(float rowScore, float score) {
        int flag;
        if (rowScore > perfectScore) {
            flag = 3;
        } else if (rowScore > 80) {
            flag = 2;
        } else if (rowScore > 60) {
            flag = 1;
        } else {
            flag = 0;
        }
        dispatchEvent(322, new Object[]{Integer.valueOf(flag), SongScoreHelper.getLevel(score)});
    }

    /**
     * Averages the bonus-adjusted scores and skips -1 entries. For example, 80, 125 and -1 give
     * (80 + 125) / 2 = 102.5. With no entries it returns 0.
     */
    private float getAverageScore() {
        float total = 0;
        int count = 0;
        if (scoreEntities != null) {
            for (SongScoreEntity entry : scoreEntities.values()) {
                if (entry.getScore() == -1) {
                    continue;
                }
                total += entry.getScore();
                count++;
            }
        }
        return count == 0 ? 0 : total / count;
    }

    /**
     * Keeps the raw score for the perfect-run checks and the adjusted score for the average. A
     * second put for the same row replaces the first entry.
     */
    private void putScore(int row, int rawScore, int score) {
        SongScoreEntity scoreEntity = new SongScoreEntity();
        scoreEntity.setRealScore(rawScore);
        scoreEntity.setScore(score);
        if (scoreEntities != null) {
            scoreEntities.put(row, scoreEntity);
        }
    }

    /**
     * Stores the row's score, adding a bonus when it ends a run of perfect rows, and returns the
     * run length (0 when the score is not perfect).
     */
    private int countPerfect(int row, int score) {
        int perfectCount = 0;
        if (scoreEntities != null) {
            int finalScore = score;
            if (score > perfectScore) {
                int preCount = row - 1;
                // Walks back from the previous row. Perfect rows extend the run, and unscored (-1)
                // rows are stepped over. A scored non-perfect row, or a row with no entry, ends
                // the walk.
                while (preCount >= 0) {
                    if (hasScoreAt(preCount) == true) {
                        SongScoreEntity entity = scoreEntities.get(preCount);
                        if (entity != null && entity.getRealScore() > perfectScore) {
                            perfectCount++;
                        } else {
                            if (entity != null && entity.getScore() == -1) {
                                // 未评分的句子不中断连续完美
                            } else {
                                break;
                            }
                        }
                        preCount--;
                    } else {
                        break;
                    }
                }
                perfectCount++;
                if (DebugLog.DEBUG) {
                    DebugLog.d("prefectCount:" + perfectCount);
                }
                // For example, 95 after three perfect rows gives a run of 4, so 95 + 3 * 10 = 125.
                // A run of 7 is capped at 5 - 1 = 4 bonuses, giving +40.
                if (perfectCount > 1) {
                    int toDivide = perfectCount > maxPerfectCount ? maxPerfectCount-1 : perfectCount-1;
                    finalScore = score + toDivide * perfectBonus;
                }
            }
            putScore(row, score, finalScore);
        }
        return perfectCount;
    }

    /**
     * True for any stored entry, including the -1 entries of unscored rows.
     */
    public boolean hasScoreAt(int row) {
        if (scoreEntities != null) {
            SongScoreEntity entity = scoreEntities.get(row);
            return entity != null;
        } else {
            return false;
        }
    }

    /**
     * Shows the small level icon for the running average. It does nothing when scoring is off, in
     * compact mode (where levelIcon is null) or before inflation.
     */
    public void updateSmallIcon(float averageScore) {
        if (!isScoreEnabled()) {
            return;
        }
        if (levelIcon == null) {
            return;
        }
        if (!isInflated()) {
            return;
        }
        if (!levelIcon.isShown()) {
            levelIcon.setVisibility(View.VISIBLE);
        }
        int levelResId = -1;
        levelResId = SongScoreHelper.getLevelForSmallIconRest(averageScore, null);
        levelIcon.setImageResource(levelResId);
    }

    /**
     * Scores of 60 or less show no icon; the bands match notifyScore.
     */
    public void showBigScore(float score) {
        if (!isScoreEnabled()) {
            return;
        }
        if (!isInflated()) {
            return;
        }
        if (score > perfectScore) {
            animateScoreIcon(3);
        } else if (score > 80) {
            animateScoreIcon(2);
        } else if (score > 60) {
            animateScoreIcon(1);
        }
    }

    /**
     * Picks the icon for level 1 to 3 and slides it in from the left over 500 ms. After it arrives
     * it waits 500 ms and then fades over 500 ms. Any other level shows nothing.
     */
    private void animateScoreIcon(int level) {
        if (!isScoreEnabled()) {
            return;
        }
        if (!isInflated()) {
            return;
        }
        int translationX = 0;
        if (level == 3) {
            scoreIcon.setImageResource(ResourceIds.DrawableIds.live_sing_score_perfect);
            translationX = ScreenUtils.dip2px(hostActivity, 78);
        } else if (level == 2) {
            scoreIcon.setImageResource(ResourceIds.DrawableIds.live_sing_score_great);
            translationX = ScreenUtils.dip2px(hostActivity, 55);
        } else if (level == 1) {
            scoreIcon.setImageResource(ResourceIds.DrawableIds.live_sing_score_good);
            translationX = ScreenUtils.dip2px(hostActivity, 55);
        } else {
            return;
        }

        // Starts the icon shifted left by the level's distance and fully opaque, so the slide to 0
        // always starts from the same place.
        scoreIcon.setTranslationX(-translationX);
        scoreIcon.setVisibility(View.VISIBLE);
        scoreIcon.setAlpha(1f);

        ViewPropertyAnimator aminator = scoreIcon.animate();
        aminator.setListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // ViewPropertyAnimator keeps its listener across animations, so the listener is
                // cleared here; otherwise the later fade-out would run this callback again.
                scoreIcon.animate().setListener(null);
                scoreIcon.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        scoreIcon.animate().alpha(0).setDuration(500).start();
                    }
                }, 500);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        aminator.setInterpolator(new AccelerateInterpolator());
        aminator.translationX(0).setDuration(500).start();
    }

    /**
     * Switches between the original and accompaniment tabs, but only when there is no song info or
     * the song has the needed privilege. Otherwise it reports the click and shows the song's
     * privilege toast.
     */
    public void toggleAccompany() {
        if (!isInflated()) {
            return;
        }
        if (this.songInfo == null ||
                this.songInfo.hasBestHashPrivilege()) {
            KtvStatistics.onEvent(hostActivity, "ktv_live_host_sing_accompany");
            if (accompanyOn) {
                selectOriginal();
            } else {
                selectAccompany();
            }
            // The flag is flipped after the tab change, so true means the accompaniment tab was
            // just selected.
            accompanyOn = !accompanyOn;
        } else {
            KtvStatistics.onEventWithValue(hostActivity, "ktv_click_singroom_nooriginal",
                    new StringBuilder().append(this.songInfo.getReportTypeValue()).append("#").append(this.songInfo.getSongId()).append("#").append(this.songInfo.getHashKey()).toString());
            ToastUtils.show(KGCommonApplication.getContext(), this.songInfo.getBestHashPrivilegeToast());
        }
    }

    public boolean isAccompanyOn() {
        return accompanyOn;
    }

    /**
     * Styles the accompaniment tab as selected and dispatches event 292 with true; selectOriginal
     * mirrors this with false.
     */
    private void selectAccompany() {
        accompanyTab.setTextColor(Color.WHITE);
        accompanyTab.setBackgroundDrawable(selectedBackground);
        originalTab.setTextColor(Color.parseColor("#99FFFFFF"));
        originalTab.setBackgroundDrawable(null);

        dispatchEvent(292, new Object[]{Boolean.valueOf(true)});
    }

    private void selectOriginal() {
        originalTab.setTextColor(Color.WHITE);
        originalTab.setBackgroundDrawable(selectedBackground);
        accompanyTab.setTextColor(Color.parseColor("#99FFFFFF"));
        accompanyTab.setBackgroundDrawable(null);

        dispatchEvent(292, new Object[]{Boolean.valueOf(false)});
    }

    /**
     * controlBar is bound only in the full layout.
     */
    public void setControlBarVisibility(int visibility) {
        if (isInflated()) {
            controlBar.setVisibility(visibility);
        }
    }

    /**
     * Sets the state directly without the privilege check in toggleAccompany, and still dispatches
     * event 292.
     */
    public void setAccompany(boolean accompanyOn) {
        if (!isInflated()) {
            return;
        }
        this.accompanyOn = accompanyOn;
        if (accompanyOn) {
            selectAccompany();
        } else {
            selectOriginal();
        }
    }

    /**
     * Clicks within 300 ms of each other are dropped. Cut and quit work before the song is ready;
     * every other button needs songReady. The accompaniment and effect actions then run in the
     * second dispatch below.
     */
    @Override
    public void onClick(View v) {
        if (ClickFilter.isFastClick(300)) {
            return;
        }
        int id = v.getId();
        if (id == ResourceIds.ViewIds.live_sing_cut) {
            long now = System.currentTimeMillis(); // 两次切歌时间间隔不应小于一定值
            // For example, a cut 1200 ms after the previous one is refused with a toast; one 1600
            // ms after is reported and sends event 306.
            if (now - this.lastCutTime > 1500) {
                KtvStatistics.onEvent(hostActivity, "ktv_live_host_sing_cut");
                notifyEvent(306);
                this.lastCutTime = System.currentTimeMillis();
            } else {
                ToastUtils.show(hostActivity, "切歌不能太快哦");
                return;
            }
        } else if (id == ResourceIds.ViewIds.live_sing_quit) {
            KtvStatistics.onEvent(hostActivity, "ktv_live_host_sing_quit");
            quit();
        }
        else {
            if (!songReady) {
                ToastUtils.show(hostActivity, "歌曲还没准备好");
                return;
            }
        }

        // Reached only for ids that passed the songReady check, since the cut branches either
        // return or match neither id here.
        if (id == ResourceIds.ViewIds.live_sing_accompany_switch) {
            toggleAccompany();
        } else if (id == ResourceIds.ViewIds.live_sing_effect) {
            onEffectClick();
        }
    }

    /**
     * Only takes effect after inflation; setSongReady sets the flag unconditionally.
     */
    public void markSongReady() {
        if (isInflated()) {
            songReady = true;
        }
    }

    /**
     * Quitting is offered only by the full layout; it sends event 323.
     */
    public void quit() {
        if (!isInflated() || !isFullMode()) {
            return;
        }
        notifyEvent(323);
    }

    /**
     * Does not switch the effect itself. It reads the current state from the playback controller,
     * updates the icon to match, and reports the state with event 307.
     */
    public void onEffectClick() {
        if (!isInflated() || !isFullMode() || effectButton == null) {
            return;
        }

        boolean effectOn = isEffectOn();
        if (effectOn) {
            effectButton.setImageResource(ResourceIds.DrawableIds.live_sing_effect_on);
        } else {
            effectButton.setImageResource(ResourceIds.DrawableIds.live_sing_effect_off);
        }
        dispatchEvent(307, new Object[]{Boolean.valueOf(effectOn)});
    }

    public void refreshEffectIcon() {
        if (!isInflated() || !isFullMode()) {
            return;
        }

		/*
		 * 刷新效果器的ICON
		 */
        boolean effectOn = isEffectOn();
        // Only the "on" state triggers a refresh here; the icon gets the on image and the event
        // reports true.
        if (effectOn) {
            effectButton.setImageResource(ResourceIds.DrawableIds.live_sing_effect_on);
            dispatchEvent(307, new Object[]{Boolean.valueOf(effectOn)});
        }
    }

    /**
     * Reads the sound effect from the playback controller; only the value 5 counts as on.
     */
    public boolean isEffectOn() {
        return KtvPlaybackController.getInstance().getSoundEffect() == 5;
    }

    public void setSongInfo(SongInfo songInfo) {
        this.songInfo = songInfo;
    }

    public SongInfo getSongInfo() {
        return songInfo;
    }

    /**
     * Progress updates only change the percentage text. A finished, failed or stopped download is
     * passed on in event 308, and other states are ignored.
     */
    public void onDownloadChanged(KtvDownloadInfo event) {
        DownloadState type = event.getStatusInfo().getState();
        switch (type) {
            case DOWNLOADING:
                updateDownloadProgress(event);
                break;
            case FINISHED:
            case FAILED:
            case STOPPED:
                dispatchEvent(308, new Object[]{event});
                break;
            default:
                break;
        }
    }

    private void setDownloadProgress(int progress) {
        if (downloadProgressText != null) {
            downloadProgressText.setText(hostActivity.getString(ResourceIds.StringIds.live_sing_download_progress_format, String.valueOf(progress)));
        }
    }

    public boolean isProgressShown() {
        return downloadProgressText != null ? downloadProgressText.isShown() : false;
    }

    private void notifyLoadState(int state) {
        dispatchEvent(309, new Object[]{Boolean.valueOf(isFullMode()), Integer.valueOf(state)});
    }

    /**
     * A missing info or a non-positive size is skipped to avoid dividing by zero. For example,
     * 2500000 of 10000000 bytes gives 2500000 * 100 / 10000000 = 25 percent, using long
     * arithmetic.
     */
    private void updateDownloadProgress(KtvDownloadInfo event) {
        KGFileDownloadInfo ktvDownloadInfo = event.getFileDownloadInfo();
        if (ktvDownloadInfo == null || ktvDownloadInfo.getFileSize() <= 0) {
            return;
        }

        long length = ktvDownloadInfo.getFileSize();
        setDownloadProgress((int) (ktvDownloadInfo.getDownloadedSize() * 100 / length));
    }

    /**
     * Full-layout only: shows the percentage text at 0 and hides the right panel, pitch panel,
     * progress, dots and score area until reset brings them back.
     */
    public void showDownloading() {
        downloadProgressText.setVisibility(View.VISIBLE);
        downloadProgressText.setText(hostActivity.getString(ResourceIds.StringIds.live_sing_download_progress_format, String.valueOf(0)));
        rightPanel.setVisibility(View.GONE);
        pitchPanel.setVisibility(View.GONE);
        progressIcon.setVisibility(View.INVISIBLE);
        threePointView.setVisibility(View.INVISIBLE);
        scorePanel.setVisibility(View.INVISIBLE);
        threePointView.refresh(-1);
    }

    /**
     * Fetches the lyric for the current song. A failure marks lyrics as not loaded and reports
     * loadStateFailed. On success the song's time offset is stored before parsing, because
     * parseLyric and the pitch-row lookup need it.
     */
    public void requestLyric() {
        if (songInfo == null) {
            return;
        }
        String singerName = songInfo.getSingerName();
        String songName = songInfo.getSongName();
        long timeLength = songInfo.getPlayTime();
        final String hashKey = songInfo.getHashKey();

        SongHelper.fetchLyric(hostActivity, songInfo.getSongId(), singerName, songName, timeLength, hashKey,
                -1, new SongHelper.LyricCallback() {
					@Override
					public void onFail(int cacheType) {
						lyricLoaded = false;
						showLyricFailed();
						notifyLoadState(loadStateFailed);
					}

					@Override
					public void onSuccess(String filePath, String index) {
						// songInfo is read again at callback time, so a song id of 0 is used if
						// the info has been cleared by then.
						timeOffset = SongHelper.getAdjustBySong(hashKey,
								LiveSingPanel.this.songInfo == null ? 0
										: LiveSingPanel.this.songInfo.getSongId());
						parseLyric(filePath);
					}
				});
    }

    /**
     * Loads the lyric file through the shared controller and finds the first sung time. Then it
     * either requests pitch (full mode, song with pitch) or reports lyrics-only. A null result, or
     * a loaded result without lyric data, reports no state.
     */
    private void parseLyric(String kLyric) {
        lyricLoaded = false;
        LyricLoadResult lyric = lyricManager.loadLyric(kLyric);
        firstLyricTime = 0;
        if (lyric != null) {
            if (!lyric.failed) {
                lyricLoaded = true;
                lyricData = lyric.lyricData;

                if (lyricData != null) {
                    String[][] lyricWords = lyricData.getWords();
                    long[] lyricRowTime = lyricData.getRowBeginTimes();
                    long[][] offsets = lyricData.getWordBeginTimes();
                    // Finds the first row whose first word begins after time 0. Rows without any
                    // word time are skipped.
                    for (int i = 0; i < lyricWords.length; i++) {
                        // The row begin plus its first word's offset, e.g. 12000 + 300 = 12300.
                        // Rows where this sum stays 0 keep the loop going.
                        if (offsets != null && offsets.length > i && offsets[i].length > 0) {
                            firstLyricTime = lyricRowTime[i] + offsets[i][0];
                        }
                        if (firstLyricTime > 0) {
                            break;
                        }
                    }
                    restoreLyricMode();
                    lyricManager.setLyricData(lyricData);
                    // Pitch is requested only in full mode and only when getHasPitch is 1; its
                    // outcome sends the load state instead of this method.
                    if (songInfo != null && songInfo.getHasPitch() == 1 && isFullMode()) {
                        int songId = songInfo.getSongId();
                        String hashKey = songInfo.getHashKey();
                        int bitRate = songInfo.getBitRate();
                        requestPitch(songId, hashKey, bitRate);
                    } else {
                        notifyLoadState(loadStateLyric);
                    }
                }
            } else {
                // A failed parse deletes the lyric file before reporting loadStateFailed.
                lyricLoaded = false;
                showLyricFailed();
                FileUtils.deleteFile(kLyric);
                notifyLoadState(loadStateFailed);
            }
        }
    }

    private void showLyricFailed() {
        lyricView.setDefaultMsg("下载歌词失败");
        lyricView.invalidate();
    }

    /**
     * On success the result is cast to SongPitchV2 and its list applied. A request failure still
     * reports loadStateLyric, since the lyrics are already loaded.
     */
    public void requestPitch(int songId, String hashKey, int bitRate) {
        final PitchProtocol protocol = new PitchProtocol(hostActivity);
        protocol.request(songId, hashKey, "", bitRate, new PitchProtocol.Callback() {
            @Override
            public void success(Object pitch) {
                final SongPitchV2 songPitch = (SongPitchV2) pitch;
                SongPitchList pitchList = songPitch == null ? null : songPitch.getSongPitchList();
                applyPitchList(pitchList);
            }

            @Override
            public void fail(int errCode, String errMsg, ProtocolError error) {
                notifyLoadState(loadStateLyric);
            }
        });
    }

    /**
     * The score panel sits 11 dp from the top when the pitch panel is visible and 47 dp otherwise.
     * The cast requires the score panel to be inside a RelativeLayout, and requestLayout applies
     * the new margin.
     */
    public void setPitchPanelVisible(int visibility) {
        if (isInflated()) {
            if (visibility == View.VISIBLE) {
                ((RelativeLayout.LayoutParams) scorePanel.getLayoutParams()).topMargin = ScreenUtils
                        .dip2px(hostActivity, 11);
            } else {
                ((RelativeLayout.LayoutParams) scorePanel.getLayoutParams()).topMargin = ScreenUtils
                        .dip2px(hostActivity, 47);
            }
            pitchPanel.setVisibility(visibility);
            scorePanel.requestLayout();
        }
    }

    /**
     * A null or empty list reports lyrics-only and leaves pitchReady false. Otherwise the pitch
     * time range and rows are set before the data is flattened and handed to the pitch view.
     */
    private void applyPitchList(SongPitchList pitchList) {
        if (pitchList == null || CollectionUtils.isEmpty(pitchList.getPitchList())) {
            notifyLoadState(loadStateLyric);
            return;
        }
        pitchReady = true;
        final List<SongPitch> songPitches = pitchList.getPitchList();
        // Three ints per pitch entry; for example, two entries give a 6-element array of start,
        // duration and pitch value for each.
        int[] pitchData = new int[songPitches.size() * 3];
        int size = songPitches.size();
        if (size > 0) {
            SongPitch lastPitch = songPitches.get(size - 1);
            startPitchTime = songPitches.get(0).getStartTime();
            endPitchTime = lastPitch.getStartTime() + lastPitch.getDuration();
            computePitchRows();
        }

        int count = 0;
        for (SongPitch pitch : songPitches) {
            pitchData[count * 3] = pitch.getStartTime();
            pitchData[count * 3 + 1] = pitch.getDuration();
            pitchData[count * 3 + 2] = pitch.getPitch2();
            count++;
        }
        setPitchData(pitchData, songPitches);
        notifyLoadState(loadStatePitch);
    }

    /**
     * Maps the pitch time range, shifted by timeOffset, to lyric rows.
     */
    private void computePitchRows() {
        startPitchRow = SongScoreHelper.getStartPitchRow(lyricData, startPitchTime + timeOffset);
        long[] staffInfo = new long[1];
        endPitchRow = SongScoreHelper.getEndPitchRow(lyricData, endPitchTime + timeOffset, staffInfo);
        if (DebugLog.DEBUG) {
            DebugLog.d("###startPitchRow:" + startPitchRow + " endPitchRow:" + endPitchRow);
        }
        // A positive time returned in staffInfo that is earlier than endPitchTime becomes the new
        // end, which moves the point after which isInPitchRange scores every call.
        if (staffInfo[0] > 0 && endPitchTime > staffInfo[0]) {
            endPitchTime = staffInfo[0];
        }
    }

    /**
     * Both times must be positive. For example, with endPitchTime 200000, currentTime 200500 is in
     * range whatever the row timing.
     */
    private boolean isInPitchRange(long currentTime, long rowStartTime, long elapsedTime) {
        // 刚进入一句歌词的120ms内，或已越过音高结束时间
        return currentTime > 0 && rowStartTime > 0
                && (rowStartTime > 0 && elapsedTime >= 0 && elapsedTime <= 120
                || currentTime >= endPitchTime);
    }

    /**
     * Reads a local copy of lyricData so the whole call uses one instance; the cache array is
     * filled as a side effect.
     */
    private int findLyricRow(long textTime) {
        LyricData lyricData = this.lyricData;
        return LyricDataUtil.findRowIndex(lyricData, textTime, lyricRowCache, null, timeOffset);
    }

    /**
     * Keeps the flattened array for getPitchData and the three-point listener, and gives the
     * original list to the pitch view, which exists only in full mode.
     */
    private void setPitchData(int[] pitchData, List<SongPitch> songPitches) {
        this.pitchData = pitchData;
        if (songPointView != null) {
            songPointView.initPitch(songPitches);
            songPointView.setFrameInfo(20, 10);
        }
    }

    /**
     * Returns the stored array itself, not a copy.
     */
    public int[] getPitchData() {
        return pitchData;
    }

    public boolean isPitchReady() {
        return pitchReady;
    }

    private int getPlayPitch() {
        return KtvPlaybackController.getInstance().getCurrentPitch();
    }

    public void showPitchRect() {
        if (songPointView != null) {
            songPointView.showRect();
        }
    }

    public void hidePitchRect() {
        if (songPointView != null) {
            songPointView.hideAllRect();
        }
    }

    /**
     * Drives the WaveController that bindCompactViews creates.
     */
    public void startWave() {
        if (isInflated()) {
            waveController.start();
        }
    }

    public void stopWave() {
        if (isInflated()) {
            waveController.stop();
        }
    }

    public boolean isScoreEnabled() {
        return scoreEnabled;
    }

    public void setScoreEnabled(boolean scoreEnabled) {
        this.scoreEnabled = scoreEnabled;
    }

    public void setSongReady(boolean songReady) {
        this.songReady = songReady;
    }

    /**
     * Queues a score icon of the given level to be shown when playback reaches timeToTrigger.
     */
    public void addLiveLevel(long timeToTrigger, int level) {
        liveLevels.add(new LiveLevel(timeToTrigger, level));
    }

    /**
     * Shows triggers due within the next 500 ms and drops them. For example, at textTime 10000 the
     * cut-off is 10500: a trigger at 10200 animates, one at 6000 is 4500 ms late and is dropped
     * unseen, and one at 31000 is 20500 ms ahead and is also dropped.
     */
    private void flushLiveLevels(long textTime) {
        Iterator<LiveLevel> iterator = liveLevels.iterator();
        long triggerTime = textTime + 500;
        while (iterator.hasNext()) {
            LiveLevel liveLevel = iterator.next();
            if (liveLevel.getTime() <= triggerTime) {
                if (triggerTime - liveLevel.getTime() < 3000) {
                    animateScoreIcon(liveLevel.getLevel());
                }
                iterator.remove();
            }
            // Triggers 20 s or more beyond the cut-off are removed without being shown.
            if (liveLevel.getTime() - triggerTime >= 20000) {
                iterator.remove();
            }
        }
    }

    public void clearLiveLevels() {
        liveLevels.clear();
    }

    /**
     * Saves the current visibility only on the first pause, so repeated calls do not overwrite it
     * with INVISIBLE. A visible panel becomes INVISIBLE, which keeps its layout space.
     */
    public void pauseVisibility() {
        if (panelView != null && panelView.getParent() != null && !this.hidden) {
            savedVisibility = panelView.getVisibility();
            if (panelView.getVisibility() == View.VISIBLE) {
                panelView.setVisibility(View.INVISIBLE);
            }
        }
        this.hidden = true;
    }

    /**
     * Applies the saved or queued visibility and then ends the paused state.
     */
    public void restoreVisibility() {
        if (panelView != null && panelView.getParent() != null) {
            panelView.setVisibility(savedVisibility);
        }
        this.hidden = false;
    }

    /**
     * Full layout only, since the header is created there.
     */
    public void showSongName() {
        if (lyricHeader != null && songInfo != null) {
            String songname = "歌名：" + songInfo.getSongNameWithTag();
            lyricHeader.setText(songname);
        }
    }

    /**
     * Incremented once for each scheduleSingCount whose minute passes without another schedule or
     * a reset.
     */
    private int singCount = 0;

    private Runnable singCountTask = new Runnable() {
        @Override
        public void run() {
            singCount++;
        }
    };

    /**
     * Removing first keeps only one pending tick, so rescheduling within the minute restarts the
     * 60 s wait instead of adding a second count.
     */
    public void scheduleSingCount() {
        getMainHandler().removeCallbacks(singCountTask);
        getMainHandler().postDelayed(singCountTask, 60 * 1000);
    }

    /**
     * Reports the number of completed minute ticks counted so far, as a string value.
     */
    public void reportSingCount() {
        KtvStatistics.onEventWithValue(hostActivity,
                "ktv_live_host_sing_num",
                String.valueOf(singCount));
    }

}

/*
 * Scores a karaoke recording row by row against loaded pitch data and drives the pitch-line view,
 * the running total and the final summary. Once lyric data is set, startPitchScore asks
 * PitchLoader for pitch. onPitchLoaded then flattens the pitch for AudioScoreService and the
 * SongPointView, and creates the score map for a new session. Repeated refreshScoreAtTime ticks
 * read the row score from AudioScoreService when a row closes, add streak bonuses and store the
 * result, while the drag, pull and reset methods rewrite stored rows. In partial mode a re-sung
 * fragment is scored into a separate map layered over the earlier take, and finishScoring merges
 * both into the SongScoreCollectEntity. Methods guarded by isViewUnavailable do nothing after
 * destroy or clearScoreMap, or before lyric data is set.
 */
package com.zaltatro.ktv.android.record.helper2;

import android.animation.Animator;
import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.zaltatro.common.apm.ApmDataEnum;
import com.zaltatro.common.apm.ApmReporter2;
import com.zaltatro.common.utils.DisplayUtils;
import com.zaltatro.common.utils.LogUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.dto.sing.song.newsongs.SongPitch;
import com.zaltatro.dto.sing.song.newsongs.SongPitchList;
import com.zaltatro.dto.sing.song.songs.SongPitchV2;
import com.zaltatro.framework.lyric.LyricData;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.constant.KtvIntent;
import com.zaltatro.ktv.android.common.log.KtvLogger;
import com.zaltatro.ktv.android.common.user.UserManager;
import com.zaltatro.ktv.android.common.widget.songpoint.SongPointView;
import com.zaltatro.ktv.android.protocol.song.SongPitchProtocol;
import com.zaltatro.ktv.android.record.entity.ChorusRecordDepartEntity;
import com.zaltatro.ktv.android.record.entity.SongScoreCollectEntity;
import com.zaltatro.ktv.android.record.entity.SongScoreEntity;
import com.zaltatro.ktv.framework.common.util.CollectionUtils;
import com.zaltatro.ktv.framework.common.util.ConfigPrefs;
import com.zaltatro.ktv.framework.common.util.StringUtils;
import com.zaltatro.ktv.framework.service.AudioScoreService;
import com.zaltatro.ktv.statistics.KtvStatistics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * Pitch-load results arrive through PitchLoader.PitchCallback. The View.OnClickListener method has
 * an empty body, so clicks change nothing.
 */
public class SongScoreDelegate implements View.OnClickListener, PitchLoader.PitchCallback {
    private Context context;
    private PitchLoader pitchScorer;
    /**
     * Set only by destroy. The delayed restore in loadRecordedScores, onPitchLoaded,
     * applyPitchData and isViewUnavailable all check it, so work queued before destruction stops
     * early.
     */
    private boolean released = false;
    /** 歌词有效行数 */
    private int lyricRowCount = 0;
    /**
     * Rows that markRowSkipped stores as -1 instead of scoring them. computeScoreRows fills it
     * through SongScoreHelper.getScoreTotalRowNum. It is null until then, and refreshScoreAtTime
     * treats null as a cue to compute it.
     */
    private Set<Integer> scoreRows;
    /** 歌词对应的音高 */
    private List<SongPitch> pitchList;
    /**
     * Starts true and is cleared by clearScoreMap when pitch is missing or fails to load. Nothing
     * in this class sets it back, so from then on isViewUnavailable stays true and the guarded
     * methods return early.
     */
    private boolean ready = true;
    private SongPointView pointView;
    private boolean pitchStopped = false;
    private long recordTotalTime;// 录音总时长
    /**
     * When above zero, updateLyricRange gives the view this end time instead of the computed end
     * of the last lyric row.
     */
    private long endTimeOverride;
    private long sectionEndTime;
    /**
     * Separate from partialMode. It makes updateScoreRanking and the long-recording branch of
     * finishScoring subtract the rows before fragmentStartRow, and it keeps finishScoring from
     * marking the record complete.
     */
    private boolean partialSing;
    /**
     * Becomes true only when loadChorusScores finds a non-empty score map. It gates isNoSingRow,
     * isChorusRow and the step in refreshScoreAtTime that turns pitch input back on.
     */
    private boolean hasChorusScores;
    /**
     * Rows the singer does not sing in a chorus. While playback is on one of them, pitch input is
     * disabled and the row takes its stored chorus score or zero.
     */
    private Set<Integer> noSingRows;
    /**
     * Chorus scores loaded from JSON, keyed by row, with streak bonuses already applied by
     * computeChorusPrefect.
     */
    private Map<Integer, SongScoreEntity> chorusScoreMap;
    /**
     * Per-row values from SongScoreHelper.getScoreTotalRowNum, used as the average denominator at
     * currentRow. It is rebuilt only outside partial mode, so a partial session keeps whatever map
     * existed before.
     */
    private Map<Integer, Integer> rowTotals;
    private Map<Integer, SongScoreEntity> scoreMap;// 打分结果map
    /**
     * Scores for rows re-sung in partial mode, layered over scoreMap. For the same row,
     * getScoreCount, getScoreMapCopy and finishScoring prefer the entry here.
     */
    private Map<Integer, SongScoreEntity> partScoreMap;
    private Map<Integer, Integer> rowPrefectScores;// 连续完美行的分数map

    /**
     * Counts refreshScoreAtTime ticks that reach the scoring step while neither a Bluetooth SCO
     * link nor a wired headset is active, outside partial mode. finishScoring sets the
     * outside-volume flag once this count reaches 18.
     */
    private int outsideCount;
    private SongScoreCollectEntity scoreCollect;
    private long lyricAdjustTime = 0;
    /** 音高线隐藏监听 */
    private ScoreLineHideListener hideListener;
    // 歌词信息
    private LyricData lyricData;
    private long lastRecordTime = 0; // 上一次打分的时间
    private int startPitchRow = -1;
    private int endPitchRow = -1;
    /**
     * Start of the first pitch and end of the last one, filled in onPitchLoaded. computePitchRows
     * may pull the end back, and shouldStartRow closes a row once playback reaches this end.
     */
    private long pitchStartTime = -1;
    private long pitchEndTime = -1;

    /** 片段录歌起始行 */
    private int fragmentStartRow = -1;
    /** 片段录歌的结束行 */
    private int fragmentEndRow = -1;
    /**
     * Turning partialMode on also clears fullSingMode, which finishScoring uses to choose the row
     * count. Turning it off leaves fullSingMode unchanged.
     */
    private boolean partialMode = false;
    private boolean fullSingMode = true;
    // 可以重用的变量
    private long[] rowTimeBuf = new long[2];
    private long[] rowDurBuf = new long[1];
    /**
     * Start of the recorded section, as given to setPartTime. It is copied into scoreCollect only
     * while the stored start time is still -1.
     */
    private long recordStartTime = -1;
    // 总分
    private int totalScore;
    // 平均分
    private float averageScore;
    // 乐谱评级
    private String scoreRank;

    private boolean paused = false;
    /**
     * Pause state captured by savePauseState. canScoreRow refuses to score while either this or
     * paused is true.
     */
    private boolean pausedSnapshot = false;

    /**
     * Fragment start and end times from setPartTime. An end of zero means no range is set: that
     * turns off the end clamp in refreshScoreAtTime and makes resetPartScores return early.
     */
    private long[] fragmentRange = new long[2];

    /**
     * Last row reached by scoring or by a drag. It selects the rowTotals entry for averages, and
     * finishScoring uses it to decide whether the final row was recorded.
     */
    private int currentRow = 0;
    /**
     * Number of rows covered by pitch, reported by getScoreTotalRowNum. finishScoring uses it as
     * the denominator for recordings of two minutes or less.
     */
    private int pitchRowCount = 0;

    private int pitchType = 0;

    /**
     * Finds the score container, pitch view and surrounding panels in rootView and hands the same
     * views to ScorePointAnimator so it can animate and reposition them. PitchLoader and the audio
     * manager are also created here, before any scoring call.
     */
    public SongScoreDelegate(Context context, View rootView) {
        this.context = context;
        this.scoreContainer = rootView.findViewById(R.id.ktv_score_container);
        pointView = (SongPointView) rootView.findViewById(R.id.ktv_song_point_view);
        lyricPanel = rootView.findViewById(R.id.ktv_lyric_panel);
        controlPanel = rootView.findViewById(R.id.ktv_control_panel);
        titlePanel = rootView.findViewById(R.id.ktv_title_panel);
        extraPanel = rootView.findViewById(R.id.ktv_extra_panel);
        scoreLineController = new ScorePointAnimator(context, pointView, lyricPanel,controlPanel,titlePanel,extraPanel);
        ApmReporter2.getInstance().setValue(ApmDataEnum.KTV_RECORD_SCORE, -2L);
        pitchScorer = new PitchLoader(context);
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    private AudioManager audioManager;

    public int getTotalScore() {
        return totalScore;
    }

    public float getAverageScore() {
        return averageScore;
    }

    public String getScoreRank() {
        return scoreRank;
    }

    public String getRank() {
        return getScoreRank();
    }

    /**
     * 复制一份当前的打分结果
     */
    public Map<Integer, SongScoreEntity> getScoreMapCopy() {
        // Builds independent entities, so callers can read the current result without changing
        // scoreMap. Returns null before any score map exists.
        if (scoreMap == null) {
            return null;
        }
        Map<Integer, SongScoreEntity> result = new HashMap<Integer, SongScoreEntity>();
        for (Map.Entry<Integer, SongScoreEntity> entry : scoreMap.entrySet()) {
            SongScoreEntity score = entry.getValue();
            SongScoreEntity entity = new SongScoreEntity();
            entity.setScore(score.getScore());
            entity.setRealScore(score.getRealScore());
            int rowIndex = entry.getKey();
            // In partial mode a re-sung row takes its fragment score. A row inside the fragment
            // that was not re-sung becomes 0, unless it is a skipped row, which keeps its stored
            // value.
            if (partialMode) {
                if (isPartRow(rowIndex)) {
                    SongScoreEntity partScore = partScoreMap.get(rowIndex);
                    entity.setRealScore(partScore.getRealScore());
                    entity.setScore(partScore.getScore());
                } else if (rowIndex >= fragmentStartRow && rowIndex <= fragmentEndRow) {
                    boolean orginRow = isSkippedRow(rowIndex);
                    if (!orginRow) {
                        entity.setRealScore(0);
                        entity.setScore(0);
                    }
                }
            }
            // Rows whose displayed score is -1 are reported as -1 in both fields and get no streak
            // bonus.
            if (isScoreInvalid(entity)) {
                entity.setRealScore(-1);
                entity.setScore(-1);
                result.put(rowIndex, entity);
                continue;
            }
            // rowPrefectScores holds bonus scores recomputed by updatePrefectCount. A bonus
            // replaces the displayed score but not the real one.
            if (hasRowPrefect(rowIndex)) {
                entity.setScore(rowPrefectScores.get(rowIndex));
            }
            result.put(rowIndex, entity);
        }
        return result;
    }

    public void setRecordTotalTime(long recordTotalTime) {
        this.recordTotalTime = recordTotalTime;
    }

    public void setEndTimeOverride(long timeOverride) {
        this.endTimeOverride = timeOverride;
    }

    public void setPartialSing(boolean partialSing) {
        this.partialSing = partialSing;
    }

    public void setLyricData(LyricData lyricData) {
        this.lyricData = lyricData;
    }

    public void setLyricAdjustTime(long lyricAdjustTime) {
        this.lyricAdjustTime = lyricAdjustTime;
    }

    public void updateLyricRange() {
        // Gives the view the time window of the lyrics, shifted back by lyricAdjustTime so it
        // lines up with pitch times.
        if (lyricData == null || pointView == null) {
            return;
        }
        long[] times = lyricData.getRowBeginTimes();
        long[] durations = lyricData.getRowDurations();
        String[][] lyricSentenceWordsMatrix = lyricData.getWords();
        // Requires at least one row, a duration for every begin time and at least one row of
        // words. Otherwise the view keeps its previous window.
        if (times.length <= 0 || durations.length < times.length || lyricSentenceWordsMatrix.length <= 0) {
            return;
        }
        // The end uses the row at index words.length - 1. Example: first row at 1000, last row at
        // 60000 lasting 4000, adjust 200 gives a window of 800 to 63800.
        pointView.setLyricBeginAndEndTime(times[0] - lyricAdjustTime,
                this.endTimeOverride > 0 ? this.endTimeOverride : times[lyricSentenceWordsMatrix.length - 1] + durations[lyricSentenceWordsMatrix.length - 1] - lyricAdjustTime);
    }

    public SongScoreCollectEntity getScoreCollect() {
        return scoreCollect;
    }

    public void setPartialMode(boolean partialMode) {
        this.partialMode = partialMode;
        if (partialMode) {
            this.fullSingMode = false;
        }
    }

    public void setScoreCollect(SongScoreCollectEntity scoreCollect) {
        this.scoreCollect = scoreCollect;
    }

    public void loadRecordedScores() {
        // Restores only when an earlier take has ended (record end time above zero). partScoreMap
        // is created first so later fragment scores have a map to go into.
        if (scoreCollect != null) {
            partScoreMap = new HashMap<Integer, SongScoreEntity>();
            long recordEndTime = scoreCollect.getRecordEndTime();
            if (recordEndTime > 0) {
                // Runs 100 ms later on the view's queue and checks released, so a destroy in
                // between cancels the restore.
                pointView.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        if (released) {
                            return;
                        }
                        // Adopts the stored map itself, so later scoring writes into the collected
                        // result. The row sets are then rebuilt and fragment scores cleared, with
                        // an immediate total refresh.
                        scoreMap = scoreCollect.getScoreMap();
                        recordStartTime = scoreCollect.getRecordStartTime();
                        computeScoreRows();
                        resetPartScores(false);
                    }
                }, 100);

            }
        }

    }

    private int[] pitchValues;

    public int[] getPitchValues() {
        return pitchValues;
    }

    public void setPaused(boolean isPause) {
        if (isViewUnavailable()) {
            return;
        }
        // Both pause methods do nothing while the delegate is unavailable, so a pause during that
        // state is not recorded.
        paused = isPause;
    }

    public void savePauseState() {
        if (isViewUnavailable()) {
            return;
        }
        pausedSnapshot = paused;
    }

    public void startPitchScore(int songId, String hash, String accomHash, int type, SongPitchProtocol.SongPitchCallback songPitchCallback) {
        // In partial mode the pitch list saved with the earlier take is reused, together with its
        // source type, so the fragment is scored against the same pitch.
        SongPitchList partialPitch = null;
        int partialPitchType = 0;
        if (partialMode) {
            if (scoreCollect != null && scoreCollect.getSongPitchList() != null) {
                partialPitch = scoreCollect.getSongPitchList();
                partialPitchType = scoreCollect.getPitchFromType();
            }
        }


        // The loader answers through onPitchLoaded or onLoadFailed on this object. The caller's
        // callback travels with the request and is invoked from onPitchLoaded.
        pitchScorer.setSourceType(pitchType);
        pitchScorer.setListener(this);
        pitchScorer.requestPitch(partialPitch, partialPitchType, partialMode, songId, hash, accomHash, type, songPitchCallback);
    }

    @Override
    public void onPitchLoaded(SongPitchV2 songPitchV2, SongPitchProtocol.SongPitchCallback songPitchCallback) {
        if (released) {
            return;
        }
        // The caller hears the result before any local check, including null when loading produced
        // nothing.
        if (songPitchCallback != null) {
            songPitchCallback.onResult(songPitchV2 == null ? null : songPitchV2.getSongPitchList());
        }

        // Missing or empty pitch disables scoring for the session through clearScoreMap.
        if (songPitchV2 == null || songPitchV2.getSongPitchList() == null
                || CollectionUtils.isEmpty(songPitchV2.getSongPitchList().getPitchList())
                || pitchStopped) {
            this.clearScoreMap();
            return;
        }
        songPitchList = songPitchV2.getSongPitchList();
        pitchList = songPitchV2.getSongPitchList().getPitchList();
        if (pitchList == null) {
            return;
        }
        // 音高加载完复制一份到录音打分里面
        if (scoreCollect == null) {
            // A fresh session gets a TreeMap keyed by row, so iteration runs from the first row
            // upward. When scoreCollect already exists, the current scoreMap is kept.
            scoreCollect = new SongScoreCollectEntity();
            scoreMap = new TreeMap<Integer, SongScoreEntity>();
        }
        // Only the first pitch list is saved, so a later load does not replace the pitch the
        // earlier take was scored against.
        if (scoreCollect.getSongPitchList() == null) {
            scoreCollect.setSongPitchList(songPitchV2.getSongPitchList());
            scoreCollect.setPitchFromType(songPitchV2.getPitch_from_type());
        }

        // Copies recordStartTime into scoreCollect if it has not been set yet.
        applyRecordStartTime();

        // 每个音高的开始时间、时长和音高值
        int[] pitchIntervals = new int[pitchList.size() * 3];
        int index = 0;
        if (pitchList.size() > 0) {
            SongPitch firstPitch = pitchList.get(0);
            SongPitch lastPitch = pitchList.get(pitchList.size() - 1);
            pitchStartTime = firstPitch.getStartTime();
            // With pitches (1000, 200) and (1300, 100), pitchStartTime is 1000 and pitchEndTime is
            // 1300 + 100 = 1400, before computePitchRows can lower it.
            pitchEndTime = lastPitch.getStartTime() + lastPitch.getDuration();

            computePitchRows();
        }
        // Packs each pitch as three ints: start, duration, pitch2. Pitches (1000, 200, 50) and
        // (1300, 100, 52) become [1000, 200, 50, 1300, 100, 52].
        for (SongPitch pitch : pitchList) {
            pitchIntervals[index * 3] = pitch.getStartTime();
            pitchIntervals[index * 3 + 1] = pitch.getDuration();
            pitchIntervals[index * 3 + 2] = pitch.getPitch2();
            index++;
        }
        applyPitchData(pitchIntervals, pitchList);

    }

    @Override
    public void onLoadFailed() {
        // A failed load is treated like empty pitch: the map is dropped and the delegate stops
        // scoring.
        this.clearScoreMap();
    }

    /**
     * 计算该首歌词需要打分的行数
     */
    private void computeScoreRows() {
        // Needs both lyrics and pitch. It is called lazily from refreshScoreAtTime and again when
        // a take is restored.
        if (lyricData == null || pitchList == null) {
            return;
        }
        scoreRows = new HashSet<Integer>();
        // Outside partial mode rowTotals is rebuilt. In partial mode the existing map is passed
        // on, and it may be null.
        if (!partialMode) {
            rowTotals = new HashMap<Integer, Integer>();
        }
        long time1 = System.currentTimeMillis();
        int[] pitchLyricRows = new int[1];
        // The helper fills scoreRows and rowTotals, returns the count kept as lyricRowCount, and
        // reports the pitch-covered count through the one-element array.
        lyricRowCount = SongScoreHelper.getScoreTotalRowNum(lyricData, pitchList, scoreRows, rowTotals, lyricAdjustTime, pitchLyricRows);
        pitchRowCount = pitchLyricRows[0];
        long time2 = System.currentTimeMillis();
        if (LogUtils.DEBUG) {
            LogUtils.log("###需要的时间:" + (time2 - time1) + " 计算打分的总行数:" + lyricRowCount);
        }
    }

    /**
     * 计算音高的起始结束行
     */
    private void computePitchRows() {
        // Pitch times are moved by lyricAdjustTime into lyric time before the helper maps them to
        // rows.
        startPitchRow = SongScoreHelper.getStartPitchRow(lyricData, pitchStartTime + lyricAdjustTime);
        long[] lastSecondRowTime = new long[1];
        endPitchRow = SongScoreHelper.getEndPitchRow(lyricData, pitchEndTime + lyricAdjustTime, lastSecondRowTime);
        if (LogUtils.DEBUG) {
            LogUtils.log("###startPitchRow:" + startPitchRow + " endPitchRow:" + endPitchRow);
        }
        // If the helper reports a positive time earlier than the pitch end, that time becomes the
        // new pitchEndTime. This changes when shouldStartRow forces the last row to close.
        if (lastSecondRowTime[0] > 0 && pitchEndTime > lastSecondRowTime[0]) {
            pitchEndTime = lastSecondRowTime[0];
        }
    }

    private void applyRecordStartTime() {
        if (scoreCollect != null) {
            // -1 marks an unset start, so the first known start time wins and later calls leave it
            // alone.
            if (scoreCollect.getRecordStartTime() == -1) {
                scoreCollect.setRecordStartTime(recordStartTime);
            }
        }
    }

    /**
     * Besides dropping the scores, clearing ready makes isViewUnavailable true for the rest of the
     * session.
     */
    public void clearScoreMap() {
        if (scoreMap != null) {
            scoreMap.clear();
            scoreMap = null;
        }
        ready = false;
    }

    private void applyPitchData(int[] pitchValues, List<SongPitch> pitchList) {
        // Ignored after destroy. Otherwise the flat array goes to the shared AudioScoreService,
        // which supplies the current pitch and the row scores read later, and the list goes to the
        // view for drawing.
        if (released) {
            return;
        }
        this.pitchValues = pitchValues;
        AudioScoreService.getInstance().setPitchData(pitchValues);
        if (pointView != null) {
            pointView.initPitch(pitchList);
            pointView.setFrameInfo(15, 4);
        }
    }

    /**
     * 一行之内计算插值打分，平均分
     */
    private int computeInterpolatedScore(long currentTime, int rowIndex, int score) {
        // Scales a row score by the share of the row already sung, so a row cut short scores in
        // proportion. Example: a row starting at 10000 lasting 4000, scored 80 at time 12000,
        // gives 80 × 2000 / 4000 = 40.
        long[] times = lyricData.getRowBeginTimes();
        long[] durations = lyricData.getRowDurations();
        int durationLength = durations.length;
        if (times.length > rowIndex) {
            long rowStartTime = times[rowIndex];
            try {
                // diff is the divisor. It starts as the row duration, or 0 when the row has no
                // duration.
                long diff = durationLength > rowIndex ? durations[rowIndex] : 0;
                long rowEndTime = times[rowIndex] + diff;
                long[][] lyricWordTimes = lyricData.getWordBeginTimes();
                // The row end is capped at three seconds after the begin time of the row's
                // second-to-last word, with word times taken relative to the row start. The
                // divisor stays the full duration.
                if (rowIndex < lyricWordTimes.length && lyricWordTimes[rowIndex] != null && lyricWordTimes[rowIndex].length - 2 >= 0) {
                    rowEndTime = rowEndTime > times[rowIndex]
                            + lyricWordTimes[rowIndex][lyricWordTimes[rowIndex].length - 2] + 3000 ? times[rowIndex]
                            + lyricWordTimes[rowIndex][lyricWordTimes[rowIndex].length - 2] + 3000
                            : rowEndTime;
                }
                if (pitchList != null && pitchList.size() > 0) {
                    SongPitch lastPitch = pitchList.get(pitchList.size() - 1);
                    if (lastPitch != null) {
                        long pitchEndTime = lastPitch.getStartTime() + lastPitch.getDuration();
                        // Past the last pitch the time is moved to the row end. That fails the
                        // range test below, so the score is kept whole.
                        if (pitchEndTime > 0 && currentTime > pitchEndTime) {
                            currentTime = rowEndTime;

                            if (LogUtils.DEBUG) {
                                LogUtils.info("SongScoreDelegate", "音高已经结束了");
                            }
                        }

                        // When the row outlasts the pitch, the row ends at the pitch end and the
                        // divisor shrinks to match.
                        if (pitchEndTime > 0 && rowEndTime > pitchEndTime) {
                            diff = pitchEndTime - rowStartTime;
                            rowEndTime = pitchEndTime;
                            if (LogUtils.DEBUG) {
                                LogUtils.info("SongScoreDelegate", "行歌词结束时间>音高结束时间");
                            }
                        }
                    }
                }
                // Only a time inside the row scales the score. Earlier or later times return it
                // unchanged, and any exception is logged and the score returned as it stood.
                if (currentTime >= rowStartTime && currentTime < rowEndTime) {
                    score = (int) (score * ((double) (currentTime - rowStartTime) / (double) diff));
                }
            } catch (Exception e) {
                LogUtils.logException(e);
            }
        }
        return score;
    }

    public void updateScoreAt(long currentTime, boolean scoring) {
        // Entry point for a playback tick that always allows interpolation.
        refreshScoreAtTime(currentTime, scoring, true);
    }

    /**
     * @param needInterpolation 需要做插值打分
     */
    public void refreshScoreAtTime(long currentTime, boolean recording, boolean needInterpolation) {
        // Called on each progress tick. It moves the pitch line and, when a row closes, scores
        // that row once.
        if (isDisabled()) {
            return;
        }

        // After the first tick a non-positive time is ignored, so a reset playhead cannot score
        // rows or overwrite lastRecordTime.
        if (scoreMap == null || (lastRecordTime > 0 && currentTime <= 0)) {
            return;
        }


        // Times past the fragment end are held at the end, so the last fragment row still closes.
        long endTime = fragmentRange[1];
        if (endTime > 0 && currentTime > endTime) {
            currentTime = endTime;
        }

        // 重新计算
        if (scoreRows == null) {
            computeScoreRows();
        }

        // finishScoring later uses lastRecordTime as the recording end time and for its two-minute
        // check.
        lastRecordTime = currentTime;

        int row = 0;
        long rowBeginTime = 0;
        long rowEndTime = 0;
        long timeOffset = 0;

        rowTimeBuf[0] = 0;
        rowTimeBuf[1] = 0;
        rowDurBuf[0] = 0;

        // The helper returns the row at this time and fills two bounds and a duration. The first
        // bound is treated as the end of the row just passed, so timeOffset is how far the
        // playhead is beyond it.
        row = computeRowTime(currentTime, rowTimeBuf, rowDurBuf);

        timeOffset = currentTime - rowTimeBuf[0];
        rowEndTime = rowTimeBuf[0];
        rowBeginTime = rowTimeBuf[1];

        /*
         *  根据歌词一句接着一句计算位置，一旦进度条拖动后，在两行中间，回退一句
         */
        int rowIndex = row;
        int preRowIndex = rowIndex;
        boolean fragementTriggerRow = false;
        // If the previous row has no score yet, for instance after a seek, and it lies inside the
        // fragment, that row is scored instead, using its own times from the lyrics.
        // fragementTriggerRow then lets canScoreRow score it even when not recording.
        if (rowIndex > 0) {
            int preRow = rowIndex - 1;
            // For the fragment start row, before any fragment score exists, the lookup checks
            // scoreMap even in partial mode.
            boolean preRowScored = hasScore(preRow, isFragmentStartRow(rowIndex));
            if (!preRowScored) {
                long recordStartTime = fragmentRange[0];
                // fragmentStartRow is worked out from the fragment start on first use if
                // setPartTime has not set it.
                if (fragmentStartRow == -1) {
                    fragmentStartRow = SongScoreHelper.getFragmentStartIndex(lyricData, recordStartTime);
                }
                if (preRow >= fragmentStartRow) {
                    rowBeginTime = lyricData.getRowBeginTimes()[preRow];
                    rowEndTime = rowBeginTime + lyricData.getRowDurations()[preRow];
                    if (LogUtils.DEBUG) {
                        LogUtils.info("SongScoreDelegate", "### fragmentStartRecordRow:" + fragmentStartRow
                                + " preRowIndex:" + preRow + " rowIndex:" + preRow);
                    }
                    preRowIndex = preRow;
                    fragementTriggerRow = true;
                }
            }
        }
        boolean hasChorusScore = false;
        int score = 0;

        // Rows the singer skips in a chorus stop pitch input and are scored from the chorus map
        // below. Other rows feed the live pitch to the view and turn input back on when not
        // paused.
        if (isNoSingRow(preRowIndex)) {
            // 合唱-该段不需要打分
            setPitchEnabled(false);
            hasChorusScore = true;
        } else {
            score = getCurrentPitchScore();
            if (!paused && hasChorusScores) {
                setPitchEnabled(true);
            }
        }

        setCurrentSongTime(currentTime, score);
        // rowBeginning holds near a boundary, at the pitch end or at the fragment end. rowScored
        // holds on any tick that passes canScoreRow, so the chosen row is scored on the first such
        // tick.
        boolean rowBeginning = shouldStartRow(currentTime, rowEndTime, timeOffset);
        boolean rowScored = canScoreRow(currentTime, recording, rowEndTime, fragementTriggerRow);

        if (rowBeginning || rowScored) {
            // Counted on every qualifying tick and before the duplicate check, so outsideCount
            // grows with ticks rather than with rows.
            if (!audioManager.isBluetoothScoOn() && !audioManager.isWiredHeadsetOn() && !partialMode) {
                outsideCount++;
                if (LogUtils.DEBUG) {
                    LogUtils.log("###外放 " + outsideCount);
                }
            }
            // currentRow moves before the duplicate check, so averages follow the playhead even
            // when nothing new is stored.
            currentRow = preRowIndex;
            // Each row is scored once: an existing score stops here, and a skipped row is stored
            // as -1 instead.
            if (isRowScored(preRowIndex)) {
                return;
            }
            if (markRowSkipped(preRowIndex)) {
                return;
            }

            if (LogUtils.DEBUG) {
                LogUtils.log("###begin row diffTime=" + timeOffset + " currentTime:" + currentTime + " rowEndTime:" + rowEndTime + " rowIndex:" + preRowIndex + " lyricAdjust:"
                        + lyricAdjustTime + " rowBeginTime:" + rowBeginTime);
            }

            int[] scoreLevel = new int[1];
            int[] animationParams = new int[2];

            // 最终打分
            if (hasChorusScore) {
                // A chorus row the singer skips takes its stored real score. A skipped row with no
                // stored entry scores zero.
                if (isChorusRow(preRowIndex)) {
                    score = chorusScoreMap.get(preRowIndex).getRealScore();
                    if (LogUtils.DEBUG) {
                        LogUtils.info("SongScoreDelegate", "###合唱不需要打分的score:" + score);
                    }
                } else {
                    score = 0;
                }
            } else {
                // Otherwise the row score comes from AudioScoreService.
                score = getAudioScore();
            }
            // -1为无效的打分区间，无需计算
            if (score == -1) {
                putScoreEntity(preRowIndex, -1, -1);
                return;
            }
            // 插值
            if (recording && needInterpolation) {
                // Interpolation runs only while recording, so a fallback row scored during
                // playback keeps its whole score.
                score = computeInterpolatedScore(currentTime, preRowIndex, score);
            }
            if (LogUtils.DEBUG) {
                LogUtils.log("###end row:" + preRowIndex + " diffTime:" + timeOffset + " currentTime:" + currentTime + " endTime:" + rowEndTime + "score:" + score);
            }

            // 完美行分数处理
            // 片段行分数也会在这里处理
            int prefectCount = computeStaticScore(preRowIndex, score, scoreLevel, animationParams);

            // 歌词行动画
            playScoreAnimation(animationParams[0], scoreLevel[0], prefectCount, new Animator.AnimatorListener() {

                @Override
                public void onAnimationCancel(Animator arg0) {
                }

                // The total is recomputed when the row animation finishes, so the on-screen total
                // changes only after it.
                @Override
                public void onAnimationEnd(Animator arg0) {
                    // 动画完成后刷新总分值
                    int totalScore = getScoreCount(0);
                    if (LogUtils.DEBUG) {
                        LogUtils.log("### total:" + totalScore);
                    }
                    refreshTotalScoreView(totalScore, true);
                }

                @Override
                public void onAnimationRepeat(Animator arg0) {
                }

                @Override
                public void onAnimationStart(Animator arg0) {
                }

            });
        }
    }

    /**
     * True only for rows in noSingRows, and only after chorus scores have loaded.
     */
    private boolean isNoSingRow(int rowIndex) {
        return hasChorusScores && noSingRows != null && noSingRows.contains(rowIndex);
    }

    private boolean isSkippedRow(int row) {
        return scoreRows != null && scoreRows.contains(row);
    }

    /**
     * Stores -1 for a skipped row and tells the caller to stop. The row then counts as scored but
     * adds nothing to totals.
     */
    private boolean markRowSkipped(int rowIndex) {
        if (isSkippedRow(rowIndex)) {
            putScoreEntity(rowIndex, -1, -1);
            return true;
        }
        return false;
    }

    /**
     * firstRowPlaying lets the fallback row be scored outside recording. Either pause flag blocks
     * scoring.
     */
    private boolean canScoreRow(long currentTime, boolean recording, long rowEndTime, boolean firstRowPlaying) {
        return !paused && currentTime > 0 && rowEndTime > 0 && (recording || firstRowPlaying)
                && !pausedSnapshot && currentTime > fragmentRange[0];
    }

    /**
     * True within 120 ms after the row boundary, once the time reaches the pitch end, or once it
     * reaches a set fragment end. Example: a boundary at 5000 triggers for times 5000 to 5120.
     */
    private boolean shouldStartRow(long currentTime, long rowEndTime, long timeOffset) {
        return !paused && currentTime > 0 && rowEndTime > 0
                && ((rowEndTime > 0 && timeOffset >= 0 && timeOffset <= 120) ||
                (currentTime >= pitchEndTime) ||
                (currentTime >= fragmentRange[1] && fragmentRange[1] > 0))
                && currentTime > fragmentRange[0];
    }

    public void setCurrentTimePitch(long currentTime, int score) {
        // Moves the pitch line without scoring any row.
        if (isDisabled()) {
            return;
        }
        setCurrentSongTime(currentTime, score);
    }

    public void setSongBeginTime(long recordStartTime) {
        if (isDisabled()) {
            return;
        }
        if (pointView != null) {
            pointView.setSongBeginTime(recordStartTime);
        }
    }

    public void clearSongBeginTime() {
        if (pointView != null) {
            pointView.clearSongBeginTime();
        }
    }

    private boolean isRowScored(int currentRowIndex) {
        // Without force, partial mode checks partScoreMap, so rows already in scoreMap from the
        // earlier take are scored again.
        return hasScore(currentRowIndex, false);
    }

    private boolean isChorusRow(int rowIndex) {
        return hasChorusScores && chorusScoreMap != null && chorusScoreMap.containsKey(rowIndex);
    }

    public boolean isChorusTime(long currentTime) {
        // Finds the row at this time without filling bounds and reports whether a chorus score is
        // stored for it. Returns false before chorus scores load.
        if (!hasChorusScores) {
            return false;
        }
        int rowIndexChorus = computeRowTime(currentTime, null, null);
        return isChorusRow(rowIndexChorus);
    }

    public boolean isBeforeLyricStart(long currentTime) {
        // With no rows the start is 0, so any time up to 0 counts as before the lyrics. Without
        // lyric data the answer is false.
        if (lyricData != null) {
            long[] times = lyricData.getRowBeginTimes();
            long start = 0;
            if (times != null && times.length > 0) {
                start = times[0];
            }
            if (currentTime <= start) {
                return true;
            }
        }
        return false;
    }

    private boolean hasScore(int rowIndex, boolean force) {
        // With force, or outside partial mode when a map exists, scoreMap is checked. Otherwise
        // only partScoreMap counts. A null scoreMap with force gives false.
        if ((!partialMode && scoreMap != null) || force) {
            if (scoreMap != null) {
                return scoreMap.get(rowIndex) != null;
            }
        } else {
            if (isPartRow(rowIndex)) {
                return true;
            }
        }
        return false;
    }

    private boolean isDisabled() {
        return isViewUnavailable();
    }

    /**
     * 下拉刷新音高和歌词重合
     */
    public void refreshScoreOnPull(long fragmentReadyPosition) {
        // Handles pulling back to an earlier point: rows from that point on lose their scores and
        // the total is refreshed.
        if (isViewUnavailable()) {
            return;
        }
        int rowIndex = SongScoreHelper.getFragmentStartIndex(lyricData, fragmentReadyPosition);
        // 找到前一句的位置
        if (rowIndex > 0) {
            // currentRow points at the row before the new position, the last row that keeps its
            // score.
            currentRow = rowIndex - 1;
        }
        // Restarting at the fragment end row recomputes the bonus chain after the fragment from
        // zero.
        if (partialMode) {
            if (rowIndex == fragmentEndRow) {
                updatePrefectCount(rowIndex, 0);
            }
        }
        if (LogUtils.DEBUG) {
            LogUtils.log("###pullRefreshScoreView rowIndex:" + rowIndex + " currentTime:" + fragmentReadyPosition + " currentRowIndex:" + currentRow);
        }

        resetScoreFrom(rowIndex);

        updateTotalScoreView();
    }

    /**
     * 重置rowIndex 下面的所有行的分数
     */
    private void resetScoreFrom(int rowIndex) {
        if (scoreMap == null) {
            if (LogUtils.DEBUG) {
                LogUtils.debug("SongScoreDelegate", "resetScore scoreMap is null");
            }
            return;
        }
        // Keys are gathered into a separate set before anything is removed, so neither map changes
        // while it is being iterated.
        Set<Integer> keys = new HashSet<Integer>();
        for (Map.Entry<Integer, SongScoreEntity> entry : scoreMap.entrySet()) {
            int key = entry.getKey();
            if (key >= rowIndex) {
                keys.add(key);
            }
        }
        if (partialMode && partScoreMap != null && partScoreMap.size() > 0) {
            for (Map.Entry<Integer, SongScoreEntity> entry : partScoreMap.entrySet()) {
                int key = entry.getKey();
                if (key >= rowIndex) {
                    keys.add(key);
                }
            }
        }
        // Outside partial mode scores are deleted from scoreMap. In partial mode only fragment
        // scores and bonuses go, so the earlier take's scores remain.
        for (Integer key : keys) {
            if (!partialMode) {
                removeScore(key);
            } else {
                if (isPartRow(key)) {
                    partScoreMap.remove(key);
                }
                if (hasRowPrefect(key)) {
                    rowPrefectScores.remove(key);
                }
            }
        }
        keys.clear();
    }

    /**
     * 拖动进度刷新音高和歌词重合
     */
    public void pushRefreshScore(long draggedPosition) {
        // Handles dragging forward: every unscored row between the fragment start and the new
        // position is filled, so the total and average stay consistent.
        if (isViewUnavailable() || scoreMap == null) {
            return;
        }
        int rowIndex = SongScoreHelper.getFragmentStartIndex(lyricData, draggedPosition);
        // 找到前一句的位置
        if (rowIndex > 0) {
            currentRow = rowIndex - 1;
        }
        if (partialMode) {
            if (rowIndex == fragmentEndRow) {
                updatePrefectCount(rowIndex, 0);
            }
        }
        // Positions past the fragment end are clamped to the fragment end row.
        int fragmentEndRowIndex = computeRowTime(fragmentRange[1], null, null);
        if (fragmentRange[1] > 0 && rowIndex > fragmentEndRowIndex) {
            rowIndex = fragmentEndRowIndex;
            if (LogUtils.DEBUG) {
                LogUtils.log("###超出片段结束时间");
            }
        }

        int startRow = fragmentStartRow;
        if (LogUtils.DEBUG) {
            LogUtils.log("###pushRefreshScoreView rowIndepushRefreshScoreView rowIndexx:" + rowIndex + " currentTime:" + draggedPosition);
        }
        // Dragging to the first row clears everything from row 0.
        if (rowIndex == 0) {
            resetScoreFrom(rowIndex);
            updateTotalScoreView();
            return;
        }
        // Walks back from the row before the new position. Scored rows are kept, skipped rows get
        // -1, chorus rows the singer skips take their stored score, and others get 0. Example:
        // after scoring rows 0 to 2, dragging to row 6 fills rows 5, 4 and 3 with 0 when none is
        // special.
        for (int i = rowIndex - 1; i >= startRow; i--) {
            if (isRowScored(i)) {
                continue;
            }
            if (markRowSkipped(i)) {
                continue;
            }
            if (isNoSingRow(i)) {
                SongScoreEntity entity = null;
                if (isChorusRow(i)) {// 合唱不需要打分的行存储在文件的分数
                    entity = chorusScoreMap.get(i);
                }
                if (entity != null) {
                    putScoreEntity(i, entity.getRealScore(), entity.getScore());
                    continue;
                }
            }
            putScoreEntity(i, 0, 0);
        }

        // Recomputes the bonus chain over scoreMap, since the filled zeros break earlier streaks.
        if (hasChorusScores) {
            computeChorusPrefect(scoreMap);
        }

        updateTotalScoreView();

    }

    /**
     * Shows the new total at once without animation, and queues the same total for a delayed
     * update.
     */
    private void updateTotalScoreView() {
        // -1的分数跳过
        int totalScore = getScoreCount(0);
        if (LogUtils.DEBUG) {
            LogUtils.info("SongScoreDelegate", "###updateTotalScore:" + totalScore);
        }

        refreshTotalScoreView(totalScore, false);

        postScoreUpdate(totalScore);
    }

    private boolean isFragmentStartRow(int rowIndex) {
        // True for the fragment start row before any fragment score exists. refreshScoreAtTime
        // then checks scoreMap, not partScoreMap, for the previous row.
        return partialMode && partScoreMap != null && partScoreMap.size() == 0
                && rowIndex == SongScoreHelper.getFragmentStartIndex(lyricData, fragmentRange[0]);
    }

    private void removeScore(int rowIndex) {
        if (scoreMap != null && scoreMap.containsKey(rowIndex)) {
            scoreMap.remove(rowIndex);
        }
    }

    public void resetScoreView() {
        // Resets for a new take. In partial mode only fragment scores go, with the total redrawn 2
        // s later. Otherwise all scores go and the total is zeroed.
        if (isViewUnavailable() || scoreMap == null) {
            return;
        }
        currentRow = 0;
        if (scoreLineController != null) {
            scoreLineController.setCurrentLyric(null);
        }
        if (partialMode) {
            resetPartScores(true);
        } else {
            scoreMap.clear();
            refreshTotalScoreView(0, false);
            postScoreUpdate(0);
        }
    }

    private void postScoreUpdate(int totalScore) {
        // Only the newest total stays pending: earlier messages with what 100 are removed before a
        // new one is sent with a 2000 ms delay.
        updateHandler.removeMessages(100);
        Message msg = new Message();
        msg.arg1 = totalScore;
        msg.what = 100;
        updateHandler.sendMessageDelayed(msg, 2000);
    }

    /**
     * Applies the delayed total through updateTotalScore, which recomputes average and rank and
     * updates the view. The handler runs on the looper of the thread that created this object.
     */
    private Handler updateHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 100) {
                int score = msg.arg1;
                updateTotalScore(score, false);
            }
        }
    };

    private int computeRowTime(long currentTime, long[] outBounds, long[] outDuration) {
        // Both output arrays may be null when only the row index is needed.
        return LyricDataUtil.findWordIndexWithBounds(lyricData, currentTime, outBounds, outDuration, lyricAdjustTime);
    }

    /**
     * 片段录歌的时间，改变开始结束时间
     */
    public void setPartTime(long partialStart, long partialEnd, boolean isStartRecording) {
        // Sets the fragment range, from which the fragment rows, the view's range and the record
        // start time are all derived.
        if (isViewUnavailable()) {
            return;
        }

        recordStartTime = partialStart;
        sectionEndTime = partialEnd;
        fragmentRange[0] = partialStart;
        fragmentRange[1] = partialEnd;
        if (scoreCollect != null) {
            // Outside partial mode the fragment start is stored as the real start of the
            // recording.
            if (!partialMode) {
                scoreCollect.setRealStartTime(partialStart);
            }
        }

        // The start row uses getFragmentStartIndex, while the end row uses the same lookup as
        // playback ticks, so it is the row found at the end time.
        fragmentStartRow = SongScoreHelper.getFragmentStartIndex(lyricData, fragmentRange[0]);
        fragmentEndRow = computeRowTime(fragmentRange[1], null, null);

        applyRecordStartTime();

        if (LogUtils.DEBUG) {
            LogUtils.log("lyricRows:" + lyricRowCount + " fragmentStartRecordRow:" + fragmentStartRow + " fragmentEndRecordRow:" + fragmentEndRow);
        }
        if (pointView != null) {
            pointView.setPartStartTimeAndPartEndTime(fragmentRange[0] - lyricAdjustTime, fragmentRange[1] - lyricAdjustTime);
        }
        // Before recording begins, scores and total are cleared. Once recording has started, pitch
        // rows are recomputed instead, which may pull pitchEndTime back again.
        if (!isStartRecording) {
            resetScoreMap();
        } else {
            computePitchRows();
        }
    }

    /**
     * 重置片段打分
     */
    private void resetPartScores(boolean updateScoreView) {
        // Skipped until setPartTime has set a fragment end.
        if (fragmentRange[1] == 0) {
            return;
        }
        if (partScoreMap != null) {
            partScoreMap.clear();
        }
        if (rowPrefectScores != null) {
            rowPrefectScores.clear();
        }
        // With the fragment scores gone, in partial mode getScoreCount counts rows inside the
        // fragment as nothing, so the total falls back to rows outside it.
        int totalScore = getScoreCount(0);
        // The delayed refresh shows the total computed now, 2000 ms later on the view's queue.
        if (!updateScoreView) {
            refreshTotalScoreView(totalScore, false);
        } else {
            pointView.postDelayed(new Runnable() {

                @Override
                public void run() {
                    refreshTotalScoreView(totalScore, false);
                }
            }, 2000);
        }
    }

    private void resetScoreMap() {
        // The total is zeroed before the map is cleared. updateTotalScore writes to the view
        // without the availability check that refreshTotalScoreView makes.
        updateTotalScore(0, false);
        if (scoreMap != null) {
            scoreMap.clear();
        }
    }

    private boolean isViewUnavailable() {
        // The shared guard: no view, destroyed, no lyrics yet, or scoring turned off by
        // clearScoreMap.
        return pointView == null || released || lyricData == null || !ready;
    }

    private ScorePointAnimator scoreLineController;

    public boolean isScoring() {
        return ready && lyricData != null;
    }

    private void refreshTotalScoreView(int score, boolean showScoreAnimation) {
        if (isViewUnavailable()) {
            return;
        }

        if (LogUtils.DEBUG) {
            LogUtils.log("### total:" + score + " refresh view");
        }
        updateScoreRanking(score, showScoreAnimation, true);
    }

    public void refreshScoreLineMode() {
        // Recomputes the total, average and rank fields without touching the view.
        int score = getScoreCount(0);
        updateScoreRanking(score, false, false);
    }

    private void updateTotalScore(int score, boolean showScoreAnimation) {
        updateScoreRanking(score, showScoreAnimation, true);
    }

    /**
     * 更新总分、平均分和评级
     */
    private void updateScoreRanking(int score, boolean animation, boolean updateView) {
        if (LogUtils.DEBUG) {
            LogUtils.log("###updateTotalScoreRanking currentRowIndex:" + currentRow + " score:" + score);
        }

        // The denominator starts as lyricRowCount and is replaced by a positive row count saved in
        // scoreCollect. Outside partial mode it is replaced again by rowTotals at currentRow, less
        // the value just before the fragment for a partial sing.
        int totalRows = lyricRowCount;

        if (scoreCollect != null) {
            if (scoreCollect.getScoreLyricRows() > 0) {
                totalRows = scoreCollect.getScoreLyricRows();
            }
        }

        if (!partialMode) {
            if (rowTotals != null && rowTotals.containsKey(currentRow)) {
                totalRows = rowTotals.get(currentRow);
                // Example: rowTotals gives 8 at currentRow and 3 at fragmentStartRow - 1, so the
                // average is taken over 5 rows.
                if (partialSing && fragmentStartRow > 0) {
                    int key = fragmentStartRow - 1;
                    if (rowTotals.containsKey(key)) {
                        totalRows -= rowTotals.get(key);
                    }
                }
            }
        }
        String scoreRanking = "";
        // With no rows the rank becomes empty, and the stored average keeps its old value.
        if (totalRows > 0) {
            // 平均分
            float averageScore = SongScoreHelper.getAverageScore(score, totalRows);
            // 排名
            scoreRanking = SongScoreHelper.getScoreRankByAverageScore(averageScore);
            this.averageScore = averageScore;
            if (LogUtils.DEBUG) {
                LogUtils.log("###updateAverageScore:" + averageScore + " scoreRanking:" + scoreRanking + " currentRowComputeAverageTotalRows:" + totalRows);
            }
        }

        // The total and rank fields are updated even when the view is not.
        this.totalScore = score;
        this.scoreRank = scoreRanking;
        if (updateView) {
            pointView.setTotalScore(score, scoreRanking, animation);
        }
    }

    private void playScoreAnimation(int scoreType, int score, int prefectRow, Animator.AnimatorListener listener) {
        // Receives the displayed row score, the level 0 to 3 and the streak length from
        // refreshScoreAtTime.
        if (isViewUnavailable()) {
            return;
        }
        scoreLineController.playScoreAnimation(true, scoreType, score, prefectRow,
                listener);
    }

    private void setCurrentSongTime(long currentSongTime, int score) {
        // Nothing is sent while the pitch line is hidden. The time is shifted into pitch time and
        // clamped at 0.
        if (!isLineVisible()) {
            return;
        }
        long time = currentSongTime - lyricAdjustTime;
        time = time > 0 ? time : 0;
        pointView.setCurrentSongTimeAndPitch(time, score);
    }

    public void pauseScoring() {
        if (isViewUnavailable()) {
            return;
        }
        // Pause and resume change view playback only when it is in the other state.
        if (pointView.isPlaying()) {
            pointView.pause();
        }
    }

    public void resumeScoring() {
        if (isViewUnavailable()) {
            return;
        }
        if (!isPlaying()) {
            pointView.resume();
        }
    }

    private boolean isPlaying() {
        if (isViewUnavailable()) {
            return false;
        }
        return pointView.isPlaying();
    }

    /**
     * 计算静态分
     *
     * @param rowIndex 歌词行
     * @param score    得分数
     * @param len      返回评级
     * @param shiftLen 返回新分数和总分
     * @return 连续完美行的个数
     */
    private int computeStaticScore(int rowIndex, int score, int[] len, int[] shiftLen) {
        // Returns 0 and stores nothing when no scoreMap exists.
        if (scoreMap == null) {
            if (LogUtils.DEBUG) {
                LogUtils.warn("SongScoreDelegate", "staticScore scoreMap is null");
            }
            return 0;
        }
        int newScore = score;
        int prefectCount = 0;
        // Only a real score above 90 starts a streak. The walk goes back through scoreMap rows,
        // counting scores above 90 and passing over -1 rows. It stops at any other score or at a
        // row missing from scoreMap.
        if (score > 90) {
            int preRowIndex = rowIndex;
            if (preRowIndex > 0) {
                int index = preRowIndex - 1;
                prefectCount++;// 当前score已经算进去了
                while (index >= 0) {
                    if (!hasScore(index, true)) {
                        break;
                    }
                    SongScoreEntity entity = null;
                    // A re-sung row is read from partScoreMap, so a streak can link fragment rows
                    // with earlier rows.
                    if (isPartRow(index)) {
                        entity = partScoreMap.get(index);
                    } else {
                        entity = scoreMap.get(index);
                    }
                    if (entity != null && entity.getRealScore() > 90) {
                        prefectCount++;
                    } else {
                        if (entity != null && entity.getScore() == -1) {
                            // -1不做计算
                        } else {
                            break;
                        }
                    }
                    index--;
                }
            } else {
                prefectCount++;
            }
            if (LogUtils.DEBUG) {
                LogUtils.log("prefectCount:" + prefectCount);
            }

            // Two or more perfect rows in a row earn a bonus. Example: a 95 after two perfect rows
            // gives count 3 and a score of 95 + 20 = 115.
            if (prefectCount > 1) {
                newScore = computePrefectScore(score, prefectCount);
            }

            // At the fragment end row, the streak is carried into the stored rows after the
            // fragment.
            if (partialMode && rowIndex == fragmentEndRow) {
                updatePrefectCount(rowIndex, prefectCount);
            }
            if (len != null) {
                // Level for the animation: 3 above 90, 2 above 80, 1 above 60, otherwise 0.
                len[0] = 3;
            }

        } else {
            // In partial mode a non-perfect row drops its bonus. At the fragment end row it also
            // restarts the chain after the fragment from zero.
            if (partialMode) {
                if (rowPrefectScores != null && rowPrefectScores.containsKey(rowIndex)) {
                    rowPrefectScores.remove(rowIndex);
                }
                if (rowIndex == fragmentEndRow) {
                    updatePrefectCount(rowIndex, 0);
                }
            }

            if (score > 80) {
                if (len != null) {
                    len[0] = 2;
                }
            } else if (score > 60) {
                if (len != null) {
                    len[0] = 1;
                }
            } else {
                if (len != null) {
                    len[0] = 0;
                }
            }
        }
        // Stores the real and displayed scores, then reports the displayed score and the new total
        // through shiftLen.
        putScoreEntity(rowIndex, score, newScore);
        int totalScore = getScoreCount(0);
        if (shiftLen != null && shiftLen.length == 2) {
            shiftLen[0] = newScore;
            shiftLen[1] = totalScore;
        }
        if (LogUtils.DEBUG) {
            LogUtils.log("###score:" + ((shiftLen != null) ? shiftLen[0] : 0));
        }
        return prefectCount;
    }

    private int computePrefectScore(int score, int prefectCount2) {
        // Adds 10 for each perfect row beyond the first, capped at two extra rows: count 2 adds
        // 10, and count 3 or more adds 20.
        int newScore = score;
        int prefectCount = prefectCount2;
        if (prefectCount > 3) {
            prefectCount = 3;
        }
        int addScore = prefectCount - 1;
        newScore += 10 * addScore;
        return newScore;
    }

    /**
     * 更新这行后面完美行的数量和新的分数值
     */
    private void updatePrefectCount(int index, int prefectCount2) {
        // Recursively carries a streak through the scoreMap rows after index. In partial mode, a
        // next row inside the fragment is replaced by the first row after the fragment, with the
        // count reset to 0.
        int nextRow = index + 1;
        int prefectCount = prefectCount2;
        if (partialMode) {
            if (nextRow <= fragmentEndRow) {
                prefectCount = 0;
                nextRow = fragmentEndRow + 1;
            }
        }
        if (scoreMap == null || !scoreMap.containsKey(nextRow)) {
            return;
        }
        SongScoreEntity entity = scoreMap.get(nextRow);
        int nextScore = entity.getRealScore();
        // -1 rows pass the count on unchanged. A real score of 90 or less, or a missing row, ends
        // the chain.
        if (nextScore == -1) {// -1
            updatePrefectCount(nextRow, prefectCount);
            return;
        }
        if (nextScore <= 90) {
            return;
        }
        // Example: count 2 at the fragment end, then 96, -1, 93, 70. The rows get 116 and 113
        // (count 4 capped to 3), and the chain stops at 70.
        prefectCount++;
        int newScore = computePrefectScore(nextScore, prefectCount);
        if (rowPrefectScores == null) {
            rowPrefectScores = new HashMap<Integer, Integer>();
        }
        rowPrefectScores.put(nextRow, newScore);
        if (LogUtils.DEBUG) {
            LogUtils.log("prefectCount:" + prefectCount + " score:" + newScore);
        }
        updatePrefectCount(nextRow, prefectCount);
    }

    private int getScoreCount(int totalScore) {
        // Sums displayed scores from scoreMap, starting at the given value. -1 rows are left out,
        // and only rows keyed in scoreMap are visited.
        if (scoreMap == null) {
            if (LogUtils.DEBUG) {
                LogUtils.error("SongScoreDelegate", "getScoreCount scoreMap is null");
            }
            return 0;
        }

        for (Map.Entry<Integer, SongScoreEntity> entry : scoreMap.entrySet()) {
            SongScoreEntity entity = entry.getValue();
            int rowIndex = entry.getKey();
            if (isScoreInvalid(entity)) {
                continue;
            }
            int score = 0;
            // In partial mode a re-sung row counts its bonus or fragment score, and a fragment row
            // not yet re-sung counts nothing. Rows outside the fragment count their bonus or
            // stored score.
            if (partialMode) {
                if (isPartRow(rowIndex)) {
                    SongScoreEntity partScore = partScoreMap.get(rowIndex);
                    if (hasRowPrefect(rowIndex)) {
                        score = rowPrefectScores.get(rowIndex);
                    } else {
                        score = partScore.getScore();
                    }
                } else if (rowIndex >= fragmentStartRow && rowIndex <= fragmentEndRow) {
                    continue;
                } else {
                    if (hasRowPrefect(rowIndex)) {
                        score = rowPrefectScores.get(rowIndex);
                    } else {
                        score = entity.getScore();
                    }
                }
            } else {
                score = entity.getScore();
            }
            totalScore += score;
        }
        return totalScore;
    }

    private boolean isScoreInvalid(SongScoreEntity entity) {
        // Only the displayed score field marks an entry as invalid.
        return entity.getScore() == -1;
    }

    /**
     * 结束时汇总打分结果
     */
    public void finishScoring() {
        // Overwrites the scoreMap entities in place, unlike getScoreMapCopy, then drops fragment
        // scores and bonuses, so a second call no longer sees them.
        if (scoreMap == null) {
            if (LogUtils.DEBUG) {
                LogUtils.error("SongScoreDelegate", "finishStaticScore scoreMap is null");
            }
            return;
        }

        if (scoreCollect == null) {
            scoreCollect = new SongScoreCollectEntity();
        }

        // End time, completion flag and total time are written only while the stored end time is
        // still 0.
        if (scoreCollect.getRecordEndTime() == 0) {
            long endTime = lastRecordTime;

            scoreCollect.setRecordEndTime(endTime);

            // A full take is complete when currentRow is at or past the final lyric row and that
            // row has a score.
            if (!partialSing) {
                if (lyricData != null && lyricData.getWords() != null) {
                    int rowTotal = lyricData.getWords().length - 1;
                    int row = currentRow;
                    if (row >= rowTotal) {
                        if (scoreMap != null && scoreMap.containsKey(row)) {
                            scoreCollect.setIsCompleteRecord(true);
                        }
                    }
                }
            }
            scoreCollect.setRecordTotalTime(recordTotalTime);
        }

        int scoreCount = 0;
        int realScoreCount = 0;
        for (Map.Entry<Integer, SongScoreEntity> entry : scoreMap.entrySet()) {
            SongScoreEntity entity = entry.getValue();
            int rowIndex = entry.getKey();
            // The same merge as getScoreMapCopy, applied to the live entries so the saved map
            // matches the sums.
            if (partialMode) {
                if (isPartRow(rowIndex)) {
                    SongScoreEntity partScore = partScoreMap.get(rowIndex);
                    entity.setRealScore(partScore.getRealScore());
                    entity.setScore(partScore.getScore());
                } else if (rowIndex >= fragmentStartRow && rowIndex <= fragmentEndRow) {
                    boolean orginRow = isSkippedRow(rowIndex);
                    if (!orginRow) {
                        entity.setRealScore(0);
                        entity.setScore(0);
                    }
                }
            }
            if (isScoreInvalid(entity)) {
                // 过滤-1
                continue;
            }
            if (hasRowPrefect(rowIndex)) {
                entity.setScore(rowPrefectScores.get(rowIndex));
            }
            realScoreCount += entity.getRealScore();
            scoreCount += entity.getScore();
        }
        // Dropped after merging, so fragment scores are not counted twice.
        if (partScoreMap != null) {
            partScoreMap.clear();
            partScoreMap = null;
        }
        if (rowPrefectScores != null) {
            rowPrefectScores.clear();
            rowPrefectScores = null;
        }
        // Without a scorable row count the averages are not updated, but the sums, map and flags
        // still are.
        if (lyricRowCount > 0) {
            int totalRows = lyricRowCount;
            // Once partial mode has been turned on, the row count saved by the earlier take is
            // reused. Full takes with a fragment range use its row span instead, so rows 4 to 9
            // give 6.
            if (!fullSingMode) {
                totalRows = scoreCollect.getScoreLyricRows();
                if (LogUtils.DEBUG) {
                    LogUtils.info("SongScoreDelegate", "重录 totalRows:" + totalRows);
                }
            } else {
                if (fragmentStartRow != -1 && fragmentEndRow != -1) {
                    totalRows = fragmentEndRow - fragmentStartRow + 1;// 段落总行数
                } else {
                    // More than 2 minutes (120000 ms) recorded: use the cumulative row count at
                    // the current row. For a partial sing, subtract the scorable rows before the fragment.
                    // Otherwise use the number of rows covered by pitch, if known. Only this
                    // branch saves the count.
                    if ((this.lastRecordTime - fragmentRange[0]) > 2 * 60 * 1000) {
                        if (rowTotals != null && rowTotals.containsKey(currentRow)) {
                            totalRows = rowTotals.get(currentRow);
                            if (LogUtils.DEBUG) {
                                LogUtils.info("SongScoreDelegate", "大于2分钟 totalRows:" + totalRows);
                            }
                        } else {
                            totalRows = 0;
                        }
                        if (partialSing && fragmentStartRow > 0 && rowTotals != null
                                && rowTotals.containsKey(fragmentStartRow - 1)) {
                            totalRows -= rowTotals.get(fragmentStartRow - 1);
                            if (LogUtils.DEBUG) {
                                LogUtils.info("SongScoreDelegate", "大于2分钟 片段录唱 totalRows:" + totalRows);
                            }
                        }
                    } else {
                        if (pitchRowCount > 0) {
                            if (LogUtils.DEBUG) {
                                LogUtils.info("SongScoreDelegate", "大于2分钟的歌曲，录唱小于2分钟");
                            }
                            totalRows = pitchRowCount;
                        }
                        if (LogUtils.DEBUG) {
                            LogUtils.info("SongScoreDelegate", "小于2分钟 totalRows:" + totalRows);
                        }
                    }
                    scoreCollect.setScoreLyricRows(totalRows);
                }
            }
            if (LogUtils.DEBUG) {
                LogUtils.info("SongScoreDelegate", "startRow:" + fragmentStartRow + " endRow:" + fragmentEndRow);
            }

            // Both averages share the same denominator; only the displayed one includes bonuses.
            float realAverageScore = SongScoreHelper.getAverageScore(realScoreCount, totalRows);
            float averageScore = SongScoreHelper.getAverageScore(scoreCount, totalRows);
            if (LogUtils.DEBUG) {
                LogUtils.log("###realScoreCount:" + realScoreCount + " totalRows:" + totalRows + " 平均分:" + averageScore);
            }
            scoreCollect.setAverageScore(averageScore);
            scoreCollect.setRealAverageScore(realAverageScore);
        }
        scoreCollect.setScoreCount(scoreCount);
        scoreCollect.setRealScoreCount(realScoreCount);

        scoreCollect.setScoreMap(scoreMap);

        // Rank settings from the helper cache are attached only when none are set.
        if (scoreCollect.getScoreRankSetting() == null) {
            scoreCollect.setScoreRankSetting(SongScoreHelper.getCacheScoreRankSettingMap());
        }

        // Outside partial mode the flag is recomputed, and set when outsideCount is 18 or more.
        if (!partialMode) {
            scoreCollect.setVolumeOutside(false);
        }
        if (!partialMode && outsideCount >= 18) {
            scoreCollect.setVolumeOutside(true);
        }
    }

    private boolean hasRowPrefect(int rowIndex) {
        // Both fragment lookups return false outside partial mode, so the fragment maps cannot
        // affect a full take.
        return partialMode && rowPrefectScores != null && rowPrefectScores.containsKey(rowIndex);
    }

    private boolean isPartRow(int rowIndex) {
        return partialMode && partScoreMap != null && partScoreMap.containsKey(rowIndex);
    }

    /**
     * 把打分结果放到Map里面
     */
    private void putScoreEntity(int rowIndex, int score, int newScore) {
        // In partial mode with a fragment map the row goes there. Otherwise it goes into scoreMap,
        // or nowhere when that is null.
        SongScoreEntity result = new SongScoreEntity();
        result.setRealScore(score);
        result.setScore(newScore);
        if (partialMode && partScoreMap != null) {
            partScoreMap.put(rowIndex, result);
        } else {
            if (scoreMap != null) {
                scoreMap.put(rowIndex, result);
            }
        }
        // Links scoreMap into scoreCollect when the collection has no map yet.
        if (scoreCollect != null) {
            if (scoreCollect.getScoreMap() == null) {
                scoreCollect.setScoreMap(scoreMap);
            }
        }
    }

    private int getCurrentPitchScore() {
        // Both readings come from the shared AudioScoreService that applyPitchData fed.
        return AudioScoreService.getInstance().getCurrentPitch();
    }

    private int getAudioScore() {
        int score = AudioScoreService.getInstance().getRowScore();
        LogUtils.debug("SongScoreDelegate", "###audioScore:" + score);
        return score;
    }

    public void setPitchEnabled(boolean enabled) {
        if (isViewUnavailable()) {
            return;
        }
        AudioScoreService.getInstance().setPitchEnabled(enabled);
    }

    public void destroy() {
        // Flags release first so pending runnables and callbacks return early. It then drops
        // queued total updates and the view's resources, and detaches from the loader.
        released = true;
        updateHandler.removeCallbacksAndMessages(null);
        if (pointView != null) {
            pointView.destroy();
        }

        if (scoreRows != null) {
            scoreRows.clear();
        }

        if (rowTotals != null) {
            rowTotals.clear();
        }

        if (pitchScorer != null) {
            pitchScorer.setListener(null);
        }
    }

    /**
     * 音高滚动线显示隐藏
     */
    public void setScoreLineVisible(boolean visibility) {
        // Hiding also notifies hideListener when one is set.
        if (scoreLineController != null) {
            if (visibility) {
                KtvLogger.log("SongScoreDelegate", "打开音高线");
                scoreLineController.showLine();
            } else {
                scoreLineController.hideLine();
                KtvLogger.log("SongScoreDelegate", "隐藏音高线");
                if (hideListener != null) {
                    hideListener.onHidden();
                }
            }
        }
    }

    public void slideOutIfVisible() {
        if (scoreLineController == null) {
            return;
        }
        // Sliding in or out happens only while the line is showing.
        if (isLineVisible()) {
            scoreLineController.slideOut();
        }
    }


    public void slideInIfVisible() {
        if (scoreLineController == null) {
            return;
        }
        if (isLineVisible()) {
            scoreLineController.slideIn();
        }
    }


    public void hideRects() {
        if (pointView != null) {
            pointView.hideAllRect();
        }
    }

    public void showRects() {
        if (pointView != null) {
            pointView.showRect();
        }
    }

    public void showScoreView() {
        // Checks pointView but changes scoreContainer, the container found in the constructor.
        if (pointView != null) {
            scoreContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Invoked by setScoreLineVisible(false) after the line is hidden.
     */
    interface ScoreLineHideListener {
        /**
         * 线隐藏
         */
        public void onHidden();
    }

    public boolean isLineVisible() {
        return scoreLineController.isShowing();
    }

    public boolean isLineActive() {
        return scoreLineController.switchPanel();
    }


    public void toggleScoreLine(boolean clicked) {
        // A click with a switch present makes the switch follow the saved preference, which
        // defaults to on. Any other call saves the preference as on. Either way the panel is
        // switched afterwards.
        if (clicked && scoreLineController.pitchSwitch != null) {
            if (ConfigPrefs.getBoolean(KtvIntent.PITCH_LINE_SWITCH, true)) {
                scoreLineController.pitchSwitch.turnOn();
            } else {
                scoreLineController.pitchSwitch.turnOff();
            }
        } else {
            ConfigPrefs.putBoolean(KtvIntent.PITCH_LINE_SWITCH, true);
        }
        switchScoreLine();
    }

    public void switchScoreLine() {
        // Both branches call switchPanel, so the outcome does not depend on the current state.
        if (scoreLineController.isShowing()) {
            scoreLineController.switchPanel();
        } else {
            scoreLineController.switchPanel();
        }
    }

    public void toggleSwitchPanel() {
        // Sets the switch to the opposite of whether the line is showing.
        if (scoreLineController.pitchSwitch == null) {
            return;
        }
        if (scoreLineController.isShowing()) {
            scoreLineController.pitchSwitch.turnOff();
        } else {
            scoreLineController.pitchSwitch.turnOn();
        }
    }

    /**
     * 音高栏在顶部时的 layout
     */
    private void layoutWithPitchLine() {
        //歌词
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) lyricPanel.getLayoutParams();
        // Bar at the top with the line shown: margins come from resources or fixed dp values, and
        // the container is pinned to the parent top.
        lp.topMargin = (int) context.getResources().getDimension(R.dimen.ktv_lyric_top_margin_pitch_top);
        lp.bottomMargin = (int) context.getResources().getDimension(R.dimen.ktv_lyric_bottom_margin_pitch_top);

        RelativeLayout.LayoutParams lpControl = (RelativeLayout.LayoutParams) controlPanel.getLayoutParams();
        lpControl.bottomMargin = DisplayUtils.dip2px(context, 65);

        //标题歌名
        RelativeLayout.LayoutParams lpTitle = (RelativeLayout.LayoutParams) titlePanel.getLayoutParams();
        lpTitle.topMargin = DisplayUtils.dip2px(context, 30);

        RelativeLayout.LayoutParams lpCczb = (RelativeLayout.LayoutParams) extraPanel.getLayoutParams();
        lpCczb.topMargin = DisplayUtils.dip2px(context, 30);

        //音高线
        FrameLayout.LayoutParams lpPointView = (FrameLayout.LayoutParams) pointView.getLayoutParams();
        // A zero top margin puts the line back inside the bar after a hidden layout moved it out.
        lpPointView.topMargin = 0;

        //音高栏
        RelativeLayout.LayoutParams lpScoreContainer = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                (int) pointView.getResources().getDimension(R.dimen.ktv_score_container_height));
        lpScoreContainer.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        scoreContainer.setLayoutParams(lpScoreContainer);
    }


    /**
     * 音高栏在底部时的 layout
     */
    private void layoutWithoutPitchLine() {
        //歌词
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) lyricPanel.getLayoutParams();
        // Bar at the bottom: the container is pinned to the parent bottom with its own margin, and
        // the title and extra panel sit 13 dp from the top.
        lp.topMargin = (int) context.getResources().getDimension(R.dimen.ktv_lyric_top_margin_pitch_bottom);
        lp.bottomMargin = (int) context.getResources().getDimension(R.dimen.ktv_lyric_bottom_margin_pitch_bottom);

        RelativeLayout.LayoutParams lpControl = (RelativeLayout.LayoutParams) controlPanel.getLayoutParams();
        lpControl.bottomMargin = (int) context.getResources().getDimension(R.dimen.ktv_control_bottom_margin_pitch_bottom);


        //音高栏
        RelativeLayout.LayoutParams lpScoreContainer = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                (int) pointView.getResources().getDimension(R.dimen.ktv_score_container_height));
        lpScoreContainer.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lpScoreContainer.bottomMargin = (int) context.getResources().getDimension(R.dimen.ktv_score_container_bottom_margin);
        scoreContainer.setLayoutParams(lpScoreContainer);

        //标题歌名
        RelativeLayout.LayoutParams lpTitle = (RelativeLayout.LayoutParams) titlePanel.getLayoutParams();
        lpTitle.topMargin = DisplayUtils.dip2px(context, 13);

        //音高线
        FrameLayout.LayoutParams lpPointView = (FrameLayout.LayoutParams) pointView.getLayoutParams();
        lpPointView.topMargin = 0;


        RelativeLayout.LayoutParams lpCczb = (RelativeLayout.LayoutParams) extraPanel.getLayoutParams();
        lpCczb.topMargin = DisplayUtils.dip2px(context, 13);

        // Parameters edited in place take effect on the next layout pass, which this request
        // schedules.
        lyricPanel.requestLayout();
    }

    /**
     * 音高栏在顶部且音高线不显示时的 layout
     */
    private void layoutPitchHidden() {
        //歌词
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) lyricPanel.getLayoutParams();
        // Bar at the top with the line hidden: the container gets no alignment rule, and the line
        // is moved up by the bar height plus 1 dp, outside the bar.
        lp.topMargin = (int) context.getResources().getDimension(R.dimen.ktv_lyric_top_margin_pitch_hidden);
        lp.bottomMargin = (int) context.getResources().getDimension(R.dimen.ktv_lyric_bottom_margin_pitch_hidden);

        //音高栏
        RelativeLayout.LayoutParams lpScoreContainer = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                (int) pointView.getResources().getDimension(R.dimen.ktv_score_container_height));

        //音高线移出可见区域
        FrameLayout.LayoutParams lpPointView = (FrameLayout.LayoutParams) pointView.getLayoutParams();
        lpPointView.topMargin = (int) -pointView.getResources().getDimension(R.dimen.ktv_score_container_height)
                - DisplayUtils.dip2px(context, 1);

        RelativeLayout.LayoutParams lpControl = (RelativeLayout.LayoutParams) controlPanel.getLayoutParams();
        lpControl.bottomMargin = DisplayUtils.dip2px(context, 65);

        //标题歌名
        RelativeLayout.LayoutParams lpTitle = (RelativeLayout.LayoutParams) titlePanel.getLayoutParams();
        lpTitle.topMargin = DisplayUtils.dip2px(context, 30);

        RelativeLayout.LayoutParams lpCczb = (RelativeLayout.LayoutParams) extraPanel.getLayoutParams();
        lpCczb.topMargin = DisplayUtils.dip2px(context, 30);

        scoreContainer.setLayoutParams(lpScoreContainer);
    }

    /**
     * 音高栏在底部且音高线不显示时的 layout
     */
    private void layoutBottomPitch() {
        //歌词
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) lyricPanel.getLayoutParams();
        // Bar at the bottom with the line hidden: the line is moved down by the bar height,
        // outside the bar.
        lp.topMargin = (int) context.getResources().getDimension(R.dimen.ktv_lyric_top_margin_pitch_hidden);
        lp.bottomMargin = (int) context.getResources().getDimension(R.dimen.ktv_lyric_bottom_margin_pitch_hidden);

        RelativeLayout.LayoutParams lpControl = (RelativeLayout.LayoutParams) controlPanel.getLayoutParams();
        lpControl.bottomMargin = DisplayUtils.dip2px(context, 65);

        //音高栏
        RelativeLayout.LayoutParams lpScoreContainer = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                (int) pointView.getResources().getDimension(R.dimen.ktv_score_container_height));
        lpScoreContainer.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lpScoreContainer.bottomMargin = (int) context.getResources().getDimension(R.dimen.ktv_score_container_bottom_margin);

        //音高线移出可见区域
        FrameLayout.LayoutParams lpPointView = (FrameLayout.LayoutParams) pointView.getLayoutParams();
        lpPointView.topMargin = (int) pointView.getResources().getDimension(R.dimen.ktv_score_container_height);

        scoreContainer.setLayoutParams(lpScoreContainer);
    }


    /**
     * 根据音高线是否显示切换布局
     */
    public void showPitchLayout() {
        // The animator gets the position first. The layout then depends on whether the line is
        // showing, and a toast asks to turn the line on when it is hidden.
        scoreLineController.showAtTop();
        if (scoreLineController.isShowing()) {
            layoutWithPitchLine();
        } else {
            ToastUtils.show(context, "设置成功,请打开音高线");
            layoutPitchHidden();
        }
    }

    public void togglePitchLayout() {
        // Bottom counterpart of showPitchLayout, with the same toast when the line is hidden.
        scoreLineController.showAtBottom();
        if (scoreLineController.isShowing()) {
            layoutWithoutPitchLine();
        } else {
            ToastUtils.show(context, "设置成功,请打开音高线");
            layoutBottomPitch();
        }
    }

    /**
     * Panels around the pitch bar whose margins the layout methods change; set in the constructor.
     */
    private View lyricPanel, controlPanel, titlePanel, extraPanel;
    // 合唱 -start

    /**
     * 合唱歌曲，加载不需要打分的歌词,通过歌词比对
     */
    public void loadChorusScores(ArrayList<ChorusRecordDepartEntity> execludeScores, String jsonData) {
        // Needs lyric data and non-empty JSON. noSingRows is filled even when the JSON holds no
        // scores, but chorus handling turns on only with a non-empty map.
        if (lyricData == null || StringUtils.isEmpty(jsonData)) {
            return;
        }
        noSingRows = SongScoreHelper.getNoSingSentence(lyricData, execludeScores);
        Map<Integer, SongScoreEntity> scoreMap = SongScoreHelper.toScoreMap(jsonData);

        if (scoreMap != null && scoreMap.size() != 0) {
            // Bonuses are applied before the map is kept, and the total view is reset to 0.
            computeChorusPrefect(scoreMap);

            hasChorusScores = true;
            this.chorusScoreMap = scoreMap;
            refreshTotalScoreView(0, false);
        }
    }

    private void computeChorusPrefect(Map<Integer, SongScoreEntity> scoreMap) {
        // Walks the map in its iteration order, counting consecutive real scores above 90; -1
        // keeps the count and other scores reset it. Example: real scores 92, 95, -1, 97, 80
        // become 92, 105, -1, 117, 80.
        int totalPrefect = 0;
        for (SongScoreEntity entity : scoreMap.values()) {
            int point = entity.getRealScore();
            if (point > 90) {
                totalPrefect++;
                int newScore = computePrefectScore(point, totalPrefect);
                entity.setScore(newScore);
            } else if (point == -1) {
                entity.setScore(point);
            } else {// 不大于90的分数
                entity.setScore(point);
                totalPrefect = 0;
            }
        }
    }
    // 合唱 -end

    public void hideScoreView() {
        if (pointView != null) {
            scoreContainer.setVisibility(View.GONE);
        }
    }

    public SongPitchList getSongPitchList() {
        return songPitchList;
    }

    private SongPitchList songPitchList;

    public void setPitchType(int type) {
        // Sets the source type that the next startPitchScore passes to the loader.
        this.pitchType = type;
    }

    public void reportPkResult() {
        // Maps the level of the saved average to a pass or fail event with one label per level.
        // With no saved result it sends the same event as level C.
        if (scoreCollect != null) {
            String level = SongScoreHelper.getLevel(scoreCollect.getAverageScore());
            if (level.equalsIgnoreCase("C")) {
                KtvStatistics.onEvent(context, "ktv_record_pk_score_fail", "2");
            } else if (level.equalsIgnoreCase("B")) {
                KtvStatistics.onEvent(context, "ktv_record_pk_score_fail", "1");
            } else if (level.equalsIgnoreCase("A")) {
                KtvStatistics.onEvent(context, "ktv_record_pk_score_success", "4");
            } else if (level.equalsIgnoreCase("S")) {
                KtvStatistics.onEvent(context, "ktv_record_pk_score_success", "3");
            } else if (level.equalsIgnoreCase("SS")) {
                KtvStatistics.onEvent(context, "ktv_record_pk_score_success", "2");
            } else if (level.equalsIgnoreCase("SSS")) {
                KtvStatistics.onEvent(context, "ktv_record_pk_score_success", "1");
            }
        } else {
            KtvStatistics.onEvent(context, "ktv_record_pk_score_fail", "2");
        }
    }

    public void reportScoreResult(String hashValue, SongScoreCollectEntity score) {
        // Builds the report from hash, score count, level, the row-based figure, real average and
        // user id, joined by #.
        if (score != null) {
            int totalRows = score.getScoreLyricRows();
            StringBuilder sb = new StringBuilder().append(hashValue).append("#");
            sb.append(score.getScoreCount()).append("#");
            String level = SongScoreHelper.getLevel(score.getAverageScore());
            sb.append(level);
            sb.append("#");
            // Uses lyricRowCount, not the row count saved in score.
            int realScore = getRowScoreDisplay(lyricRowCount);
            sb.append(realScore).append("#");
            sb.append(score.getRealAverageScore()).append("#");
            sb.append(UserManager.getUserId());
            String result = sb.toString();
            LogUtils.info("SongScoreDelegate", "result:" + result + " scoreLyricRows:" + totalRows +
                    " lyricRows:" + lyricRowCount + " realAverageScore:" + score.getRealAverageScore()
                    + " averageScore:" + score.getAverageScore());
            KtvStatistics.onEvent(context, "ktv_userinfo_record_score", result);
        }
    }

    private int getRowScoreDisplay(int totalRows) {
        // First row 100, second 110, each further row 120: 5 rows give 100 + 110 + 3 × 120 = 570.
        // Zero or fewer rows give 0.
        int realScore = 0;
        if (totalRows <= 0) {
            realScore = 0;
        } else if (totalRows == 1) {
            realScore = 100;
        } else if (totalRows == 2) {
            realScore = 100 + 110;
        } else if (totalRows > 2) {
            realScore = 100 + 110 + (totalRows - 2) * 120;
        }
        return realScore;
    }

    public void setShowMode(int showMode) {
        pointView.setShowMode(showMode);
    }

    @Override
    public void onClick(View view) {
    }

    private View scoreContainer;
}

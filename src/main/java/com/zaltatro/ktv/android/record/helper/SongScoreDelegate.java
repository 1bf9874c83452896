/*
 * Scores a karaoke take row by row against the song's pitch list and lyric rows, and drives the
 * score line view and the total-score ranking. loadSongPitch fills the pitch list from a re-record
 * snapshot, a file cache or the server, and creates scoreMap. Playback ticks then reach
 * updateScoreProgress, which finds the lyric row, reads the audio score from DefaultKtvService,
 * scales it, adds streak bonuses in scoreRow and stores it. In re-record mode new scores go to
 * rerecordScoreMap and rerecordBonus while scoreMap keeps the earlier take; sumTotalScore and
 * finishScore merge the two. setLyricData must run before scoring, since isDisabled blocks every
 * scoring call while lyricData is null.
 */
package com.zaltatro.ktv.android.record.helper;

import android.animation.Animator;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.zaltatro.common.apm.ApmDataEnum;
import com.zaltatro.common.apm.ApmReporter2;
import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.common.utils.FileUtils;
import com.zaltatro.common.utils.NetworkUtils2;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.dto.sing.song.newsongs.SongPitch;
import com.zaltatro.dto.sing.song.newsongs.SongPitchList;
import com.zaltatro.framework.lyric.LyricData;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.account.AccountManager;
import com.zaltatro.ktv.android.common.constant.AppConstants;
import com.zaltatro.ktv.android.common.log.KtvLogger;
import com.zaltatro.ktv.android.common.widget.songpoint.SongPointView;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.song.SongPitchProtocol;
import com.zaltatro.ktv.android.record.entity.ChorusRecordDepartEntity;
import com.zaltatro.ktv.android.record.entity.SongScoreCollectEntity;
import com.zaltatro.ktv.android.record.entity.SongScoreEntity;
import com.zaltatro.ktv.android.record.helper2.LyricDataUtil;
import com.zaltatro.ktv.android.record.helper2.SongScoreHelper;
import com.zaltatro.ktv.framework.common.util.FileSizeFormat;
import com.zaltatro.ktv.framework.service.DefaultKtvService;
import com.zaltatro.ktv.statistics.KtvStatistics;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class SongScoreDelegate implements View.OnClickListener {

	/**
	 * The what code of the delayed message that postTotalScoreUpdate sends to handler; each new
	 * post removes the pending one, so only the latest total within 2 s reaches
	 * updateScoreRanking.
	 */
	private static final int MSG_SAVE_TOTAL_SCORE = 100;
	/* 歌曲打分的歌词总行数 */
	private int lyricRowCount = 0;
	/* 是否已销毁 */ 
	private boolean destroyed = false;
	/**
	 * Rows filled by getScoreTotalRowNum; a row in this set gets a -1 (missed) entry instead of an
	 * audio score. Null means the rows are computed on the next tick.
	 */
	private Set<Integer> totalRowSet;
	/* 是否可以打分 */
	private boolean scoringEnabled = true;
	private LyricData lyricData;
	/**
	 * Package-visible because ScoreRankTask reads it for the settings store and the server
	 * request.
	 */
	Context context;
	/* songPitch歌曲音调 */
	private SongPitchList songPitchList;
	/**
	 * Flattened pitch triples (start, duration, pitch2) built in applyPitchList and handed to
	 * DefaultKtvService.initPitchLine.
	 */
	private int[] pitchArray;
	/* 歌词的偏移量 */
	private long lyricOffset = 0;
	/* 最后一次播放时间 */
	private long lastPlayTime = 0;
	/**
	 * Per-row counts from getScoreTotalRowNum that serve as the divisor of the average in
	 * updateScoreRanking and finishScore; a new map is made only when not re-recording.
	 */
	private Map<Integer, Integer> rowScores;
	/**
	 * Rows the chorus partner sings; audio scoring is switched off on them and the partner's score
	 * stands in.
	 */
	private Set<Integer> noSingRows;
	/* 是否有分数 */
	private boolean hasChorusScores;
	// 是否为片段录唱
	private boolean fragmentMode;
	/* 歌词的分数 */
	private Map<Integer, SongScoreEntity> scoreMap;

	/**
	 * Rows and times where the pitch list begins and ends; endPitchTime may be pulled earlier by
	 * computePitchRows and makes isRowEnded fire once it is reached.
	 */
	private int startPitchRow = -1;
	private int endPitchRow = -1;
	private long startPitchTime = -1;
	private long endPitchTime = -1;
	/* 片段录唱开始歌词行 */
	private int fragmentStartRow = -1;
	/* 片段录唱结束歌词行 */
	private int fragmentEndRow = -1;
	/* 重录分数 */
	private Map<Integer, SongScoreEntity> rerecordScoreMap;
	/* 合唱分数 */
	private Map<Integer, SongScoreEntity> chorusScoreMap;
	/**
	 * Package-visible because ScoreRankTask reads it to keep an existing rank-settings cache.
	 */
	boolean rerecord = false;
	/**
	 * Cleared by setRerecord(true) and never set back, so after any re-record finishScore reuses
	 * the stored row count.
	 */
	private boolean firstRecording = true;

	/**
	 * Reused out-arrays for findRowIndex: rowTimes[0] is read as the row end and rowTimes[1] as
	 * its begin; they are zeroed on each tick.
	 */
	private long[] rowTimes = new long[2];
	private long[] rowIndexes = new long[1];
	private long partStartTime = -1;
	private long partEndTime;
	private long recordTotalTime;

	private boolean paused = false; // 当前是否为暂停状态
	private boolean wasPaused = false;
	/**
	 * Start and end of the recorded part in ms; an end of 0 means no end, so nothing is clamped
	 * and refreshTotalScore does nothing.
	 */
	private long[] fragmentTimes = new long[2];
	private SongPointView songPointView;
	private int currentRowIndex = 0;
	private int recordRows = 0;
	private View pitchLineView;
	private View scoreView;
	/**
	 * Recomputed streak scores for rows after a re-recorded part, keyed by row; where present they
	 * replace the stored score in sumTotalScore and finishScore.
	 */
	private Map<Integer, Integer> rerecordBonus;
	private int apmPara = 0;

	private ScoreListener listener;

	private SongScoreCollectEntity scoreCollectEntity;
	private List<SongPitch> songPitches;

	private View headerBar;
	private View controlBar;
	private PitchLineManager pitchLineManager;
	private SongPitchProtocol pitchListProtocol;

	/**
	 * Finds the score views in the container and starts the pitch-load timing that reportApm ends.
	 */
	public SongScoreDelegate(Context context, View container) {
		this.context = context;
		scoreView = container.findViewById(R.id.b76);
		songPointView = (SongPointView) container
				.findViewById(com.zaltatro.ktv.R.id.score_line_view);
		pitchLineView = container.findViewById(R.id.b6y);
		controlBar = container.findViewById(R.id.b7b);
		headerBar = container.findViewById(R.id.bbf);
		pitchListProtocol = new SongPitchProtocol(context);
		pitchLineManager = new PitchLineManager(songPointView, pitchLineView,
				controlBar, headerBar);
		/* 开始加载音高 */
		ApmReporter2.getInstance().start(ApmDataEnum.KTV_LOAD_SONG_PITCH, -2L);
	}

	public void setRecordTotalTime(long totalTime) {
		this.recordTotalTime = totalTime;
	}

	public void setFragmentMode(boolean fragmentMode) {
		this.fragmentMode = fragmentMode;
	}

	public void setLyricData(LyricData lyricData) {
		this.lyricData = lyricData;
	}

	public void setLyricOffset(long lyricOffset) {
		this.lyricOffset = lyricOffset;
	}

	/**
	 * Gives the view the lyric span shifted by lyricOffset. Example: begins [2000, 5000],
	 * durations [2500, 3000], offset 500 give 2000-500 = 1500 and 5000+3000-500 = 7500. The last
	 * row is taken as words.length - 1.
	 */
	public void refreshLyricTime() {
		if (lyricData == null || songPointView == null) {
			return;
		}
		long[] values = lyricData.getRowBeginTimes();
		long[] durationValues = lyricData.getRowDurations();
		String[][] lineLyrics = lyricData.getWords();
		if (values.length > 0 && durationValues.length >= values.length
				&& lineLyrics.length > 0) {
			songPointView
					.setLyricBeginAndEndTime(
							values[0] - lyricOffset,
							values[lineLyrics.length - 1]
									+ durationValues[lineLyrics.length - 1]
									- lyricOffset);
		}
	}

	public SongScoreCollectEntity getScoreCollectEntity() {
		return scoreCollectEntity;
	}

	/**
	 * Turning re-record off later does not restore firstRecording.
	 */
	public void setRerecord(boolean rerecord) {
		this.rerecord = rerecord;
		if (rerecord) {
			firstRecording = false;
		}
	}

	/** 断点录唱信息 **/
	public void setScoreCollectEntity(SongScoreCollectEntity scoreCollectEntity) {
		this.scoreCollectEntity = scoreCollectEntity;
	}

	/** 断点录唱 重录 **/
	public void restoreFromCollect() {
		// Each restore starts an empty re-record map, so new scores go there and the restored
		// scoreMap stays as the earlier take.
		if (scoreCollectEntity == null)
			return;
		rerecordScoreMap = new HashMap<Integer, SongScoreEntity>();
		if (scoreCollectEntity.getRecordEndTime() > 0) {
			// Runs on the view's message queue 100 ms later; it only restores a take that has a
			// stored end time, then recomputes score rows and shows the restored total.
			songPointView.postDelayed(new Runnable() {
				@Override
				public void run() {
					scoreMap = scoreCollectEntity.getScoreMap();
					partStartTime = scoreCollectEntity.getRecordStartTime();
					computeScoreRows();
					refreshTotalScore(false);
				}
			}, 100);
		}
	}

	public int[] getPitchArray() {
		return pitchArray;
	}

	/** 暂停本次计分 **/
	public void setPaused(boolean paused) {
		// While disabled the flag is not changed, so a pause set before lyricData arrives is lost.
		if (isDisabled()) {
			return;
		}
		this.paused = paused;
	}

	public void savePauseState() {
		if (isDisabled()) {
			return;
		}
		wasPaused = paused;
	}

	/**
	 * Tries three sources in order: the snapshot's pitch list when re-recording, the file cache,
	 * then the server. Each path reports its outcome through reportApm.
	 */
	public void loadSongPitch(final int songId,
                  final SongPitchProtocol.SongPitchCallback callback) {
		if (rerecord && scoreCollectEntity != null
				&& scoreCollectEntity.getSongPitchList() != null) {
			applyPitchList(scoreCollectEntity.getSongPitchList(), callback);
			reportApm(true);
			return;
		}
		// The rank-settings task starts on every path except the snapshot one and runs alongside
		// the pitch load.
		runScoreRankTask(true, null, songId);
		SongPitchList pitchList = readPitchListCache(songId);
		if (pitchList != null) {
			applyPitchList(pitchList, callback);
			reportApm(true);
			return;
		}
		pitchListProtocol.requestSongPitch(songId, new SongPitchProtocol.SongPitchCallback() {
			@Override
			public void onSuccess(SongPitchList songPitchList) {
				// Replies that arrive after release are ignored.
				if (destroyed) {
					return;
				}
				// A null list turns scoring off, yet the caller still gets onSuccess(null) so it
				// can go on without scores.
				if (songPitchList == null) {
					disableScoring();
					if (callback != null) {
						callback.onSuccess(null);
					}
					reportApm(false);
					return;
				}
				applyPitchList(songPitchList, callback);
				writePitchListCache(songId, songPitchList);
				reportApm(true);
			}

			@Override
			public void onFail(int errorStatus, String errorMsg,
                          ProtocolError protocolError) {
				if (callback != null) {
					callback.onFail(errorStatus, errorMsg, protocolError);
				}
				disableScoring();
				reportApm(false);
			}
		});
	}

	/**
	 * True loads stored settings and falls back to the server; false with a map only saves that
	 * map. A new task is made per call because an AsyncTask runs only once.
	 */
	void runScoreRankTask(boolean pullScoreRankFromCacheFirst,
                          Map<String, Float> scoreRank, final int songId) {
		new ScoreRankTask(this, pullScoreRankFromCacheFirst, songId, scoreRank)
				.execute(new Void[0]);
	}

	/**
	 * The caller's callback runs before any state is set, so code in it sees the previous pitch
	 * list.
	 */
	private void applyPitchList(SongPitchList songPitchList,
                                final SongPitchProtocol.SongPitchCallback callback) {
		if (callback != null) {
			callback.onSuccess(songPitchList);
		}
		if (songPointView != null) {
			scoreView.setVisibility(View.VISIBLE);
		}
		this.songPitchList = songPitchList;
		this.songPitches = songPitchList.getPitchList();
		if (songPitches != null) {
			// A new scoreMap is made only together with a new collect entity; with an existing
			// entity scoreMap stays as it was, or is filled later by restoreFromCollect.
			if (scoreCollectEntity == null) {
				scoreCollectEntity = new SongScoreCollectEntity();
				scoreMap = new TreeMap<Integer, SongScoreEntity>();
			}
			if (scoreCollectEntity.getSongPitchList() == null) {
				scoreCollectEntity.setSongPitchList(songPitchList);
			}

			ensureRecordStartTime();

			// Three ints per pitch: two pitches give six ints laid out start0, duration0, pitch0,
			// start1, duration1, pitch1.
			int[] printData = new int[songPitches.size() * 3];
			int startPitchIndex;
			// An empty list leaves the pitch start and end rows untouched.
			if ((startPitchIndex = songPitches.size()) > 0) {
				SongPitch pitchStart = songPitches.get(0);
				SongPitch pitchEnd = songPitches.get(songPitches.size() - 1);
				startPitchTime = pitchStart.getStartTime();
				endPitchTime = pitchEnd.getStartTime()
						+ pitchEnd.getDuration();
				computePitchRows();
			}
			int index = 0;
			// The variable is reused here as the loop's pitch counter.
			startPitchIndex = 0;
			for (SongPitch pitch : songPitches) {
				index = startPitchIndex * 3;
				printData[index] = pitch.getStartTime();
				printData[(index + 1)] = pitch.getDuration();
				printData[(index + 2)] = pitch.getPitch2();
				startPitchIndex++;
			}
			applyPitch(printData, songPitches);
		}
	}

	/**
	 * Needs both lyrics and pitches; until then totalRowSet stays null and updateScoreProgress
	 * retries on each tick.
	 */
	private void computeScoreRows() {
		if (lyricData == null || songPitches == null) {
			return;
		}
		totalRowSet = new HashSet<Integer>();
		// In re-record mode rowScores keeps its old map, which may be null.
		if (!rerecord) {
			rowScores = new HashMap<Integer, Integer>();
		}
		long t1 = System.currentTimeMillis();
		int[] recordRowsOut = new int[1];
		lyricRowCount = SongScoreHelper.getScoreTotalRowNum(lyricData, songPitches,
				totalRowSet, rowScores, lyricOffset, recordRowsOut);
		recordRows = recordRowsOut[0];
		long t2 = System.currentTimeMillis();
		if (DebugLog.isDebug) {
			DebugLog.log("###需要的时间:" + (t2 - t1) + " 计算打分的总行数:"
					+ lyricRowCount);
		}
	}

	/**
	 * Pitch times are shifted by lyricOffset before they are matched to lyric rows.
	 */
	private void computePitchRows() {
		startPitchRow = SongScoreHelper.getStartPitchRow(lyricData, startPitchTime
				+ lyricOffset);

		long[] outEndPitchTime = new long[1];
		endPitchRow = SongScoreHelper.getEndPitchRow(lyricData, endPitchTime + lyricOffset,
				outEndPitchTime);
		if (DebugLog.isDebug) {
			DebugLog.log("###startPitchRow:" + startPitchRow
					+ " endPitchRow:" + endPitchRow);
		}
		// The end time only moves earlier: a helper result of 190000 with endPitchTime 200000 sets
		// 190000, while 0 or a later time changes nothing.
		if (outEndPitchTime[0] > 0 && endPitchTime > outEndPitchTime[0]) {
			endPitchTime = outEndPitchTime[0];
		}
	}

	/**
	 * -1 marks an unset start, so only the first start time is kept.
	 */
	private void ensureRecordStartTime() {
		if (scoreCollectEntity != null) {
			long recordStartTime = scoreCollectEntity.getRecordStartTime();
			if (recordStartTime == -1) {
				scoreCollectEntity.setRecordStartTime(partStartTime);
			}
		}
	}

	/**
	 * Cached lists are files named by song id under SONG_PITCH_CACHE_DIR.
	 */
	private SongPitchList readPitchListCache(int songId) {
		String path = AppConstants.SONG_PITCH_CACHE_DIR + songId;
		if (FileUtils.isFileExist(path)) {
			File file = new File(path);
			long time = file.lastModified();
			long currentTime = System.currentTimeMillis();
			long dateLen = currentTime - time;
			// 604800000 ms is seven days since the last write; an older file is deleted and the
			// list is fetched again.
			if (dateLen >= 604800000L) {
				FileUtils.deleteFile(path);
				return null;
			} else {
				Gson gson = new Gson();
				String json = FileUtils.readFile(path, "UTF-8");
				// A parse failure returns null, which makes loadSongPitch fall back to the server.
				try {
					return gson.fromJson(json, SongPitchList.class);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return null;
	}

	/**
	 * Writing sets the file's modification time that starts readPitchListCache's seven-day age
	 * check.
	 */
	private void writePitchListCache(int songId, SongPitchList songPitchList) {
		if (songPitchList != null) {
			FileUtils.createDirectory(AppConstants.SONG_PITCH_CACHE_DIR);
			String cachePath = AppConstants.SONG_PITCH_CACHE_DIR + songId;
			Gson gson = new Gson();
			String json = null;
			try {
				json = gson.toJson(songPitchList);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (json != null) {
				FileUtils.writeFile(json, cachePath);
			}
		}
	}

	/**
	 * With scoreMap null every scoring path returns early, and isDisabled is true from now on.
	 */
	private void disableScoring() {
		if (scoreMap != null) {
			scoreMap.clear();
			scoreMap = null;
		}
		scoringEnabled = false;
	}

	/**
	 * After release the array is not stored or sent to the service or view.
	 */
	private void applyPitch(int[] printData, List<SongPitch> songPitches) {
		if (!destroyed) {
			pitchArray = printData;
			DefaultKtvService.getInstance().initPitchLine(printData);
			if (songPointView != null) {
				songPointView.initPitch(songPitches);
			}
		}
	}

	/**
	 * Scales the row's audio score by the share of the row already played, so a row scored before
	 * its end gets part of its points. Exceptions are caught and leave the score unscaled.
	 */
	private int adjustRowScore(long currentTime, int rowIndex,
                               int rowScore) {
		long[] beginTimes = lyricData.getRowBeginTimes();
		long[] durations = lyricData.getRowDurations();
		int length = durations.length;
		if (beginTimes.length > rowIndex) {
			long rowBeginTime = beginTimes[rowIndex];
			long rowDurationTime;
			// A row without a duration gets 0 here.
			if (length > rowIndex) {
				rowDurationTime = durations[rowIndex];
			} else {
				rowDurationTime = 0L;
			}
			try {
				long rowEndTime = beginTimes[rowIndex] + rowDurationTime;
				long[][] wordStartTimes = lyricData.getWordBeginTimes();
				long scoreEndTime;
				// The scoring end is the row end, or earlier when the row has word times.
				if ((rowIndex < wordStartTimes.length)
						&& (wordStartTimes[rowIndex] != null)
						&& (wordStartTimes[rowIndex].length
						- 2 >= 0)) {
					// Word begin times are added to the row begin as offsets: begin 10000,
					// duration 6000 and a second-to-last word at 2000 give 10000+2000+3000 =
					// 15000, below the row end 16000, so 15000 is used.
					long wordOffset = wordStartTimes[rowIndex][(wordStartTimes[rowIndex].length
							- 2)];
					scoreEndTime = beginTimes[rowIndex] + wordOffset
							+ 3000L;
					scoreEndTime = rowEndTime <= scoreEndTime ? rowEndTime
							: scoreEndTime;
				} else {
					scoreEndTime = rowEndTime;
				}

				long pitchEndTime;
				if ((songPitches != null) && (songPitches.size() > 0)) {
					SongPitch pitch = songPitches
							.get(songPitches.size() - 1);
					if (pitch != null) {
						int pitchStartTime = pitch.getStartTime();
						pitchEndTime = pitchStartTime + pitch.getDuration();
						// Once playback is past the last pitch, currentTime becomes scoreEndTime,
						// which fails the later "< pitchEndTime" test, so the row keeps its full
						// score.
						if ((pitchEndTime > 0L)
								&& (currentTime > pitchEndTime)) {
							if (DebugLog.isDebug) {
								DebugLog.info("SongScoreDelegate", "\u97f3\u9ad8\u5df2\u7ecf\u7ed3\u675f\u4e86");
							}
							currentTime = scoreEndTime;
						}
						// If scoring would run past the last pitch, the duration is cut at the
						// pitch end.
						if ((pitchEndTime > 0L)
								&& (scoreEndTime > pitchEndTime)) {
							rowDurationTime = pitchEndTime - rowBeginTime;
							if (DebugLog.isDebug) {
								DebugLog.info("SongScoreDelegate", "\u884c\u6b4c\u8bcd\u7ed3\u675f\u65f6\u95f4>\u97f3\u9ad8\u7ed3\u675f\u65f6\u95f4");
							}
						} else {
							pitchEndTime = scoreEndTime;
						}
					} else {
						pitchEndTime = scoreEndTime;
					}
				} else {
					pitchEndTime = scoreEndTime;
				}

				// Example: row begins 10000, duration 4000, tick at 12000, score 80 give rate 0.5
				// and 40. Outside the window the score is returned unchanged.
				if ((currentTime >= rowBeginTime)
						&& (currentTime < pitchEndTime)) {
					double rate = (double) (currentTime - rowBeginTime) / rowDurationTime;
					int score = (int) (rate * rowScore);
					rowScore = score;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return rowScore;
	}

	/**
	 * Adjusts the score by play progress; updateScoreAt lets the caller skip that.
	 */
	public void onPlayTimeChanged(long currentTime, boolean scoreEnabled) {
		updateScoreProgress(currentTime, scoreEnabled, true);
	}

	/**
	 * Called on each playback tick. It maps the time to a lyric row, feeds the view, and scores
	 * the row once it has ended or when scoring is on. Each row is stored at most once until it is
	 * reset.
	 */
	public void updateScoreProgress(long currentTime, boolean scoreEnabled,
                                    boolean adjustScore) {
		int rowIndex;
		long rowBeginTime;
		long rowEndTime;
		if (isUnavailable() || scoreMap == null) {
			return;
		}

		// After playback has started, a zero or negative time is a stray tick and is ignored.
		if ((lastPlayTime > 0) && (currentTime <= 0)) {
			return;
		}
		// Ticks past the fragment end are held at the end, so the last row is scored there.
		if ((fragmentTimes[1] > 0) && (currentTime > fragmentTimes[1])) {
			currentTime = fragmentTimes[1];
		}
		if (totalRowSet == null) {
			computeScoreRows();
		}
		lastPlayTime = currentTime;
		rowTimes[0] = 0L;
		rowTimes[1] = 0L;
		rowIndexes[0] = 0L;

		// Row begin and end come back through rowTimes; diffTime is how far past the row end the
		// tick is.
		rowIndex = findRowIndex(currentTime, rowTimes, rowIndexes);
		rowEndTime = rowTimes[0];
		long diffTime = currentTime - rowEndTime;
		rowBeginTime = rowTimes[1];
		boolean fragmentStartRecordModifyRow = false;
		// If the previous row was never scored, it is scored now with its own begin and end. In
		// re-record mode, at the fragment's first row before any new score, the original scoreMap
		// is checked instead.
		if (rowIndex > 0) {
			int preRowIndex = rowIndex - 1;
			if (!hasScoreEntity(preRowIndex,
					isRerecordStartRow(rowIndex))) {
				long fragmentStartTime = fragmentTimes[0];
				// The fragment start row is worked out on first use when setFragmentRange has not
				// set it.
				if (fragmentStartRow == -1)
					fragmentStartRow = SongScoreHelper.getFragmentStartIndex(lyricData,
							fragmentStartTime);
				// Only rows inside the fragment are caught up. Example: fragment starts at row 4,
				// a tick lands in row 6 and row 5 has no entry, so row 5 is scored on this tick
				// with the flag that makes shouldScoreRow ignore scoreEnabled.
				if (preRowIndex >= fragmentStartRow) {
					fragmentStartRecordModifyRow = true;
					long[] beginTimes = lyricData.getRowBeginTimes();
					long rowDuration = lyricData.getRowDurations()[preRowIndex];
					rowBeginTime = beginTimes[preRowIndex];
					rowEndTime = rowBeginTime + rowDuration;
					rowIndex = preRowIndex;
					if (DebugLog.isDebug) {
						DebugLog.info(
								"SongScoreDelegate",
								"### fragmentStartRecordRow:"
										+ fragmentStartRow
										+ " preRowIndex:"
										+ preRowIndex
										+ " rowIndex:" + rowIndex);
					}
				}
			}
		}

		int currentVolume = 0;
		int rowScore = 0;
		// On partner rows the engine's scoring is switched off; elsewhere it is switched back on
		// only in chorus mode and when not paused.
		boolean isNoSingRow = isNoSingRow(rowIndex);
		if (isNoSingRow) {
			setAudioScoreEnabled(false);
		} else {
			// The engine's immediate value is handed to the view as the current pitch.
			currentVolume = getCurrentVolume();
			if ((!paused) && (hasChorusScores)) {
				setAudioScoreEnabled(true);
			}
		}
		setPlayPosition(currentTime, currentVolume);
		// Scoring starts when the row has just ended, or when shouldScoreRow allows it.
		if (isRowEnded(currentTime, rowEndTime, diffTime) || shouldScoreRow(
				currentTime, scoreEnabled, rowEndTime,
				fragmentStartRecordModifyRow)) {
			currentRowIndex = rowIndex;
			// A row already stored, or one in totalRowSet, which gets -1 here, stops the tick.
			if (hasScore(rowIndex) || skipScoreRowIfNeeded(rowIndex)) {
				return;
			}
			if (DebugLog.isDebug) {
				DebugLog.log("###begin row diffTime="
						+ diffTime + " currentTime:" + currentTime
						+ " rowEndTime:" + rowEndTime + " rowIndex:"
						+ rowIndex + " lyricAdjust:" + lyricOffset
						+ " rowBeginTime:" + rowBeginTime);
			}
			int[] tone = new int[1];
			int[] scoreRowCounts = new int[2];
			// A partner row takes the partner's real score, or 0 when the partner has none.
			if (isNoSingRow) {
				if (hasChorusScore(rowIndex)) {
					rowScore = chorusScoreMap.get(rowIndex).getRealScore();
					if (DebugLog.isDebug) {
						DebugLog.info("SongScoreDelegate", "###合唱不需要打分的score:" + rowScore);
					}
				}
			} else {
				rowScore = getAudioScore();
			}
			// A -1 from the engine or partner is stored as a missed row; sums skip it and it does
			// not break a streak.
			if (rowScore == -1) {
				putScoreEntity(rowIndex, -1, -1);
				return;
			}
			// Scaling by play progress applies only when both flags are set.
			if ((scoreEnabled) && (adjustScore)) {
				rowScore = adjustRowScore(currentTime, rowIndex, rowScore);
			}
			if (DebugLog.isDebug) {
				DebugLog.log("###end row:" + rowIndex
						+ " diffTime:" + diffTime + " currentTime:"
						+ currentTime + " endTime:" + rowEndTime);
			}
			// scoreRow stores the row and returns the streak length; scoreRowCounts[0] is the row
			// score with bonus, which drives the animation.
			final int prefectCount = scoreRow(rowIndex, rowScore, tone,
					scoreRowCounts);
			final int tot = scoreRowCounts[0];
			animatePitchBar(tot, tone[0], prefectCount,
					new Animator.AnimatorListener() {
						@Override
						public void onAnimationStart(
								Animator animation) {

						}

						@Override
						public void onAnimationRepeat(
								Animator animation) {

						}

						// The total is read when the animation ends, after scoreRow has stored
						// this row.
						@Override
						public void onAnimationEnd(Animator animation) {
							int total = sumTotalScore(0);
							if (DebugLog.isDebug) {
								DebugLog.log("### total:" + total);
							}
							refreshTotalScoreView(total, true);
						}

						@Override
						public void onAnimationCancel(
								Animator animation) {

						}
					});
		}
	}

	/**
	 * Always false until chorus scores are loaded.
	 */
	private boolean isNoSingRow(int currentRowIndex2) {
		return (hasChorusScores) && (noSingRows != null)
				? (noSingRows.contains(currentRowIndex2))
				: false;
	}

	private boolean isScoreRow(int rowIndex) {
		return (totalRowSet != null) && (totalRowSet.contains(rowIndex));
	}

	/**
	 * Marks a totalRowSet row as missed with -1 and reports that it was handled.
	 */
	private boolean skipScoreRowIfNeeded(int rowIndex) {
		boolean isScoreRow = isScoreRow(rowIndex);
		if (isScoreRow) {
			putScoreEntity(rowIndex, -1, -1);
		}
		return isScoreRow;
	}

	/**
	 * Scoring is allowed only when not paused now or at the last saved pause, with positive times,
	 * after the fragment start, and with scoring on or a caught-up previous row.
	 */
	private boolean shouldScoreRow(long currentTime, boolean scoreEnabled,
			long rowEndTime, boolean fragmentStartRecordModifyRow) {
		return (!paused) && (currentTime > 0L) && (rowEndTime > 0L)
				&& ((scoreEnabled) || (fragmentStartRecordModifyRow))
				&& (!wasPaused)
				&& (currentTime > fragmentTimes[0]);
	}

	/**
	 * Counts as ended within 0 to 120 ms after the row end, or at the pitch end or fragment end.
	 * Example: row end 30000, tick at 30080 gives diff 80, so ended; a tick at 30200 does not.
	 */
	private boolean isRowEnded(long currentTime, long rowEndTime,
                               long diffTime) {
		return (!paused)
				&& (currentTime > 0L)
				&& (rowEndTime > 0L)
				&& (currentTime > fragmentTimes[0])
				&& (((rowEndTime > 0L)
				&& (diffTime >= 0L) && 
				(diffTime <= 120L))
				|| (currentTime >= endPitchTime) || ((fragmentTimes[1] > 0L) && 
				(currentTime >= fragmentTimes[1])));
	}

	public void updatePlayPosition(long curTime, int curPitch) {
		if (isUnavailable()) {
			return;
		}
		setPlayPosition(curTime, curPitch);
	}

	public void setSongBeginTime(long songBeginTime) {
		if (isUnavailable()) {
			return;
		}
		if (songPointView != null) {
			songPointView.setSongBeginTime(songBeginTime);
		}
	}

	public void clearSongBeginTime() {
		if (songPointView != null) {
			songPointView.clearSongBeginTime();
		}
	}

	/**
	 * In re-record mode this checks rerecordScoreMap, not the earlier take.
	 */
	private boolean hasScore(int rowIndex) {
		return hasScoreEntity(rowIndex, false);
	}

	private boolean hasChorusScore(int rowIndex) {
		return (hasChorusScores) && (chorusScoreMap != null)
				&& (chorusScoreMap.containsKey(rowIndex));
	}

	/**
	 * Finds the row at that time and checks whether the partner has a score for it.
	 */
	public boolean isChorusTime(long currentTime) {
		return (!hasChorusScores) ? false : hasChorusScore(findRowIndex(currentTime, null, null));
	}

	/** 是否在歌词开始之前 **/
	public boolean isBeforeLyricStart(long progress) {
		// True when progress is at or before the first row's begin time; with no rows only
		// progress at or below 0 counts. lyricOffset is not applied.
		boolean beforeStart = false;
		if (lyricData != null) {
			long[] rowStartTimes = lyricData.getRowBeginTimes();
			long bound = (rowStartTimes != null && rowStartTimes.length > 0) ? rowStartTimes[0] : 0L;
			if (progress <= bound) {
				beforeStart = true;
			}
		}
		return beforeStart;
	}

	/**
	 * In normal mode, or when isReset is set, it looks in scoreMap; otherwise it looks in
	 * rerecordScoreMap. With no scoreMap outside re-record mode it returns false.
	 */
	private boolean hasScoreEntity(int rowIndex, boolean isReset) {
		if ((!rerecord && scoreMap != null) || isReset) {
			if (scoreMap != null
					&& scoreMap.get(rowIndex) != null)
				return true; /* 分数已经存在 */
		} else if (hasRerecordScore(rowIndex)) {
			return true; /* 重录分数已经存在 */
		}
		return false;
	}

	private boolean isUnavailable() {
		return isDisabled();
	}

	/**
	 * Handles a seek backward: scores from the target row on are dropped and the total is
	 * recomputed.
	 */
	public void refreshScoreBackward(long currentTime) {
		if (isDisabled()) {
			return;
		}
		int rowIndex = SongScoreHelper.getFragmentStartIndex(lyricData, currentTime);
		if (rowIndex > 0) {
			currentRowIndex = (rowIndex - 1);
		}
		// In re-record mode, seeking back to the fragment's last row restarts the bonus streaks
		// after it from 0.
		if ((rerecord) && (rowIndex == fragmentEndRow)) {
			updatePrefectCount(rowIndex, 0);
		}
		if (DebugLog.isDebug) {
			DebugLog.log("###pullRefreshScoreView rowIndex:" + rowIndex
					+ " currentTime:" + currentTime + " currentRowIndex:"
					+ currentRowIndex);
		}
		// currentRowIndex is set before this, so the ranking divisor matches the row before the
		// target.
		resetScoresFrom(rowIndex);
		updateTotalScore();
	}

	/**
	 * Keys are collected first and removed afterwards, so the maps are not changed while being
	 * iterated.
	 */
	private void resetScoresFrom(int rowIndex) {
		if (scoreMap == null) {
			if (DebugLog.isDebug) {
				DebugLog.error("SongScoreDelegate", "resetScore scoreMap is null");
			}
			return;
		}
		// Collects rows at or after rowIndex from both maps; outside re-record mode they are
		// removed from scoreMap, while in re-record mode only new scores and bonuses go, keeping
		// the earlier take.
		Set<Integer> rowIndexSet = new HashSet<Integer>();
		for (Map.Entry<Integer, SongScoreEntity> entry : scoreMap.entrySet()) {
			int currentRowIndex = entry.getKey();
			if (currentRowIndex >= rowIndex) {
				rowIndexSet.add(currentRowIndex);
			}
		}
		if ((rerecord) && (rerecordScoreMap != null)
				&& (rerecordScoreMap.size() > 0)) {
			for (Map.Entry<Integer, SongScoreEntity> entry : rerecordScoreMap
					.entrySet()) {
				int currentRowIndex = entry.getKey();
				if (currentRowIndex >= rowIndex) {
					rowIndexSet.add(currentRowIndex);
				}
			}
		}
		for (int currentRowIndex : rowIndexSet) {
			if (!rerecord) {
				removeScoreEntity(currentRowIndex);
			} else {
				if (hasRerecordScore(currentRowIndex)) {
					rerecordScoreMap.remove(currentRowIndex);
				}
				if (hasBonus(currentRowIndex)) {
					rerecordBonus.remove(currentRowIndex);
				}
			}
		}
		rowIndexSet.clear();
	}

	/**
	 * Seeking forward: skipped rows between the fragment start and the target get a zero score, or
	 * the other part's chorus score, so the average counts them. The target is capped at the
	 * fragment's last row when the fragment has an end (not 0).
	 */
	public void refreshScoreForward(long currentTime) {
		if (isDisabled()) {
			return;
		}
		if (scoreMap == null) {
			return;
		}
		// The target row is found without lyricOffset; the row before it becomes currentRowIndex.
		int rowIndex = SongScoreHelper.getFragmentStartIndex(lyricData, currentTime);
		if (rowIndex > 0) {
			currentRowIndex = (rowIndex - 1);
		}
		if ((rerecord) && (rowIndex == fragmentEndRow)) {
			updatePrefectCount(rowIndex, 0);
		}
		// The fragment's last row comes from findRowIndex at the fragment end time.
		long fragmentEndTime = fragmentTimes[1];
		int endRowIndex = findRowIndex(fragmentEndTime, null, null);
		if (fragmentEndTime > 0 && rowIndex > endRowIndex) {
			rowIndex = endRowIndex;
			if (DebugLog.isDebug) {
				DebugLog.log("###超出片段结束时间");
			}
		}

		int startRowIndex = fragmentStartRow;
		if (DebugLog.isDebug) {
			DebugLog.log("###pushRefreshScoreView rowIndepushRefreshScoreView rowIndexx:" + rowIndex
					+ " currentTime:" + currentTime);
		}
		// A seek to row 0 clears all scores instead of filling.
		if (rowIndex == 0) {
			resetScoresFrom(rowIndex);
			updateTotalScore();
			return;
		}
		// Walks down from the row before the target to fragmentStartRow. Example: start 2, target
		// 5 give rows 4, 3 and 2 a 0 unless stored already, in totalRowSet, or covered by a
		// partner score.
		for (int i = rowIndex - 1; i >= startRowIndex; i--) {
			if (hasScore(i) || skipScoreRowIfNeeded(i)) {
				continue;
			}
			if (isNoSingRow(i)) {
				SongScoreEntity scoreEntity = hasChorusScore(i) ? chorusScoreMap.get(i) : null;
				if (scoreEntity != null) {
					putScoreEntity(i, scoreEntity.getRealScore(), scoreEntity.getScore());
					continue;
				}
			}
			putScoreEntity(i, 0, 0);
		}
		// Streak bonuses are recomputed over scoreMap's values in map order; the TreeMap made in
		// applyPitchList yields row order.
		if (hasChorusScores) {
			computeChorusBonus(scoreMap);
		}
		updateTotalScore();
	}

	/**
	 * Shows the total now and queues the delayed ranking update.
	 */
	private void updateTotalScore() {
		int total = sumTotalScore(0);
		if (DebugLog.isDebug) {
			DebugLog.info("SongScoreDelegate", "###updateTotalScore:" + total);
		}
		refreshTotalScoreView(total, false);
		postTotalScoreUpdate(total);
	}

	/**
	 * True only in re-record mode, before any new score exists, at the fragment's first row.
	 */
	private boolean isRerecordStartRow(int rowIndex) {
		return (rerecord) && (rerecordScoreMap != null)
				&& (rerecordScoreMap.size() == 0)
				&& (rowIndex == SongScoreHelper.getFragmentStartIndex(lyricData, fragmentTimes[0]));
	}

	private void removeScoreEntity(int rowIndex) {
		if (scoreMap != null && scoreMap.containsKey(rowIndex)) {
			scoreMap.remove(rowIndex);
		}
	}

	/**
	 * Puts the row pointer back to 0 and clears the pitch line's score info.
	 */
	public void resetScore() {
		if ((isDisabled()) || (scoreMap == null)) {
			return;
		}
		currentRowIndex = 0;
		if (pitchLineManager != null) {
			pitchLineManager.setScoreInfo(null);
		}
		// A re-record keeps the earlier take and drops only the new scores; otherwise every score
		// is cleared and 0 is shown.
		if (rerecord) {
			refreshTotalScore(true);
		} else {
			scoreMap.clear();
			refreshTotalScoreView(0, false);
			postTotalScoreUpdate(0);
		}
	}

	/**
	 * Messages go through handler, so updateScoreRanking runs on its looper 2 s later.
	 */
	private void postTotalScoreUpdate(int score) {
		handler.removeMessages(MSG_SAVE_TOTAL_SCORE);
		Message msg = new Message();
		msg.arg1 = score;
		msg.what = MSG_SAVE_TOTAL_SCORE;
		handler.sendMessageDelayed(msg, 2000L);
	}

	/**
	 * Passing null arrays asks only for the row index.
	 */
	private int findRowIndex(long currentTime, long[] rowTimes,
                             long[] rowIndex) {
		int rowIndex2 = LyricDataUtil.findRowIndex(lyricData,
				currentTime, rowTimes, rowIndex, lyricOffset);

		return rowIndex2;
	}

	/**
	 * 刷新片段起止时间点<br/>
	 * 且不保留原来的分数
	 */
	public void setFragmentRange(long startTime, long endTime,
			boolean updateConfig) {
		// The range feeds fragmentTimes, the view's part range and the fragment start and end
		// rows.
		if (isDisabled()) {
			return;
		}
		partStartTime = startTime;
		partEndTime = endTime;
		fragmentTimes[0] = startTime;
		fragmentTimes[1] = endTime;
		// The real start time is written only for a first take, not a re-record.
		if (scoreCollectEntity != null && !rerecord) {
			scoreCollectEntity.setRealStartTime(startTime);
		}
		// The start row comes from the fragment-start helper and the end row from findRowIndex,
		// which applies lyricOffset.
		fragmentStartRow = SongScoreHelper.getFragmentStartIndex(lyricData, fragmentTimes[0]);
		fragmentEndRow = findRowIndex(fragmentTimes[1], null, null);
		ensureRecordStartTime();
		if (DebugLog.isDebug) {
			DebugLog.log("lyricRows:" + lyricRowCount + " fragmentStartRecordRow:"
					+ fragmentStartRow + " fragmentEndRecordRow:"
					+ fragmentEndRow);
		}
		if (songPointView != null) {
			songPointView.setPartStartTimeAndPartEndTime(startTime, endTime);
		}
		// false clears scoreMap and shows 0; true keeps scores and only recomputes pitch rows,
		// which may pull endPitchTime earlier.
		if (!updateConfig) {
			resetScoreState();
		} else {
			computePitchRows();
		}
	}

	/*** 刷新累计总分 *****/
	private void refreshTotalScore(boolean resetScoreState) {
		// Drops new re-record scores and bonuses, then shows the total of scoreMap alone; with
		// resetScoreState the view update waits 2 s. A fragment end of 0 skips everything.
		if (fragmentTimes[1] == 0L) {
			return;
		}
		if (rerecordScoreMap != null) {
			rerecordScoreMap.clear();
		}
		if (rerecordBonus != null) {
			rerecordBonus.clear();
		}

		// Computed after the maps are cleared, so the delayed update shows the earlier take only.
		final int total = sumTotalScore(0);

		if (!resetScoreState) {
			refreshTotalScoreView(total, false);
		} else {
			songPointView.postDelayed(new Runnable() {

				@Override
				public void run() {
					refreshTotalScoreView(total, false);
				}
			}, 2000);
		}
	}

	/**
	 * Shows 0 before clearing, with no animation.
	 */
	private void resetScoreState() {
		updateScoreRanking(0, false);
		if (scoreMap != null) {
			scoreMap.clear();
		}
	}

	/**
	 * Any missing view or lyrics, a release, or scoring turned off blocks scoring and view
	 * updates.
	 */
	private boolean isDisabled() {
		return (songPointView == null) || (destroyed) || (lyricData == null)
				|| (!scoringEnabled);
	}

	/**
	 * Unlike isDisabled, this does not look at the view or release.
	 */
	public boolean isScoreReady() {
		return (scoringEnabled) && (lyricData != null);
	}

	private void refreshTotalScoreView(final int total, boolean update) {
		if ((isDisabled())) {
			return;
		}
		if (DebugLog.isDebug) {
			DebugLog.log("### total:" + total + " refresh view");
		}
		updateScoreRanking(total, update);
	}


	/**
	 * Turns a total into an average over a row count and a rank text for the view; with no
	 * positive row count the rank text is empty.
	 */
	private void updateScoreRanking(int score, boolean doAnimation) {
		if (DebugLog.isDebug) {
			DebugLog.log("###updateTotalScoreRanking currentRowIndex:"
					+ currentRowIndex + " score:" + score);
		}
		int currentRowComputeAverageTotalRows = 0;
		// In re-record mode, or with no count for the current row, the divisor is all lyric rows,
		// or the collect entity's stored row count when that is positive.
		if (rerecord || rowScores == null
				|| !rowScores.containsKey(currentRowIndex)) {
			currentRowComputeAverageTotalRows = lyricRowCount;
			if (scoreCollectEntity != null) {/* 断点录唱 */
				int scoreLyricRows = scoreCollectEntity.getScoreLyricRows();
				currentRowComputeAverageTotalRows = scoreLyricRows > 0 ? scoreLyricRows
						: lyricRowCount;
			}
		} else {
			// In fragment mode the count at the row before the fragment is subtracted. Example:
			// count 18 at row 20, fragment starts at row 10 with count 8 at row 9, giving 10 rows.
			currentRowComputeAverageTotalRows = rowScores.get(currentRowIndex);
			if (fragmentMode && (fragmentStartRow > 0)) {
				int previousCurrentRowIndex = fragmentStartRow - 1;
				if (rowScores.containsKey(previousCurrentRowIndex)) {
					currentRowComputeAverageTotalRows = currentRowComputeAverageTotalRows
							- rowScores.get(previousCurrentRowIndex);
				}
			}
		}
		String scoreRanking = "";
		// A divisor of 0 or less leaves the rank text empty.
		if (currentRowComputeAverageTotalRows > 0) {
			float averageScore = SongScoreHelper.getAverageScore(score,
					currentRowComputeAverageTotalRows);
			scoreRanking = SongScoreHelper.getScoreRankByAverageScore(averageScore);
			if (DebugLog.isDebug) {
				DebugLog.log("###updateAverageScore:"
						+ averageScore + " scoreRanking:"
						+ scoreRanking + " currentRowComputeAverageTotalRows:"
						+ currentRowComputeAverageTotalRows);
			}
		}
		songPointView.setTotalScore(score, scoreRanking, doAnimation);
	}

	/**
	 * Created with the no-argument constructor, so it uses the looper of the thread that builds
	 * the delegate.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == MSG_SAVE_TOTAL_SCORE) {
				int totalScore = msg.arg1;
				updateScoreRanking(totalScore, false);
			}
		};
	};

	private void animatePitchBar(int score, int lineType,
                                 int showPrefect, Animator.AnimatorListener listener) {
		if (isDisabled()) {
			return;
		}
		pitchLineManager.animateScore(score, lineType, showPrefect, listener);
	}

	/**
	 * Playback time is moved onto the view's time line: offset 500 and time 300 give -200, clamped
	 * to 0.
	 */
	private void setPlayPosition(long curTime, int curPitch) {
		long songCurTime = curTime - lyricOffset;
		if (songCurTime <= 0) {
			songCurTime = 0L;
		}
		songPointView.setCurrentSongTimeAndPitch(songCurTime, curPitch);
	}

	/**
	 * 暂停打分视图
	 * **/
	public void pauseScoring() {
		if (isDisabled()) {
			return;
		}
		if ((songPointView != null) && (songPointView.isPlaying())) {
			songPointView.pause();
		}
	}

	/*** 恢复打分视图 */
	public void resumeScoring() {
		if (isDisabled()) {
			return;
		}
		// Resumes the view only when it is not already running.
		if (!isViewPlaying()) {
			songPointView.resume();
		}
	}

	private boolean isViewPlaying() {
		if (isDisabled()) {
			return false;
		}
		return songPointView.isPlaying();
	}

	/**
	 * 计算单行的分数
	 **/
	private int scoreRow(int rowIndex, int currentScore,
                         int[] outTone, int[] outScores) {
		// Stores one row's score with any streak bonus, sets outTone to a band from 0 to 3 and
		// returns the streak length. Without scoreMap it stores nothing and returns 0.
		int prefectCount = 0;
		int bonusScore = 0;
		if (scoreMap == null) {
			if (DebugLog.isDebug) {
				DebugLog.warn("SongScoreDelegate", "staticScore scoreMap is null");
			}
			return 0;
		}

		// Only a score above 90 counts as perfect and starts a streak.
		if (currentScore > 90) {
			int preRowIndex = rowIndex - 1;
			if (rowIndex > 0) {
				// Walks back over stored rows of scoreMap, reading re-record entries where they
				// exist. Rows above 90 add to the streak, missed rows (-1) are skipped, and the
				// first other row or a gap ends it.
				while ((preRowIndex >= 0) && (hasScoreEntity(preRowIndex,
						true))) {
					SongScoreEntity score = hasRerecordScore(preRowIndex) ? rerecordScoreMap
							.get(preRowIndex) : scoreMap.get(preRowIndex);
					if ((score != null) && (score.getRealScore() > 90)) {
						prefectCount++;
					} else {
						// Missed rows are stepped over without breaking the streak.
						if ((score != null)
								&& (score.getScore() == -1)) {
							preRowIndex--;
							continue;
						}
						break;
					}
					preRowIndex--;
				}
			}
			// The current row counts itself.
			prefectCount++;
			if (DebugLog.isDebug) {
				DebugLog.log("prefectCount:" + prefectCount);
			}
			// Example: rows 3 and 4 at 95 and 92, row 5 scores 96, streak 3, bonus 96 + 20 = 116.
			if (prefectCount > 1) {
				bonusScore = calcPrefectScore(currentScore,
						prefectCount);
			} else {
				bonusScore = currentScore;
			}
			// At the fragment's last row the streak is carried into the rows after it.
			if ((rerecord) && (rowIndex == fragmentEndRow)) {
				updatePrefectCount(rowIndex, prefectCount);
			}
			if (outTone != null) {
				outTone[0] = 3;
			}
		} else {
			bonusScore = currentScore;
			// A non-perfect re-recorded row loses its old bonus; at the fragment's last row the
			// following streaks restart from 0.
			if ((rerecord)) {
				if ((rerecordBonus != null)
						&& (rerecordBonus.containsKey(Integer.valueOf(rowIndex)))) {
					rerecordBonus.remove(rowIndex);
				}
				if (rowIndex == fragmentEndRow) {
					updatePrefectCount(rowIndex, 0);
				}
			}
			// Tone bands: above 80 is 2, above 60 is 1, otherwise 0.
			if ((currentScore > 80) && (outTone != null)) {
				outTone[0] = 2;
			} else if ((currentScore > 60) && (outTone != null)) {
				outTone[0] = 1;
			} else if (outTone != null) {
				outTone[0] = 0;
			}
		}
		// Stored before summing, so the total includes this row.
		putScoreEntity(rowIndex, currentScore, bonusScore);
		int totalScore = sumTotalScore(0);
		if ((outScores != null) && (outScores.length == 2)) {
			outScores[0] = bonusScore;
			outScores[1] = totalScore;
		}
		if (DebugLog.isDebug) {
			DebugLog.log("###score:"
					+ (outScores != null ? outScores[0] : 0	));
		}
		return prefectCount;
	}

	/**
	 * Adds 10 per streak row beyond the first, capped at two steps: 95 with streak 2 gives 105,
	 * and with streak 5 it gives 95 + 20 = 115.
	 */
	private int calcPrefectScore(int currentScore, int prefectCount) {
		int addition = prefectCount > 3 ? 3 : prefectCount;
		return (addition - 1) * 10 + currentScore;
	}

	/**
	 * Carries a streak forward from rowIndex through the following rows of scoreMap, storing new
	 * bonus scores in rerecordBonus until a row at or below 90 or a gap. Missed rows are passed
	 * over without counting.
	 */
	private void updatePrefectCount(int rowIndex, int myPreRowMaxPrefectCount) {
		int nextRowIndex = rowIndex + 1;
		int myPreRowMaxPrefectCountTemp = myPreRowMaxPrefectCount;
		// A row still inside the fragment jumps past its end with the streak reset, since fragment
		// rows are scored afresh.
		if ((rerecord) && (nextRowIndex <= fragmentEndRow)) {
			nextRowIndex = fragmentEndRow + 1;
			myPreRowMaxPrefectCountTemp = 0;
		}
		if ((scoreMap != null)
				&& (scoreMap.containsKey(nextRowIndex))) {
			int realScore = scoreMap.get(nextRowIndex).getRealScore();
			// Example: fragment ends at row 10 with streak 2; row 11 at 95 becomes streak 3,
			// scored 115; row 12 at 93 becomes streak 4, capped, scored 113.
			if (realScore == -1) {
				updatePrefectCount(nextRowIndex,
						myPreRowMaxPrefectCountTemp);
				return;
			}

			// A row at or below 90 ends the streak and keeps its stored score.
			if (realScore <= 90) {
				return;
			}
			// The bonus is stored even outside re-record mode, but sums and finishScore read it
			// only while rerecord is set.
			myPreRowMaxPrefectCountTemp++;
			int score = calcPrefectScore(realScore,
					myPreRowMaxPrefectCountTemp);
			if (rerecordBonus == null) {
				rerecordBonus = new HashMap<Integer, Integer>();
			}
			rerecordBonus.put(Integer.valueOf(nextRowIndex), Integer.valueOf(score));
			if (DebugLog.isDebug) {
				DebugLog.log("prefectCount:"
						+ myPreRowMaxPrefectCountTemp + " score:" + score);
			}
			updatePrefectCount(nextRowIndex,
					myPreRowMaxPrefectCountTemp);
		}
	}

	/**
	 * Sums bonus-included scores over scoreMap's rows, skipping missed ones; correctScore is the
	 * starting value. Example, normal mode: 80, -1 and 105 give 185.
	 */
	private int sumTotalScore(int correctScore) {
		int count = correctScore;
		if (scoreMap == null) {
			if (DebugLog.isDebug) {
				DebugLog.verbose("SongScoreDelegate", "getScoreCount scoreMap is null");
			}
			count = 0;
		} else {
			for (Map.Entry<Integer, SongScoreEntity> entry : scoreMap.entrySet()) {
				SongScoreEntity scoreEntity = entry.getValue();
				int rowIndex = entry.getKey();
				// A missed original row is skipped even when a re-record score exists for it.
				if (isMissedScore(scoreEntity))
					continue;
				// In re-record mode a row uses its new score or bonus; fragment rows with no new
				// score are left out, and rows outside the fragment use a bonus or the earlier
				// score.
				if (rerecord) {
					if (hasRerecordScore(rowIndex)) {
						SongScoreEntity rerecordEntity = rerecordScoreMap
								.get(rowIndex);
						if (isMissedScore(rerecordEntity))
							continue;
						if (hasBonus(rowIndex)) {
							count += rerecordBonus.get(rowIndex);
						} else {
							count += rerecordEntity.getScore();
						}
					} else {
						// A fragment row not yet re-sung adds nothing.
						if (rowIndex >= fragmentStartRow
								&& rowIndex <= fragmentEndRow)
							continue;
						if (hasBonus(rowIndex)) {
							count += rerecordBonus.get(rowIndex);
						} else {
							count += scoreEntity.getScore();
						}
					}
				} else {
					count += scoreEntity.getScore();
				}
			}
		}
		return count;
	}

	private boolean isMissedScore(SongScoreEntity scoreEntity) {
		return scoreEntity.getScore() == -1;
	}

	/**
	 * Writes the take's totals and averages into the collect entity, creating it if needed. New
	 * re-record scores and bonuses are merged into scoreMap's entries, which are changed in place.
	 */
	public void finishScore() {
		int realScoreCount;
		int scoreCount;
		int totalRows;
		if (scoreMap == null) {
			if (DebugLog.isDebug) {
				DebugLog.verbose("SongScoreDelegate", "finishStaticScore scoreMap is null");
			}
			return;
		}
		if (scoreCollectEntity == null) {
			scoreCollectEntity = new SongScoreCollectEntity();
		}
		realScoreCount = 0;
		scoreCount = 0;
		totalRows = 0;
		// End time, completion and total time are written only while the stored end time is 0, so
		// a later call keeps the first values.
		if (scoreCollectEntity.getRecordEndTime() == 0) {
			long recordEndTime = lastPlayTime;
			scoreCollectEntity.setRecordEndTime(recordEndTime);
			// 是否录唱完成
			if (!fragmentMode) {
				if (lyricData != null && lyricData.getWords() != null) {
					int maxIndex = lyricData.getWords().length - 1;
					// A full take is one that reached the last lyric row and has a score for it.
					if (currentRowIndex >= maxIndex
							&& (scoreMap != null && scoreMap
									.containsKey(currentRowIndex))) {
						scoreCollectEntity.setIsCompleteRecord(true);
					}
				}
			}
			scoreCollectEntity.setRecordTotalTime(recordTotalTime);
		}
		int rowIndex;
		// For each row: a re-record score replaces the earlier one; a fragment row without one
		// that is also outside totalRowSet becomes 0; then a bonus overrides the score; missed
		// rows are left out of both sums.
		for (Map.Entry<Integer, SongScoreEntity> entry : scoreMap.entrySet()) {
			SongScoreEntity score = entry.getValue();
			rowIndex = entry.getKey();
			if ((rerecord)
					&& (hasRerecordScore(rowIndex))) {
				SongScoreEntity rerecordScore = rerecordScoreMap
						.get(rowIndex);
				score.setRealScore(rerecordScore.getRealScore());
				score.setScore(rerecordScore.getScore());
			} else if ((rerecord) && (rowIndex >= fragmentStartRow)
					&& (rowIndex <= fragmentEndRow)
					&& (!isScoreRow(rowIndex))) {
				score.setRealScore(0);
				score.setScore(0);
			}
			if (!isMissedScore(score)) {
				if ((hasBonus(rowIndex))) {
					score.setScore(rerecordBonus.get(rowIndex));
				}
				realScoreCount += score.getRealScore();
				scoreCount += score.getScore();
			}
		}
		// The maps are dropped after the merge; while rerecord is still set, sumTotalScore then
		// skips fragment rows, which have no new entry left. finishScoreRecord ends re-record mode
		// after this call.
		if (rerecordScoreMap != null) {
			rerecordScoreMap.clear();;
			rerecordScoreMap = null;
		}
		if (rerecordBonus != null) {
			rerecordBonus.clear();
			rerecordBonus = null;
		}

		if (lyricRowCount > 0) {
			// Re-records and resumed takes reuse the stored row count instead of working it out
			// again.
			if (!firstRecording) {/* 重录、断点录歌 */
				totalRows = scoreCollectEntity.getScoreLyricRows();
				if (DebugLog.isDebug) {
					DebugLog.info("SongScoreDelegate", "重录 totalRows:" + totalRows);
				}
			} else {
				// 120000 ms is two minutes of recording after the fragment start; longer takes
				// divide by the count at the current row.
				if (lastPlayTime - fragmentTimes[0] > 120000L) {/* 录唱时间大于2min */
					if (rowScores != null && rowScores.containsKey(currentRowIndex)) {
						totalRows = rowScores.get(currentRowIndex);
						if (DebugLog.isDebug) {
							DebugLog.info("SongScoreDelegate", "大于2分钟 totalRows:" + totalRows);
						}
					}
					// Example: count 30 at the current row, fragment from row 10 with count 8 at
					// row 9, giving 22 rows.
					if (fragmentMode && (fragmentStartRow > 0) && rowScores != null
							&& rowScores.containsKey(fragmentStartRow - 1)) {/* 片段录唱 */
						totalRows = totalRows - rowScores.get(fragmentStartRow - 1);
						if (DebugLog.isDebug) {
							DebugLog.info("SongScoreDelegate", "大于2分钟 片段录唱 totalRows:" + totalRows);
						}
					}
				} else {
					// Shorter takes use recordRows when positive, otherwise every lyric row.
					if (recordRows > 0) {
						totalRows = recordRows;
						if (DebugLog.isDebug) {
							DebugLog.info("SongScoreDelegate", "大于2分钟的歌曲，录唱小于2分钟");
						}
					} else {
						totalRows = lyricRowCount;
					}
					if (DebugLog.isDebug) {
						DebugLog.info("SongScoreDelegate", "小于2分钟 totalRows:" + totalRows);
					}
				}
				scoreCollectEntity.setScoreLyricRows(totalRows);
			}
			float realAverageScore = SongScoreHelper.getAverageScore(
					realScoreCount, totalRows);
			float averageScore = SongScoreHelper.getAverageScore(scoreCount,
					totalRows);
			if (DebugLog.isDebug) {
				DebugLog.log("###realScoreCount:"
						+ realScoreCount + " totalRows:" + totalRows
						+ " 平均分:" + averageScore);
			}
			scoreCollectEntity.setAverageScore(averageScore);
			scoreCollectEntity.setRealAverageScore(realAverageScore);
		}
		scoreCollectEntity.setScoreCount(scoreCount);
		scoreCollectEntity.setRealScoreCount(realScoreCount);
		scoreCollectEntity.setScoreMap(scoreMap);
		// A rank setting already on the entity is kept; otherwise the shared cache is copied in,
		// which may be null.
		if (scoreCollectEntity.getScoreRankSetting() == null) {
			scoreCollectEntity.setScoreRankSetting(SongScoreHelper.getCacheScoreRankSettingMap());
		}
	}

	private boolean hasBonus(int rowIndex) {
		return (rerecord) && (rerecordBonus != null)
				&& (rerecordBonus.containsKey(rowIndex));
	}

	private boolean hasRerecordScore(int rowIndex) {
		return (rerecord) && (rerecordScoreMap != null)
				&& (rerecordScoreMap.containsKey(rowIndex));
	}

	/**
	 * Goes to rerecordScoreMap in re-record mode when that map exists, otherwise to scoreMap; with
	 * neither it is dropped. The collect entity takes the scoreMap reference on first use.
	 */
	private void putScoreEntity(int rowIndex, int realScore, int score) {
		SongScoreEntity scoreEntity = new SongScoreEntity();
		scoreEntity.setRealScore(realScore);
		scoreEntity.setScore(score);
		if ((rerecord) && (rerecordScoreMap != null)) {
			rerecordScoreMap.put(rowIndex, scoreEntity);
		} else if (scoreMap != null) {
			scoreMap.put(rowIndex, scoreEntity);
		}
		// The entity then shares scoreMap, so later puts show up there too.
		if ((scoreCollectEntity != null)
				&& (scoreCollectEntity.getScoreMap() == null)) {
			scoreCollectEntity.setScoreMap(scoreMap);
		}
	}

	/**
	 * The engine's immediate display value, passed to the view as the current pitch.
	 */
	private int getCurrentVolume() {
		return DefaultKtvService.getInstance().immediatelyDisplay();
	}

	private int getAudioScore() {
		int score = DefaultKtvService.getInstance().getAudioScore();
		KtvLogger.debug("SongScoreDelegate", "###audioScore:" + score);
		return score;
	}

	public void setAudioScoreEnabled(boolean enabled) {
		if (isDisabled()) {
			return;
		}
		DefaultKtvService.getInstance().enableScore(enabled);
	}

	/**
	 * After this isDisabled is true and late pitch replies are ignored; scoreMap and the collect
	 * entity stay, so finishScore still works.
	 */
	public void release() {
		destroyed = true;
		if (songPointView != null) {
			songPointView.destroy();
		}

		if (totalRowSet != null) {
			totalRowSet.clear();
		}
		if (rowScores != null) {
			rowScores.clear();
		}
	}

	/** 设置音高线的可见性 **/
	public void setPitchLineVisible(boolean visible) {
		// Hiding also tells the listener, if one is set.
		if (pitchLineManager != null) {
			if (visible) {
				KtvLogger.debug("SongScoreDelegate", "打开音高线");
				pitchLineManager.showPitchLine();
			} else {
				pitchLineManager.hidePitchLine();
				KtvLogger.debug("SongScoreDelegate", "隐藏音高线");
				if (listener != null) {
					listener.onPitchLineHidden();
				}
			}
		}
	}

	/**
	 * 隐藏打分曲线
	 */
	public void hideScoreRects() {
		if (songPointView != null) {
			songPointView.hideAllRect();
		}
	}

	/**
	 * 显示打分曲线
	 */
	public void showScoreRects() {
		if (songPointView != null) {
			songPointView.showRect();
		}
	}

	public boolean isPitchLineVisible() {
		return pitchLineManager.isPitchLineVisible();
	}

	public boolean isPitchLineFull() {
		return pitchLineManager.isExpanded();
	}

	@Override
	public void onClick(View v) {
	}

	/** 切换布局 **/
	public void toggleLayout() {
		// Picks one of four layouts from the pitch line's visible and expanded states;
		// expandPitchLine and collapsePitchLine pick the same layouts after changing the expanded
		// state.
		if (pitchLineManager.isPitchLineVisible()) {
			if (pitchLineManager.isExpanded()) {
				layoutTopVariant();
			} else {
				layoutBottomVariant();
			}
		} else {
			if (pitchLineManager.isExpanded()) {
				layoutHiddenPitch();
			} else {
				layoutVisiblePitch();
			}
		}
	}

	private void layoutTopVariant() {
		RelativeLayout.LayoutParams pitchLineLayoutParams = (RelativeLayout.LayoutParams) pitchLineView
				.getLayoutParams();
		pitchLineLayoutParams.topMargin = (int) context.getResources()
				.getDimension(R.dimen.bk);
		pitchLineLayoutParams.bottomMargin = (int) context.getResources()
				.getDimension(R.dimen.bj);

		RelativeLayout.LayoutParams controlBarLayoutParams = (RelativeLayout.LayoutParams) controlBar
				.getLayoutParams();
		controlBarLayoutParams.bottomMargin = NetworkUtils2
				.dip2px(context, 65.0F);

		RelativeLayout.LayoutParams headLayoutParams = (RelativeLayout.LayoutParams) headerBar
				.getLayoutParams();
		headLayoutParams.topMargin = NetworkUtils2
				.dip2px(context, 22.0F);

		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, (int) songPointView.getResources()
						.getDimension(R.dimen.bm));
		params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		scoreView.setLayoutParams(params);
	}

	private void layoutBottomVariant() {
		RelativeLayout.LayoutParams pitchLineLayoutParams = (RelativeLayout.LayoutParams) pitchLineView
				.getLayoutParams();
		pitchLineLayoutParams.topMargin = (int) context.getResources()
				.getDimension(R.dimen.bp);
		pitchLineLayoutParams.bottomMargin = (int) context.getResources()
				.getDimension(R.dimen.bo);

		RelativeLayout.LayoutParams controlBarLayoutParams = (RelativeLayout.LayoutParams) controlBar
				.getLayoutParams();
		controlBarLayoutParams.bottomMargin = (int) context.getResources()
				.getDimension(R.dimen.bn);

		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, (int) songPointView.getResources()
						.getDimension(R.dimen.bm));
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		params.bottomMargin = (int) context.getResources().getDimension(
				R.dimen.bi);
		scoreView.setLayoutParams(params);
		RelativeLayout.LayoutParams headLayoutParams = (RelativeLayout.LayoutParams) headerBar
				.getLayoutParams();
		headLayoutParams.topMargin = NetworkUtils2
				.dip2px(context, 13.0F);
		pitchLineView.requestLayout();
	}

	private void layoutHiddenPitch() {
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, (int) songPointView.getResources()
						.getDimension(R.dimen.bm));
		FrameLayout.LayoutParams songViewlayoutParams = (FrameLayout.LayoutParams) songPointView
				.getLayoutParams();
		songViewlayoutParams.topMargin = (int) -songPointView.getResources()
				.getDimension(R.dimen.bm);
		RelativeLayout.LayoutParams controlBarLayoutParams = (RelativeLayout.LayoutParams) controlBar
				.getLayoutParams();
		controlBarLayoutParams.bottomMargin = NetworkUtils2
				.dip2px(context, 65.0F);

		RelativeLayout.LayoutParams headLayoutParams = (RelativeLayout.LayoutParams) headerBar
				.getLayoutParams();
		headLayoutParams.topMargin = NetworkUtils2
				.dip2px(context, 22.0F);
		scoreView.setLayoutParams(params);
	}

	private void layoutVisiblePitch() {
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, (int) songPointView.getResources()
						.getDimension(R.dimen.bm));
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		params.bottomMargin = (int) context.getResources().getDimension(
				R.dimen.bi);
		FrameLayout.LayoutParams songViewlayoutParams = (FrameLayout.LayoutParams) songPointView
				.getLayoutParams();
		songViewlayoutParams.topMargin = (int) songPointView.getResources()
				.getDimension(R.dimen.bm);
		scoreView.setLayoutParams(params);
	}

	/** 扩大音高线 **/
	public void expandPitchLine() {
		pitchLineManager.expand();
		if (pitchLineManager.isPitchLineVisible()) {
			layoutTopVariant();

		} else {
			ToastUtils.showToast(context, "设置成功,请打开音高线");
			layoutHiddenPitch();
		}
	}

	/** 缩小音高线 **/
	public void collapsePitchLine() {
		pitchLineManager.collapse();
		if (pitchLineManager.isPitchLineVisible()) {
			layoutBottomVariant();
		} else {
			ToastUtils.showToast(context, "设置成功,请打开音高线");
			layoutVisiblePitch();
		}
	}

	public void hideScoreView() {
		if (songPointView != null) {
			scoreView.setVisibility(View.GONE);
		}
	}

	public void showScoreView() {
		if (songPointView != null) {
			scoreView.setVisibility(View.VISIBLE);
		}
	}

	public SongPitchList getSongPitchList() {
		return songPitchList;
	}

	public void setApmPara(int apmPara) {
		this.apmPara = apmPara;
	}

	/**
	 * Needs lyrics and a non-empty JSON; an empty or unparsable score map leaves chorus mode off,
	 * though noSingRows is already set.
	 */
	public void loadChorusScores(ArrayList<ChorusRecordDepartEntity> chorusDeparts,
			String json) {
		if (lyricData == null) {
			return;
		}
		if (FileSizeFormat.isEmpty(json)) {
			return;
		}

		// Partner rows are worked out before the scores are checked.
		noSingRows = SongScoreHelper.getNoSingSentence(lyricData, chorusDeparts);
		Map<Integer, SongScoreEntity> chorusScoreMap = SongScoreHelper.toScoreMap(json);
		if (chorusScoreMap == null || chorusScoreMap.size() == 0) {
			return;
		}
		// Partner bonuses are written into the parsed entries before chorus mode turns on and the
		// ranking shows 0.
		computeChorusBonus(chorusScoreMap);
		hasChorusScores = true;
		this.chorusScoreMap = chorusScoreMap;
		refreshTotalScoreView(0, false);
	}

	/**
	 * Rewrites each entry's score with its streak bonus in the map's iteration order. Example: 95,
	 * -1, 93, 70 give 95, -1, 103 and 70, because a missed row neither counts nor breaks the
	 * streak.
	 */
	private void computeChorusBonus(Map<Integer, SongScoreEntity> chorusMap) {
		int previousRowCount = 0;
		for (SongScoreEntity score : chorusMap.values()) {
			int realScore = score.getRealScore();
			if (realScore > 90) {
				previousRowCount++;
				score.setScore(calcPrefectScore(realScore,
						previousRowCount));
			} else {
				// A row at or below 90 keeps its real score and resets the streak.
				if (realScore != -1) {
					score.setScore(realScore);
					previousRowCount = 0;
				} else {
					score.setScore(realScore);
				}
			}
		}
	}

	/**
	 * An unset parameter is reported as 3.
	 */
	private void reportApm(boolean isSuccess) {
		if (apmPara == 0) {
			apmPara = 3;
		}
		ApmReporter2.getInstance().addParam(ApmDataEnum.KTV_LOAD_SONG_PITCH, "para", apmPara + "");
		ApmReporter2.getInstance().setSuccess(ApmDataEnum.KTV_LOAD_SONG_PITCH, isSuccess);
		ApmReporter2.getInstance().end(ApmDataEnum.KTV_LOAD_SONG_PITCH, -2L);
	}

	/*** PK转换 *****/
	public void reportScoreLevel() {
		// Sends an event named by pass or fail with a code for the level; a level outside these
		// six sends nothing, and a missing entity counts as a C-level fail.
		if (scoreCollectEntity != null) {
			String scoreLevel = SongScoreHelper
					.getLevel(scoreCollectEntity.getAverageScore());
			if (scoreLevel.equalsIgnoreCase("C")) {
				KtvStatistics.onEvent(context, "ktv_record_pk_score_fail",
						"2");
			} else if (scoreLevel.equalsIgnoreCase("B")) {
				KtvStatistics.onEvent(context, "ktv_record_pk_score_fail",
						"1");
			} else if (scoreLevel.equalsIgnoreCase("A")) {
				KtvStatistics.onEvent(context, "ktv_record_pk_score_success",
						"4");

			} else if (scoreLevel.equalsIgnoreCase("S")) {
				KtvStatistics.onEvent(context, "ktv_record_pk_score_success",
						"3");

			} else if (scoreLevel.equalsIgnoreCase("SS")) {
				KtvStatistics.onEvent(context, "ktv_record_pk_score_success",
						"2");

			} else if (scoreLevel.equalsIgnoreCase("SSS")) {
				KtvStatistics.onEvent(context, "ktv_record_pk_score_success",
						"1");
			}
		} else {
			KtvStatistics.onEvent(context, "ktv_record_pk_score_fail", "2");
		}
	}

	/**
	 * Sends one '#'-joined string: the caller's JSON, total score, level, highest reachable score,
	 * real average and user id.
	 */
	public void reportScoreResult(String jsonData,
			SongScoreCollectEntity scoreCollectEntity) {
		if (scoreCollectEntity != null) {
			int realScoreLyricRows = scoreCollectEntity.getScoreLyricRows();
			int totalScore = scoreCollectEntity.getScoreCount();
			String level = SongScoreHelper.getLevel(scoreCollectEntity.getAverageScore());
			// The highest score reachable for all lyric rows under the streak rule.
			int curLyricRows = rowsToMaxScore(lyricRowCount);
			float averageScore = scoreCollectEntity.getRealAverageScore();
			String result = jsonData + "#" + totalScore + "#" + level
					+ "#" + curLyricRows + "#" + averageScore
					+ "#" + AccountManager.getUserId();
			DebugLog.info("SongScoreDelegate", "result:" + result + " scoreLyricRows:"
					+ realScoreLyricRows + " lyricRows:" + lyricRowCount + " realAverageScore:"
					+ averageScore + " averageScore:" + scoreCollectEntity.getAverageScore());
			KtvStatistics.onEvent(context,
					"ktv_userinfo_record_score", result);
		}
	}

	/**
	 * Mirrors calcPrefectScore: 100 for the first row, 110 for the second and 120 for each later
	 * one. Example: 5 rows give 100 + 110 + 3 * 120 = 570.
	 */
	private int rowsToMaxScore(int rows) {
		if (rows <= 0) {
			return 0;
		}
		if (rows == 1) {
			return 100;
		}
		if (rows == 2) {
			return 210;
		}
		return 100 + 110
				+ 120 * (rows - 2);
	}

	interface ScoreListener {
		void onPitchLineHidden();
	}

	private boolean pkMode;// PK录唱
	private boolean partialRecord;// 片段/合唱部分录唱
	private int pitchRequestType;
	private long songEndTime;
	private boolean audioEffectOn;
	private boolean skipPanelShown;
	private boolean pitchViewShown = true;
	private boolean pitchSettingOn = true;
	private long lastProgress;
	private String sentenceScore;
	/**
	 * Shared by every instance in the process, keyed by the hash given to saveScoreCollect.
	 */
	private static final java.util.HashMap<String, SongScoreCollectEntity> SCORE_COLLECT_CACHE = new java.util.HashMap<String, SongScoreCollectEntity>();
	/**
	 * Set only by saveScoreCollect on this instance, so loadScoreCollect reads the cache only
	 * after a save here.
	 */
	private String scoreCollectKey;

	/** 交给播放服务的打分监听 */
	public Object getScoreListener() {
		return listener;
	}

	/** 请求音高, 结果以 SongPitchV2 交给回调 */
	public void requestPitch(int songId, String hashKey, String opusHash, int bitRate,
			final com.zaltatro.ktv.android.protocol.song.pitch.SongPitchCallback callback) {
		// Wraps the result in SongPitchV2; a null list from the server still arrives through
		// onPitchLoaded, wrapped around null.
		loadSongPitch(songId, new SongPitchProtocol.SongPitchCallback() {
			@Override
			public void onSuccess(SongPitchList songPitchList) {
				if (callback != null) {
					com.zaltatro.dto.sing.song.songs.SongPitchV2 pitch = new com.zaltatro.dto.sing.song.songs.SongPitchV2();
					pitch.setSongPitchList(songPitchList);
					callback.onPitchLoaded(pitch);
				}
			}

			@Override
			public void onFail(int errorStatus, String errorMsg, ProtocolError protocolError) {
				if (callback != null) {
					callback.onPitchError(errorStatus, errorMsg, protocolError);
				}
			}
		});
	}

	public void setPartialRecord(boolean partialRecord) {
		this.partialRecord = partialRecord;
	}

	public void setPitchRequestType(int pitchRequestType) {
		this.pitchRequestType = pitchRequestType;
	}

	public void setLyricAdjust(long lyricAdjust) {
		setLyricOffset(lyricAdjust);
	}

	public void setSongEndTime(long songEndTime) {
		this.songEndTime = songEndTime;
	}

	public void updateLyricTimeRange() {
		refreshLyricTime();
	}

	/** A take given the source take's scores (部分重录) scores its rows again (re-record mode); false keeps the source's. */
	public void setPkMode(boolean pkMode) {
		this.pkMode = pkMode;
		setRerecord(pkMode);
	}

	public void setScoreCollect(SongScoreCollectEntity collectEntity) {
		setScoreCollectEntity(collectEntity);
	}

	public SongScoreCollectEntity getScoreCollect() {
		return getScoreCollectEntity();
	}

	public SongPitchList getPitchList() {
		return getSongPitchList();
	}

	public void applyDisplayMode(boolean fragmentMode) {
		setFragmentMode(fragmentMode);
	}

	public void setAudioEffect(boolean running) {
		this.audioEffectOn = running;
	}

	public void loadScoreCollect() {
		// The cache is read only when no entity is set yet; any entity then restores the earlier
		// take.
		if (scoreCollectKey != null && scoreCollectEntity == null) {
			scoreCollectEntity = SCORE_COLLECT_CACHE.get(scoreCollectKey);
		}
		if (scoreCollectEntity != null) {
			restoreFromCollect();
		}
	}

	/**
	 * A null key or entity is ignored; otherwise the entry replaces any earlier one under the same
	 * key.
	 */
	public void saveScoreCollect(String hashKey, SongScoreCollectEntity collect) {
		if (hashKey == null || collect == null) {
			return;
		}
		scoreCollectKey = hashKey;
		SCORE_COLLECT_CACHE.put(hashKey, collect);
	}

	/** The take's score is final: re-record mode (a part take's, setPkMode) ends, so a later row update finds the merged scores. */
	public void finishScoreRecord() {
		// finishScore runs first, while rerecord is still set, because the merge of new scores
		// happens only in re-record mode.
		finishScore();
		setRerecord(false);
	}

	public void reportPkResult() {
		if (pkMode) {
			reportScoreLevel();
		}
	}

	public void setLyricRange(long startTime, long endTime, boolean updateConfig) {
		setFragmentRange(startTime, endTime, updateConfig);
	}

	public void updateScore(long time, boolean isPlaying) {
		// Scoring counts only while playing and scoring is on; otherwise only rows that have just
		// ended are scored.
		onPlayTimeChanged(time, isPlaying && scoringEnabled);
	}

	public void updateScoreAt(long time, boolean scoreEnabled, boolean adjustScore) {
		updateScoreProgress(time, scoreEnabled, adjustScore);
	}

	public void updatePitchTime(long time, int pitch) {
		updatePlayPosition(time, pitch);
	}

	public void pausePitchView() {
		setPaused(true);
	}

	public void notifyPaused() {
		pauseScoring();
	}

	public void notifyResumed() {
		setPaused(false);
		resumeScoring();
	}

	public boolean hasScoreData() {
		return isScoreReady();
	}

	public void onSkipPanelShown() {
		skipPanelShown = true;
		hideScoreRects();
	}

	public void onSkipPanelHidden() {
		skipPanelShown = false;
		showScoreRects();
	}

	public void refreshScoreOnPull(long position) {
		refreshScoreBackward(position);
	}

	public void refreshScoreOnPush(long position) {
		refreshScoreForward(position);
	}

	public boolean isBeforeFirstLyric(long position) {
		return isBeforeLyricStart(position);
	}

	public boolean isChorusAt(long position) {
		return isChorusTime(position);
	}

	public boolean isPitchViewShown() {
		return pitchViewShown;
	}

	public boolean isPitchLineShown() {
		return pitchLineManager != null && isPitchLineVisible();
	}

	public void collapse() {
		collapsePitchLine();
	}

	public void updateProgress(long progress) {
		this.lastProgress = progress;
		// Passes scoreEnabled false, so only ended rows or caught-up previous rows get scored.
		onPlayTimeChanged(progress, false);
	}

	public void refreshScoreDisplay() {
		updateTotalScore();
	}

	/** 平均分, 无分数时为0 */
	public float getTotalScore() {
		// With a collect entity: the bonus-included sum over its stored row count.
		if (scoreCollectEntity != null) {
			return SongScoreHelper.getAverageScore(sumTotalScore(0), scoreCollectEntity.getScoreLyricRows());
		}
		// Without one, the mean score over all entries, missed ones included: 90, 100 and -1 give
		// 189 / 3 = 63.
		if (scoreMap == null || scoreMap.isEmpty()) {
			return 0;
		}
		float sum = 0;
		for (SongScoreEntity entity : scoreMap.values()) {
			if (entity != null) {
				sum += entity.getScore();
			}
		}
		return sum / scoreMap.size();
	}

	public String getScoreRanking() {
		return SongScoreHelper.getScoreRankByAverageScore(getTotalScore());
	}

	public String getRank() {
		return SongScoreHelper.getLevel(getTotalScore());
	}

	public Map<Integer, SongScoreEntity> copyScoreMap() {
		// A shallow copy: the entries are the same objects as in scoreMap.
		Map<Integer, SongScoreEntity> copy = new java.util.HashMap<Integer, SongScoreEntity>();
		if (scoreMap != null) {
			copy.putAll(scoreMap);
		}
		return copy;
	}

	public void refresh() {
		refreshLyricTime();
	}

	/**
	 * The text is kept even when departs is null, but chorus scores load only with departs.
	 */
	public void setChorusSentenceScore(List<ChorusRecordDepartEntity> chorusDeparts, String sentenceScore) {
		this.sentenceScore = sentenceScore;
		if (chorusDeparts != null) {
			loadChorusScores(new ArrayList<ChorusRecordDepartEntity>(chorusDeparts), sentenceScore);
		}
	}

	/**
	 * Turning scoring back on after disableScoring leaves scoreMap null, so scoring stays off
	 * until a new map exists.
	 */
	public void setScoreEnabled(boolean enabled) {
		this.scoringEnabled = enabled;
	}

	public boolean isScoreEnabled() {
		return scoringEnabled;
	}

	public void stop() {
		// Pauses the view, then writes the totals.
		pauseScoring();
		finishScore();
	}

	/**
	 * Showing also restores the score rects that the skip panel hides.
	 */
	public void togglePitchView(boolean show) {
		pitchViewShown = show;
		if (show) {
			showScoreView();
			showScoreRects();
		} else {
			hideScoreView();
		}
	}

	public void onPitchSettingOn() {
		pitchSettingOn = true;
		setPitchLineVisible(true);
	}

	public void onPitchSettingOff() {
		pitchSettingOn = false;
		setPitchLineVisible(false);
	}
}

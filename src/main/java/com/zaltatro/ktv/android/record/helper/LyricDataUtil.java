/*
 * Static helpers that read and reshape lyric timing data for the recording screen, where lines are
 * held as parallel arrays of start times and durations in milliseconds and each line's word begin
 * offsets are added to its start. Lookups map a play position to a line index or line end, and
 * some write extra bounds into arrays the caller passes in. clipLyric and trimToMarkedLine build a
 * LyricData from one contiguous slice of those arrays. buildScoreSegment and updateScoreState turn
 * the current line, with its end capped three seconds past its second-to-last word, and the next
 * line's start into hint and gap decisions. updateScoreState keeps its state in shared static
 * fields, so each call continues from where the previous one left off.
 */
package com.zaltatro.ktv.android.record.helper;

import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.framework.lyric.LyricData;
import com.zaltatro.ktv.android.record.entity.PlaybackState;
import com.zaltatro.ktv.android.record.entity.PracticeTimeRange;
import com.zaltatro.ktv.android.record.entity.SongScoreEntity;

import java.util.Arrays;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 歌词 歌词数据util类
 */
public class LyricDataUtil {
	//打分状态
	private static long currentBounds[] = new long[2];
	/**
	 * Together with currentBounds above, these are scratch arrays that updateScoreState fills
	 * through LyricIndexUtil.findLineIndex: current line end and start, then next line start and
	 * duration; being static, they are shared by every caller.
	 */
	private static long nextBounds[] = new long[2];
	/**
	 * Single shared scoring state that updateScoreState mutates and returns on every path, so
	 * callers always get this same instance back.
	 */
	public static PracticeTimeRange scoreState = new PracticeTimeRange();
	/**
	 * Matches a whole line made of exactly one non-space character, an ASCII or full-width colon,
	 * then one or more non-space characters, such as "A:la".
	 */
	private static Pattern tagPattern = Pattern.compile("\\S[:：]\\S+");


	/**
	 * 裁剪歌词
	 */
	public static LyricData clipLyric(LyricData lyric, long start,
									  long end) {
		// Null or empty input gives null rather than an empty clip.
		if (lyric == null || lyric.getStartTimes() == null || lyric.getStartTimes().length == 0) {
			return null;
		}
		// The full range 0 to Integer.MAX_VALUE hands back the same instance, not a copy.
		if (start == 0 && end == Integer.MAX_VALUE) {
			return lyric;
		}
		// Every later return gives back this copy, so a range that cannot be matched yields the
		// whole lyric copied rather than null.
		LyricData lyricData = LyricData.copyOf(lyric);
		long[] startTimes = lyric.getStartTimes();
		long[] durations = lyric.getDurations();
		int size = startTimes.length;
		int startIndex = 0;
		int endIndex = 0;
		boolean startFill = false;
		boolean endFill = false;
		for (int i = 0; i < size; i++) {
			long time = startTimes[i];
			long duration = durations[i];
			long nextStart = 0;
			if (i < size - 1) {
				nextStart = startTimes[i + 1];
			}
			if (!startFill) {
				if (start == 0) {
					startIndex = 0;
					startFill = true;
				}
				// A nonzero start must equal a line's start time exactly, and that line must have
				// a positive duration; otherwise startFill stays false and the unclipped copy is
				// returned.
				if (start == time && start < time + duration) {
					startIndex = i;
					startFill = true;
				}
			}
			if (!endFill) {
				if (end == Integer.MAX_VALUE) {
					// An open end stops at size - 1, so the final line stays in the clip.
					endIndex = size - 1;
					endFill = true;
				}
				// The end belongs to this line if it is after the line start and within its
				// duration or the gap before the next line; for the last line nextStart is 0, so
				// only its duration counts.
				if (end > time
						&& (end <= time + duration || end <= nextStart)) {
					endIndex = i;
					endFill = true;
				}
				// If no line contains the end, the clip runs to the last line.
				if (i == size - 1) {
					endIndex = size - 1;
					endFill = true;
				}
			}
			if (startFill && endFill) {
				break;
			}
		}
		if (!startFill || !endFill) {
			return lyricData;
		}
		// An end that falls on a line before the start line keeps the unclipped copy.
		if (startIndex > endIndex) {
			return lyricData;
		}
		boolean hasTransLy = lyric.getTranslationWords() != null;
		boolean hasCloudyLyric = lyric.getTransliterationWords() != null;
		// Both indices are inclusive, so the slice has endIndex - startIndex + 1 lines, and every
		// parallel array is cut with the same bounds.
		size = endIndex - startIndex + 1;
		long[] oneLineStartTimes = new long[size];
		long[] oneLineDuration = new long[size];
		String[][] oneLineWords = new String[size][];
		long[][] oneLineWordPlayTimes = new long[size][];
		long[][] oneLineWordDurations = new long[size][];
		System.arraycopy(lyric.getStartTimes(), startIndex, oneLineStartTimes, 0, size);
		System.arraycopy(lyric.getDurations(), startIndex, oneLineDuration, 0, size);
		System.arraycopy(lyric.getWords(), startIndex, oneLineWords, 0, size);
		System.arraycopy(lyric.getWordBeginTimes(), startIndex, oneLineWordPlayTimes, 0, size);
		System.arraycopy(lyric.getWordDurations(), startIndex, oneLineWordDurations, 0, size);
		lyricData.setStartTimes(oneLineStartTimes);
		lyricData.setDurations(oneLineDuration);
		lyricData.setWords(oneLineWords);
		lyricData.setWordBeginTimes(oneLineWordPlayTimes);
		lyricData.setWordDurations(oneLineWordDurations);
		// Translation and transliteration arrays are sliced only when the source has them.
		if (hasTransLy) {
			String[][] oneLineTransLyrics = new String[size][];
			System.arraycopy(lyric.getTranslationWords(), startIndex, oneLineTransLyrics, 0, size);
			lyricData.setTranslationWords(oneLineTransLyrics);
		}
		if (hasCloudyLyric) {
			String[][] cloudyLyric = new String[size][];
			System.arraycopy(lyric.getTransliterationWords(), startIndex, cloudyLyric, 0, size);
			lyricData.setTransliterationWords(cloudyLyric);
		}
		return lyricData;
	}

	/**
	 * Gives a line's end pushed halfway into the silence before the next line, e.g. start 1000,
	 * duration 2000 and next start 5000 give 3000 + 1000 = 4000; the guard requires a following
	 * line, so the last line, a negative index or short arrays give Integer.MAX_VALUE.
	 */
	public static long getLineEnd(LyricData lyric, int lineIndex) {
		if (lineIndex < 0 || lyric == null || lyric.getWords() == null
				|| lyric.getWords().length <= lineIndex + 1 || lyric.getStartTimes() == null
				|| lyric.getStartTimes().length <= lineIndex + 1 || lyric.getDurations() == null
				|| lyric.getDurations().length <= lineIndex + 1) {
			return Integer.MAX_VALUE;
		}

		long lineEnd;
		long[] startTimes = lyric.getStartTimes();
		long[] duration = lyric.getDurations();
		int size = lyric.getWords().length;
		int startTimesLength = startTimes.length;

		lineEnd = startTimes[lineIndex] + duration[lineIndex];
		long nextLineStart = lineEnd;
		if (lineIndex < size - 1) {
			nextLineStart = lineIndex + 1 < startTimesLength ? startTimes[lineIndex + 1]
					: 0;
			// When the next line starts at or before this end, the end is left as start plus
			// duration.
			if (nextLineStart > lineEnd) {
				lineEnd += (nextLineStart - lineEnd) / 2;
			}
		}
		return lineEnd;
	}


	/**
	 * 查找对应歌词行
	 */
	public static int findLineIndex(LyricData lyric, long offsetTime) {
		if (lyric == null || lyric.getWords() == null || lyric.getWords().length <= 0
				|| lyric.getStartTimes() == null || lyric.getStartTimes().length <= 0
				|| lyric.getDurations() == null || lyric.getDurations().length <= 0) {
			// Missing or empty arrays give 0, the same as the first line.
			return 0;
		}
		long[] startTimes = lyric.getStartTimes();
		long[] duration = lyric.getDurations();
		int size = lyric.getWords().length;
		int startTimesLength = startTimes.length;
		int durationLength = duration.length;

		// Returns the first line whose start is strictly before the offset and whose duration,
		// following gap or last position covers it; with starts 1000 and 5000 and durations 2000,
		// offset 5000 returns 0, since a line's exact start still belongs to the line before, and
		// offsets at or before the first start fall through to 0.
		for (int i = 0; i < size; i++) {
			long st = i < startTimesLength ? startTimes[i] : 0;
			long du = i < durationLength ? duration[i] : 0;
			long nextSt = i >= startTimesLength - 1 ? 0 : startTimes[i + 1];
			if (offsetTime > st
					&& (offsetTime <= st + du || offsetTime <= nextSt || i == size - 1)) {
				return i;
			}
		}
		return 0;
	}

	/**
	 * 当前位置歌词行尾
	 */
	public static long getLineEndTimeAt(LyricData lyric, long position) {
		// Non-positive positions and a null lyric give 0; otherwise the result follows getLineEnd,
		// so a position in the last line gives Integer.MAX_VALUE.
		if (position <= 0 || lyric == null) {
			return 0;
		}
		int index = findLineIndex(lyric, position);
		long end = getLineEnd(lyric, index);
		return end;
	}


	/**
	 * 通过时间找到歌词的行索引
	 * @param currentLineBounds
	 * length >= 1 时记录当前句结束时间, length >= 2 时记录当前句开始时间。
	 * @param nextLineBounds
	 * [0] 记录下一句开始时间, length >= 2 时 [1] 记录下一句时长。
	 */
	public static int findLineIndexWithBounds(LyricData lyric, long playPosition,
											  long currentLineBounds[], long nextLineBounds[], long globalOffset) {
		// The lyric and its start, duration and word time arrays must be non-null, as they are
		// read without checks.
		long[] startTimes = lyric.getStartTimes();
		long[] duration = lyric.getDurations();
		int startTimesLength = startTimes.length;
		int durationLength = duration.length;
		int wordLength = lyric.getWordBeginTimes().length;
		for (int i = 0; i < startTimes.length; i++) {
			long st = i < startTimesLength ? startTimes[i] : 0;
			long du = i < durationLength ? duration[i] : 0;
			long lineEnd = st + du;

			long nextSt = i + 1 < startTimesLength ? startTimes[i + 1] : 0;
			long nextDu = 0;
			// When durations are fewer than start times, the last duration is reported as the next
			// line's duration.
			if (i + 1 < startTimesLength) {
				if (i + 1 < duration.length) {
					nextDu = duration[i + 1];
				} else {
					if(duration.length > 0){
						nextDu = duration[duration.length - 1];
					}
				}
			} else {
				nextDu = 0;
			}

			// Rewritten on every pass, so after a return these describe the successor of the line
			// the loop stopped at, and stay 0 when it stopped at the last line.
			if (nextLineBounds != null) {
				nextLineBounds[0] = nextSt;
				if (nextLineBounds.length > 1) {
					nextLineBounds[1] = nextDu;
				}
			}

			long playTime = playPosition;
			if ((playTime >= st && playTime <= lineEnd) || (nextSt > 0 && playTime < nextSt)) {
				// currentLineBounds is written only here and in the outro branch below; other
				// returns leave the caller's values untouched.
				if (currentLineBounds != null) {
					if (currentLineBounds.length > 0) {
						currentLineBounds[0] = lineEnd;
					}
					if (currentLineBounds.length > 1) {
						currentLineBounds[1] = st;
					}
				}
				return i;
			} else if (playTime > st && du == 0) { //最后一句歌词开始时间到时间结束
				// A zero-duration line with no row in the word time array is returned once the
				// position is past its start, without writing currentLineBounds.
				if (i >= wordLength) {
					return i;
				}
			}
		}
		// A position past the end of the last line (an outro) belongs to the last line.
		int last = startTimesLength - 1;
		long lastDuration = last >= 0 && last < durationLength ? duration[last] : 0;
		if (lastDuration > 0 && playPosition > startTimes[last] + lastDuration) { //播放位置已超过最后一句歌词
			if (currentLineBounds != null) {
				if (currentLineBounds.length > 0) {
					currentLineBounds[0] = startTimes[last] + lastDuration;
				}
				if (currentLineBounds.length > 1) {
					currentLineBounds[1] = startTimes[last];
				}
			}
			return last;
		}
		// When no other line matches, the result is 0, the same as the first line.
		return 0;
	}

	/**
	 * 获取当前句的结束时间
	 */
	public static long getLineEndFiltered(LyricData lyricData, long playTime,
										  Map<Integer, SongScoreEntity> scoreEntityMap) {
		// Null lyric or start times give Integer.MAX_VALUE, which is also the result when no line
		// matches.
		if (lyricData == null || lyricData.getStartTimes() == null) {
			return Integer.MAX_VALUE;
		}
		long[] startTimes = lyricData.getStartTimes();
		long[] duration = lyricData.getDurations();
		int index = -1;
		long endTime = Integer.MAX_VALUE;
		// The last line is never tested because the check reads the following start, so a play
		// time past the last line's start returns Integer.MAX_VALUE.
		for (int i = 0; i < startTimes.length - 1; i++) {   // 先找到当前歌词行
			if (startTimes[i] < playTime && (playTime <= startTimes[i + 1] || playTime <= startTimes[i] + duration[i])) {
				index = i;
				endTime = startTimes[i] + duration[i];
				break;
			}
		}
		if (scoreEntityMap != null && scoreEntityMap.size() != 0 && index >= 0) {
			for (int i = index; i >= 0; i--) {
					if (scoreEntityMap.containsKey(i)) {
						endTime = startTimes[i] + duration[i];
						break;
					}
			}
		}
		return endTime;
	}

	/**
	 * 当前时间是否晚于歌词行
	 */
	public static boolean isAfterLastLine(LyricData lyricData, long time) {
		if (lyricData == null || lyricData.getWords() == null) {
			return false;
		}
		//最有一句的行
		int lastIndex = lyricData.getWords().length - 1;
		long[] startTimes = lyricData.getStartTimes();
		long[] wordTimes = lyricData.getWordBeginTimes()[lastIndex];
		int size = wordTimes.length;
		// The last word's begin offset is added to the last line's start, so the result turns true
		// once that word begins, not when it ends; the last line needs at least one word time.
		long lineEnd = startTimes[lastIndex] + wordTimes[size - 1];
		if (time >= lineEnd) {
			return true;
		}
		return false;
	}


	/**
	 * Decides for one play position whether the singer is inside a line or waiting in a gap, and
	 * whether to show the lead-in hint; nextLineStartTime is set only in a gap with a known next
	 * line and is -1 otherwise.
	 */
	public static PlaybackState buildScoreSegment(long curPlayPos, LyricData lyric, long playStartTime, long globalOffset) {
		PlaybackState val = new PlaybackState();
		long currentLineBounds[] = new long[2];
		long nextLineBounds[] = new long[2];
		// With no lyric or a single line, the hint simply turns on after 4000 ms of playback.
		if (lyric == null || lyric.getWords().length <= 1) {
			val.setNextLineStartTime(-1);
			val.setShowHint(curPlayPos >= 4000);
			val.setInGap(false);
		} else {
			if (curPlayPos < playStartTime) { //在未开启时间内容不打分
				val.setNextLineStartTime(-1);
				val.setShowHint((playStartTime - curPlayPos) < 4000); //进场4秒内提示
				val.setInGap(false);
			} else {
				try {
					// Both bound arrays start as zeros, and whatever the lookup writes before an
					// exception is kept for the checks below.
					int lineIndex = findLineIndexWithBounds(lyric, curPlayPos,
							currentLineBounds, nextLineBounds, globalOffset);
					long[][] rowWordTimes = lyric.getWordBeginTimes();
					if (lineIndex >= rowWordTimes.length) {
						val.setNextLineStartTime(-1);
						val.setShowHint(false);
						val.setInGap(false);
						return val;
					}
					// Rows with fewer than two word times cannot give the cap below, so the state
					// is returned with everything off.
					if (rowWordTimes[lineIndex] == null || rowWordTimes[lineIndex].length - 2 < 0) {
						val.setNextLineStartTime(-1);
						val.setShowHint(false);
						val.setInGap(false);
						return val;
					}
					// Caps the line end at three seconds after its second-to-last word begins,
					// e.g. line start 10000 with that word at offset 2500 caps an end of 18000 to
					// 15500.
					long lineEndStartTime = currentLineBounds[1] + rowWordTimes[lineIndex][rowWordTimes[lineIndex].length - 2]
							+ 3000;
					if (currentLineBounds[0] > lineEndStartTime) {
						currentLineBounds[0] = lineEndStartTime;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				// Before both the current line's end and the next line's start, if there is one, the
				// singer is still within a line, so the hint stays on.
				if ((curPlayPos < currentLineBounds[0]) &&
						(curPlayPos < nextLineBounds[0] || nextLineBounds[0] == 0)) {
					val.setNextLineStartTime(-1);
					val.setShowHint(true);
					val.setInGap(false);
				} else if (nextLineBounds[0] != 0 && nextLineBounds[1] != 0) {
					val.setNextLineStartTime(nextLineBounds[0]);
					val.setShowHint((nextLineBounds[0] - curPlayPos) < 4000);
					val.setInGap(true);
				} else {
					val.setNextLineStartTime(-1);
					val.setShowHint(false);
					val.setInGap(true);
				}
			}
		}
		return val;
	}

	/**
	 * 更新打分的状态
	 */
	public static PracticeTimeRange updateScoreState(long curPlayPosition,
													 LyricData lyricData, long playStartTime) {
		// Read before this call changes the state, so the reset check below works on the previous
		// end time.
		long curScoreStateEndTime = scoreState.getEndTime();
		if(lyricData != null){
			try {
				// Work happens only once playback reaches the stored start, which is then moved to
				// the next line's start, so later calls skip this block until that line is
				// reached.
				if (curPlayPosition >= scoreState.getStartTime()) {
                    //前进到下一句歌词
					int index = LyricIndexUtil.findLineIndex(lyricData, curPlayPosition, currentBounds, nextBounds, 0);
					scoreState.setStartTime(nextBounds[0]);
					long[][] rowWordTimes = lyricData.getWordBeginTimes();
					// The start time has already moved when these early returns happen.
					if (index >= rowWordTimes.length) {
						scoreState.setResetPending(false);
						scoreState.setFinished(false);
						return scoreState;
					}
					if (rowWordTimes[index] == null
							|| rowWordTimes[index].length - 2 < 0) {
						scoreState.setResetPending(false);
						scoreState.setFinished(false);
						return scoreState;
					}
					if (currentBounds.length > 1) {
						// Same three-second cap as buildScoreSegment, applied to the shared
						// currentBounds.
						long lineEndStartTime = currentBounds[1]
								+ rowWordTimes[index][rowWordTimes[index].length - 2] + 3000;
						if (currentBounds[0] > lineEndStartTime) {
							currentBounds[0] = lineEndStartTime;
						}
					}
                    //中间大于10s的安全区间，做特殊处理
					if (nextBounds[0] - currentBounds[0] > 10000) {
						// A gap over 10000 ms records the capped current end as maxTime and the
						// next start as endTime and marks the state skipped; this method never
						// clears skipped.
						scoreState.setMaxTime(currentBounds[0]);
						scoreState.setEndTime(nextBounds[0]);
						scoreState.setSkipped(true);
					}
					//just let it finish if the empty segment is too long
					if (nextBounds[0] - currentBounds[0] > 15000) {
						scoreState.setFinished(true);
					} else {
						// With no next line, nextBounds[0] is 0, so for a positive current end
						// neither gap test fires and finished stays false.
						scoreState.setFinished(false);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				scoreState.setResetPending(false);
				scoreState.setFinished(false);
				return scoreState;
			}
		}
		//设置状态时间检测
		if (curScoreStateEndTime > 0) {
			// A reset is pending when the previous end time lies strictly within the next 5000 ms
			// and playStartTime is after it, e.g. end 40000, position 37000 and play start 45000.
			if (curScoreStateEndTime - curPlayPosition > 0
					&& curScoreStateEndTime - curPlayPosition < 5000
					&& playStartTime > curScoreStateEndTime) {
				scoreState.setResetPending(true);
			} else {
				scoreState.setResetPending(false);
			}
		} else {
			scoreState.setResetPending(false);
		}
		return scoreState;
	}

	/**
	 * 获取本句开始时间
	 */
	public static long getLineStart(LyricData lyric,int position ){
		// Out-of-range positions, negative ones included, and empty start or duration arrays give
		// 0; otherwise the result is startTimes[position].
		if (lyric == null || lyric.getStartTimes() == null || lyric.getStartTimes().length == 0 ||
				lyric.getDurations() == null || lyric.getDurations().length == 0) {
			return 0;
		}
		long[] startTimes = lyric.getStartTimes();
		for (int i = 0; i < startTimes.length; i++) {
			if(i == position){
				return startTimes[i];
			}
		}
		return 0;
	}


	/**
	 * 裁掉带冒号标记的行及其之前的歌词
	 */
	public static LyricData trimToMarkedLine(LyricData lyric){
		int markIndex = -1;
		long[] startTimes = lyric.getStartTimes();
		long[] duration = lyric.getDurations();
		long[][] wordTimes = lyric.getWordBeginTimes();
		long[][] wordDuration = lyric.getWordDurations();
		String[][] transLyric = lyric.getTranslationWords();
		String[][] cloudyTonLyric = lyric.getTransliterationWords();
		boolean findMark = false;
		String[][] row_word = lyric.getWords();
		if (row_word == null || row_word.length == 0||
				startTimes == null || startTimes.length == 0 ||
				duration == null || duration.length == 0) {
			return lyric;
		}
		// Plain lyrics use the last line containing an ASCII or full-width colon, kept only if it
		// starts by 20000 ms; chorus lyrics use the latest line within the first 20000 ms that
		// contains a colon but is not a tagged line.
		boolean isChorusLyric = isChorusLyric(lyric);  // 是否是合唱歌词
		if (!isChorusLyric) {
			for (int i = row_word.length - 1; i >= 0; i--) {
				String line[] = row_word[i];
				for (int j = 0; j < line.length; j++) {
					if (line[j] != null &&
							(line[j].contains(":") || line[j].contains("："))) {
						findMark = true;
						// Only the latest colon line is considered; if it starts after 20000 ms,
						// markIndex becomes -1 and nothing is trimmed, even when earlier colon
						// lines exist.
						markIndex = checkLineIndex(i, lyric);
						break;
					}
				}
				if (findMark) {
					break;
				}
			}
		} else {
			for (int i = 0; i < row_word.length; i ++ ) {
				// The scan stops at the first line starting after 20000 ms, and later lines are
				// not checked.
				if (startTimes[i] > 20000) {
					break;
				}
				String line[] = row_word[i];
				for (int j = 0; j < line.length; j++) {
					if (line[j].contains(":") || line[j].contains("：")) {
						// Tagged lines are passed over, and a later qualifying line overwrites an
						// earlier one.
						if (!isTaggedLine(line)) {
							markIndex = i;
						}
					}
				}
			}
		}
		DebugLog.debug("lyricDataUtil", "markIndex:" + markIndex + " isChorus:" + isChorusLyric);
		if (markIndex == -1){
			return lyric;
		}
		markIndex += 1;
		try {
			startTimes = startTimes != null ? Arrays.copyOfRange(
					startTimes, Math.min(markIndex, startTimes.length),
					startTimes.length) : null;
			duration = duration != null ? Arrays.copyOfRange(duration,
					Math.min(markIndex, duration.length), duration.length)
					: null;
			wordTimes = wordTimes != null ? Arrays.copyOfRange(wordTimes,
					Math.min(markIndex, wordTimes.length), wordTimes.length)
					: null;
			wordDuration = wordDuration != null ? Arrays.copyOfRange(
					wordDuration, Math.min(markIndex, wordDuration.length),
					wordDuration.length) : null;
			transLyric = transLyric != null ? Arrays.copyOfRange(transLyric,
					Math.min(markIndex, transLyric.length), transLyric.length)
					: null;
			cloudyTonLyric = cloudyTonLyric != null ? Arrays.copyOfRange(
					cloudyTonLyric, Math.min(markIndex, cloudyTonLyric.length),
					cloudyTonLyric.length) : null;
			row_word = row_word != null ? Arrays.copyOfRange(row_word,
					Math.min(markIndex, row_word.length), row_word.length) : null;
			// Only these seven arrays are set on the new object.
			LyricData lyricData = new LyricData();
			lyricData.setStartTimes(startTimes);
			lyricData.setDurations(duration);
			lyricData.setWordBeginTimes(wordTimes);
			lyricData.setWordDurations(wordDuration);
			lyricData.setTranslationWords(transLyric);
			lyricData.setTransliterationWords(cloudyTonLyric);
			lyricData.setWords(row_word);
			return lyricData;
		} catch (Exception e) {
		}
		// Any exception during slicing returns the input unchanged.
		return lyric;
	}

	/**
	 * Keeps the index only if the line has a start time at or before 20000 ms; otherwise gives -1.
	 */
	private static int checkLineIndex(int lineIndex, LyricData lyric) {
		long[] startTimes = lyric.getStartTimes();
		if (lineIndex >= startTimes.length) {
			lineIndex = -1;
		} else if (startTimes[lineIndex] > 20000) {
			lineIndex = -1;
		}
		return lineIndex;
	}

	/**
	 * Lyrics count as chorus when, scanning back from the last line, some line starting at or
	 * after 60000 ms has at least two words, non-null first two words with a colon in one of them,
	 * and matches tagPattern as a whole; the first hit ends the scan.
	 */
	private static boolean isChorusLyric(LyricData lyricData) {
		String[][] lyricRows = lyricData.getWords();
		boolean hasA = false;
		long[] startTimes = lyricData.getStartTimes();
		for (int i = lyricRows.length - 1; i >= 0; i--) {
			String[] row = lyricRows[i];
			if (startTimes[i] >= 60000 && row.length >= 2 && row[1] != null
					&& row[0] != null && (row[1].contains(":") || row[1].contains("：")
					|| row[0].contains(":") || row[0].contains("：")) && isTaggedLine(row)) {
				hasA = true;
				return hasA;
			}
		}
		return hasA;
	}

	/**
	 * Joins the words with no separator, so ["A", ":", "la"] becomes "A:la" and matches, while
	 * "AB:la" fails because only one character may precede the colon.
	 */
	private  static boolean isTaggedLine(String[] words) {
		StringBuilder sb = new StringBuilder();
		for (int m = 0; m < words.length; m++) {
			sb.append(words[m]);
		}
		Matcher matcher = tagPattern.matcher(sb);
		return matcher.matches();
	}
}

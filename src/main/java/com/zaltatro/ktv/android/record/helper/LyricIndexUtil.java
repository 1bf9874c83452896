/*
 * Maps a play position to a lyric line from parallel start-time and duration arrays, reporting the
 * line's end and start and the next line's start and duration through arrays the caller passes in.
 * It also turns the lines inside a time window into a flat array of relative start and duration
 * pairs. LyricDataUtil.updateScoreState calls the line lookup with its shared bound arrays.
 */
package com.zaltatro.ktv.android.record.helper;

import com.zaltatro.framework.lyric.LyricData;

import java.util.ArrayList;
import java.util.List;

/**
 * 歌词索引Util类
 */
public class LyricIndexUtil {

	/**
	 *
	 * @param playPos 播放位置时间
	 * @param currentLineBounds  currentLineBounds[0] = 当前这句歌词的结束时间 currentLineBounds[1] = 当前这句歌词开始时间
	 * @param nextLineBounds   nextLineBounds[0] = 下句歌词的开始时间 nextLineBounds[1] = 下句歌词的播放时长
	 */
	public static int findLineIndex(LyricData lyric, long playPos,
                                    long currentLineBounds[], long nextLineBounds[],long curentOffset) {
		// Lines are tested in order, and a position before the next line's start belongs to the
		// current line, so gaps map to the preceding line.
		long[] startTimes = lyric.getStartTimes();
		long[] duration = lyric.getDurations();
		int startTimesLength = startTimes.length;
		int durationLength = duration.length;
		for (int i = 0; i < startTimes.length; i++) {
			long st = i < startTimesLength ? startTimes[i] : 0;
			long du = i < durationLength ? duration[i] : 0;
			long lineEnd = st + du;
			long nextSt = i + 1 < startTimesLength ? startTimes[i + 1] : 0;
			long nextDu = 0;
			if (i + 1 < startTimesLength) {
				if (i + 1 < duration.length) {
					nextDu = duration[i + 1];
				} else {
					if (duration.length > 0) {
						nextDu = duration[duration.length - 1];
					}
				}
			} else {
				nextDu = 0;
			}

			if (nextLineBounds != null) {
				nextLineBounds[0] = nextSt;
				if (nextLineBounds.length > 1) {
					nextLineBounds[1] = nextDu;
				}
			}

			long playTime = playPos;
			if ((playTime >= st && playTime <= lineEnd) || (nextSt > 0 && playTime < nextSt)) {
				if (nextSt > 0 && nextSt == playTime && lineEnd >= nextSt) //如果当前歌词结束时间超过了下一句开始时间则使用下一句换算
				{
					continue;
				}
				if (currentLineBounds != null) {
					if (currentLineBounds.length > 0) {
						currentLineBounds[0] = lineEnd;
					}
					if (currentLineBounds.length > 1) {
						currentLineBounds[1] = st;
					}
				}
				return i;
			} else if (playTime > st && du == 0) {
				return i;
			}
		}
		int last = startTimesLength - 1;
		if (last >= 0 && playPos > startTimes[last]) { //播放位置已超过最后一句歌词
			if (currentLineBounds != null) {
				if (currentLineBounds.length > 0) {
					currentLineBounds[0] = startTimes[last] + (last < durationLength ? duration[last] : 0);
				}
				if (currentLineBounds.length > 1) {
					currentLineBounds[1] = startTimes[last];
				}
			}
			return last;
		}
		return 0;
	}

	public static int[] buildLineTimeArray(LyricData ld, long offset,long startTime,long endTime) {
		if (ld == null)
			return null;
		long[] startTimes = ld.getStartTimes();
		long[] duration = ld.getDurations();
		List<Long> timeList = new ArrayList<Long>();
		// Pairs come only from lines that have both a start and a nonzero duration and start
		// between startTime and endTime; the first line after endTime stops the loop.
		for (int i = 0; i < duration.length && i < startTimes.length; i++) {
			if (duration[i] == 0 || startTime > startTimes[i]) { // 跳过无效歌词行
				continue;
			} else if(endTime < startTimes[i]) {
				break;
			}
			// Starts become relative to startTime with the offset added, e.g. startTime 10000,
			// offset 200 and a line at 12000 give 2200, followed by that line's duration.
			timeList.add(startTimes[i] + offset - startTime);
			timeList.add(duration[i]);
		}
		int[] timeArray = new int[timeList.size()];
		for (int i = 0; i < timeList.size(); i++) {
			// intValue truncates to int, so values outside the int range wrap.
			timeArray[i] = timeList.get(i).intValue();
		}
		return timeArray;
	}
}

// Stand-in for the host app's per-word timing of a lyric (the host app is not part of this project).
// Lines and words are indexed [line][word]; times are in ms, word offsets relative to the line start.
package com.zaltatro.framework.lyric3.model;

public class LyricWordInfo {
	private float[][] wordWidths = new float[0][];
	private long[][] wordBeginTimes = new long[0][];
	private long[][] wordDurations = new long[0][];
	private long[] lineBeginTimes = new long[0];

	public float[][] getWordWidths() {
		return wordWidths;
	}

	public void setWordWidths(float[][] wordWidths) {
		this.wordWidths = wordWidths;
	}

	/** Word start offsets within their line. */
	public long[][] getWordBeginTimes() {
		return wordBeginTimes;
	}

	public void setWordBeginTimes(long[][] wordBeginTimes) {
		this.wordBeginTimes = wordBeginTimes;
	}

	public long[][] getWordOffsets() {
		return wordBeginTimes;
	}

	public long[][] getWordDurations() {
		return wordDurations;
	}

	public void setWordDurations(long[][] wordDurations) {
		this.wordDurations = wordDurations;
	}

	/** Word end offsets within their line: start plus duration. */
	public long[][] getWordEnds() {
		long[][] ends = new long[wordBeginTimes.length][];
		for (int i = 0; i < wordBeginTimes.length; i++) {
			long[] begins = wordBeginTimes[i];
			long[] durations = i < wordDurations.length ? wordDurations[i] : null;
			ends[i] = new long[begins == null ? 0 : begins.length];
			for (int j = 0; j < ends[i].length; j++) {
				ends[i][j] = begins[j] + (durations != null && j < durations.length ? durations[j] : 0);
			}
		}
		return ends;
	}

	public long[] getLineBeginTimes() {
		return lineBeginTimes;
	}

	public long[] getLineStartTimes() {
		return lineBeginTimes;
	}

	public void setLineBeginTimes(long[] lineBeginTimes) {
		this.lineBeginTimes = lineBeginTimes;
	}
}

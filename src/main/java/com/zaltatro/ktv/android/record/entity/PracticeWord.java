package com.zaltatro.ktv.android.record.entity;

/**
 * One word of a practice lyric with its time span and how it was sung. The mark state is 1 for a
 * word sung well, -1 for one sung badly and 0 for one not judged yet.
 */
public class PracticeWord {

	private long startTime;
	private long endTime;
	private int markState;
	private int lineIndex;
	private int wordIndex;
	private int hitCount;
	private int scoreLevel;
	private boolean scored;

	public PracticeWord(long startTime, long endTime, int markState, int lineIndex, int wordIndex) {
		this.startTime = startTime;
		this.endTime = endTime;
		this.markState = markState;
		this.lineIndex = lineIndex;
		this.wordIndex = wordIndex;
	}

	public long getStartTime() {
		return startTime;
	}

	public long getEndTime() {
		return endTime;
	}

	public int getLineIndex() {
		return lineIndex;
	}

	public int getWordIndex() {
		return wordIndex;
	}

	public int getMarkState() {
		return markState;
	}

	public void setMarkState(int markState) {
		this.markState = markState;
	}

	public void setHitState(int hitState) {
		this.markState = hitState;
	}

	public void clearHitState() {
		this.markState = 0;
	}

	public int getHitCount() {
		return hitCount;
	}

	public void setHitCount(int hitCount) {
		this.hitCount = hitCount;
	}

	public void increaseHitCount() {
		hitCount++;
	}

	public int getScoreLevel() {
		return scoreLevel;
	}

	public void setScoreLevel(int scoreLevel) {
		this.scoreLevel = scoreLevel;
	}

	public boolean isScored() {
		return scored;
	}

	public void markScored() {
		scored = true;
	}

	public void clearScore() {
		scoreLevel = 0;
		scored = false;
	}
}

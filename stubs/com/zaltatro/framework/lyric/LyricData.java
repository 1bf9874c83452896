// Stand-in for the host app's com.zaltatro.framework.lyric.LyricData (the host app is not part of this project).
package com.zaltatro.framework.lyric;

public class LyricData {
	private long[] rowBeginTimes = new long[0];
	private long[] rowDurations = new long[0];
	private String[][] words = new String[0][];
	private long[][] wordBeginTimes = new long[0][];
	private long[][] wordDurations = new long[0][];
	private String[][] translateWords;
	private String[][] transliterationWords;

	private LyricData copyData() {
		LyricData d = new LyricData();
		d.rowBeginTimes = rowBeginTimes.clone();
		d.rowDurations = rowDurations.clone();
		d.words = words.clone();
		d.wordBeginTimes = wordBeginTimes.clone();
		d.wordDurations = wordDurations.clone();
		d.translateWords = translateWords;
		d.transliterationWords = transliterationWords;
		return d;
	}

	public LyricData() {
	}

	public java.lang.Object getLines() {
		return null;
	}

	public long[] getRowStartTimes() {
		return rowBeginTimes;
	}

	public long[] getRowDurations() {
		return rowDurations;
	}

	public java.lang.String[][] getLyricRows() {
		return words;
	}

	public long[] getRowBeginTimes() {
		return rowBeginTimes;
	}

	public java.lang.String[][] getWords() {
		return words;
	}

	public java.lang.Object getLyricWords() {
		return null;
	}

	public long[] getLineStartTimes() {
		return rowBeginTimes;
	}

	public long[] getLineDurations() {
		return rowDurations;
	}

	public long[] getRowBeginTime() {
		return rowBeginTimes;
	}

	public long[][] getWordBeginTime() {
		return wordBeginTimes;
	}

	public java.lang.Object getLyricLines() {
		return null;
	}

	public java.util.List<java.lang.String[]> getLineWords() {
		return new java.util.ArrayList<>();
	}

	public long[][] getWordBeginTimes() {
		return wordBeginTimes;
	}

	public void getWordDelays() {
	}

	public long[] getStartTimes() {
		return rowBeginTimes;
	}

	public long[] getDurations() {
		return rowDurations;
	}

	public java.lang.String[][] getWordTexts() {
		return words;
	}

	public long[][] getWordOffsets() {
		return wordBeginTimes;
	}

	public long[][] getWordDurations() {
		return wordDurations;
	}

	public static com.zaltatro.framework.lyric.LyricData copy(com.zaltatro.framework.lyric.LyricData lyricData) {
		return lyricData == null ? null : lyricData.copyData();
	}

	public java.lang.String[][] getTranslateWords() {
		return translateWords;
	}

	public java.lang.String[][] getTransliterationWords() {
		return transliterationWords;
	}

	public void setRowBeginTimes(long[] longs) {
		this.rowBeginTimes = longs;
	}

	public void setRowDurations(long[] longs) {
		this.rowDurations = longs;
	}

	public void setWords(java.lang.String[][] stringss) {
		this.words = stringss;
	}

	public void setWordBeginTimes(long[][] longss) {
		this.wordBeginTimes = longss;
	}

	public void setWordDurations(long[][] longss) {
		this.wordDurations = longss;
	}

	public void setTranslateWords(java.lang.String[][] stringss) {
		this.translateWords = stringss;
	}

	public void setTransliterationWords(java.lang.String[][] stringss) {
		this.transliterationWords = stringss;
	}

	public void setLyricInfo(java.lang.Object obj) {
	}

	public java.lang.Object getLyricInfo() {
		return null;
	}

	public static com.zaltatro.framework.lyric.LyricData copyOf(com.zaltatro.framework.lyric.LyricData lyricData) {
		return lyricData == null ? null : lyricData.copyData();
	}

	public java.lang.String[][] getTranslationWords() {
		return translateWords;
	}

	public void setStartTimes(long[] longs) {
		this.rowBeginTimes = longs;
	}

	public void setDurations(long[] longs) {
		this.rowDurations = longs;
	}

	public void setTranslationWords(java.lang.String[][] stringss) {
		this.translateWords = stringss;
	}

	public long[] c() {
		return rowBeginTimes;
	}

	public long[] d() {
		return rowDurations;
	}

	public java.lang.String[][] e() {
		return words;
	}

	public long[] getTimestamps() {
		return rowBeginTimes;
	}

	public java.lang.Object getRowDuration() {
		return null;
	}

}

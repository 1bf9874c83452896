// Stand-in for the host app's com.zaltatro.framework.lyric.LyricData (the host app is not part of this project).
package com.zaltatro.framework.lyric;

public class LyricData implements android.os.Parcelable {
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

	/** The lyric's rows (each row its words). */
	public java.lang.String[][] getLines() {
		return words;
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

	public java.lang.String[][] getLyricWords() {
		return words;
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

	public java.lang.String[][] getLyricLines() {
		return words;
	}

	public java.lang.String[][] getLineWords() {
		return words;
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

	public long[] getRowDuration() {
		return getRowDurations();
	}


	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(android.os.Parcel dest, int flags) {
		dest.writeLongArray(rowBeginTimes);
		dest.writeLongArray(rowDurations);
		dest.writeSerializable(words);
		dest.writeSerializable(wordBeginTimes);
		dest.writeSerializable(wordDurations);
		dest.writeSerializable(translateWords);
		dest.writeSerializable(transliterationWords);
	}

	public static final Creator<LyricData> CREATOR = new Creator<LyricData>() {
		@Override
		public LyricData createFromParcel(android.os.Parcel in) {
			LyricData d = new LyricData();
			d.rowBeginTimes = in.createLongArray();
			d.rowDurations = in.createLongArray();
			d.words = (String[][]) in.readSerializable();
			d.wordBeginTimes = (long[][]) in.readSerializable();
			d.wordDurations = (long[][]) in.readSerializable();
			d.translateWords = (String[][]) in.readSerializable();
			d.transliterationWords = (String[][]) in.readSerializable();
			return d;
		}

		@Override
		public LyricData[] newArray(int size) {
			return new LyricData[size];
		}
	};
}

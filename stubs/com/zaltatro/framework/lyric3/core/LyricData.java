// Stand-in for the host app's com.zaltatro.framework.lyric3.core.LyricData (the host app is not part of this project).
package com.zaltatro.framework.lyric3.core;

public class LyricData {
	/** Timing of each word. */
	public com.zaltatro.framework.lyric3.model.LyricWordInfo lyricInfo = new com.zaltatro.framework.lyric3.model.LyricWordInfo();
	private String[][] words = new String[0][];
	private String[] lines = new String[0];

	/** The words of each line. */
	public String[][] getWords() {
		return words;
	}

	public void setWords(String[][] words) {
		this.words = words;
	}

	/** The text of each line. */
	public String[] getLines() {
		return lines;
	}

	public void setLines(String[] lines) {
		this.lines = lines;
	}
}

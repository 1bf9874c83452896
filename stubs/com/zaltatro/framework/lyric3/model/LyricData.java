// Stand-in for the host app's com.zaltatro.framework.lyric3.model.LyricData (the host app is not part of this project).
package com.zaltatro.framework.lyric3.model;

public class LyricData {
	public java.lang.Object wordInfo;

	public java.lang.Object getWords() {
		return null;
	}

	public java.lang.Object getLines() {
		return null;
	}
}

// Stand-in for the host app's com.zaltatro.framework.lyric.LyricParser (the host app is not part of this project).
package com.zaltatro.framework.lyric;

public class LyricParser {
	public LyricParser() {
	}

	public void seekTo(java.lang.Object obj) {
	}

	public void updateView() {
	}

	public static com.zaltatro.framework.lyric.LyricParser getInstance() {
		return INSTANCE;
	}

	public void release() {
	}

	public void addLyricView(com.zaltatro.framework.lyric3.KtvBaseLyricView ktvBaseLyricView) {
	}

	public com.zaltatro.framework.lyric.LyricController load(java.lang.String text) {
		LyricInfo info = new LyricInfo();
		info.lyricData = LrcParser.parseFile(text);
		info.error = info.lyricData == null;
		LyricController c = new LyricController();
		c.lyricInfo = info;
		c.hasError = info.error;
		return c;
	}

	public void setLyricData(com.zaltatro.framework.lyric.LyricData lyricData) {
	}

	public void seekTo(long value) {
	}

	public void refresh() {
	}

	public void seekTo(int value) {
	}

	private static final LyricParser INSTANCE = new LyricParser();
}

// Stand-in for the host app's com.zaltatro.framework.lyric.LyricParser (the host app is not part of this project).
package com.zaltatro.framework.lyric;

public class LyricParser {
	public LyricParser() {
	}

	/** The lyric views given to the parser; each is handed the lyric and the time. */
	private final java.util.List<com.zaltatro.framework.lyric3.KtvBaseLyricView> views = new java.util.ArrayList<>();

	public void seekTo(java.lang.Object obj) {
		seekTo(((Number) obj).longValue());
	}

	public void updateView() {
		refresh();
	}

	public static com.zaltatro.framework.lyric.LyricParser getInstance() {
		return INSTANCE;
	}

	public void release() {
		views.clear();
	}

	public void addLyricView(com.zaltatro.framework.lyric3.KtvBaseLyricView ktvBaseLyricView) {
		views.add(ktvBaseLyricView);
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
		for (com.zaltatro.framework.lyric3.KtvBaseLyricView view : views) {
			view.setLyricData(lyricData);
		}
	}

	/** Each view goes to the row of the time. */
	public void seekTo(long value) {
		for (com.zaltatro.framework.lyric3.KtvBaseLyricView view : views) {
			view.setCurrentTime(value);
		}
	}

	public void refresh() {
		for (com.zaltatro.framework.lyric3.KtvBaseLyricView view : views) {
			view.invalidate();
		}
	}

	public void seekTo(int value) {
		seekTo((long) value);
	}

	private static final LyricParser INSTANCE = new LyricParser();
}

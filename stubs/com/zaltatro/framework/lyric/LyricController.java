// Stand-in for the host app's com.zaltatro.framework.lyric.LyricController (the host app is not part of this project).
package com.zaltatro.framework.lyric;

public class LyricController {
	public java.lang.Object lyricInfo;
	public boolean hasError;

	public LyricController() {
	}

	/** The lyric views given to the controller; each is handed the lyric data it is set. */
	private final java.util.List<java.lang.Object> views = new java.util.ArrayList<>();

	public void setLyricData(java.lang.Object obj) {
		for (java.lang.Object view : views) {
			if (view instanceof com.zaltatro.framework.lyric3.EventLyricView) {
				((com.zaltatro.framework.lyric3.EventLyricView) view).setLyricData(obj);
			}
		}
	}

	public void refreshPlayTime(long value) {
	}

	public static com.zaltatro.framework.lyric.LyricController getInstance() {
		return INSTANCE;
	}

	public void addLyricView(java.lang.Object obj) {
		views.add(obj);
	}

	public LyricLoadResult loadLyric(java.lang.String text) {
		return LyricLoadResult.of(LrcParser.parseFile(text));
	}

	public void release() {
		views.clear();
	}

	public LyricLoadResult parseLyricFile(java.lang.String text) {
		return LyricLoadResult.of(LrcParser.parseFile(text));
	}

	public void syncTime(long value) {
	}

	public void refresh() {
	}

	public void bindLyricView(com.zaltatro.framework.lyric3.KtvBaseLyricView ktvBaseLyricView) {
		views.add(ktvBaseLyricView);
	}

	public void setStartTime(long value) {
	}

	public void start() {
	}

	public void syncPosition(long value) {
	}

	public void removeLyricView(com.zaltatro.framework.lyric3.KtvBaseLyricView ktvBaseLyricView) {
		views.remove(ktvBaseLyricView);
	}

	public void setCurrentTime(long value) {
	}

	public void refreshLyric() {
	}

	public LyricLoadResult parseLyric(java.lang.String text) {
		return LyricLoadResult.of(LrcParser.parseFile(text));
	}

	public void clearViews() {
		views.clear();
	}

	public void reset() {
	}

	public void setPlayTime(long value) {
	}

	public void syncLyric(long value) {
	}

	public void setPlayPosition(long value) {
	}

	public LyricLoadResult getLyric(java.lang.String text) {
		return LyricLoadResult.of(LrcParser.parseFile(text));
	}

	private static final LyricController INSTANCE = new LyricController();
}

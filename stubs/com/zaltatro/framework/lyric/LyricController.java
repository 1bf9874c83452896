// Stand-in for the host app's com.zaltatro.framework.lyric.LyricController (the host app is not part of this project).
package com.zaltatro.framework.lyric;

public class LyricController {
	public java.lang.Object lyricInfo;
	public boolean hasError;

	public LyricController() {
	}

	public void setLyricData(java.lang.Object obj) {
	}

	public void refreshPlayTime(long value) {
	}

	public static com.zaltatro.framework.lyric.LyricController getInstance() {
		return INSTANCE;
	}

	public void addLyricView(java.lang.Object obj) {
	}

	public LyricLoadResult loadLyric(java.lang.String text) {
		return LyricLoadResult.of(LrcParser.parseFile(text));
	}

	public void release() {
	}

	public LyricLoadResult parseLyricFile(java.lang.String text) {
		return LyricLoadResult.of(LrcParser.parseFile(text));
	}

	public void syncTime(long value) {
	}

	public void refresh() {
	}

	public void bindLyricView(com.zaltatro.framework.lyric3.KtvBaseLyricView ktvBaseLyricView) {
	}

	public void setStartTime(long value) {
	}

	public void start() {
	}

	public void syncPosition(long value) {
	}

	public void removeLyricView(com.zaltatro.framework.lyric3.KtvBaseLyricView ktvBaseLyricView) {
	}

	public void setCurrentTime(long value) {
	}

	public void refreshLyric() {
	}

	public LyricLoadResult parseLyric(java.lang.String text) {
		return LyricLoadResult.of(LrcParser.parseFile(text));
	}

	public void clearViews() {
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

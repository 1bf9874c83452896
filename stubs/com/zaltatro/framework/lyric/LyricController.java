// Stand-in for the host app's com.zaltatro.framework.lyric.LyricController (the host app is not part of this project).
// hand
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

	public com.zaltatro.framework.lyric.LyricInfo loadLyric(java.lang.String text) {
		LyricData d = LrcParser.parseFile(text);
		LyricInfo r = new LyricInfo();
		r.lyricData = d;
		r.error = d == null;
		r.invalid = d == null;
		return r;
	}

	public void release() {
	}

	public com.zaltatro.framework.lyric.LyricLoadResult parseLyricFile(java.lang.String text) {
		LyricData d = LrcParser.parseFile(text);
		LyricLoadResult r = new LyricLoadResult();
		r.lyricData = d;
		r.data = d;
		r.failed = d == null;
		r.hasError = d == null;
		r.error = d == null;
		return r;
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

	public com.zaltatro.framework.lyric.LyricParseResult parseLyric(java.lang.String text) {
		LyricData d = LrcParser.parseFile(text);
		LyricParseResult r = new LyricParseResult();
		r.lyricData = d;
		r.hasError = d == null;
		return r;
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

	public com.zaltatro.framework.lyric.LyricInfo getLyric(java.lang.String text) {
		LyricData d = LrcParser.parseFile(text);
		LyricInfo r = new LyricInfo();
		r.lyricData = d;
		r.error = d == null;
		r.invalid = d == null;
		return r;
	}

	private static final LyricController INSTANCE = new LyricController();
}

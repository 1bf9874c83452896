// Stand-in for the host app's com.zaltatro.framework.lyric.LyricManager (the host app is not part of this project).
// hand
package com.zaltatro.framework.lyric;

public class LyricManager {
	public LyricManager() {
	}

	public static com.zaltatro.framework.lyric.LyricManager getInstance() {
		return INSTANCE;
	}

	public com.zaltatro.framework.lyric.LyricLoadResult loadLyric(java.lang.Object obj) {
		LyricData d = LrcParser.parseFile(obj instanceof String ? (String) obj : null);
		LyricLoadResult r = new LyricLoadResult();
		r.lyricData = d;
		r.data = d;
		r.failed = d == null;
		r.hasError = d == null;
		r.error = d == null;
		return r;
	}

	public void removeAllViews() {
	}

	public void addLyricView(java.lang.Object obj) {
	}

	public void setLyricData(java.lang.Object obj) {
	}

	public void syncTime(java.lang.Object obj) {
	}

	public void refresh() {
	}

	public void syncTime(long value) {
	}

	public void reset() {
	}

	public com.zaltatro.framework.lyric.LyricLoadResult getLyric(java.lang.String text) {
		LyricData d = LrcParser.parseFile(text);
		LyricLoadResult r = new LyricLoadResult();
		r.lyricData = d;
		r.data = d;
		r.failed = d == null;
		r.hasError = d == null;
		r.error = d == null;
		return r;
	}

	public void release() {
	}

	public void setPlayTime(long value) {
	}

	public com.zaltatro.framework.lyric.LyricLoadResult loadLyricFile(java.lang.String text) {
		LyricData d = LrcParser.parseFile(text);
		LyricLoadResult r = new LyricLoadResult();
		r.lyricData = d;
		r.data = d;
		r.failed = d == null;
		r.hasError = d == null;
		r.error = d == null;
		return r;
	}

	public void setPlayTime(java.lang.Object obj) {
	}

	public void syncLyric(long value) {
	}

	public void setCurrentTime(long value) {
	}

	public void removeLyricView(java.lang.Object obj) {
	}

	public void attachView(com.zaltatro.framework.lyric.SingleRowLyricView singleRowLyricView) {
	}

	public void setLyricView(com.zaltatro.framework.lyric.SingleRowLyricView singleRowLyricView) {
	}

	public com.zaltatro.framework.lyric.LyricParseResult parseLyric(java.lang.String text) {
		LyricData d = LrcParser.parseFile(text);
		LyricParseResult r = new LyricParseResult();
		r.lyricData = d;
		r.hasError = d == null;
		return r;
	}

	public void clear() {
	}

	public void removeListener(com.zaltatro.framework.lyric.LyricListener lyricListener) {
	}

	public void setPosition(long value) {
	}

	public void stop() {
	}

	public com.zaltatro.framework.lyric.LyricInfo getLyricInfo(java.lang.String text) {
		LyricData d = LrcParser.parseFile(text);
		LyricInfo r = new LyricInfo();
		r.lyricData = d;
		r.error = d == null;
		r.invalid = d == null;
		return r;
	}

	private static final LyricManager INSTANCE = new LyricManager();
}

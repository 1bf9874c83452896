// Stand-in for the host app's com.zaltatro.framework.lyric.LyricManager (the host app is not part of this project).
package com.zaltatro.framework.lyric;

public class LyricManager {
	public LyricManager() {
	}

	public static com.zaltatro.framework.lyric.LyricManager getInstance() {
		return INSTANCE;
	}

	public LyricLoadResult loadLyric(java.lang.Object obj) {
		return LyricLoadResult.of(LrcParser.parseFile(obj instanceof String ? (String) obj : null));
	}

	/** The lyric views given to the manager; each is handed the lyric data it is set. */
	private final java.util.List<java.lang.Object> views = new java.util.ArrayList<>();

	public void removeAllViews() {
		views.clear();
	}

	public void addLyricView(java.lang.Object obj) {
		views.add(obj);
	}

	public void setLyricData(java.lang.Object obj) {
		for (java.lang.Object view : views) {
			if (view instanceof com.zaltatro.framework.lyric3.EventLyricView) {
				((com.zaltatro.framework.lyric3.EventLyricView) view).setLyricData(obj);
			}
		}
	}

	public void syncTime(java.lang.Object obj) {
	}

	public void refresh() {
		for (java.lang.Object view : views) {
			if (view instanceof android.view.View) {
				((android.view.View) view).invalidate();
			}
		}
	}

	public void syncTime(long value) {
		syncLyric(value);
	}

	public void reset() {
	}

	public LyricLoadResult getLyric(java.lang.String text) {
		return LyricLoadResult.of(LrcParser.parseFile(text));
	}

	public void release() {
		views.clear();
	}

	public void setPlayTime(long value) {
	}

	public LyricLoadResult loadLyricFile(java.lang.String text) {
		return LyricLoadResult.of(LrcParser.parseFile(text));
	}

	public void setPlayTime(java.lang.Object obj) {
	}

	/** Each view goes to the row of the play time. */
	public void syncLyric(long value) {
		for (java.lang.Object view : views) {
			if (view instanceof com.zaltatro.framework.lyric3.EventLyricView) {
				((com.zaltatro.framework.lyric3.EventLyricView) view).setCurrentTime(value);
			}
		}
	}

	public void setCurrentTime(long value) {
	}

	public void removeLyricView(java.lang.Object obj) {
		views.remove(obj);
	}

	public void attachView(com.zaltatro.framework.lyric.SingleRowLyricView singleRowLyricView) {
	}

	public void setLyricView(com.zaltatro.framework.lyric.SingleRowLyricView singleRowLyricView) {
	}

	public LyricLoadResult parseLyric(java.lang.String text) {
		return LyricLoadResult.of(LrcParser.parseFile(text));
	}

	public void clear() {
		views.clear();
	}

	public void removeListener(com.zaltatro.framework.lyric.LyricListener lyricListener) {
	}

	public void setPosition(long value) {
	}

	public void stop() {
	}

	public LyricLoadResult getLyricInfo(java.lang.String text) {
		return LyricLoadResult.of(LrcParser.parseFile(text));
	}

	private static final LyricManager INSTANCE = new LyricManager();
}

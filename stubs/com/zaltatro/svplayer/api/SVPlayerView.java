// Stand-in for the host app's com.zaltatro.svplayer.api.SVPlayerView (the host app is not part of this project).
package com.zaltatro.svplayer.api;

public class SVPlayerView extends android.widget.FrameLayout {
	public SVPlayerView(android.content.Context context) {
		super(context);
	}

	public SVPlayerView(android.content.Context context, android.util.AttributeSet attributeSet) {
		super(context, attributeSet);
	}

	public SVPlayerView(android.content.Context context, android.util.AttributeSet attributeSet, int value) {
		super(context, attributeSet, value);
	}

	public long getPlayDurationMs() {
		return 0L;
	}

	public long getPlayPositionMs() {
		return 0L;
	}

	public void setPlayerListener(java.lang.Object obj) {
	}

	public void setSurfaceUpdateListener(java.lang.Object obj) {
	}

	public boolean isPlaying() {
		return false;
	}

	public boolean isPausing() {
		return false;
	}

	public void startPlay() {
	}

	public void setDataSource(java.lang.Object obj, com.zaltatro.svplayer.DataSource dataSource) {
	}

	public void prepareAsync() {
	}

	public int getSVPlayerViewID() {
		return 0;
	}

	public int getPlayState() {
		return 0;
	}

	public boolean isInPlaybackState() {
		return false;
	}

	public void seekTo(int value) {
	}

	public void pausePlay() {
	}

	public void stopPlay() {
	}

	public void releaseSurface() {
	}

	public void getBitmap(java.lang.Object obj, java.lang.Object obj2) {
	}

	public void setContainerDimen(int value, int value2, int value3) {
	}

	/** The frame shown now, scaled to width x height (a blank frame when nothing plays). */
	public android.graphics.Bitmap getBitmap(int value, int value2) {
		return android.graphics.Bitmap.createBitmap(Math.max(1, value), Math.max(1, value2), android.graphics.Bitmap.Config.ARGB_8888);
	}
}

// Stand-in for the host app's com.zaltatro.common.player.mv.PlayerManager (the host app is not part of this project).
package com.zaltatro.common.player.mv;

/**
 * Each method does nothing or returns a fixed value: not playing, player type 0, zero duration,
 * position and video size.
 */
public class PlayerManager {
	public static int getDuration() {
		return 0;
	}

	public static boolean isPlaying() {
		return false;
	}

	public static void play() {
	}

	public static void setDisplay(android.view.SurfaceHolder surfaceHolder) {
	}

	public static int getCurrentPosition() {
		return 0;
	}

	public static int getVideoWidth() {
		return 0;
	}

	public static int getVideoHeight() {
		return 0;
	}

	public static void resumePlayback(java.lang.Object obj, java.lang.Object obj2, java.lang.Object obj3) {
	}

	public static void pause() {
	}

	public static void removePlayStateListener(com.zaltatro.common.player.state.PlayStateRegistrar playStateRegistrar) {
	}

	public static void setOnFirstFrameRenderListener(java.lang.Object obj) {
	}

	public static void addPlayStateListener(com.zaltatro.common.player.state.PlayStateRegistrar playStateRegistrar) {
	}

	public static void stop() {
	}

	public static void seekTo(int value) {
	}

	public static int getPlayerType() {
		return 0;
	}

	public static boolean getTransactionId() {
		return false;
	}

	public static void onSurfaceCreated(javax.microedition.khronos.opengles.GL10 gL10) {
	}

	public static void setViewport(int value, int value2, int value3, int value4) {
	}

	public static void drawFrame() {
	}
}

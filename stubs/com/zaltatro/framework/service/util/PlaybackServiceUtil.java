// Stand-in for the host app's com.zaltatro.framework.service.util.PlaybackServiceUtil (the host app is not part of this project).
package com.zaltatro.framework.service.util;

/**
 * In this stub every query answers false or 0 and every command has an empty body, so no call
 * reaches the host's playback.
 */
public class PlaybackServiceUtil {
	public static void stopKGSecondPlayer() {
	}

	public static void pause() {
	}

	public static boolean isPlayingMusic() {
		return false;
	}

	public static boolean isCurrentSong(com.zaltatro.android.common.entity.KGSong kGSong) {
		return false;
	}

	public static boolean isPlaying() {
		return false;
	}

	public static void play() {
	}

	public static long getCurrentPosition() {
		return 0L;
	}

	public static void seekTo(int value) {
	}

	public static void playSongs(java.lang.Object obj, com.zaltatro.android.common.entity.KGSong[] kGSongs, int value, long value2, com.zaltatro.common.player.manager.Initiator initiator, java.lang.Object obj2) {
	}

	public static boolean isMVProxyValid() {
		return false;
	}

	public static void pausePlay(int value) {
	}
}

// Stand-in for the host app's KtvRecordJumpUtil (the host app is not part of this project).
package com.zaltatro.common.utils;

/**
 * The host's jump from its music pages into the karaoke record page. The stand-in notes the last
 * request (song, source and path) and opens nothing.
 */
public class KtvRecordJumpUtil {

	public static String lastSingerName;
	public static String lastSongName;
	public static String lastSource;
	public static String lastPath;
	public static int lastMixId;

	public static void startRecord(String singerName, String songName, android.app.Activity activity, String source, String path, int mixId, String extra) {
		lastSingerName = singerName;
		lastSongName = songName;
		lastSource = source;
		lastPath = path;
		lastMixId = mixId;
	}
}

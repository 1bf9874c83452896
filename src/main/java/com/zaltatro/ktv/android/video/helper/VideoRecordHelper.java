package com.zaltatro.ktv.android.video.helper;

import android.content.Context;

import com.zaltatro.ktv.android.video.launcher.VideoLauncher;
import com.zaltatro.ktv.framework.common.entity.SongInfo;

/**
 * Opens the short video recording, if the short video feature is online (switch 1).
 */
public class VideoRecordHelper {
	/**
	 * 1 when short videos may be recorded.
	 */
	public static int getRecordSwitch() {
		return VideoLauncher.getShortVideoOnlineFlag();
	}

	/**
	 * 1 when the record entrance is shown.
	 */
	public static int getRecordEntrySwitch() {
		return getRecordSwitch();
	}

	public static void startRecord(Context context) {
		if (getRecordSwitch() == 1) {
			VideoLauncher.openVideoPage(context);
		}
	}

	/**
	 * Records a video for a topic; the topic is opened when the video is shared.
	 */
	public static void startRecord(Context context, int talkId, String talkTitle) {
		startRecord(context);
	}

	/**
	 * Records a video over the song of an opus.
	 */
	public static void startRecord(Context context, int type, SongInfo songInfo, long opusId, String opusText) {
		if (getRecordSwitch() == 1) {
			VideoLauncher.openVideo(context, type, songInfo, 0, "");
		}
	}

	public static void openTopicPage(int talkId, int fromType) {
		VideoLauncher.openTopicDetail(talkId, fromType);
	}
}

package com.zaltatro.ktv.framework.common.util;

import android.content.Context;

import com.zaltatro.ktv.android.song.entity.KtvGenericOpus;
import com.zaltatro.ktv.framework.common.utils.PlayQueueHelper;

import java.util.List;

/**
 * Plays a list of opuses through the global player from a tapped one on; see {@link PlayQueueHelper}.
 */
public class PlaybackLauncher {

	private PlaybackLauncher() {
	}

	public static void playList(Context context, List<? extends KtvGenericOpus> list, int start) {
		PlayQueueHelper.setQueue(context, list, start);
	}
}

package com.zaltatro.ktv.framework.common.utils;

import android.app.Activity;
import android.content.Context;

import com.zaltatro.ktv.android.song.entity.KtvGenericOpus;
import com.zaltatro.ktv.framework.common.util.OpusPlayHelper;

import java.util.List;

/**
 * Hands a list of opuses to the global player as its queue, from a tapped one on.
 */
public class PlayQueueHelper {

	private PlayQueueHelper() {
	}

	/** Queues the list from start on; the context must be the screen's activity. */
	public static void setQueue(Context context, List<? extends KtvGenericOpus> list, int start) {
		if (context instanceof Activity && list != null && start >= 0 && start < list.size()) {
			OpusPlayHelper.setPlayList((Activity) context, list, start);
		}
	}
}

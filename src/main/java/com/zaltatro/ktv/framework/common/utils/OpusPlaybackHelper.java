package com.zaltatro.ktv.framework.common.utils;

import android.content.Context;

import com.zaltatro.ktv.android.song.entity.KtvGenericOpus;

import java.util.List;

/**
 * Makes a list's opuses the global player's queue, from the tapped one on, before the play page
 * opens; see {@link PlayQueueHelper}.
 */
public class OpusPlaybackHelper {

	private OpusPlaybackHelper() {
	}

	public static void setPlayList(Context context, List<? extends KtvGenericOpus> list, int start) {
		PlayQueueHelper.setQueue(context, list, start);
	}
}

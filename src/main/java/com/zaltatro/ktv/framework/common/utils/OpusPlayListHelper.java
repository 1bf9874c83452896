package com.zaltatro.ktv.framework.common.utils;

import android.content.Context;

import com.zaltatro.ktv.android.song.entity.KtvGenericOpus;

import java.util.List;

/**
 * Hands a ranking's opuses to the global player as its queue, from a tapped one on; see
 * {@link PlayQueueHelper}.
 */
public class OpusPlayListHelper {

	private OpusPlayListHelper() {
	}

	public static void savePlayList(Context context, List<? extends KtvGenericOpus> list, int start) {
		PlayQueueHelper.setQueue(context, list, start);
	}
}

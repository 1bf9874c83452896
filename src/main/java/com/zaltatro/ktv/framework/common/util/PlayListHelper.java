package com.zaltatro.ktv.framework.common.util;

import android.app.Activity;

import com.zaltatro.ktv.android.song.entity.KtvGenericOpus;

import java.util.List;

/**
 * The global player's list behind a play page; see {@link OpusPlayHelper}.
 */
public class PlayListHelper {

	/** The list behind a play page opened at start: the global player queues it from there. */
	public static void setPlayList(Activity activity, List<? extends KtvGenericOpus> songList, int start) {
		OpusPlayHelper.setPlayList(activity, songList, start);
	}
}

package com.zaltatro.ktv.android.common.log;

import com.zaltatro.ktv.android.common.util.SongListUtils;
import com.zaltatro.ktv.android.song.entity.KtvGenericOpus;

import java.util.List;

/**
 * Builds the global player's queue from a list of opuses.
 */
public class PlayListUtils {

	/** The opuses from startIndex on; the opus at startIndex plays first. */
	public static List<KtvGenericOpus> buildPlayListFrom(List<? extends KtvGenericOpus> opuses, int startIndex) {
		return SongListUtils.getPlayList(opuses, startIndex);
	}

	public static List<KtvGenericOpus> buildPlayList(List<? extends KtvGenericOpus> opuses) {
		return SongListUtils.getPlayList(opuses);
	}
}

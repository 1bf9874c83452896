package com.zaltatro.ktv.android.common.util;

import com.zaltatro.ktv.android.song.entity.KtvGenericOpus;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns the opuses of a list into the global player's play list.
 */
public class SongListUtils {

	/** The opus as the player queues it (every listed opus already is one); null stays null. */
	public static KtvGenericOpus toGenericOpus(KtvGenericOpus song) {
		return song;
	}

	/** The opuses from start to the end of the list, nulls left out; empty for a start outside it. */
	public static List<KtvGenericOpus> getPlayList(List<? extends KtvGenericOpus> songs, int start) {
		List<KtvGenericOpus> list = new ArrayList<KtvGenericOpus>();
		if (songs == null || start < 0) {
			return list;
		}
		for (int i = start; i < songs.size(); i++) {
			KtvGenericOpus opus = toGenericOpus(songs.get(i));
			if (opus != null) {
				list.add(opus);
			}
		}
		return list;
	}

	public static List<KtvGenericOpus> getPlayList(List<? extends KtvGenericOpus> songs) {
		return getPlayList(songs, 0);
	}
}

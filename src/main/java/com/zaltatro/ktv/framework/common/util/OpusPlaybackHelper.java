/*
 * Builds a play list from a list of playable works and hands it to the shared global play
 * delegate, which appends and starts it. One entry point plays from a given index, the other plays
 * the whole list.
 */
package com.zaltatro.ktv.framework.common.util;

import android.app.Activity;

import com.zaltatro.ktv.android.common.log.PlayListUtils;
import com.zaltatro.ktv.android.song.entity.PlayableOpus;
import com.zaltatro.ktv.framework.delegate.KtvOpusGlobalPlayDelegate;

import java.util.List;

public class OpusPlaybackHelper {

	public static void playOpusListFrom(Activity activity, List<? extends PlayableOpus> opuses, int startIndex) {
		// A negative index returns at once, before any play list is built.
		if (startIndex < 0) {
			return;
		}
		List songs = PlayListUtils.buildPlayListFrom(opuses, startIndex);
		// When the built list is empty, nothing is appended and the current playback is left
		// untouched.
		if (!CollectionUtils.isEmpty(songs)) {
			KtvOpusGlobalPlayDelegate.getInstance(activity).appendAndPlay(songs);
		}
	}
	
	/** Plays the list starting at the given work, as {@link #playOpusListFrom}. */
	public static void playOpusList(Activity activity, List<? extends PlayableOpus> opuses, int startIndex) {
		playOpusListFrom(activity, opuses, startIndex);
	}

	public static void playOpusList(Activity activity, List<? extends PlayableOpus> opuses) {
		// The whole list is used, with no start index to check.
		List songs = PlayListUtils.buildPlayList(opuses);
		if (!CollectionUtils.isEmpty(songs)) {
			KtvOpusGlobalPlayDelegate.getInstance(activity).appendAndPlay(songs);
		}
	}
}

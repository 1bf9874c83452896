/*
 * An abstract contract only: a subclass supplies each operation. The listening pages call it for
 * downloaded songs, keyed by hash key, and for chorus opuses, keyed by key.
 */
package com.zaltatro.ktv.module;

import com.zaltatro.common.base.AbsFrameworkFragment;
import com.zaltatro.dto.sing.main.ChrousInfoTing;
import com.zaltatro.dto.sing.main.SongInfoTing;

import java.util.List;

/**
 * The downloaded accompaniments and chorus opuses as the host's listening pages see them: listing,
 * deleting and opening them.
 */
public abstract class TingDownloadHelper {
	/**
	 * Pair each register call with unRegisterBroadcastReceiver; they are separate calls, and
	 * nothing here tracks whether a receiver is active.
	 */
	public abstract void registerBroadcastReceiver();

	public abstract void unRegisterBroadcastReceiver();

	public abstract void onSongDeleted(String hashkey);

	public abstract List<SongInfoTing> queryAllSong();

	public abstract List<ChrousInfoTing> queryDownloadedChorusOpusList();

	/**
	 * Each delete and start method returns a boolean, and the subclass decides what that boolean
	 * means.
	 */
	public abstract boolean deleteSong(String songHashKey);

	public abstract boolean deleteChrous(String key);

	public abstract boolean startSongDetailFragment(String key, AbsFrameworkFragment curFragment);

	public abstract boolean startChrousSongDetailFragment(String key, AbsFrameworkFragment curFragment);

	public abstract boolean startSingSongFragment(String key, AbsFrameworkFragment curFragment);

	public abstract boolean startSingChrousFragment(String key, AbsFrameworkFragment curFragment);

	public abstract void startKtvMain(AbsFrameworkFragment curFragment);
}

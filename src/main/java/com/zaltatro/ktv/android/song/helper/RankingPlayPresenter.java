package com.zaltatro.ktv.android.song.helper;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.widget.BaseAdapter;

import com.zaltatro.ktv.android.song.entity.KtvGenericOpus;
import com.zaltatro.ktv.framework.delegate.KtvOpusGlobalPlayDelegate;

/**
 * Marks in a ranking list the opus the global player is playing, and redraws the list when that
 * changes.
 */
public class RankingPlayPresenter {
	private final Fragment fragment;
	private final BaseAdapter adapter;

	public RankingPlayPresenter(Fragment fragment, BaseAdapter adapter) {
		this.fragment = fragment;
		this.adapter = adapter;
	}

	/**
	 * True while the global player plays the opus opusId.
	 */
	public boolean isPlaying(long opusId) {
		Activity activity = fragment.getActivity();
		if (activity == null || opusId <= 0) {
			return false;
		}
		KtvOpusGlobalPlayDelegate player = KtvOpusGlobalPlayDelegate.getInstance(activity);
		if (player == null || player.isPlayerStopped()) {
			return false;
		}
		KtvGenericOpus current = player.getCurrentOpus();
		return current != null && current.getKtvOpusId() == opusId;
	}

	public void refreshPlayState() {
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}
}

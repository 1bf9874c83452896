/*
 * Connects a list adapter to the global opus player obtained from the fragment's activity. playAt
 * queues every opus row from the tapped position to the end and remembers that row; bindItem
 * stores each row's position on its view and sets the view activated when that row is the
 * remembered one and the player is running. A tap reads the stored position back through
 * positionOf and togglePlay either stops or plays. Most public methods are other names for playAt,
 * togglePlay, bindItem or refresh, so the row mark only stays right if the adapter calls one of
 * the bind methods for every row it draws.
 */
package com.zaltatro.ktv.android.song.helper;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.BaseAdapter;

import com.zaltatro.ktv.android.common.adapter.ViewCache;
import com.zaltatro.ktv.android.song.entity.KtvGenericOpus;
import com.zaltatro.ktv.framework.delegate.KtvOpusGlobalPlayDelegate;

import java.util.ArrayList;
import java.util.List;

/**
 * Plays the opuses of a list through the global player, from a tapped row on, and marks the row
 * that plays (its view is "activated").
 */
public class SongPlayHelper {
	protected final Fragment fragment;
	protected final BaseAdapter adapter;
	/**
	 * -1 means no row is marked; it holds the row where playback started, and nothing here moves
	 * it as the queue goes on.
	 */
	private int playingPosition = -1;
	private ViewCache currentHolder;

	public SongPlayHelper(Fragment fragment, BaseAdapter adapter) {
		this.fragment = fragment;
		this.adapter = adapter;
	}

	public int getPlayingPosition() {
		return playingPosition;
	}

	public void setPlayingPosition(int position) {
		this.playingPosition = position;
	}

	/**
	 * Both conditions are needed: a remembered row and a player that is not stopped, so a player
	 * stopped elsewhere removes every mark on the next redraw.
	 */
	public boolean isPlaying() {
		KtvOpusGlobalPlayDelegate player = player();
		return playingPosition >= 0 && player != null && !player.isPlayerStopped();
	}

	/**
	 * Plays the opus of the row at position, then the rows after it.
	 */
	public void playAt(int position) {
		KtvOpusGlobalPlayDelegate player = player();
		if (player == null || adapter == null || position < 0 || position >= adapter.getCount()) {
			return;
		}
		List<KtvGenericOpus> list = new ArrayList<KtvGenericOpus>();
		// Items that are not KtvGenericOpus are skipped; with row 3 a header among rows 0 to 4,
		// playAt(2) queues the opuses of rows 2 and 4.
		for (int i = position; i < adapter.getCount(); i++) {
			Object item = adapter.getItem(i);
			if (item instanceof KtvGenericOpus) {
				list.add((KtvGenericOpus) item);
			}
		}
		// Nothing to play leaves the previous mark and the player as they were.
		if (list.isEmpty()) {
			return;
		}
		// The position is set before notifying the adapter, so the redraw marks the new row.
		playingPosition = position;
		player.playAll(list);
		adapter.notifyDataSetChanged();
	}

	public void playPosition(int position) {
		playAt(position);
	}

	public void startPlay(int position) {
		playAt(position);
	}

	public void selectItem(int position) {
		playAt(position);
	}

	public void stopPlay() {
		KtvOpusGlobalPlayDelegate player = player();
		if (player != null) {
			player.stopPlay();
		}
		// The mark is cleared even when there is no player.
		playingPosition = -1;
		refresh();
	}

	/**
	 * A tap on a row's play button: stops the row that plays, plays any other row.
	 */
	public void togglePlay(ViewCache holder, Object item) {
		// A holder that was never bound has no position tag and gives -1, so the tap is ignored.
		int position = positionOf(holder);
		// A second tap on the playing row stops it; if the player was already stopped, the same
		// tap plays that row again.
		if (position >= 0 && position == playingPosition && isPlaying()) {
			stopPlay();
		} else if (position >= 0) {
			currentHolder = holder;
			playAt(position);
		}
	}

	public void onPlayClick(ViewCache holder, Object item) {
		togglePlay(holder, item);
	}

	public void onItemClick(ViewCache holder, Object item) {
		togglePlay(holder, item);
	}

	public void onItemChecked(ViewCache holder, Object item) {
		togglePlay(holder, item);
	}

	public void play(ViewCache holder, Object item) {
		togglePlay(holder, item);
	}

	public void setCurrentHolder(ViewCache holder, Object item) {
		this.currentHolder = holder;
	}

	/**
	 * Marks the row's view when it is the row that plays; the position is kept on the view.
	 */
	public void bindItem(int position, ViewCache holder) {
		if (holder == null || holder.getItemView() == null) {
			return;
		}
		View view = holder.getItemView();
		// The position is kept under the view's own id so positionOf can read it back from a
		// recycled view after it is bound again.
		view.setTag(view.getId(), position);
		view.setActivated(position == playingPosition && isPlaying());
	}

	public void bindItemState(int position, ViewCache holder) {
		bindItem(position, holder);
	}

	public void bindPlayState(int position, ViewCache holder) {
		bindItem(position, holder);
	}

	public void renderPlayState(int position, ViewCache holder) {
		bindItem(position, holder);
	}

	public void onBindItem(int position, ViewCache holder) {
		bindItem(position, holder);
	}

	public void refreshPlayState() {
		refresh();
	}

	public void refresh() {
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	private int positionOf(ViewCache holder) {
		if (holder == null || holder.getItemView() == null) {
			return -1;
		}
		Object tag = holder.getItemView().getTag(holder.getItemView().getId());
		return tag instanceof Integer ? (Integer) tag : -1;
	}

	private KtvOpusGlobalPlayDelegate player() {
		// With no fragment or no attached activity this returns null, and every play and stop call
		// then does nothing to the player.
		Activity activity = fragment != null ? fragment.getActivity() : null;
		return activity != null ? KtvOpusGlobalPlayDelegate.getInstance(activity) : null;
	}
}

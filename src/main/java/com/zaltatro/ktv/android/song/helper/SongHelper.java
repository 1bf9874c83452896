package com.zaltatro.ktv.android.song.helper;

import android.content.Context;
import android.os.SystemClock;
import android.view.View;

import com.zaltatro.dto.sing.event.EventInfo;
import com.zaltatro.ktv.android.common.adapter.ViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Guards actions on a song or opus while one is running: an order in progress makes the helper
 * busy, so sending, sharing and the pitch and volume buttons wait; clicks closer than 800 ms
 * count as too fast. It also keeps the type of the song being shared and the ordered row.
 */
public class SongHelper {
	/** Song type of a song the user made himself; such songs are not shared. */
	public static final int SONG_TYPE_CUSTOM = 2;
	private static final long FAST_CLICK_MS = 800;

	protected final Context context;
	private boolean registered;
	private int mode;
	private boolean busy;
	private int songType;
	private int orderedPosition = -1;
	private long lastClickTime;
	private final List<EventInfo> events = new ArrayList<EventInfo>();

	public SongHelper(Context context) {
		this.context = context;
	}

	/**
	 * Starts guarding for a screen; mode 0 guards nothing, any other mode intercepts sending
	 * while busy.
	 */
	public void register(int mode) {
		this.registered = true;
		this.mode = mode;
	}

	public void unregister() {
		registered = false;
		busy = false;
	}

	public boolean shouldInterceptSend() {
		return registered && mode != 0 && busy;
	}

	public boolean isBusy() {
		return busy;
	}

	public void setBusy(boolean busy) {
		this.busy = busy;
	}

	public boolean isBlocked() {
		return busy;
	}

	public boolean isLocked() {
		return busy;
	}

	public boolean isIntercepting() {
		return busy;
	}

	/**
	 * True when the previous call was less than 800 ms ago.
	 */
	public boolean isFastClick() {
		long now = SystemClock.elapsedRealtime();
		boolean fast = now - lastClickTime < FAST_CLICK_MS;
		lastClickTime = now;
		return fast;
	}

	public void setSongType(int songType) {
		this.songType = songType;
	}

	public void updateType(int songType) {
		setSongType(songType);
	}

	public int getSongType() {
		return songType;
	}

	public boolean isCustomSong() {
		return songType == SONG_TYPE_CUSTOM;
	}

	/**
	 * Orders the song of the row at position; the helper stays busy until reset.
	 */
	public void orderSong(int position) {
		orderedPosition = position;
		busy = true;
	}

	/**
	 * Marks the row as ordered when it is the ordered one.
	 */
	public void bindView(int position, ViewHolder holder) {
		View view = holder != null ? holder.getItemView() : null;
		if (view != null) {
			view.setSelected(position == orderedPosition);
		}
	}

	public void updateItemView(ViewHolder holder, Object item) {
		View view = holder != null ? holder.getItemView() : null;
		if (view != null) {
			view.setSelected(true);
		}
	}

	public int getOrderedPosition() {
		return orderedPosition;
	}

	public void addEvents(List<EventInfo> list) {
		if (list != null) {
			events.addAll(list);
		}
	}

	public List<EventInfo> getEvents() {
		return events;
	}

	public void reset() {
		busy = false;
		orderedPosition = -1;
		events.clear();
	}
}

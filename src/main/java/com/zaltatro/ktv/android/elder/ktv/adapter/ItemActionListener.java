/*
 * Serves one of two row kinds, fixed at construction. The constructor builds only the matching
 * helper adapter and leaves the other null, and getCount, getItem and getView branch on the same
 * type to pick both the list and the helper. Hot-song rows come from setSongs or addSongs, while
 * song-info rows are rebuilt by update from a merged item list. Row taps go to
 * actionClickListener, and release drops the listeners and resets the helper.
 */
package com.zaltatro.ktv.android.elder.ktv.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.common.entity.KGSong;
import com.zaltatro.ktv.android.song.entity.SortableItem;
import com.zaltatro.ktv.framework.common.entity.SongInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The list adapter of the elder song pages. Type 1 lists {@link KGSong} rows (hot songs) through
 * {@link KGSongAdapter}, type 2 lists {@link SongInfo} rows (ordered songs) through
 * {@link SongInfoAdapter}. Taps on a row's action views reach every added listener.
 */
public class ItemActionListener extends BaseAdapter {
	public static final int TYPE_KG_SONG = 1;
	public static final int TYPE_SONG_INFO = 2;

	/**
	 * Any value other than TYPE_KG_SONG takes the song-info path everywhere, so it behaves as
	 * TYPE_SONG_INFO.
	 */
	private final int type;
	private final DelegateFragment fragment;
	private final List<KGSong> songs = new ArrayList<>();
	private final List<SongInfo> songInfos = new ArrayList<>();
	/**
	 * Kept free of nulls and duplicates by addListener.
	 */
	private final List<View.OnClickListener> listeners = new ArrayList<>();
	private final KGSongAdapter kgSongAdapter;
	private final SongInfoAdapter songInfoAdapter;

	/** Shared by every row's action views. */
	public final View.OnClickListener actionClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Loops over a copy, so a listener that adds, clears or releases during onClick cannot
			// break the iteration.
			for (View.OnClickListener listener : new ArrayList<>(listeners)) {
				listener.onClick(v);
			}
		}
	};

	public ItemActionListener(DelegateFragment fragment, int type) {
		this.fragment = fragment;
		this.type = type;
		if (type == TYPE_KG_SONG) {
			kgSongAdapter = new KGSongAdapter(fragment, this);
			songInfoAdapter = null;
		} else {
			kgSongAdapter = null;
			songInfoAdapter = new SongInfoAdapter(fragment, this);
		}
	}

	/**
	 * Drops every earlier listener first; a null argument leaves none registered.
	 */
	public void setOnSongClickListener(View.OnClickListener listener) {
		listeners.clear();
		addListener(listener);
	}

	public void addListener(View.OnClickListener listener) {
		if (listener != null && !listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public List<KGSong> getSongs() {
		return songs;
	}

	/**
	 * A null list just empties the rows. None of the data methods call notifyDataSetChanged, so
	 * the list view redraws only once that is called.
	 */
	public void setSongs(List<KGSong> list) {
		songs.clear();
		addSongs(list);
	}

	public void addSongs(List<KGSong> list) {
		if (list != null) {
			songs.addAll(list);
		}
	}

	/** Lists the song rows of the merged, sorted items; each song row's index points into serverSongs. */
	public void update(List<SongInfo> serverSongs, List<SortableItem> items) {
		// Cleared first, so null input leaves no rows. Example: items of type 0 with index 2, type
		// 1, and type 0 with index 5, against three server songs, give one row, serverSongs[2].
		songInfos.clear();
		if (serverSongs == null || items == null) {
			return;
		}
		for (SortableItem item : items) {
			if (item.getType() == 0 && item.getIndex() >= 0 && item.getIndex() < serverSongs.size()) {
				songInfos.add(serverSongs.get(item.getIndex()));
			}
		}
	}

	public void release() {
		listeners.clear();
		if (kgSongAdapter != null) {
			kgSongAdapter.reset();
		}
		if (songInfoAdapter != null) {
			songInfoAdapter.reset();
		}
	}

	@Override
	public int getCount() {
		return type == TYPE_KG_SONG ? songs.size() : songInfos.size();
	}

	@Override
	public Object getItem(int position) {
		return type == TYPE_KG_SONG ? songs.get(position) : songInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = LayoutInflater.from(parent.getContext());
		if (type == TYPE_KG_SONG) {
			View view = convertView;
			// Only a fresh view gets a holder; a recycled convertView keeps the one made when it
			// was inflated.
			if (view == null) {
				view = kgSongAdapter.inflateView(inflater, parent);
				kgSongAdapter.createHolder(view);
			}
			return kgSongAdapter.bindView((KGSongAdapter.KGSongHolder) kgSongAdapter.getHolder(view), view, songs.get(position));
		}
		View view = convertView;
		if (view == null) {
			view = songInfoAdapter.inflateView(inflater, parent);
			songInfoAdapter.createHolder(view);
		}
		return songInfoAdapter.bindView((SongInfoAdapter.SongInfoHolder) songInfoAdapter.getHolder(view), view, songInfos.get(position));
	}
}

package com.zaltatro.ktv.android.song.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zaltatro.dto.sing.song.songs.AccSearchSongItem;
import com.zaltatro.dto.sing.song.songs.SearchOpusResultList;
import com.zaltatro.ktv.android.song.activity.SearchAllResultFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * The "all results" list of the song search: sections for accompaniments, opuses, choruses and
 * KTV rooms, each with at most three rows and a "more" row when the server has more.
 */
public class SearchAllAdapter extends BaseAdapter {
	private static final int TYPE_HEADER = 0;
	private static final int TYPE_ROW = 1;

	private final Context context;
	private final SearchAllResultFragment fragment;
	private final OpusAdapter opusAdapter;
	private final ChorusAdapter chorusAdapter;
	private final AccSongAdapter accSongAdapter;
	private KRoomAdapter roomAdapter;

	private final List<Object> accSongs = new ArrayList<Object>();
	private final List<Object> opuses = new ArrayList<Object>();
	private final List<Object> choruses = new ArrayList<Object>();
	private final List<Object> rooms = new ArrayList<Object>();
	private boolean accMore;
	private boolean opusMore;
	private boolean chorusMore;
	private boolean roomMore;

	/** Flattened rows: a String is a section title, anything else an item. */
	private final List<Object> rows = new ArrayList<Object>();

	public SearchAllAdapter(Context context, SearchAllResultFragment fragment, OpusAdapter opusAdapter,
			ChorusAdapter chorusAdapter, AccSongAdapter accSongAdapter) {
		this.context = context;
		this.fragment = fragment;
		this.opusAdapter = opusAdapter;
		this.chorusAdapter = chorusAdapter;
		this.accSongAdapter = accSongAdapter;
	}

	public void setRoomAdapter(KRoomAdapter roomAdapter) {
		this.roomAdapter = roomAdapter;
	}

	public void setAccSongList(List<AccSearchSongItem> list, boolean hasMore) {
		replace(accSongs, list);
		accMore = hasMore;
		if (accSongAdapter != null) {
			accSongAdapter.setList(list != null ? list : new ArrayList<AccSearchSongItem>());
		}
		rebuild();
	}

	public void setOpusList(List list, boolean hasMore) {
		replace(opuses, list);
		opusMore = hasMore;
		rebuild();
	}

	public void setChorusList(List list, boolean hasMore) {
		replace(choruses, list);
		chorusMore = hasMore;
		rebuild();
	}

	public void setRoomList(List list, boolean hasMore) {
		replace(rooms, list);
		roomMore = hasMore;
		if (roomAdapter != null) {
			roomAdapter.setList(new ArrayList<Object>(rooms));
		}
		rebuild();
	}

	public void clearData() {
		accSongs.clear();
		opuses.clear();
		choruses.clear();
		rooms.clear();
		accMore = opusMore = chorusMore = roomMore = false;
		rebuild();
	}

	@Override
	public boolean isEmpty() {
		return rows.isEmpty();
	}

	@Override
	public int getCount() {
		return rows.size();
	}

	@Override
	public Object getItem(int position) {
		return rows.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		return rows.get(position) instanceof String ? TYPE_HEADER : TYPE_ROW;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Object row = rows.get(position);
		if (row instanceof String) {
			TextView title = convertView instanceof TextView ? (TextView) convertView
					: (TextView) LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
			title.setTypeface(Typeface.DEFAULT_BOLD);
			title.setText((String) row);
			return title;
		}
		View view = convertView != null ? convertView
				: LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false);
		TextView text1 = (TextView) view.findViewById(android.R.id.text1);
		TextView text2 = (TextView) view.findViewById(android.R.id.text2);
		if (row instanceof AccSearchSongItem) {
			AccSearchSongItem song = (AccSearchSongItem) row;
			text1.setText(song.getSongNameWithTag() != null ? song.getSongNameWithTag() : song.getSongName());
			text2.setText(song.getSingerName());
		} else if (row instanceof SearchOpusResultList.SearchOpusEntity) {
			SearchOpusResultList.SearchOpusEntity opus = (SearchOpusResultList.SearchOpusEntity) row;
			text1.setText(opus.getSongName());
			text2.setText(opus.getNickName());
		} else {
			text1.setText(String.valueOf(row));
			text2.setText("");
		}
		return view;
	}

	private void rebuild() {
		rows.clear();
		addSection("伴奏", accSongs, accMore);
		addSection("作品", opuses, opusMore);
		addSection("合唱", choruses, chorusMore);
		addSection("K房", rooms, roomMore);
		notifyDataSetChanged();
	}

	private void addSection(String title, List<Object> items, boolean hasMore) {
		if (items.isEmpty()) {
			return;
		}
		rows.add(hasMore ? title + " · 更多" : title);
		rows.addAll(items);
	}

	private static void replace(List<Object> target, List<?> source) {
		target.clear();
		if (source != null) {
			target.addAll(source);
		}
	}
}

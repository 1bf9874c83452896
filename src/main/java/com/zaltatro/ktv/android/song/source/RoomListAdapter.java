/*
 * Adapts the rooms of a room search to a list, with one built-in single-line row per room showing
 * the room's name. The search keyword is kept beside the rows, and release empties the rows.
 */
package com.zaltatro.ktv.android.song.source;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.zaltatro.ktv.android.common.adapter.BaseListAdapter2;
import com.zaltatro.ktv.android.common.adapter.ViewHolder;
import com.zaltatro.ktv.android.kroom.entity.Room;
import com.zaltatro.ktv.android.song.activity.SearchKRoomFragment;

/**
 * KTV rooms found by the search.
 */
public class RoomListAdapter extends BaseListAdapter2<Room> {
	private final SearchKRoomFragment fragment;
	private String keyword = "";

	public RoomListAdapter(SearchKRoomFragment fragment) {
		super(fragment.getActivity());
		this.fragment = fragment;
	}

	public void setKeyword(String keyword) {
		// Null is stored as the empty string, so getKeyword never returns null.
		this.keyword = keyword != null ? keyword : "";
	}

	public String getKeyword() {
		return keyword;
	}

	/**
	 * Drops the rows when the page goes away.
	 */
	public void release() {
		clear();
	}

	@Override
	public View getLayout(LayoutInflater inflater, int position) {
		// The built-in layout holds a single text view, text1, which getFindViewByIDs names so
		// renderData can fetch it from the holder.
		return inflater.inflate(android.R.layout.simple_list_item_1, null);
	}

	@Override
	public int[] getFindViewByIDs(int position) {
		return new int[]{android.R.id.text1};
	}

	@Override
	public void renderData(int position, View convertView, ViewHolder holder) {
		Room room = getItemT(position);
		((TextView) holder.getView(android.R.id.text1)).setText(room != null ? room.name : "");
	}
}

package com.zaltatro.ktv.android.song.source;

import com.zaltatro.ktv.android.song.activity.SearchKRoomFragment;
import java.util.List;

public class RoomListAdapter {
	public RoomListAdapter(SearchKRoomFragment arg0) {
	}

	private String keyword;
	private List list;

	public void setKeyword(String arg0) {
		this.keyword = arg0;
	}

	public void clear() {
	}

	public void setList(List arg0) {
		this.list = arg0;
	}

	public void addData(List arg0) {
	}

	public boolean isEmpty() {
		return false;
	}

	public void release() {
	}

	public void notifyDataSetChanged() {
	}
}

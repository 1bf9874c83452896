package com.zaltatro.ktv.android.song.source;

import com.zaltatro.ktv.android.song.activity.SearchOpusFragment;
import java.util.ArrayList;

public class SearchOpusAdapter {
	public SearchOpusAdapter(SearchOpusFragment arg0) {
	}

	private ArrayList<Object> list;

	public void clear() {
	}

	public void setList(ArrayList<Object> arg0) {
		this.list = arg0;
	}

	public void addData(ArrayList<Object> arg0) {
	}

	public boolean isEmpty() {
		return false;
	}

	public void reset() {
	}

	public void notifyDataSetChanged() {
	}
}

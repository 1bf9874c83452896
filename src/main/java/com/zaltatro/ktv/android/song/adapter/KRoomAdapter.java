package com.zaltatro.ktv.android.song.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.zaltatro.ktv.android.common.adapter.BaseListAdapter2;
import com.zaltatro.ktv.android.common.adapter.ViewHolder;
import com.zaltatro.ktv.android.song.activity.SearchAllResultFragment;

/**
 * KTV rooms found by the search; the room titles show the searched keyword.
 */
public class KRoomAdapter extends BaseListAdapter2<Object> {
	private final SearchAllResultFragment fragment;
	private String keyword = "";
	private int fromType;

	public KRoomAdapter(SearchAllResultFragment fragment) {
		super(fragment.getActivity());
		this.fragment = fragment;
	}

	/**
	 * Where the search ran (1 for the all-results page), kept for the room reports.
	 */
	public void setFromType(int fromType) {
		this.fromType = fromType;
	}

	public int getFromType() {
		return fromType;
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword != null ? keyword : "";
	}

	public String getKeyword() {
		return keyword;
	}

	@Override
	public View getLayout(LayoutInflater inflater, int position) {
		return inflater.inflate(android.R.layout.simple_list_item_1, null);
	}

	@Override
	public int[] getFindViewByIDs(int position) {
		return new int[]{android.R.id.text1};
	}

	@Override
	public void renderData(int position, View convertView, ViewHolder holder) {
		Object room = getItemT(position);
		TextView title = holder.getView(android.R.id.text1);
		title.setText(room != null ? String.valueOf(room) : "");
	}
}

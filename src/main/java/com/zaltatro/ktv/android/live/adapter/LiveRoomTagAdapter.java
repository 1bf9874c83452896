/*
 * Binds tag strings into live_room_tag_item rows and marks at most one row, chosen by index, as
 * selected through its text view's selected state.
 */
package com.zaltatro.ktv.android.live.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.zaltatro.ktv.AppResources;
import com.zaltatro.ktv.android.common.adapter.BaseListAdapter;
import com.zaltatro.ktv.android.common.adapter.ViewHolderBase;

import java.util.List;

public class LiveRoomTagAdapter extends BaseListAdapter<String> {
	/**
	 * Index of the selected tag; -1 means none, since no row position equals it.
	 */
	private int mSelectItems = -1;

	/**
	 * Only stores the index; rows show the change after the caller calls notifyDataSetChanged, as
	 * the tag dialog does.
	 */
	public void setSelectItem(int position) {
		mSelectItems = position;
	}
	
	public LiveRoomTagAdapter(Context context, List<String> list) {
		super(context, list);
	}

	@Override
	public int[] getFindViewByIDs(int position) {
		return new int[] {};
	}

	@Override
	public View getLayout(LayoutInflater mInflater, int positon) {
		return mInflater.inflate(AppResources.layout.live_room_tag_item,
				null);
	}

	@Override
	public void renderData(int position, View v, ViewHolderBase holder) {
		boolean select = isSelect(position);
		String str = getItemT(position);
		// No ids are handed to the base in getFindViewByIDs, so the tag text view is looked up on
		// each bind.
		TextView nameTv = (TextView) v.findViewById(AppResources.id.tag_name);
		nameTv.setText(str);
		if (select) {
			nameTv.setSelected(true);
		} else {
			nameTv.setSelected(false);
		}
	}

	public boolean isSelect(int position) {
		return position == mSelectItems;
	}

}

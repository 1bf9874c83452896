package com.zaltatro.ktv.android.common.adapter.recycler.holder;

import android.util.SparseArray;
import android.view.View;

import android.support.v7.widget.RecyclerView;

/**
 * Holder of one chat line: looks up the line's child views once and keeps them.
 */
public class ChatItemHolder extends RecyclerView.ViewHolder {
	private final SparseArray<View> views = new SparseArray<View>();

	public ChatItemHolder(View itemView) {
		super(itemView);
	}

	@SuppressWarnings("unchecked")
	public <V extends View> V getView(int id) {
		View view = views.get(id);
		if (view == null) {
			view = itemView.findViewById(id);
			views.put(id, view);
		}
		return (V) view;
	}
}

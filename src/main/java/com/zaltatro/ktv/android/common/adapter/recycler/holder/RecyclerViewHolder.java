package com.zaltatro.ktv.android.common.adapter.recycler.holder;

import android.util.SparseArray;
import android.view.View;

import android.support.v7.widget.RecyclerView;

/**
 * Holder of one list row: looks up the row's child views once and keeps them.
 */
public class RecyclerViewHolder extends RecyclerView.ViewHolder {
	private final SparseArray<View> views = new SparseArray<View>();

	public RecyclerViewHolder(View itemView) {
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

	public <V extends View> V findViewById(int id) {
		return getView(id);
	}

	public View getItemView() {
		return itemView;
	}
}

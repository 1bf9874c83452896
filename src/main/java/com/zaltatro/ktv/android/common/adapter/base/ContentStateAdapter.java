package com.zaltatro.ktv.android.common.adapter.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zaltatro.ktv.android.common.adapter.base.holder.ItemViewHolder;
import com.zaltatro.ktv.android.common.adapter.recycler.RecyclerBaseAdapter;

import java.util.List;

/**
 * A recycler adapter whose rows all come from one layout; a subclass fills a row in
 * {@link #onBindItem} (or {@link #bindView}). Whether it has content decides between the list
 * and the empty or error view of its screen.
 */
public abstract class ContentStateAdapter<T> extends RecyclerBaseAdapter<T, ItemViewHolder> {

	protected final int layoutId;

	public ContentStateAdapter(Context context, int layoutId, List<T> data) {
		super(context, data);
		this.layoutId = layoutId;
	}

	@Override
	public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(mContext != null ? mContext : parent.getContext())
				.inflate(layoutId, parent, false);
		ItemViewHolder holder = new ItemViewHolder(view);
		bindItemClick(holder);
		return holder;
	}

	@Override
	public void onBindViewHolder(ItemViewHolder holder, int position) {
		onBindItem(holder, getItem(position), position);
	}

	/** Fills a row; by default hands it to {@link #bindView}. */
	protected void onBindItem(ItemViewHolder holder, T item, int position) {
		bindView(holder, item, position);
	}

	protected void bindView(ItemViewHolder holder, T item, int position) {
	}
}

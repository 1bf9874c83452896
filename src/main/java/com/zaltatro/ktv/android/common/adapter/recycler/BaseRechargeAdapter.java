package com.zaltatro.ktv.android.common.adapter.recycler;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zaltatro.ktv.android.common.adapter.recycler.holder.AdapterViewHolder;

import java.util.List;

/**
 * A recycler adapter whose rows all come from one layout; subclasses fill a row in
 * {@link #bindView(AdapterViewHolder, Object, int)} (or convert / bindItem).
 */
public abstract class BaseRechargeAdapter<T> extends RecyclerBaseAdapter<T, AdapterViewHolder> {

	protected final int mLayoutId;

	public BaseRechargeAdapter(Context context, int layoutId, List<T> datas) {
		super(context, datas);
		this.mLayoutId = layoutId;
	}

	/** Shows these items in place of the old ones. */
	public void setList(List<T> list) {
		setData(list);
	}

	public void addItem(T item) {
		mData.add(item);
		notifyDataSetChanged();
	}

	public void clearData() {
		clear();
	}

	@Override
	public AdapterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View itemView = LayoutInflater.from(mContext).inflate(mLayoutId, parent, false);
		return createHolder(itemView);
	}

	/** The holder of a new row. */
	protected AdapterViewHolder createHolder(View itemView) {
		return new AdapterViewHolder(itemView);
	}

	@Override
	public void onBindViewHolder(AdapterViewHolder holder, int position) {
		bindView(holder, getItem(position), position);
	}

	/** Fills a row; a subclass writes this, or {@link #convert} or {@link #bindItem} (the form it names). */
	protected void bindView(AdapterViewHolder holder, T item, int position) {
		convert(holder, item, position);
	}

	protected void convert(AdapterViewHolder holder, T item, int position) {
		bindItem(holder, item, position);
	}

	protected void bindItem(AdapterViewHolder holder, T item, int position) {
	}
}

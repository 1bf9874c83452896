// Stand-in for the host app's recycler adapter base (the host app is not part of this project).
package com.zaltatro.android.child.content.base;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/** A recycler adapter over a list of items; subclasses make and bind the holders. */
public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<BaseViewHolder> {
	private final List<T> data = new ArrayList<>();

	public BaseRecyclerAdapter() {
	}

	public void setData(List<T> list) {
		data.clear();
		if (list != null) {
			data.addAll(list);
		}
		notifyDataSetChanged();
	}

	public T getItem(int position) {
		return data.get(position);
	}

	@Override
	public int getItemCount() {
		return data.size();
	}

	@Override
	public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return onCreateViewHolder(LayoutInflater.from(parent.getContext()), parent, viewType);
	}

	@Override
	public void onBindViewHolder(BaseViewHolder holder, int position) {
		onBindViewHolder(holder, data.get(position), position);
	}

	protected abstract BaseViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType);

	protected abstract void onBindViewHolder(BaseViewHolder holder, T item, int position);
}

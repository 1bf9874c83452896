/*
 * Wraps another adapter so a list shows header views, then the inner rows, then footer views, as
 * one run of positions. getItemViewType gives each header and footer a type made from its index,
 * onCreateViewHolder turns such a type back into the stored view, and every other position is
 * shifted by the header count and handed to the inner adapter.
 */
package com.zaltatro.ktv.android.common.adapter.recycler.wrapper;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows fixed views before and after the rows of another adapter.
 */
public class HeaderAndFooterWrapper extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	/**
	 * Header n gets type 100000 + n and footer n gets 200000 + n; an inner view type falling in
	 * either taken range would be served a fixed view instead of its row.
	 */
	private static final int TYPE_HEADER_BASE = 100000;
	private static final int TYPE_FOOTER_BASE = 200000;

	private final RecyclerView.Adapter inner;
	private final List<View> headers = new ArrayList<View>();
	private final List<View> footers = new ArrayList<View>();

	public HeaderAndFooterWrapper(RecyclerView.Adapter adapter) {
		this.inner = adapter;
	}

	public void addHeaderView(View view) {
		headers.add(view);
	}

	public void addFootView(View view) {
		footers.add(view);
	}

	public int getHeadersCount() {
		return headers.size();
	}

	public int getFootersCount() {
		return footers.size();
	}

	private int innerCount() {
		return inner == null ? 0 : inner.getItemCount();
	}

	@Override
	public int getItemViewType(int position) {
		if (position < headers.size()) {
			return TYPE_HEADER_BASE + position;
		}
		// Example: with 2 headers and 5 inner rows, position 8 gives p = 6, which is not below 5,
		// so it is footer 6 - 5 = 1 and type 200001.
		int p = position - headers.size();
		if (p >= innerCount()) {
			return TYPE_FOOTER_BASE + p - innerCount();
		}
		return inner.getItemViewType(p);
	}

	@Override
	@SuppressWarnings("unchecked")
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// Footers are checked first because their types are also at or above the header base.
		if (viewType >= TYPE_FOOTER_BASE && viewType - TYPE_FOOTER_BASE < footers.size()) {
			return new FixedHolder(footers.get(viewType - TYPE_FOOTER_BASE));
		}
		if (viewType >= TYPE_HEADER_BASE && viewType - TYPE_HEADER_BASE < headers.size()) {
			return new FixedHolder(headers.get(viewType - TYPE_HEADER_BASE));
		}
		return inner.onCreateViewHolder(parent, viewType);
	}

	@Override
	@SuppressWarnings("unchecked")
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		if (holder instanceof FixedHolder) {
			return;
		}
		// Header and footer views are shown as given and never bound; inner rows get their
		// position less the header count.
		inner.onBindViewHolder(holder, position - headers.size());
	}

	@Override
	public int getItemCount() {
		return headers.size() + innerCount() + footers.size();
	}

	static class FixedHolder extends RecyclerView.ViewHolder {
		FixedHolder(View itemView) {
			super(itemView);
		}
	}
}

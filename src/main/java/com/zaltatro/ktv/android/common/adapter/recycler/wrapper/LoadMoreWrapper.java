/*
 * Wraps another adapter and, when a footer view is set, adds it as one extra row after the inner
 * rows. Binding that row is what asks the listener for more data, so a request goes out each time
 * the footer is bound while loading more is enabled and a listener is set. In a grid, the span
 * lookup is replaced on attach so the footer fills a whole row.
 */
package com.zaltatro.ktv.android.common.adapter.recycler.wrapper;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

/**
 * Adds a footer after the rows of another adapter; when the footer is shown and loading more is
 * enabled, the listener is asked for more rows.
 */
public class LoadMoreWrapper extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	public interface OnLoadMoreListener {
		void onLoadMoreRequested();
	}

	/**
	 * Apart from the header and footer type ranges of HeaderAndFooterWrapper; an inner row whose
	 * own type equals it would be given the footer view.
	 */
	private static final int TYPE_LOAD_MORE = 300000;

	private final RecyclerView.Adapter inner;
	/**
	 * While null there is no extra row and the listener is never asked.
	 */
	private View footView;
	private OnLoadMoreListener listener;
	private boolean loadMoreEnabled = true;

	public LoadMoreWrapper(RecyclerView.Adapter adapter) {
		this.inner = adapter;
	}

	public void addFootView(View view) {
		this.footView = view;
	}

	public void setOnLoadMoreListener(OnLoadMoreListener listener) {
		this.listener = listener;
	}

	public void setLoadMoreEnabled(boolean enabled) {
		this.loadMoreEnabled = enabled;
	}

	public boolean isLoadMoreEnabled() {
		return loadMoreEnabled;
	}

	private int innerCount() {
		return inner == null ? 0 : inner.getItemCount();
	}

	private boolean hasFooter() {
		return footView != null;
	}

	@Override
	public int getItemViewType(int position) {
		// Example: 10 inner rows and a footer make 11 positions, and only position 10 is the
		// footer.
		if (hasFooter() && position == innerCount()) {
			return TYPE_LOAD_MORE;
		}
		return inner.getItemViewType(position);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		if (viewType == TYPE_LOAD_MORE) {
			return new HeaderAndFooterWrapper.FixedHolder(footView);
		}
		return inner.onCreateViewHolder(parent, viewType);
	}

	@Override
	@SuppressWarnings("unchecked")
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		if (getItemViewType(position) == TYPE_LOAD_MORE) {
			// Turning loading more off keeps the footer row on screen but stops the requests.
			if (loadMoreEnabled && listener != null) {
				listener.onLoadMoreRequested();
			}
			return;
		}
		inner.onBindViewHolder(holder, position);
	}

	@Override
	public int getItemCount() {
		return innerCount() + (hasFooter() ? 1 : 0);
	}

	/** In a grid the footer takes a whole row; the rows before it keep the grid's own span sizes. */
	@Override
	public void onAttachedToRecyclerView(RecyclerView recyclerView) {
		super.onAttachedToRecyclerView(recyclerView);
		if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
			final GridLayoutManager grid = (GridLayoutManager) recyclerView.getLayoutManager();
			final GridLayoutManager.SpanSizeLookup rows = grid.getSpanSizeLookup();
			grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
				@Override
				public int getSpanSize(int position) {
					// Example: with a span count of 3 the footer spans 3, while every other
					// position keeps what the lookup in place before attach returned. If the
					// RecyclerView has no GridLayoutManager when this adapter is attached, nothing
					// is replaced.
					return getItemViewType(position) == TYPE_LOAD_MORE ? grid.getSpanCount() : rows.getSpanSize(position);
				}
			});
		}
	}
}

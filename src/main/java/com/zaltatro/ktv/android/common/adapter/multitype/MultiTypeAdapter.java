/*
 * Holds the items and a list of delegates; for each position it finds the first delegate that
 * accepts the item, uses that delegate's index as the view type, its layout for a new row and its
 * bindView to fill it. Because onCreateViewHolder is given only the type, it scans the items for
 * one of that type to recover the delegate. Rows whose type isSelectableType rejects get no tap
 * listener.
 */
package com.zaltatro.ktv.android.common.adapter.multitype;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zaltatro.ktv.android.common.adapter.multitype.delegate.ItemViewDelegate;
import com.zaltatro.ktv.android.common.adapter.multitype.delegate.MultiTypeViewHolder;
import com.zaltatro.ktv.android.common.adapter.recycler.BaseRecyclerAdapter;
import com.zaltatro.ktv.android.common.adapter.recycler.KtvRecyclerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A recycler list whose rows come in several kinds: each item is shown by the first added
 * delegate that takes it. Taps on rows of a selectable type go to the item click listener.
 */
public class MultiTypeAdapter<T> extends KtvRecyclerAdapter<MultiTypeViewHolder> {

	protected final Context context;
	private final List<ItemViewDelegate<T>> delegates = new ArrayList<ItemViewDelegate<T>>();
	private final List<T> items = new ArrayList<T>();
	private BaseRecyclerAdapter.OnItemClickListener itemClickListener;

	public MultiTypeAdapter(Context context) {
		this.context = context;
	}

	public MultiTypeAdapter<T> addAdapterDelegate(ItemViewDelegate<T> delegate) {
		if (delegate != null) {
			delegates.add(delegate);
		}
		return this;
	}

	public void setItems(List<T> list) {
		items.clear();
		if (list != null) {
			items.addAll(list);
		}
		notifyDataSetChanged();
	}

	public List<T> getItems() {
		return items;
	}

	public T getItem(int position) {
		return position >= 0 && position < items.size() ? items.get(position) : null;
	}

	@Override
	public int getItemCount() {
		return items.size();
	}

	public void setOnItemClickListener(BaseRecyclerAdapter.OnItemClickListener listener) {
		this.itemClickListener = listener;
	}

	/** Whether rows of this view type take taps; all do unless a subclass says otherwise. */
	protected boolean isSelectableType(int type) {
		return true;
	}

	/** The index of the delegate that shows the item (subclasses may name their own types). */
	@Override
	public int getItemViewType(int position) {
		// indexOf(null) is -1, so an item no delegate accepts gets type -1.
		return delegates.indexOf(delegateFor(position));
	}

	private ItemViewDelegate<T> delegateFor(int position) {
		// Out-of-range positions give a null item, which delegates are then asked about.
		T item = getItem(position);
		for (ItemViewDelegate<T> d : delegates) {
			if (d.isForViewType(item, position)) {
				return d;
			}
		}
		return null;
	}

	@Override
	public MultiTypeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		ItemViewDelegate<T> delegate = null;
		// Stops at the first item of the wanted type; with types [0, 1, 0], asking for type 1
		// stops at position 1. An empty list finds nothing.
		for (int i = 0; i < items.size() && delegate == null; i++) {
			if (getItemViewType(i) == viewType) {
				delegate = delegateFor(i);
			}
		}
		if (delegate == null) {
			// With no delegate found the row is a bare View, so type -1 rows show empty instead of
			// failing.
			return new MultiTypeViewHolder(new View(context));
		}
		View view = LayoutInflater.from(context).inflate(delegate.getLayoutId(), parent, false);
		return new MultiTypeViewHolder(view);
	}

	@Override
	public void onBindViewHolder(final MultiTypeViewHolder holder, int position) {
		ItemViewDelegate<T> delegate = delegateFor(position);
		if (delegate != null) {
			delegate.bindView(holder, getItem(position), position);
		}
		// The else branch clears a listener a recycled row may still carry from when it held a
		// selectable type.
		if (isSelectableType(getItemViewType(position))) {
			holder.itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					int pos = holder.getAdapterPosition();
					// pos >= 0 leaves out NO_POSITION, which is -1, for rows removed since
					// binding.
					if (itemClickListener != null && pos >= 0) {
						itemClickListener.onItemClick(v, holder, pos);
					}
				}
			});
		} else {
			holder.itemView.setOnClickListener(null);
			holder.itemView.setClickable(false);
		}
	}
}

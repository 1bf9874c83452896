package com.zaltatro.ktv.android.common.adapter.recycler;

import android.support.v7.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * A recycler adapter that also tells registered listeners when its data changed, so adapters
 * wrapped around it (headers, footers, load more) can refresh with it.
 */
public abstract class KtvRecyclerAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

	public interface OnDataSetChangedListener {
		void onDataSetChanged();
	}

	private final List<OnDataSetChangedListener> listeners = new ArrayList<OnDataSetChangedListener>();

	public void registerDataSetChangedListener(OnDataSetChangedListener listener) {
		if (listener != null && !listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void unregisterDataSetChangedListener(OnDataSetChangedListener listener) {
		listeners.remove(listener);
	}

	/** Refreshes this adapter and tells the listeners. */
	public void notifyDataSetChangedAll() {
		notifyDataSetChanged();
		for (OnDataSetChangedListener l : new ArrayList<OnDataSetChangedListener>(listeners)) {
			l.onDataSetChanged();
		}
	}
}

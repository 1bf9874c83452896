package com.zaltatro.ktv.android.common.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;

/**
 * The views of one list row (or section header), looked up once by id and kept.
 */
public class ViewHolderBase {

	private final SparseArray<View> views = new SparseArray<View>();
	private View itemView;
	private Context context;

	public ViewHolderBase() {
	}

	/** Finds and keeps the row's views of the given ids. */
	public ViewHolderBase(Context context, View itemView, int[] ids) {
		this.context = context;
		this.itemView = itemView;
		if (itemView != null && ids != null) {
			for (int id : ids) {
				View v = itemView.findViewById(id);
				if (v != null) {
					views.put(id, v);
				}
			}
		}
	}

	public View getItemView() {
		return itemView;
	}

	public Context getContext() {
		return context;
	}

	/** The view of an id: the kept one, else found in the row and kept; null when the row has none. */
	@SuppressWarnings("unchecked")
	public <T extends View> T getView(int id) {
		View v = views.get(id);
		if (v == null && itemView != null) {
			v = itemView.findViewById(id);
			if (v != null) {
				views.put(id, v);
			}
		}
		return (T) v;
	}

	public <T extends View> T findView(int id) {
		return getView(id);
	}

	public <T extends View> T findViewById(int id) {
		return getView(id);
	}

	public <T extends View> T get(int id) {
		return getView(id);
	}

	public void put(int id, View view) {
		if (view == null) {
			views.remove(id);
		} else {
			views.put(id, view);
		}
	}

	public void putView(int id, View view) {
		put(id, view);
	}

	public void setView(int id, View view) {
		put(id, view);
	}
}

/*
 * Wraps a recycler row so callers look up child views by id once and then set text, color, image
 * or visibility through chained calls. Each setter goes through getView, and a view that is
 * missing or of the wrong kind is passed over silently instead of failing.
 */
package com.zaltatro.ktv.android.common.adapter.base.holder;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * A recycler row that keeps the views it has looked up by id.
 */
public class ItemViewHolder extends RecyclerView.ViewHolder {

	private final SparseArray<View> views = new SparseArray<View>();

	public ItemViewHolder(View itemView) {
		super(itemView);
	}

	public View getConvertView() {
		return itemView;
	}

	@SuppressWarnings("unchecked")
	public <T extends View> T getView(int id) {
		// The row is searched only on a cache miss; ids the row lacks are not cached, so each
		// later call searches again and gets null.
		View v = views.get(id);
		if (v == null) {
			v = itemView.findViewById(id);
			if (v != null) {
				views.put(id, v);
			}
		}
		return (T) v;
	}

	public ItemViewHolder setText(int id, CharSequence text) {
		View v = getView(id);
		if (v instanceof TextView) {
			((TextView) v).setText(text);
		}
		return this;
	}

	public ItemViewHolder setTextColor(int id, int color) {
		View v = getView(id);
		if (v instanceof TextView) {
			((TextView) v).setTextColor(color);
		}
		return this;
	}

	public ItemViewHolder setImageResource(int id, int resId) {
		View v = getView(id);
		if (v instanceof ImageView) {
			((ImageView) v).setImageResource(resId);
		}
		return this;
	}

	public ItemViewHolder setVisible(int id, boolean visible) {
		View v = getView(id);
		if (v != null) {
			// Hiding uses GONE, so a hidden view also gives up its space in the layout.
			v.setVisibility(visible ? View.VISIBLE : View.GONE);
		}
		return this;
	}
}

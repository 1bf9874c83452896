package com.zaltatro.ktv.android.common.adapter.recycler.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Holder of one row of a {@link com.zaltatro.ktv.android.common.adapter.recycler.BaseRechargeAdapter}:
 * finds the row's views once and sets their text, image, visibility and taps by id.
 */
public class AdapterViewHolder extends RecyclerViewHolder {

	public AdapterViewHolder(View itemView) {
		super(itemView);
	}

	public AdapterViewHolder setText(int viewId, CharSequence text) {
		TextView view = getView(viewId);
		if (view != null) {
			view.setText(text);
		}
		return this;
	}

	public AdapterViewHolder setImageResource(int viewId, int resId) {
		ImageView view = getView(viewId);
		if (view != null) {
			view.setImageResource(resId);
		}
		return this;
	}

	/** Shows the view, or hides it (GONE). */
	public AdapterViewHolder setVisible(int viewId, boolean visible) {
		View view = getView(viewId);
		if (view != null) {
			view.setVisibility(visible ? View.VISIBLE : View.GONE);
		}
		return this;
	}

	public AdapterViewHolder setOnClickListener(int viewId, View.OnClickListener listener) {
		View view = getView(viewId);
		if (view != null) {
			view.setOnClickListener(listener);
		}
		return this;
	}
}

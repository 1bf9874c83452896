package com.zaltatro.ktv.android.common.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

/**
 * A LinearLayout that shows every item of a ListAdapter as a child (no scrolling, no recycling),
 * for short lists inside scrolling pages. With a child weight set, the items share the length
 * equally.
 */
public class LinearListView extends LinearLayout {

	/** A click on an item. */
	public interface OnItemClickListener {
		void onItemClick(LinearListView parent, View view, int position, long id);
	}

	private ListAdapter adapter;
	private OnItemClickListener onItemClickListener;
	private float childWeight;

	private final DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			setupChildren();
		}

		@Override
		public void onInvalidated() {
			setupChildren();
		}
	};

	public LinearListView(Context context) {
		super(context);
	}

	public LinearListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public LinearListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public ListAdapter getAdapter() {
		return adapter;
	}

	public void setAdapter(ListAdapter adapter) {
		if (this.adapter != null) {
			this.adapter.unregisterDataSetObserver(observer);
		}
		this.adapter = adapter;
		if (adapter != null) {
			adapter.registerDataSetObserver(observer);
		}
		setupChildren();
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		this.onItemClickListener = listener;
	}

	public OnItemClickListener getOnItemClickListener() {
		return onItemClickListener;
	}

	/** Weight of each item along the orientation; 0 keeps the items' own sizes. */
	public void setChildWeight(float weight) {
		this.childWeight = weight;
		setupChildren();
	}

	/** The items as children; the list shows itself while it has items and is gone without. */
	private void setupChildren() {
		removeAllViews();
		setVisibility(adapter != null && adapter.getCount() > 0 ? VISIBLE : GONE);
		if (adapter == null) {
			return;
		}
		for (int i = 0; i < adapter.getCount(); i++) {
			View child = adapter.getView(i, null, this);
			if (child == null) {
				continue;
			}
			if (childWeight > 0) {
				LayoutParams params = getOrientation() == HORIZONTAL
						? new LayoutParams(0, LayoutParams.WRAP_CONTENT, childWeight)
						: new LayoutParams(LayoutParams.MATCH_PARENT, 0, childWeight);
				addViewInLayout(child, -1, params, true);
			} else {
				addViewInLayout(child, -1, child.getLayoutParams() != null
						? generateLayoutParams(child.getLayoutParams())
						: generateDefaultLayoutParams(), true);
			}
			if (adapter.isEnabled(i)) {
				final int position = i;
				child.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (onItemClickListener != null) {
							onItemClickListener.onItemClick(LinearListView.this, v, position, adapter.getItemId(position));
						}
					}
				});
			}
		}
		requestLayout();
		invalidate();
	}
}

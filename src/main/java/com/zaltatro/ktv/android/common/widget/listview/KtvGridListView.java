package com.zaltatro.ktv.android.common.widget.listview;

import android.content.Context;
import android.content.res.Configuration;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A list that shows its items either one per row (LIST) or as a grid (GRID): in grid mode each
 * list row holds {@link #setNumColumns(int) numColumns} cells made by the item adapter, so the
 * list keeps header views and pull-to-refresh while showing a grid.
 */
public class KtvGridListView extends ListView {

	/** How the items are shown. */
	public static class DisPlayMode {
		public static final int LIST = 0;
		public static final int GRID = 1;
	}

	/** A click on an item cell; position is the item's position in the item adapter. */
	public interface OnGridItemClickListener {
		void onItemClick(View view, int position);
	}

	private int numColumns = 2;
	private int displayMode = DisPlayMode.LIST;
	private ListAdapter itemAdapter;
	private GridRowAdapter rowAdapter;
	private OnGridItemClickListener onGridItemClickListener;
	private boolean configChange;

	public KtvGridListView(Context context) {
		super(context);
	}

	public KtvGridListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public KtvGridListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setNumColumns(int numColumns) {
		this.numColumns = Math.max(1, numColumns);
		if (rowAdapter != null) {
			rowAdapter.notifyDataSetChanged();
		}
	}

	public int getNumColumns() {
		return numColumns;
	}

	public int getDisplayMode() {
		return displayMode;
	}

	/** Sets the item adapter, shown as a list or, for {@link DisPlayMode#GRID}, as a grid. */
	public void setAdapterByDisPlayMode(ListAdapter adapter, int mode) {
		this.displayMode = mode;
		if (rowAdapter != null) {
			rowAdapter.release();
			rowAdapter = null;
		}
		this.itemAdapter = adapter;
		if (mode == DisPlayMode.GRID && adapter != null) {
			rowAdapter = new GridRowAdapter(adapter);
			setAdapter(rowAdapter);
		} else {
			setAdapter(adapter);
			if (onGridItemClickListener != null) {
				setOnGridItemClickListener(onGridItemClickListener);
			}
		}
	}

	/** The adapter of the items (not the rows of the grid). */
	public ListAdapter getItemAdapter() {
		return itemAdapter;
	}

	public void setOnGridItemClickListener(OnGridItemClickListener listener) {
		this.onGridItemClickListener = listener;
		if (displayMode != DisPlayMode.GRID) {
			setOnItemClickListener(listener == null ? null : new OnItemClickListener() {
				@Override
				public void onItemClick(android.widget.AdapterView<?> parent, View view, int position, long id) {
					int itemPosition = position - getHeaderViewsCount();
					if (itemPosition >= 0 && onGridItemClickListener != null) {
						onGridItemClickListener.onItemClick(view, itemPosition);
					}
				}
			});
		}
	}

	/** Marks a configuration change (e.g. rotation) so the rows are laid out again. */
	public void setConfigChange(boolean configChange) {
		this.configChange = configChange;
		if (configChange) {
			if (rowAdapter != null) {
				rowAdapter.notifyDataSetChanged();
			}
			requestLayout();
		}
	}

	public boolean isConfigChange() {
		return configChange;
	}

	public void scrollToTop() {
		setSelection(0);
	}

	@Override
	protected void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		setConfigChange(true);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		configChange = false;
	}

	/** Rows of numColumns cells over the item adapter. */
	private class GridRowAdapter extends BaseAdapter {
		private final ListAdapter adapter;
		private final DataSetObserver observer = new DataSetObserver() {
			@Override
			public void onChanged() {
				notifyDataSetChanged();
			}

			@Override
			public void onInvalidated() {
				notifyDataSetInvalidated();
			}
		};

		GridRowAdapter(ListAdapter adapter) {
			this.adapter = adapter;
			adapter.registerDataSetObserver(observer);
		}

		void release() {
			adapter.unregisterDataSetObserver(observer);
		}

		@Override
		public int getCount() {
			int count = adapter.getCount();
			return (count + numColumns - 1) / numColumns;
		}

		@Override
		public Object getItem(int row) {
			return adapter.getItem(row * numColumns);
		}

		@Override
		public long getItemId(int row) {
			return row;
		}

		@Override
		public boolean isEnabled(int position) {
			return false;
		}

		@Override
		public View getView(int row, View convertView, ViewGroup parent) {
			LinearLayout rowView;
			if (convertView instanceof LinearLayout && ((LinearLayout) convertView).getChildCount() == numColumns) {
				rowView = (LinearLayout) convertView;
			} else {
				rowView = new LinearLayout(getContext());
				rowView.setOrientation(LinearLayout.HORIZONTAL);
				for (int i = 0; i < numColumns; i++) {
					rowView.addView(new View(getContext()), cellParams());
				}
			}
			int count = adapter.getCount();
			for (int column = 0; column < numColumns; column++) {
				final int position = row * numColumns + column;
				View old = rowView.getChildAt(column);
				if (position < count) {
					View cell = adapter.getView(position, old.getClass() == View.class ? null : old, rowView);
					if (cell != old) {
						rowView.removeViewAt(column);
						rowView.addView(cell, column, cellParams());
					}
					cell.setVisibility(VISIBLE);
					if (onGridItemClickListener != null) {
						cell.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								onGridItemClickListener.onItemClick(v, position);
							}
						});
					} else if (getOnItemClickListener() != null) {
						// rows are not enabled, so a cell hands its tap to the list's item listener
						cell.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								performItemClick(v, position, adapter.getItemId(position));
							}
						});
					}
				} else {
					old.setVisibility(INVISIBLE);
				}
			}
			return rowView;
		}

		private LinearLayout.LayoutParams cellParams() {
			return new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f);
		}
	}
}

package com.zaltatro.ktv.android.common.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A grid that can show header and footer views, each over the grid's full width (a whole row),
 * above and below the adapter's items. Headers and footers must be added before the adapter.
 */
public class GridViewWithHeaderAndFooter extends GridView {

	private final List<View> headerViews = new ArrayList<View>();
	private final List<View> footerViews = new ArrayList<View>();
	private ListAdapter originalAdapter;
	private RowAdapter rowAdapter;
	private int columns = AUTO_FIT;

	public GridViewWithHeaderAndFooter(Context context) {
		super(context);
	}

	public GridViewWithHeaderAndFooter(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GridViewWithHeaderAndFooter(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public void addHeaderView(View view) {
		headerViews.add(view);
		refresh();
	}

	public void addFooterView(View view) {
		footerViews.add(view);
		refresh();
	}

	public boolean removeHeaderView(View view) {
		boolean removed = headerViews.remove(view);
		refresh();
		return removed;
	}

	public boolean removeFooterView(View view) {
		boolean removed = footerViews.remove(view);
		refresh();
		return removed;
	}

	public int getHeaderViewCount() {
		return headerViews.size();
	}

	public int getFooterViewCount() {
		return footerViews.size();
	}

	@Override
	public void setNumColumns(int numColumns) {
		super.setNumColumns(numColumns);
		columns = numColumns;
		refresh();
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (rowAdapter != null) {
			rowAdapter.release();
		}
		originalAdapter = adapter;
		if (adapter == null) {
			rowAdapter = null;
			super.setAdapter(null);
			return;
		}
		rowAdapter = new RowAdapter(adapter);
		super.setAdapter(rowAdapter);
	}

	/** The adapter given to {@link #setAdapter}, without the header and footer rows. */
	public ListAdapter getOriginalAdapter() {
		return originalAdapter;
	}

	private int columnCount() {
		int n = getNumColumns();
		if (n <= 0) {
			n = columns;
		}
		return n > 0 ? n : 1;
	}

	private void refresh() {
		if (rowAdapter != null) {
			rowAdapter.notifyDataSetChanged();
		}
	}

	/** A cell that measures as wide as the grid, so its view fills the whole row. */
	private class FullWidthFrame extends FrameLayout {
		FullWidthFrame(Context context) {
			super(context);
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			int width = GridViewWithHeaderAndFooter.this.getMeasuredWidth()
					- GridViewWithHeaderAndFooter.this.getPaddingLeft()
					- GridViewWithHeaderAndFooter.this.getPaddingRight();
			if (width > 0) {
				widthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
			}
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}

	/**
	 * Puts each header and footer at the start of a row of its own (the rest of the row is empty
	 * cells of the same height) and pads the last row of items.
	 */
	private class RowAdapter extends BaseAdapter {
		private final ListAdapter inner;
		private final DataSetObserver observer;

		RowAdapter(ListAdapter inner) {
			this.inner = inner;
			observer = new DataSetObserver() {
				@Override
				public void onChanged() {
					notifyDataSetChanged();
				}

				@Override
				public void onInvalidated() {
					notifyDataSetInvalidated();
				}
			};
			inner.registerDataSetObserver(observer);
		}

		void release() {
			inner.unregisterDataSetObserver(observer);
		}

		private int itemCells() {
			int n = columnCount();
			int count = inner.getCount();
			return footerViews.isEmpty() ? count : (count + n - 1) / n * n;
		}

		@Override
		public int getCount() {
			int n = columnCount();
			return headerViews.size() * n + itemCells() + footerViews.size() * n;
		}

		@Override
		public Object getItem(int position) {
			int item = position - headerViews.size() * columnCount();
			return item >= 0 && item < inner.getCount() ? inner.getItem(item) : null;
		}

		@Override
		public long getItemId(int position) {
			int item = position - headerViews.size() * columnCount();
			return item >= 0 && item < inner.getCount() ? inner.getItemId(item) : -1;
		}

		@Override
		public boolean areAllItemsEnabled() {
			return false;
		}

		@Override
		public boolean isEnabled(int position) {
			int item = position - headerViews.size() * columnCount();
			return item >= 0 && item < inner.getCount() && inner.isEnabled(item);
		}

		@Override
		public int getViewTypeCount() {
			return inner.getViewTypeCount() + 1;
		}

		@Override
		public int getItemViewType(int position) {
			int item = position - headerViews.size() * columnCount();
			if (item >= 0 && item < inner.getCount()) {
				return inner.getItemViewType(item);
			}
			return IGNORE_ITEM_VIEW_TYPE;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			int n = columnCount();
			int headerCells = headerViews.size() * n;
			if (position < headerCells) {
				return rowCell(headerViews.get(position / n), position % n == 0, parent);
			}
			int item = position - headerCells;
			if (item < inner.getCount()) {
				return inner.getView(item, convertView, parent);
			}
			if (item < itemCells()) {
				View empty = new View(parent.getContext());
				empty.setVisibility(View.INVISIBLE);
				return empty;
			}
			int footer = item - itemCells();
			return rowCell(footerViews.get(footer / n), footer % n == 0, parent);
		}

		private View rowCell(View view, boolean first, ViewGroup parent) {
			if (!first) {
				// The other cells of the row keep the row as tall as its view.
				View spacer = new View(parent.getContext());
				spacer.setMinimumHeight(view.getHeight());
				spacer.setVisibility(View.INVISIBLE);
				return spacer;
			}
			ViewGroup old = (ViewGroup) view.getParent();
			if (old != null) {
				old.removeView(view);
			}
			FullWidthFrame frame = new FullWidthFrame(parent.getContext());
			frame.addView(view);
			return frame;
		}
	}

	/** Whether children are clipped to the grid's bounds (the grid's own setting, see setClipChildren). */
	public void setClipChildrenSupper(boolean clipChildren) {
		super.setClipChildren(clipChildren);
	}
}

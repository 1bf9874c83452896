// Stand-in for the host app's SwipeMenuListView (the host app is not part of this project).
package com.zaltatro.common.widget.swipemenulistview;

/**
 * A list whose rows carry a menu (the menu creator's items as buttons at the row's right end, hidden): a swipe
 * from right to left over a row shows its menu (and closes any other), and a tap on one of its buttons closes it
 * and goes to the menu item listener with the row's adapter position, the menu and the item's index.
 */
public class SwipeMenuListView extends android.widget.ListView {

	public SwipeMenuListView(android.content.Context context) {
		super(context);
	}

	public SwipeMenuListView(android.content.Context context, android.util.AttributeSet attrs) {
		super(context, attrs);
	}

	public SwipeMenuListView(android.content.Context context, android.util.AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	private SwipeMenuCreator menuCreator;
	private OnMenuItemClickListener menuItemClickListener;
	private float downX;
	private float downY;
	private int downPosition;
	/** The adapter position of the row whose menu shows, -1 for none. */
	private int openPosition = -1;

	public void setMenuCreator(Object obj) {
		menuCreator = (SwipeMenuCreator) obj;
	}

	public interface OnMenuItemClickListener {

		default void onMenuItemClick(int position, SwipeMenu menu, int index) {
		}
	}

	public void setOnMenuItemClickListener(Object obj) {
		menuItemClickListener = (OnMenuItemClickListener) obj;
	}

	@Override
	public void setAdapter(final android.widget.ListAdapter adapter) {
		super.setAdapter(adapter == null ? null : new MenuAdapter(adapter));
	}

	@Override
	public boolean dispatchTouchEvent(android.view.MotionEvent ev) {
		if (ev.getActionMasked() == android.view.MotionEvent.ACTION_DOWN) {
			downX = ev.getX();
			downY = ev.getY();
			downPosition = pointToPosition((int) downX, (int) downY);
		} else if (ev.getActionMasked() == android.view.MotionEvent.ACTION_UP) {
			float dx = downX - ev.getX();
			if (dx > android.view.ViewConfiguration.get(getContext()).getScaledTouchSlop()
					&& dx > Math.abs(ev.getY() - downY) && downPosition != INVALID_POSITION) {
				openMenu(downPosition - getHeaderViewsCount());
				// A swipe is not a tap on the row.
				android.view.MotionEvent cancel = android.view.MotionEvent.obtain(ev);
				cancel.setAction(android.view.MotionEvent.ACTION_CANCEL);
				super.dispatchTouchEvent(cancel);
				cancel.recycle();
				return true;
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	private void openMenu(int position) {
		openPosition = position;
		for (int i = 0; i < getChildCount(); i++) {
			android.view.View child = getChildAt(i);
			if (child instanceof MenuRow) {
				((MenuRow) child).showMenu();
			}
		}
	}

	/** A row: the adapter's view, then its menu's buttons. */
	private class MenuRow extends android.widget.LinearLayout {
		final android.widget.LinearLayout menuView;
		final SwipeMenu menu = new SwipeMenu();
		int position;

		MenuRow(android.content.Context context) {
			super(context);
			setOrientation(HORIZONTAL);
			menuView = new android.widget.LinearLayout(context);
			menuView.setVisibility(GONE);
			if (menuCreator != null) {
				menuCreator.create(menu);
			}
			for (int i = 0; i < menu.getMenuItems().size(); i++) {
				final int index = i;
				SwipeMenuItem item = menu.getMenuItems().get(i);
				android.widget.Button button = new android.widget.Button(context);
				button.setText(item.title);
				button.setTextColor(item.titleColor);
				if (item.titleSize > 0) {
					button.setTextSize(item.titleSize);
				}
				button.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(android.view.View v) {
						openMenu(-1);
						if (menuItemClickListener != null) {
							menuItemClickListener.onMenuItemClick(position, menu, index);
						}
					}
				});
				menuView.addView(button, new LayoutParams(item.width, LayoutParams.MATCH_PARENT));
			}
		}

		void showMenu() {
			menuView.setVisibility(position == openPosition ? VISIBLE : GONE);
		}

		void setContent(android.view.View content) {
			if (getChildCount() == 0 || getChildAt(0) != content) {
				removeAllViews();
				addView(content, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
				addView(menuView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
			}
		}
	}

	/** The list's adapter, each row put into a {@link MenuRow}. */
	private class MenuAdapter extends android.widget.BaseAdapter {
		private final android.widget.ListAdapter adapter;

		MenuAdapter(android.widget.ListAdapter adapter) {
			this.adapter = adapter;
		}

		@Override
		public int getCount() {
			return adapter.getCount();
		}

		@Override
		public Object getItem(int position) {
			return adapter.getItem(position);
		}

		@Override
		public long getItemId(int position) {
			return adapter.getItemId(position);
		}

		@Override
		public boolean hasStableIds() {
			return adapter.hasStableIds();
		}

		@Override
		public int getViewTypeCount() {
			return adapter.getViewTypeCount();
		}

		@Override
		public int getItemViewType(int position) {
			return adapter.getItemViewType(position);
		}

		@Override
		public boolean isEnabled(int position) {
			return adapter.isEnabled(position);
		}

		@Override
		public void registerDataSetObserver(android.database.DataSetObserver observer) {
			adapter.registerDataSetObserver(observer);
		}

		@Override
		public void unregisterDataSetObserver(android.database.DataSetObserver observer) {
			adapter.unregisterDataSetObserver(observer);
		}

		@Override
		public android.view.View getView(int position, android.view.View convertView, android.view.ViewGroup parent) {
			MenuRow row = convertView instanceof MenuRow ? (MenuRow) convertView : new MenuRow(parent.getContext());
			row.setContent(adapter.getView(position, row.getChildCount() > 0 ? row.getChildAt(0) : null, row));
			row.position = position;
			row.showMenu();
			return row;
		}
	}
}

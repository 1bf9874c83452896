// Stand-in for the host app's com.zaltatro.common.share.ui.ShareGridAdapter (the host app is not part of this project).
package com.zaltatro.common.share.ui;

public class ShareGridAdapter extends android.widget.BaseAdapter {

	private final java.util.List<com.zaltatro.common.share.ui.ShareItem> items = new java.util.ArrayList<>();

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public android.view.View getView(int position, android.view.View convertView, android.view.ViewGroup parent) {
		android.widget.TextView view = convertView instanceof android.widget.TextView ? (android.widget.TextView) convertView : new android.widget.TextView(parent.getContext());
		view.setText(String.valueOf(items.get(position)));
		final int clicked = position;
		view.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(android.view.View v) {
				if (clickListener != null) {
					clickListener.onItemClick(clicked);
				} else if (itemListener instanceof OnGridItemClickListener) {
					((OnGridItemClickListener) itemListener).onShareItemClick(clicked);
				} else if (itemListener instanceof OnShareItemClickListener) {
					((OnShareItemClickListener) itemListener).onShareItemClick(clicked);
				} else if (itemListener instanceof OnShareItemSelectedListener) {
					((OnShareItemSelectedListener) itemListener).onShareItemSelected(clicked);
				}
			}
		});
		return view;
	}
	private OnGridItemClickListener clickListener;
	private java.lang.Object itemListener;

	public ShareGridAdapter(android.app.Activity activity, java.util.List<com.zaltatro.common.share.ui.ShareItem> list, java.lang.Object obj) {
		if (list != null) {
			items.addAll(list);
		}
		itemListener = obj;
	}

	public ShareGridAdapter(java.lang.Object obj, java.util.List<com.zaltatro.common.share.ui.ShareItem> list, int value, java.lang.Object obj2) {
		if (list != null) {
			items.addAll(list);
		}
		if (obj2 instanceof OnGridItemClickListener) {
			clickListener = (OnGridItemClickListener) obj2;
		}
	}

	/** The share item shown at position. */
	public com.zaltatro.common.share.ui.ShareItem getShareItem(int position) {
		return position >= 0 && position < items.size() ? items.get(position) : null;
	}

	public interface OnGridItemClickListener {
		default void onItemClick(int value) {
		}

		default void onTabChanged(int value) {
		}

		default void onShareItemClick(int value) {
		}
	}
	public interface OnShareItemClickListener {
		/** The grid item at index was tapped. */
		void onShareItemClick(int index);
	}
	public interface OnShareItemSelectedListener {
		default void onShareItemSelected(int index) {
		}
	}
}

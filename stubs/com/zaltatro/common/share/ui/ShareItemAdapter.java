// Stand-in for the host app's com.zaltatro.common.share.ui.ShareItemAdapter (the host app is not part of this project).
package com.zaltatro.common.share.ui;

public class ShareItemAdapter extends android.widget.BaseAdapter {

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
		view.setText(items.get(position).getTitle());
		final int clicked = position;
		view.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(android.view.View v) {
				if (clickListener != null) {
					clickListener.onItemClick(clicked);
				}
			}
		});
		return view;
	}
	private OnItemClickListener clickListener;

	public ShareItemAdapter(java.lang.Object obj, java.util.List<com.zaltatro.common.share.ui.ShareItem> list, int value, java.lang.Object obj2) {
		if (list != null) {
			items.addAll(list);
		}
		if (obj2 instanceof OnItemClickListener) {
			clickListener = (OnItemClickListener) obj2;
		}
	}

	public com.zaltatro.common.share.ui.ShareItem getShareItem(int position) {
		return position >= 0 && position < items.size() ? items.get(position) : null;
	}

	public interface OnItemClickListener {
		void onItemClick(int position);
	}
}

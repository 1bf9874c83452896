/*
 * Shows the given choices as a single-column list inside a BaseDialog whose title is hidden. The
 * constructor inflates the body, adds it to the dialog and binds an adapter that reads the choices
 * array by index. Rows are recycled through a holder kept in each view's tag, and the last row
 * hides its divider.
 */
package com.zaltatro.ktv.android.dynamic.widget;


import com.zaltatro.ktv.android.dynamic.DynamicDialog;
import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zaltatro.common.dialog8.BaseDialog;
import com.zaltatro.ktv.ResourceIds;

public class ListDialog extends BaseDialog implements
		DynamicDialog {

	protected ListView listView = null;
	protected OptionAdapter adapter;
	
	
	private CharSequence[] items = null;

	/**
	 * choices must be non-null, because the adapter reads its length.
	 */
	public ListDialog(Context context, CharSequence[] choices) {
		super(context);
		
		View bodyView = getLayoutInflater().inflate(ResourceIds.LayoutIds.list_dialog, null);
		addBodyViews(new View[] { bodyView });
		setTitleVisible(false);
		
		listView = (ListView) bodyView.findViewById(ResourceIds.ViewIds.list_dialog_list);
		this.items = choices;

		if (listView != null) {
			adapter = new OptionAdapter();
			listView.setAdapter(adapter);

			ViewCompat.setOverScrollMode(listView, ViewCompat.OVER_SCROLL_NEVER);

		}
	}
	
	/**
	 * Positions reported to the listener equal indices into choices, since no header views are
	 * added to this list.
	 */
	public void setItemClickListener(AdapterView.OnItemClickListener listener) {
		listView.setOnItemClickListener(listener);
	}

	private class OptionAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return items.length;
		}

		@Override
		public Object getItem(int position) {
			return items[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView,
				ViewGroup parent) {
			ItemHolder holder;
			// A row is inflated only when no recycled view is passed in; the holder stored in the
			// tag spares later findViewById calls.
			if (convertView == null) {
				holder = new ItemHolder();
				convertView = getLayoutInflater().inflate(
						ResourceIds.LayoutIds.list_dialog_item, null);
				holder.title = (TextView) convertView
						.findViewById(ResourceIds.ViewIds.list_dialog_item_title);
				holder.divider = convertView
						.findViewById(ResourceIds.ViewIds.list_dialog_item_divider);
				convertView.setTag(holder);
			} else {
				holder = (ItemHolder) convertView.getTag();
			}

			holder.title.setText(items[position]);
			// With three choices, only position 2 hides its divider; the else branch restores the
			// divider on rows recycled from the last position.
			if (position == items.length - 1) {
				holder.divider.setVisibility(View.GONE);
			} else {
				holder.divider.setVisibility(View.VISIBLE);
			}
			return convertView;
		}

	}
	
	static class ItemHolder {
		TextView title; // 选项名称
		View divider; // 分割线，最后一项无需显示
	}
}

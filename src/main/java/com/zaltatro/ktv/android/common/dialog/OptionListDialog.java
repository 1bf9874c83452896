/*
 * Shows a single-choice list dialog built from a Builder that holds a title, item labels, optional
 * sub labels and a preselected index. The constructor inflates the list body, attaches an
 * OptionAdapter over the item array and turns off over-scroll, while makeTitleView supplies the
 * title layout. The adapter draws each label, shows the check marker only on the row at
 * selectedIndex and hides the divider under the last row. Clicks go to the listener set through
 * setOnItemClickListener, and nothing here changes selectedIndex after construction.
 */
package com.zaltatro.ktv.android.common.dialog;

import android.app.Activity;
import android.support.v4.view.ViewCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.zaltatro.common.dialog8.AbsBaseDialog;
import com.zaltatro.ktv.R;

public class OptionListDialog extends AbsBaseDialog {
	View titleView;
	protected ListView listView = null;

	private CharSequence[] subItems = null;
	private CharSequence[] items = null;
	/**
	 * Defaults to 0, as does the Builder's field, so the first row is checked unless
	 * setSelectedIndex is called.
	 */
	private int selectedIndex = 0;
	private TextView titleText = (TextView) titleView.findViewById(R.id.option_list_title);
	protected OptionAdapter adapter;

	public static class Builder {
		private String title;
		private Activity activity;
		private CharSequence[] subItems;
		private CharSequence[] items;
		private int selectedIndex;

		public Builder(Activity activity, String dialogTitle) {
			this.activity = activity;
			title = dialogTitle;
		}

		public Builder setItems(CharSequence[] items) {
			this.items = items;
			return this;
		}

		public Builder setSubItems(CharSequence[] subItems) {
			this.subItems = subItems;
			return this;
		}

		// 设置默认选中项
		public Builder setSelectedIndex(int index) {
			this.selectedIndex = index;
			return this;
		}

		public OptionListDialog build() {
			return new OptionListDialog(this);
		}
	}

	@Override
	protected View makeTitleView() {
		titleView = getLayoutInflater().inflate(R.layout.c_dialog_option_list_title_view, null);
		return titleView;
	}

	/**
	 * builder.items must be non-null because the adapter reads items.length for its count.
	 */
	public OptionListDialog(Builder builder) {
		super(builder.activity);
		titleText.setText(builder.title);
		View view = getLayoutInflater().inflate(R.layout.c_dialog_option_list_view, null);
		addBodyViews(new View[]{view});
		listView = (ListView) view.findViewById(R.id.content_view);
		items = builder.items;
		subItems = builder.subItems;
		adapter = new OptionAdapter();
		listView.setAdapter(adapter);
		// The adapter reads selectedIndex each time it draws a row, so assigning it after
		// setAdapter still takes effect.
		selectedIndex = builder.selectedIndex;
		ViewCompat.setOverScrollMode(listView, ViewCompat.OVER_SCROLL_NEVER);
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		listView.setOnItemClickListener(listener);
	}

	/**
	 * Caches a row's child views in its tag so recycled rows skip findViewById.
	 */
	static class ViewHolder {
		TextView label;
		ImageButton checkButton;
		View divider;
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
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = getLayoutInflater().inflate(R.layout.c_dialog_option_list_item_view, null);
				holder.label = (TextView) convertView.findViewById(R.id.item_label);
				holder.checkButton = (ImageButton) convertView.findViewById(R.id.item_checkButton);
				holder.divider = convertView.findViewById(R.id.item_divider);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.label.setText(items[position]);
			// The row position is stored on the check button so code holding only that view can
			// recover its row.
			holder.checkButton.setTag(new Integer(position));
			// Both branches set visibility because a recycled row may still show its old
			// position's state; with selectedIndex 2 only the third row shows the check.
			if (selectedIndex == position) {
				holder.checkButton.setVisibility(View.VISIBLE);
			} else {
				holder.checkButton.setVisibility(View.GONE);
			}
			// With 4 items, position 3 hides its divider so no line sits below the last row.
			if (position == items.length - 1) {
				holder.divider.setVisibility(View.GONE);
			} else {
				holder.divider.setVisibility(View.VISIBLE);
			}
			return convertView;
		}
	}
}

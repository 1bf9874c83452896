/*
 * Shows a titled single-choice list in a BaseDialog, with a check button visible on the selected
 * row and dividers between rows. Builder gathers the title, row texts and initial selection, and
 * its build() passes itself to the constructor, which fills the title, adds the list body and
 * attaches ItemAdapter. The adapter reads the dialog's items and selectedIndex directly each time
 * a row is drawn.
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

import com.zaltatro.common.dialog8.BaseDialog;
import com.zaltatro.ktv.R;

public class ListDialog extends BaseDialog {

	protected ListView listView = null;
	// 由父类构造时通过 createCustomView 赋值，不能带初始值
	View customView;
	protected ItemAdapter adapter;	
		
	private CharSequence[] secondaryItems = null;
	private CharSequence[] items = null;	
	private TextView titleView;
	/**
	 * Row whose check button is shown, 0 unless the builder sets it; an index outside the items
	 * marks no row.
	 */
	private int selectedIndex = 0;

	public static class Builder {
		private Activity activity = null;
		private CharSequence[] items = null;
		private CharSequence[] secondaryItems = null;
		private int selectedIndex = 0;
		private String title = null; 
		
		public Builder(Activity activity, String title) {
			this.activity = activity;
			this.title = title;
		}
		

		/**
		 * 列表各子项要显示的主文本列表
		 * @param items
		 * @return
		 */
		public Builder setItems(CharSequence[] items) {
			this.items = items;
			return this;
		}
		
		/**
		 * 列表各子项要显示的副文本列表
		 * @param items
		 * @return
		 */
		public Builder setSecondaryItems(CharSequence[] items) {
			this.secondaryItems = items;
			return this;
		}
				
		/**
		 * 最初要选中的项
		 * @param index
		 * @return
		 */
		public Builder setSelectedIndex(int index){
			this.selectedIndex = index; 
			return this;
		}
				
		public ListDialog build(){
			return new ListDialog(this);
		}
		
	}
	

	public ListDialog(Builder b) {
		super(b.activity);
		
		titleView = (TextView) customView.findViewById(R.id.hv);
		titleView.setText(b.title);
		
		// The list body is inflated on its own and passed to addBodyViews, so the ListView is
		// looked up in that body rather than in customView.
		View listContent = getLayoutInflater().inflate(R.layout.dialog_list_content_layout, null);
		addBodyViews(new View[]{listContent});
		listView = (ListView) listContent.findViewById(R.id.top_list);		
	
		items = b.items;
		secondaryItems = b.secondaryItems;
		adapter = new ItemAdapter();
		listView.setAdapter(adapter);
		selectedIndex = b.selectedIndex;
		
		ViewCompat.setOverScrollMode(listView, View.OVER_SCROLL_NEVER);

	}
	
	@Override
	protected View createCustomView() {
		customView = getLayoutInflater().inflate(R.layout.signal_common_dialog_title_content_layout, null);
		return customView;
	}
	

	/**
	 * Replaces any earlier listener; the position passed back indexes items. Clicking a row does
	 * not move the check mark, since selectedIndex is only set from the builder.
	 */
	public void setOnItemClickListener(AdapterView.OnItemClickListener listener){
		listView.setOnItemClickListener(listener);
	}
	
	

	
	// 适配器
	private class ItemAdapter extends BaseAdapter {
				
		@Override
		public int getCount() {
			// The row count comes from items alone, so items must be set on the builder; secondary
			// texts do not affect the count.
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
			ItemViewHolder holder;
			// Recycled rows carry their ItemViewHolder in the tag, so the three child views are
			// looked up only when a row is first inflated.
			if (convertView == null) {
				holder = new ItemViewHolder();
				convertView = getLayoutInflater().inflate(
						R.layout.list_dialog_item, null);
				holder.textView = (TextView) convertView
						.findViewById(R.id.checktext_item_content);
				holder.checkButton = (ImageButton) convertView
						.findViewById(R.id.checktext_item_selector);
				holder.divider = convertView
						.findViewById(R.id.list_dialog_item_divider);
				convertView.setTag(holder);
			} else {
				holder = (ItemViewHolder) convertView.getTag();
			}
			
			// 设置内容
			holder.textView.setText(items[position]);
			// 设置Tag,从而通过Tag查找到是哪一项被按了
			holder.checkButton.setTag(new Integer(position));
			
			// 设置选中状态
			if(selectedIndex == position){
				holder.checkButton.setVisibility(View.VISIBLE);
			}else{
				holder.checkButton.setVisibility(View.GONE);
			}
			
			// 设置分割线
			if(position == items.length - 1){
				holder.divider.setVisibility(View.GONE);
			}else{
				holder.divider.setVisibility(View.VISIBLE);
			}

			return convertView;
		}


	}
	
	static class ItemViewHolder {
		TextView textView;
		ImageButton checkButton;
		View divider;

	}

}

/*
 * A CommonDialog whose body is a ListView of the items array, with values and a selectedIndex kept
 * alongside for subclasses. The constructor inflates the list body, stores both arrays, then
 * builds the adapter through the overridable createAdapter, so a subclass can supply its own rows
 * from those arrays. setTitleText needs createContentView to have run first, because titleView
 * starts null. setSelectedIndex redraws the rows through the adapter.
 */
package com.zaltatro.ktv.android.common.dialog;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zaltatro.common.dialog8.CommonDialog;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.icon.widget.RoundTextView;

public class ListChoiceDialog extends CommonDialog {
	protected ListView listView = null;
	protected TextView titleView;
	protected View contentView;


	public ListChoiceDialog(Context context, 
			CharSequence[] items, 
			CharSequence[] values, 
			int selectedIndex){
		super(context);
		View v = getLayoutInflater().inflate(R.layout.ktv_dialog_list_body, null);
		setBodyViews(new View[]{v});
		listView = (ListView)v.findViewById(R.id.ktv_list_items);
		this.items = items;
		this.values = values;
		// items and values are assigned first because a subclass adapter may read them while it is
		// being built, as VisibilityDialog's does.
		adapter = createAdapter();
		listView.setAdapter(adapter);
		// Stored after the adapter exists. OptionAdapter never reads it; only subclass adapters
		// do.
		this.selectedIndex = selectedIndex;
		ViewCompat.setOverScrollMode(listView,  View.OVER_SCROLL_NEVER);
	}

	
	protected BaseAdapter createAdapter(){
		return new OptionAdapter();
	}
	
	protected View createContentView() {
		contentView=getLayoutInflater().inflate(R.layout.ktv_dialog_choice_header, null);
		titleView = (TextView)contentView.findViewById(R.id.ktv_dialog_title);
		return contentView;
	}
	
	public void setTitleText(CharSequence title){
		titleView.setText(title);
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		listView.setOnItemClickListener(listener);
	}

	
	private class OptionAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Row count comes straight from items, so a null items array fails here.
			return items.length;
		}

		@Override
		public Object getItem(int arg0) {
			return ListChoiceDialog.this.items[arg0];
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(int arg0, View arg1, ViewGroup arg2) {
			View v = null;
			ItemHolder holder = null;
			// Inflates and caches the child views only for a new row. Recycled rows reuse the
			// holder kept in their tag.
			if(arg1 == null) {
				holder = new ItemHolder();
				v = getLayoutInflater().inflate(R.layout.ktv_dialog_choice_item, null);
				holder.titleView = (TextView)v.findViewById(R.id.ktv_tv_title);
				holder.actionView = (RoundTextView)v.findViewById(R.id.ktv_item_action);
				holder.divider = v.findViewById(R.id.ktv_item_line);
				v.setTag(holder);
			}
			else {
				v = arg1;
				holder = (ItemHolder)v.getTag();
			}
			holder.titleView.setText(items[arg0]);

			// The action badge shows on the first two rows whatever selectedIndex is.
			if(arg0 == 0 || arg0 == 1){
				holder.actionView.setVisibility(View.VISIBLE);
			}else{
				holder.actionView.setVisibility(View.GONE);
			}

			// The last row drops its divider. For example, with 3 items only row 2 hides it.
			if(arg0 == items.length - 1){
				holder.divider.setVisibility(View.GONE);
			}else{
				holder.divider.setVisibility(View.VISIBLE);
			}
			return v;
		}

		class ItemHolder {
			TextView titleView;
			RoundTextView actionView;
			View divider;
		}
	}

	protected BaseAdapter adapter;
	protected CharSequence[] values = null;
	protected CharSequence[] items = null;
	protected int selectedIndex = 0;
	
	public void setSelectedIndex(int index){
		selectedIndex = index;
		// Forces every visible row to rebind, so adapters that read selectedIndex update their
		// marks.
		adapter.notifyDataSetChanged();
	}	

}

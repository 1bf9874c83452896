/*
 * Shows a titleless dialog listing one text row per entry of the array given at construction. An
 * inner adapter reads that array by position and fills recycled row views through a holder kept in
 * each row's tag, while callers handle taps by passing a listener to the list.
 */
package com.zaltatro.ktv.android.dynamic.dialog;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zaltatro.common.dialog8.BaseDialog;
import com.zaltatro.ktv.R;

public class ListDialog extends BaseDialog implements ListDialogCallback {

	protected ListView listView = null;

	private CharSequence[] items = null;
	
	protected ItemAdapter adapter;

	public ListDialog(Context context, CharSequence[] items) {
		super(context);

		View view = getLayoutInflater().inflate(R.layout.cd, null);
		addViews(new View[]{view});
		setTitleVisible(false);
		
		listView = (ListView)view.findViewById(R.id.bjb);
		this.items = items;
		
		// If the layout has no view with that id, no adapter is attached.
		if (listView != null) {
		    adapter = new ItemAdapter();
			listView.setAdapter(adapter);
			
			ViewCompat.setOverScrollMode(listView, ViewCompat.OVER_SCROLL_NEVER);
		}

	}
	
	public void setItemClickListener(AdapterView.OnItemClickListener listener){
		listView.setOnItemClickListener(listener);
	}
	
	private class ItemAdapter extends BaseAdapter{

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
			ItemHolder holder = null;
			// A new row is inflated and looked up once, and its holder is stored in the tag so
			// reused rows skip the lookups.
			if (convertView == null){
				holder = new ItemHolder();
				convertView = getLayoutInflater().inflate(R.layout.cc, null);
				holder.title = (TextView)convertView.findViewById(R.id.bjz);
				holder.divider = convertView.findViewById(R.id.bk0);
				convertView.setTag(holder);
			}
			else{
				holder = (ItemHolder)convertView.getTag();
			}
			holder.title.setText(items[position]);
			// Only the last row hides its divider, so with 3 items that is position 2. The else
			// branch restores visibility on reused rows.
			if (position == items.length - 1){
				holder.divider.setVisibility(View.GONE);
			}
			else{
				holder.divider.setVisibility(View.VISIBLE);
			}
			
			return convertView;
		}
		
	}
	
	static class ItemHolder {

		TextView title;
		View divider;

	}
	
}

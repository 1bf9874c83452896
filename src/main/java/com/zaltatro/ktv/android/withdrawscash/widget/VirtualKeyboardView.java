/*
 * Builds a twelve-key number pad from an inflated layout holding a GridView. The constructor fills
 * valueList through the overridable populateKeys, then hands that same list to KeyboardAdapter,
 * which renders each entry's "name" text, so the order the keys are populated is the order they
 * appear. Position 9 is shown as a blank grey key and position 11 as an icon key instead of text.
 */
package com.zaltatro.ktv.android.withdrawscash.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltatro.ktv.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class VirtualKeyboardView extends RelativeLayout {

	Context context;

	private GridView gridView;

	/**
	 * Shared with the adapter and returned by getValueList, so a caller reading it sees the same
	 * entries as the grid at the same positions.
	 */
	protected ArrayList<Map<String, String>> valueList;

	public VirtualKeyboardView(Context context, AttributeSet paramAttributeSet) {
		super(context, paramAttributeSet);

		this.context = context;

		View view = View.inflate(context, R.layout.p5, null);
		view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		valueList = new ArrayList<Map<String, String>>();

		gridView = (GridView) view.findViewById(R.id.bka);

		// populateKeys runs inside this constructor, so an override runs before its subclass
		// constructor body and can rely only on valueList.
		populateKeys();

		bindAdapter();

		addView(view);
	}

	public ArrayList<Map<String, String>> getValueList() {
		return valueList;
	}

	protected void populateKeys() {
		// Produces 1 to 9 at indices 0 to 8, a blank at 9, 0 at 10 and a blank at 11.
		for (int i = 1; i < 13; i++) {
			Map<String, String> map;
			map = new HashMap<String, String>();
			if (i < 10) {
				map.put("name", String.valueOf(i));
			} else if (i == 10) {
				map.put("name", "");
			} else if (i == 11) {
				map.put("name", String.valueOf(0));
			} else if (i == 12) {
				map.put("name", "");
			}
			valueList.add(map);
		}
	}

	public GridView getGridView() {
		return gridView;
	}

	private void bindAdapter() {
		KeyboardAdapter adapter = new KeyboardAdapter(context, valueList);
		gridView.setAdapter(adapter);
	}

	class KeyboardAdapter extends BaseAdapter {

		private Context context;

		private ArrayList<Map<String, String>> list;

		public KeyboardAdapter(Context context,
				ArrayList<Map<String, String>> paramArrayList) {
			this.context = context;
			this.list = paramArrayList;
		}

		@Override
		public int getCount() {
			return this.list.size();
		}

		@Override
		public Object getItem(int position) {
			return this.list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			ViewHolder holder;
			// Rows are recycled through the ViewHolder tag, so every branch below sets the
			// visibility of both children.
			if (view == null) {
				view = View.inflate(context, R.layout.p4, null);

				holder = new ViewHolder();
				holder.keyText = (TextView) view.findViewById(R.id.bk9);
				holder.iconContainer = (RelativeLayout) view.findViewById(R.id.bk_);

				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}

			if (position == 9) {
				holder.iconContainer.setVisibility(View.INVISIBLE);
				holder.keyText.setVisibility(View.VISIBLE);
				holder.keyText.setText((CharSequence) this.list
						.get(position).get("name"));
				holder.keyText.setBackgroundColor(Color.parseColor("#e0e0e0"));
			} else if (position == 11) {
				// Position 11 hides the text and shows the icon container, so its list entry's
				// name is never displayed.
				holder.keyText.setBackgroundResource(R.drawable.a84);
				holder.iconContainer.setVisibility(View.VISIBLE);
				holder.keyText.setVisibility(View.INVISIBLE);
			} else {
				holder.iconContainer.setVisibility(View.INVISIBLE);
				holder.keyText.setVisibility(View.VISIBLE);
				holder.keyText.setText((CharSequence) this.list
						.get(position).get("name"));
			}
			return view;
		}

		public final class ViewHolder {
			public TextView keyText;
			public RelativeLayout iconContainer;
		}
	}
}

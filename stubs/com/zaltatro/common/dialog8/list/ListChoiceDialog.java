// Stand-in for the host app's ListChoiceDialog (the host app is not part of this project).
package com.zaltatro.common.dialog8.list;

public class ListChoiceDialog extends android.app.Dialog {

	public ListChoiceDialog(android.content.Context context) {
		super(context);
	}

	public ListChoiceDialog(android.content.Context context, int theme) {
		super(context, theme);
	}

	private android.widget.ListView listView;
	private android.widget.TextView titleView;

	/** A list of items with a title above; values are what each item stands for, -1: none chosen. */
	public ListChoiceDialog(android.content.Context context, CharSequence[] items, CharSequence[] values, int selectedIndex) {
		super(context);
		android.widget.LinearLayout root = new android.widget.LinearLayout(context);
		root.setOrientation(android.widget.LinearLayout.VERTICAL);
		titleView = new android.widget.TextView(context);
		root.addView(titleView);
		listView = new android.widget.ListView(context);
		listView.setAdapter(new android.widget.ArrayAdapter<CharSequence>(context, android.R.layout.simple_list_item_1,
				items == null ? new CharSequence[0] : items));
		if (selectedIndex >= 0) {
			listView.setItemChecked(selectedIndex, true);
		}
		root.addView(listView);
		setContentView(root);
	}

	public void setBodyViews(Object obj) {
		
	}

	public Object setOnItemClickListener(Object obj) {
		if (listView != null && obj instanceof android.widget.AdapterView.OnItemClickListener) {
			listView.setOnItemClickListener((android.widget.AdapterView.OnItemClickListener) obj);
		}
		return null;
	}

	public void setTitleText(String string) {
		if (titleView != null) {
			titleView.setText(string);
		}
	}
}

// Stand-in for the host app's ChoiceListDialog (the host app is not part of this project).
package com.zaltatro.common.dialog8.choice;

public class ChoiceListDialog extends android.app.Dialog {

	public ChoiceListDialog(android.content.Context context) {
		super(context);
	}

	public ChoiceListDialog(android.content.Context context, int theme) {
		super(context, theme);
	}

	private CharSequence[] items;
	private CharSequence[] values;
	private int checkedIndex = -1;
	private android.widget.TextView titleView;
	private android.widget.ListView listView;

	/** A list of choices (items), each with its value; checkedIndex -1 checks none. */
	public ChoiceListDialog(android.content.Context context, CharSequence[] items, CharSequence[] values,
			int checkedIndex) {
		super(context);
		this.items = items;
		this.values = values;
		this.checkedIndex = checkedIndex;
		// the title above the list (a dialog window of the device's theme shows no title of its own)
		android.widget.LinearLayout content = new android.widget.LinearLayout(context);
		content.setOrientation(android.widget.LinearLayout.VERTICAL);
		titleView = new android.widget.TextView(context);
		content.addView(titleView);
		listView = new android.widget.ListView(context);
		listView.setAdapter(new android.widget.ArrayAdapter<CharSequence>(context,
				android.R.layout.simple_list_item_1, items));
		content.addView(listView);
		setContentView(content);
	}

	public CharSequence[] getItems() {
		return items;
	}

	public CharSequence[] getValues() {
		return values;
	}

	public int getCheckedIndex() {
		return checkedIndex;
	}

	public void setHeaderTitle(String string) {
		if (titleView != null) {
			titleView.setText(string);
		}
	}

	/** Takes an AdapterView.OnItemClickListener for the rows of the list. */
	public void setOnItemClickListener(Object obj) {
		if (listView != null && obj instanceof android.widget.AdapterView.OnItemClickListener) {
			listView.setOnItemClickListener((android.widget.AdapterView.OnItemClickListener) obj);
		}
	}
}

// Stand-in for the host app's SingleChoiceDialog (the host app is not part of this project).
package com.zaltatro.common.dialog8.choice;

public class SingleChoiceDialog extends android.app.Dialog {

	public SingleChoiceDialog(android.content.Context context) {
		super(context);
	}

	public SingleChoiceDialog(android.content.Context context, int theme) {
		super(context, theme);
	}

	private android.widget.ListView listView;
	private CharSequence[] values;

	/** A list of items to choose one from; values are the items' keys, checked the chosen index (-1 none). */
	public SingleChoiceDialog(android.content.Context context, CharSequence[] items, CharSequence[] values, int checked) {
		super(context);
		this.values = values;
		listView = new android.widget.ListView(context);
		listView.setChoiceMode(android.widget.ListView.CHOICE_MODE_SINGLE);
		listView.setAdapter(new android.widget.ArrayAdapter<CharSequence>(context,
				android.R.layout.simple_list_item_single_choice, items));
		if (checked >= 0 && checked < items.length) {
			listView.setItemChecked(checked, true);
		}
		setContentView(listView);
	}

	public void setOnItemClickListener(android.widget.AdapterView.OnItemClickListener listener) {
		if (listView != null) {
			listView.setOnItemClickListener(listener);
		}
	}

	/** The key of the item at position, or null. */
	public CharSequence getValue(int position) {
		return values != null && position >= 0 && position < values.length ? values[position] : null;
	}

	public void setTitleText(String string) {
		setTitle(string);
	}
}

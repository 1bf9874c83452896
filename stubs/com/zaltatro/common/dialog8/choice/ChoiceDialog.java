// Stand-in for the host app's ChoiceDialog (the host app is not part of this project).
package com.zaltatro.common.dialog8.choice;

public class ChoiceDialog extends android.app.Dialog {

	public ChoiceDialog(android.content.Context context) {
		super(context);
	}

	public ChoiceDialog(android.content.Context context, int theme) {
		super(context, theme);
	}

	private android.widget.ListView listView;

	/** A list of items to pick one from; checked is the position shown as picked, -1 for none. */
	public ChoiceDialog(android.content.Context context, CharSequence[] items, CharSequence[] values, int checked) {
		super(context);
		listView = new android.widget.ListView(context);
		listView.setAdapter(new android.widget.ArrayAdapter<CharSequence>(context,
				android.R.layout.simple_list_item_single_choice, items == null ? new CharSequence[0] : items));
		listView.setChoiceMode(android.widget.ListView.CHOICE_MODE_SINGLE);
		if (checked >= 0) {
			listView.setItemChecked(checked, true);
		}
		setContentView(listView);
	}

	/** Takes an AdapterView.OnItemClickListener for the rows of the list. */
	public Object setOnItemClickListener(Object obj) {
		if (listView != null && obj instanceof android.widget.AdapterView.OnItemClickListener) {
			listView.setOnItemClickListener((android.widget.AdapterView.OnItemClickListener) obj);
		}
		return null;
	}

	public void setTitleText(String string) {
		setTitle(string);
	}

	public static class SkinBasicIconCheckbox {
	}
}

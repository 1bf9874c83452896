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

	/** A list of choices (items), each with its value; checkedIndex -1 checks none. */
	public ChoiceListDialog(android.content.Context context, CharSequence[] items, CharSequence[] values,
			int checkedIndex) {
		super(context);
		this.items = items;
		this.values = values;
		this.checkedIndex = checkedIndex;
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
		
	}

	public void setOnItemClickListener(Object obj) {
		
	}
}

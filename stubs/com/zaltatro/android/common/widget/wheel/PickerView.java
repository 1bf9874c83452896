// Stand-in for the host app's com.zaltatro.android.common.widget.wheel.PickerView (the host app is not part of this project).
package com.zaltatro.android.common.widget.wheel;

public class PickerView extends android.view.View {
	public PickerView(android.content.Context context) {
		super(context);
	}

	public PickerView(android.content.Context context, android.util.AttributeSet attributeSet) {
		super(context, attributeSet);
	}

	public PickerView(android.content.Context context, android.util.AttributeSet attributeSet, int value) {
		super(context, attributeSet, value);
	}

	private final java.util.ArrayList<java.lang.String> data = new java.util.ArrayList<java.lang.String>();
	private int selectedIndex;
	private java.lang.Object onSelectListener;

	public void setData(java.util.ArrayList<java.lang.String> arrayList) {
		data.clear();
		if (arrayList != null) {
			data.addAll(arrayList);
		}
		selectedIndex = 0;
		invalidate();
	}

	public void setOnSelectListener(java.lang.Object obj) {
		onSelectListener = obj;
	}

	/** Turns the wheel to the given text, when the data holds it. */
	public void setSelected(java.lang.String text) {
		int index = data.indexOf(text);
		if (index >= 0) {
			selectedIndex = index;
			invalidate();
		}
	}

	/** The text at the wheel's middle, or null without data. */
	public java.lang.String getSelectedText() {
		return data.isEmpty() ? null : data.get(selectedIndex);
	}

	public interface OnSelectListener {
		void onSelect(java.lang.String text);
	}
}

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

	public void setData(java.util.ArrayList<java.lang.String> arrayList) {
	}

	public void setOnSelectListener(java.lang.Object obj) {
	}

	public interface OnSelectListener {
		void onSelect(java.lang.String text);
	}
}

// Stand-in for the host app's WheelPickerDialog (the host app is not part of this project).
package com.zaltatro.common.dialog8;

public class WheelPickerDialog extends android.app.Dialog {

	public WheelPickerDialog(android.content.Context context) {
		super(context);
	}

	public WheelPickerDialog(android.content.Context context, int theme) {
		super(context, theme);
	}
}

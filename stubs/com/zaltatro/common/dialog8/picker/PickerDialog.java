// Stand-in for the host app's picker dialog (the host app is not part of this project).
package com.zaltatro.common.dialog8.picker;

import android.app.Dialog;
import android.content.Context;

public class PickerDialog extends Dialog {

	public PickerDialog(Context context) {
		super(context);
	}
}

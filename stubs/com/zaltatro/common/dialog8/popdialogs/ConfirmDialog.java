// Stand-in for the host app's ConfirmDialog (the host app is not part of this project): the message it is given over
// 取消 and 确定, whose taps close it and go to its listener (either kind, as the other ConfirmDialog takes them).
package com.zaltatro.common.dialog8.popdialogs;

import com.zaltatro.common.dialog8.DialogClickListener;

public class ConfirmDialog extends com.zaltatro.common.dialog8.ConfirmDialog {

	private android.widget.TextView messageView;

	public ConfirmDialog(android.content.Context context) {
		super(context);
		addMessageAndButtons();
	}

	public ConfirmDialog(android.content.Context context, int theme) {
		super(context, theme);
		addMessageAndButtons();
	}

	private void addMessageAndButtons() {
		messageView = new android.widget.TextView(getContext());
		addBodyViews(new android.view.View[] {messageView});
		setNegativeHint("取消");
		setPositiveHint("确定");
	}

	public void setDialogClickListener(DialogClickListener listener) {
		setOnDialogClickListener(listener);
	}

	public void setMessage(String string) {
		messageView.setText(string);
	}
}

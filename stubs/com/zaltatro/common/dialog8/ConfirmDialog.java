// Stand-in for the host app's ConfirmDialog (the host app is not part of this project): the body view it is given over
// its buttons, whose taps close it and go to its listener, as the other dialog stand-ins' buttons do (BaseDialog).
package com.zaltatro.common.dialog8;

public class ConfirmDialog extends BaseDialog {

	public ConfirmDialog(android.content.Context context) {
		super(context);
	}

	public ConfirmDialog(android.content.Context context, int theme) {
		super(context, theme);
	}

	/** The dialog's content: the body view is what the dialog shows above its buttons. */
	public void setBodyView(android.view.View view) {
		addBodyViews(new android.view.View[] {view});
	}

	/** A listener of the other kind (OnDialogClickListener) hears the buttons the same way. */
	public void setOnDialogClickListener(final DialogListener listener) {
		setOnDialogClickListener(new DialogClickListener() {
			@Override
			public void onNegativeClick() {
				listener.onNegativeClick();
			}

			@Override
			public void onPositiveClick() {
				listener.onPositiveClick();
			}
		});
	}
}

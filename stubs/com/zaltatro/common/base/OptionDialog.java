// Stand-in for the host app's OptionDialog (the host app is not part of this project).
package com.zaltatro.common.base;

public class OptionDialog extends android.app.Dialog {

	public OptionDialog(android.content.Context context) {
		super(context);
	}

	public OptionDialog(android.content.Context context, int theme) {
		super(context, theme);
	}

	private OptionDialogListeners.OnOptionListener optionListener;

	/** A dialog of one of the host's kinds (OptionDialogTypes) whose choices go to the listener. */
	public OptionDialog(android.content.Context context, int type, OptionDialogListeners.OnOptionListener listener) {
		super(context);
		this.optionListener = listener;
	}

	public void dismissDialog() {
		
	}

	public boolean isDialogShowing() {
		return false;
	}

	public void showDialog() {
		
	}

	public interface Callback {

		default void onNegativeClick() {
		}

		default void onOptionClick(int which) {
		}
	}

	public interface OnOptionClickListener {

		default void onNegativeClick() {
		}

		default void onOptionClick(int which) {
		}
	}

	public interface OnOptionListener {

		default void onNegativeClick() {
		}

		default void onOptionClick(int which) {
		}
	}
}

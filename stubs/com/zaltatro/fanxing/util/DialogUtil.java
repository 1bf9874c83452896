// Stand-in for the host app's com.zaltatro.fanxing.util.DialogUtil (the host app is not part of this project).
package com.zaltatro.fanxing.util;

public class DialogUtil {
	public static void showDialog(android.content.Context context, java.lang.String text, java.lang.String text2, java.lang.Object obj, java.lang.Object obj2) {
	}

	public interface OnDialogClickListener {
		default void onOKClick(android.app.Dialog dialog) {
		}

		default void onCancelClick(android.app.Dialog dialog) {
		}
	}
}

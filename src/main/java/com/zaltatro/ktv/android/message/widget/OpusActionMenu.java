package com.zaltatro.ktv.android.message.widget;

import android.app.Activity;

/**
 * The long-press menu of an opus message: its one option deletes the message; see
 * {@link DeleteConfirmDialog}.
 */
public class OpusActionMenu extends DeleteConfirmDialog {

	public OpusActionMenu(Activity activity) {
		super(activity);
	}
}

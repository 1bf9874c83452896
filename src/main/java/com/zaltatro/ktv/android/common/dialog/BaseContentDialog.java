package com.zaltatro.ktv.android.common.dialog;

import android.content.Context;

/**
 * A content dialog (title, body from {@link #createContentView}, negative and positive buttons)
 * that screens subclass for their own body.
 */
public abstract class BaseContentDialog extends KtvContentDialog {

	public BaseContentDialog(Context context) {
		super(context);
	}
}

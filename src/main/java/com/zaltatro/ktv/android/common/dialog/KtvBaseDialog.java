package com.zaltatro.ktv.android.common.dialog;

import android.content.Context;

/**
 * Base of the module's own dialogs (see {@link BaseDialog2}): a subclass gives its view in
 * getContentView; with isUseSkin false the view is made without the host's skin.
 */
public abstract class KtvBaseDialog extends BaseDialog2 {

	public KtvBaseDialog(Context context) {
		super(context);
	}

	public KtvBaseDialog(Context context, boolean isUseSkin) {
		super(context, isUseSkin);
	}
}

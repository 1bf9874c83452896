package com.zaltatro.ktv.android.common.helper;

import android.content.Context;

import com.zaltatro.ktv.android.common.log.LoadingDialogHelper;

/**
 * The screen's loading dialog under the name these pages use; see {@link LoadingDialogHelper}.
 */
public class LoadingHelper {

	private LoadingHelper() {
	}

	public static LoadingDialogHelper getInstance(Context context) {
		return LoadingDialogHelper.getInstance(context);
	}
}

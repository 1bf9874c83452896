/*
 * Reports a load error either in place of an empty list or as a toast.
 */
package com.zaltatro.ktv.android.common.util;

import android.content.Context;

import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.ktv.android.common.adapter.base.ContentStateAdapter;
import com.zaltatro.ktv.android.common.widget.KtvEmptyView;

public class ErrorViewHelper {
	
	public static void showErrorOrToast(Context context, ContentStateAdapter adapter, KtvEmptyView view, boolean isHasContent, String errorMsg) {
		// A null or non-empty adapter gets a toast. An empty adapter shows the error view only
		// when isHasContent is false; otherwise nothing is shown.
		if (adapter != null && adapter.isEmpty()) {
			if (!isHasContent) {
				if (!NetworkUtils.isNetworkAvailable(context)) {
					// With no network, a fixed resource string replaces errorMsg.
					view.setErrorMessage(context.getResources().getString(2131822673));
				} else {
					view.setErrorMessage(errorMsg);
				}
				view.showError();
			}
		} else {
			ToastUtils.show(context, errorMsg);
		}
	}

}

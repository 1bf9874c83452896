package com.zaltatro.ktv.android.common.log;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.support.v4.app.Fragment;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * One loading dialog per screen activity: pages show it while a request runs and dismiss it when
 * the answer (or the error) arrives.
 */
public class LoadingDialogHelper {

	private static final Map<Context, LoadingDialogHelper> helpers = new WeakHashMap<Context, LoadingDialogHelper>();

	private final Context context;
	private ProgressDialog dialog;

	private LoadingDialogHelper(Context context) {
		this.context = context;
	}

	public static synchronized LoadingDialogHelper getInstance(Context context) {
		LoadingDialogHelper helper = helpers.get(context);
		if (helper == null) {
			helper = new LoadingDialogHelper(context);
			helpers.put(context, helper);
		}
		return helper;
	}

	/** Shows the dialog over the fragment's activity (or this helper's context). */
	public void showLoading(Fragment fragment) {
		Context ctx = fragment != null && fragment.getActivity() != null ? fragment.getActivity() : context;
		if (!(ctx instanceof Activity) || ((Activity) ctx).isFinishing()) {
			return;
		}
		if (dialog == null || dialog.getContext() == null) {
			dialog = new ProgressDialog(ctx);
			dialog.setCancelable(true);
		}
		if (!dialog.isShowing()) {
			dialog.show();
		}
	}

	public boolean isShowing() {
		return dialog != null && dialog.isShowing();
	}

	public void dismissLoading() {
		if (dialog != null && dialog.isShowing()) {
			try {
				dialog.dismiss();
			} catch (IllegalArgumentException e) {
				// the window was already gone
			}
		}
	}
}

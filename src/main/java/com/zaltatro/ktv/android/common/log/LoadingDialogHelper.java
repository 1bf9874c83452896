package com.zaltatro.ktv.android.common.log;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.support.v4.app.Fragment;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * One loading dialog per screen activity: pages show it while a request runs and dismiss it when
 * the answer (or the error) arrives.
 */
public class LoadingDialogHelper {

	private static final Map<Context, LoadingDialogHelper> helpers = new WeakHashMap<Context, LoadingDialogHelper>();

	private final WeakReference<Context> context;
	private WeakReference<ProgressDialog> dialog;

	private LoadingDialogHelper(Context context) {
		this.context = new WeakReference<Context>(context);
	}

	private ProgressDialog currentDialog() {
		return dialog != null ? dialog.get() : null;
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
		Context ctx = fragment != null && fragment.getActivity() != null ? fragment.getActivity() : context.get();
		if (!(ctx instanceof Activity) || ((Activity) ctx).isFinishing()) {
			return;
		}
		ProgressDialog current = currentDialog();
		if (current == null || current.getContext() == null) {
			current = new ProgressDialog(ctx);
			current.setCancelable(true);
			dialog = new WeakReference<ProgressDialog>(current);
		}
		if (!current.isShowing()) {
			current.show();
		}
	}

	public boolean isShowing() {
		ProgressDialog current = currentDialog();
		return current != null && current.isShowing();
	}

	public void dismissLoading() {
		ProgressDialog current = currentDialog();
		if (current != null && current.isShowing()) {
			try {
				current.dismiss();
			} catch (IllegalArgumentException e) {
				// the window was already gone
			}
		}
	}
}

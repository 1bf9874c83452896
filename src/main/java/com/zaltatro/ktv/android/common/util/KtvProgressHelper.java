package com.zaltatro.ktv.android.common.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;

/**
 * The one progress dialog that the module's entrances show while they load what a link opens.
 * {@link #init(Context)} is called before an entrance dispatches; an activity context is needed to
 * show the dialog.
 */
public class KtvProgressHelper {

	private static Context sContext;
	private static ProgressDialog sDialog;

	public static synchronized void init(Context context) {
		if (context != null) {
			sContext = context;
		}
	}

	public static synchronized Context getContext() {
		return sContext;
	}

	/** Shows the dialog over an activity; ignored for a context that is not a live activity. */
	public static synchronized void showProgress(Context context, String message) {
		Context c = context != null ? context : sContext;
		if (!(c instanceof Activity) || ((Activity) c).isFinishing()) {
			return;
		}
		if (sDialog == null || sDialog.getOwnerActivity() != c) {
			dismissQuietly();
			sDialog = new ProgressDialog(c);
			sDialog.setOwnerActivity((Activity) c);
			sDialog.setCancelable(true);
		}
		sDialog.setMessage(message == null ? "" : message);
		if (!sDialog.isShowing()) {
			sDialog.show();
		}
	}

	public static synchronized boolean isShowing() {
		return sDialog != null && sDialog.isShowing();
	}

	public static synchronized void dismissProgress(Context context) {
		dismissQuietly();
	}

	public static synchronized void dismissProgress() {
		dismissQuietly();
	}

	private static void dismissQuietly() {
		if (sDialog != null) {
			try {
				if (sDialog.isShowing()) {
					sDialog.dismiss();
				}
			} catch (IllegalArgumentException e) {
				// its window is already gone
			}
			sDialog = null;
		}
	}
}

// Stand-in for the host app's activity base (the host app is not part of this project).
package com.zaltatro.common.base;

import android.app.ProgressDialog;
import android.os.HandlerThread;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import java.util.ArrayList;
import java.util.List;

public class AbsFrameworkActivity extends com.zaltatro.android.common.activity.AbsBaseActivity {

	private ProgressDialog progressDialog;
	private HandlerThread workThread;

	public List<Fragment> getAddedFragments() {
		List<Fragment> added = new ArrayList<Fragment>();
		for (Fragment fragment : getSupportFragmentManager().getFragments()) {
			if (fragment != null && fragment.isAdded()) {
				added.add(fragment);
			}
		}
		return added;
	}

	public synchronized Looper getWorkLooper() {
		if (workThread == null) {
			workThread = new HandlerThread("host-work");
			workThread.start();
		}
		return workThread.getLooper();
	}

	public void showProgressDialog() {
		showProgressDialog(true, (String) null);
	}

	public void showProgressDialog(boolean cancelable) {
		showProgressDialog(cancelable, (String) null);
	}

	public void showProgressDialog(boolean cancelable, boolean canceledOnTouchOutside) {
		showProgressDialog(cancelable, (String) null);
		progressDialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
	}

	/** The host's form with a request id and a style flag; both only tell the host's dialogs apart. */
	public void showProgressDialog(int requestId, int style) {
		showProgressDialog(true, (String) null);
	}

	public void showProgressDialog(boolean cancelable, String message) {
		if (isFinishing()) {
			return;
		}
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this);
		}
		progressDialog.setCancelable(cancelable);
		progressDialog.setMessage(message);
		if (!progressDialog.isShowing()) {
			progressDialog.show();
		}
	}

	public void dismissProgressDialog() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	@Override
	protected void onDestroy() {
		dismissProgressDialog();
		if (workThread != null) {
			workThread.quit();
		}
		super.onDestroy();
	}

	/** Closes the activity after the delay (on the main thread). */
	public void finishDelayed(long delayMillis) {
		new android.os.Handler(android.os.Looper.getMainLooper()).postDelayed(new Runnable() {
			@Override
			public void run() {
				if (!isFinishing()) {
					finish();
				}
			}
		}, delayMillis);
	}

	/** Closes the share screen this activity shows. */
	public void finishShare() {
		if (!isFinishing()) {
			finish();
		}
	}
}

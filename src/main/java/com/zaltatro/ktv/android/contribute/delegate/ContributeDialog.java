package com.zaltatro.ktv.android.contribute.delegate;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;

import com.zaltatro.common.utils.VipUtils;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;

/**
 * Tells the singer how to get more contributions: members are told to upgrade, others to open a
 * membership. The dialog only informs; membership is bought in the host app.
 */
public class ContributeDialog {
	protected final KtvBaseFragment fragment;
	private Dialog dialog;

	public ContributeDialog(KtvBaseFragment fragment) {
		this.fragment = fragment;
	}

	/** Shows the dialog; a cancelable one closes on back and outside taps. */
	public void show(boolean cancelable) {
		Activity activity = fragment != null ? fragment.getActivity() : null;
		if (activity == null || activity.isFinishing()) {
			return;
		}
		if (dialog == null) {
			boolean member = VipUtils.getVipType() != 0;
			dialog = new AlertDialog.Builder(activity)
					.setTitle(member ? "升级会员" : "开通会员")
					.setMessage(member ? R.string.ktv_contribute_upgrade_hint : R.string.ktv_contribute_open_hint)
					.setPositiveButton("知道了", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface d, int which) {
							d.dismiss();
						}
					})
					.create();
		}
		dialog.setCancelable(cancelable);
		dialog.setCanceledOnTouchOutside(cancelable);
		dialog.show();
	}

	public boolean isShowing() {
		return dialog != null && dialog.isShowing();
	}

	public void dismiss() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}
}

/*
 * Shows a fixed notice that the user closes with its confirm view, while back presses and outside
 * taps are blocked. Every dismissal, from the button or from a direct dismiss call, reaches the
 * Android dismiss listener set in bindListeners. That listener forwards to the DismissCallback
 * when one is set.
 */
package com.zaltatro.ktv.android.invitesong.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.dialog.KtvBaseDialog;

public class NoticeDialog extends KtvBaseDialog implements DialogInterface.OnKeyListener,View.OnClickListener {

	private TextView confirmButton;
	private DismissCallback dismissListener;
	private Activity activity;
	private View overlayView;

	public NoticeDialog(Activity activity) {
		super(activity);
		this.activity = activity;
		initViews();
		bindListeners();
		setCanceledOnTouchOutside(false);
		setOnKeyListener(this);
	}

	@Override
	protected View getContentView(LayoutInflater inflater) {
		return inflater.inflate(R.layout.ex, null);
	}

	private void initViews() {
		overlayView = findViewById(R.id.zo);
		confirmButton = (TextView) findViewById(R.id.zp);
	}

	private void bindListeners() {
		confirmButton.setOnClickListener(this);

		// Dialog keeps a single dismiss listener, so calling setOnDismissListener again elsewhere
		// would replace this one and stop the DismissCallback notifications.
		setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				NoticeDialog.this.notifyDismissed();
			}
		});
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.zp) {
			dismiss();
		}
	}

	private void notifyDismissed() {
		// Without a callback set through setDismissListener, the dismissal is simply not reported.
		if (dismissListener != null) {
			dismissListener.onDismissed();
		}
	}

	@Override
	protected void onDismiss() {
		super.onDismiss();
	}

	public void setDismissListener(DismissCallback dismissListener) {
		this.dismissListener = dismissListener;
	}

	// Swallow the back key so the dialog stays open
	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			return true;
		}
		return false;
	}

	public interface DismissCallback {
		void onDismissed();
	}
}

/*
 * Shows a guide dialog whose two buttons each close it and then report the pressed button to an
 * optional DialogInterface listener; tapping outside does not close it.
 */
package com.zaltatro.ktv.android.live.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.dialog.KtvBaseDialog;

public class CertificationGuideDialog extends KtvBaseDialog implements View.OnClickListener {

	private Button mBtnOK;
	private Button mBtnClose;
	private DialogInterface.OnClickListener mOnClickListener;

	public CertificationGuideDialog(Context context) {
		super(context, false);
		initView();
		addListener();
		setCanceledOnTouchOutside(false);
	}

	@Override
	protected View getContentView( LayoutInflater inflater) {
		return inflater.inflate(R.layout.gm, null);
	}

	@Override
	public void show() {
		super.show();

	}

	@Override
	public void onClick(View view) {
		int viewId = view.getId();
		// The abi button reports BUTTON_NEGATIVE and abj reports BUTTON_NEUTRAL. dismiss runs
		// before the callback, so the listener is called after the dialog has closed.
		if (viewId == R.id.abi) {	// 确定
			dismiss();
			if (mOnClickListener != null) {
				mOnClickListener.onClick(this, AlertDialog.BUTTON_NEGATIVE);
			}
		} else if (viewId == R.id.abj) {	
			dismiss();
			if (mOnClickListener != null) {
				mOnClickListener.onClick(this, AlertDialog.BUTTON_NEUTRAL);
			}
		}
	}

	/**
	 * Optional; with no listener set, either button only dismisses the dialog.
	 */
	public void setClickListener(DialogInterface.OnClickListener onClickListener) {
		mOnClickListener = onClickListener;
	}

	private void initView() {
		mBtnOK = (Button) findViewById(R.id.abi);
		mBtnClose = (Button) findViewById(R.id.abj);
	}

	/**
	 * Relies on initView having already found both buttons.
	 */
	private void addListener() {
		mBtnOK.setOnClickListener(this);
		mBtnClose.setOnClickListener(this);
	}

}

package com.zaltatro.ktv.android.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltatro.ktv.R;

/**
 * The mobile-data prompt: a message (asking whether to go on over the mobile network, unless the caller
 * sets another) with a cancel and a confirm button. The buttons only tell the listener; the listener
 * decides whether the dialog closes.
 */
public class ConfirmDialog extends Dialog {

	/** The choice made in the dialog. */
	public interface ConfirmDialogListener {
		void onCancel(Dialog dialog);

		void onConfirm(Dialog dialog);
	}

	/** The same listener under the name some callers use. */
	public interface ClickListener extends ConfirmDialogListener {
	}

	private final TextView messageView;
	private final Button cancelButton;
	private final Button confirmButton;
	private ConfirmDialogListener listener;

	public ConfirmDialog(Context context, ConfirmDialogListener listener) {
		super(context);
		this.listener = listener;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		int pad = (int) (16 * context.getResources().getDisplayMetrics().density + 0.5f);

		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setPadding(pad, pad, pad, pad);
		messageView = new TextView(context);
		messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		messageView.setText(R.string.ktv_mobile_data_tip);
		root.addView(messageView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		LinearLayout bar = new LinearLayout(context);
		bar.setOrientation(LinearLayout.HORIZONTAL);
		bar.setPadding(0, pad, 0, 0);
		cancelButton = new Button(context);
		cancelButton.setText("取消");
		confirmButton = new Button(context);
		confirmButton.setText("确定");
		bar.addView(cancelButton, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
		bar.addView(confirmButton, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
		root.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (ConfirmDialog.this.listener != null) {
					ConfirmDialog.this.listener.onCancel(ConfirmDialog.this);
				} else {
					dismiss();
				}
			}
		});
		confirmButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (ConfirmDialog.this.listener != null) {
					ConfirmDialog.this.listener.onConfirm(ConfirmDialog.this);
				} else {
					dismiss();
				}
			}
		});
		// The back (a cancel) does what the cancel button does.
		setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				if (ConfirmDialog.this.listener != null) {
					ConfirmDialog.this.listener.onCancel(ConfirmDialog.this);
				}
			}
		});
		setContentView(root);
	}

	public void setListener(ConfirmDialogListener listener) {
		this.listener = listener;
	}

	public void setMessage(CharSequence message) {
		messageView.setText(message);
	}

	/** The prompt's action, on its confirm button (the local song row's 上传, as its siblings set through setConfirmText). */
	public void setContent(CharSequence content) {
		setConfirmText(content);
	}

	public void setConfirmText(CharSequence text) {
		confirmButton.setText(text);
	}

	public void setPositiveText(CharSequence text) {
		setConfirmText(text);
	}

	public void setCancelText(CharSequence text) {
		cancelButton.setText(text);
	}
}

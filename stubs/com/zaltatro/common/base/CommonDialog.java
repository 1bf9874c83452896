// Stand-in for the host app's CommonDialog (the host app is not part of this project).
package com.zaltatro.common.base;

public class CommonDialog extends android.app.Dialog {

	public CommonDialog(android.content.Context context) {
		super(context);
	}

	public CommonDialog(android.content.Context context, int theme) {
		super(context, theme);
	}

	/** A prompt before playing over the mobile network: "continue" answers option 0, "cancel" the negative. */
	public CommonDialog(android.content.Context context, int scene, final DialogListeners.OptionClickListener listener) {
		super(context);
		android.widget.LinearLayout layout = new android.widget.LinearLayout(context);
		layout.setOrientation(android.widget.LinearLayout.VERTICAL);
		int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
		layout.setPadding(pad, pad, pad, pad);
		android.widget.TextView message = new android.widget.TextView(context);
		message.setText("当前为非Wi-Fi网络，继续播放将消耗流量");
		layout.addView(message);
		android.widget.Button confirm = new android.widget.Button(context);
		confirm.setText("继续播放");
		confirm.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(android.view.View v) {
				dismiss();
				if (listener != null) {
					listener.onOptionClick(0);
				}
			}
		});
		layout.addView(confirm);
		android.widget.Button cancel = new android.widget.Button(context);
		cancel.setText("取消");
		cancel.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(android.view.View v) {
				dismiss();
				if (listener != null) {
					listener.onNegativeClick();
				}
			}
		});
		layout.addView(cancel);
		setContentView(layout);
	}

	public void dismissDialog() {
		if (isShowing()) {
			dismiss();
		}
	}

	public boolean isDialogShowing() {
		return isShowing();
	}

	/** The listener (a DialogInterface.OnDismissListener) hears the dialog close. */
	public void setDismissListener(Object obj) {
		setOnDismissListener((android.content.DialogInterface.OnDismissListener) obj);
	}

	public void setKeyListener(Object obj) {
		
	}

	public void showDialog() {
		show();
	}
}

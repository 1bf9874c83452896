// Stand-in for the host app's PromptDialog (the host app is not part of this project).
package com.zaltatro.common.base;

public class PromptDialog extends android.app.Dialog {

	public PromptDialog(android.content.Context context) {
		super(context);
	}

	public PromptDialog(android.content.Context context, int theme) {
		super(context, theme);
	}

	private com.zaltatro.common.base.dialog.OptionClickListener optionClickListener;

	/**
	 * A prompt with a message and one option (message, option text), and a cancel button; the
	 * option reports index 0, cancel reports a negative click. The int is the host's style.
	 */
	public PromptDialog(android.content.Context context, android.util.Pair<String, String> messageAndOption,
			boolean cancelable, int style) {
		super(context);
		setCancelable(cancelable);
		android.widget.LinearLayout layout = new android.widget.LinearLayout(context);
		layout.setOrientation(android.widget.LinearLayout.VERTICAL);
		android.widget.TextView message = new android.widget.TextView(context);
		message.setText(messageAndOption == null ? "" : messageAndOption.first);
		layout.addView(message);
		android.widget.Button option = new android.widget.Button(context);
		option.setText(messageAndOption == null ? "" : messageAndOption.second);
		option.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(android.view.View v) {
				dismiss();
				if (optionClickListener != null) {
					optionClickListener.onOptionClick(0);
				}
			}
		});
		layout.addView(option);
		android.widget.Button cancel = new android.widget.Button(context);
		cancel.setText("取消");
		cancel.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(android.view.View v) {
				dismiss();
				if (optionClickListener != null) {
					optionClickListener.onNegativeClick();
				}
			}
		});
		layout.addView(cancel);
		setContentView(layout);
	}

	public Object setOptionClickListener(Object obj) {
		if (obj instanceof com.zaltatro.common.base.dialog.OptionClickListener) {
			optionClickListener = (com.zaltatro.common.base.dialog.OptionClickListener) obj;
		}
		return null;
	}
}

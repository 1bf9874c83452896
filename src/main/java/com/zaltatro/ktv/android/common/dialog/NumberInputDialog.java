/*
 * Number entry built in code: getContentView creates the field and the confirm button, the setters
 * shape the field, and onShow clears and focuses it.
 */
package com.zaltatro.ktv.android.common.dialog;

import android.content.Context;
import android.text.InputFilter;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * A bottom dialog with one number field and a confirm button; the confirmed text goes to the
 * listener and the dialog closes.
 */
public class NumberInputDialog extends BaseDialog {

	public interface OnNumberConfirmListener {
		void onConfirm(View view, String input);
	}

	private EditText inputText;
	private OnNumberConfirmListener listener;

	public NumberInputDialog(Context context, OnNumberConfirmListener listener) {
		super(context);
		this.listener = listener;
	}

	@Override
	protected View getContentView(LayoutInflater inflater) {
		Context context = inflater.getContext();
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.HORIZONTAL);
		layout.setGravity(Gravity.CENTER_VERTICAL);
		inputText = new EditText(context);
		// Width 0 with weight 1 lets the field take whatever width the button leaves.
		layout.addView(inputText, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		Button confirm = new Button(context);
		confirm.setText("确定");
		confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String input = inputText.getText().toString().trim();
				// Blank or whitespace-only input is ignored and the dialog stays open, so the
				// listener never gets an empty string.
				if (input.length() == 0) {
					return;
				}
				if (listener != null) {
					listener.onConfirm(v, input);
				}
				dismiss();
			}
		});
		layout.addView(confirm);
		return layout;
	}

	/**
	 * inputText is created in getContentView, so this setter and the two below need that method to
	 * have run first.
	 */
	public void setInputType(int type) {
		inputText.setInputType(type);
	}

	public void setMaxLength(int maxLength) {
		inputText.setFilters(new InputFilter[] {new InputFilter.LengthFilter(maxLength)});
	}

	public void setHint(String hint) {
		inputText.setHint(hint);
	}

	@Override
	protected void onShow() {
		// Clearing on show means a reused dialog does not offer the previous number.
		inputText.setText("");
		inputText.requestFocus();
	}
}

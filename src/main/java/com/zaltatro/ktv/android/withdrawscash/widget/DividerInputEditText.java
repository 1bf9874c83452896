package com.zaltatro.ktv.android.withdrawscash.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * Input of a bank card number: the digits show in groups of four, divided by a space, while
 * {@link #getTextContent()} gives the number without the dividers.
 */
public class DividerInputEditText extends EditText {
	private static final int GROUP = 4;
	private boolean formatting;

	public DividerInputEditText(Context context) {
		this(context, null);
	}

	public DividerInputEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (formatting) {
					return;
				}
				String formatted = format(s.toString());
				if (!formatted.equals(s.toString())) {
					formatting = true;
					s.replace(0, s.length(), formatted);
					formatting = false;
				}
			}
		});
	}

	/** The number in groups of four divided by single spaces. */
	static String format(String text) {
		String digits = strip(text);
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < digits.length(); i++) {
			if (i > 0 && i % GROUP == 0) {
				sb.append(' ');
			}
			sb.append(digits.charAt(i));
		}
		return sb.toString();
	}

	/** The text without the dividers. */
	static String strip(String text) {
		return text == null ? "" : text.replace(" ", "");
	}

	/** The entered number without the dividers. */
	public String getTextContent() {
		return strip(getText() == null ? null : getText().toString());
	}
}

package com.zaltatro.ktv.android.withdrawscash.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The six boxes of the pay password. The virtual keyboard puts a digit into a box (or clears it
 * with ""); a filled box shows a dot. When all six boxes hold a digit, the listener gets the
 * password.
 */
public class KtvPayPasswordInputView extends LinearLayout {
	public static final int PASSWORD_LENGTH = 6;

	/** Told when the six digits are entered; the pages override the form they use. */
	public interface OnPasswordInputFinishListener {
		default void onInputFinish(String password) {
		}

		default void onPasswordInputFinish(String password) {
		}
	}

	private final String[] digits = new String[PASSWORD_LENGTH];
	private final TextView[] boxes = new TextView[PASSWORD_LENGTH];
	private OnPasswordInputFinishListener listener;

	public KtvPayPasswordInputView(Context context) {
		this(context, null);
	}

	public KtvPayPasswordInputView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		for (int i = 0; i < PASSWORD_LENGTH; i++) {
			TextView box = new TextView(context);
			box.setGravity(Gravity.CENTER);
			LayoutParams lp = new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f);
			addView(box, lp);
			boxes[i] = box;
			digits[i] = "";
		}
	}

	public void setOnPasswordInputFinishListener(OnPasswordInputFinishListener listener) {
		this.listener = listener;
	}

	/**
	 * Puts a digit into the box at index ("" or null clears it). Indexes outside the boxes and
	 * values that are not one digit are ignored.
	 */
	public void setDigit(int index, String value) {
		if (index < 0 || index >= PASSWORD_LENGTH) {
			return;
		}
		if (TextUtils.isEmpty(value)) {
			digits[index] = "";
			boxes[index].setText("");
			return;
		}
		if (value.length() != 1 || !Character.isDigit(value.charAt(0))) {
			return;
		}
		digits[index] = value;
		boxes[index].setText("\u25CF");
		if (index == PASSWORD_LENGTH - 1 && isComplete() && listener != null) {
			String password = getPassword();
			listener.onInputFinish(password);
			listener.onPasswordInputFinish(password);
		}
	}

	public void setInputAt(int index, String value) {
		setDigit(index, value);
	}

	public void setPasswordAt(int index, String value) {
		setDigit(index, value);
	}

	public void setPasswordChar(int index, String value) {
		setDigit(index, value);
	}

	/** Whether every box holds a digit. */
	public boolean isComplete() {
		for (String d : digits) {
			if (TextUtils.isEmpty(d)) {
				return false;
			}
		}
		return true;
	}

	/** The digits entered so far, in order. */
	public String getPassword() {
		StringBuilder sb = new StringBuilder();
		for (String d : digits) {
			sb.append(d);
		}
		return sb.toString();
	}

	public void clear() {
		for (int i = 0; i < PASSWORD_LENGTH; i++) {
			digits[i] = "";
			boxes[i].setText("");
		}
	}

	public void clearPassword() {
		clear();
	}
}

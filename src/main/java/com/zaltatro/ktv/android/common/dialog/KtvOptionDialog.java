package com.zaltatro.ktv.android.common.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaltatro.common.dialog8.DialogListener;
import com.zaltatro.common.dialog8.DialogOption;

/**
 * A module dialog (see {@link KtvBaseDialog}) with option rows under its content: a tap on a row
 * reaches the option listener's onOptionClick, a cancel its onNegativeClick.
 */
public abstract class KtvOptionDialog extends KtvBaseDialog {

	private DialogListener optionListener;
	private int optionCount;

	public KtvOptionDialog(Context context) {
		super(context);
		setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				if (optionListener != null) {
					optionListener.onNegativeClick();
				}
			}
		});
	}

	public void setOptionListener(DialogListener listener) {
		this.optionListener = listener;
	}

	/** Adds a row with the text below the content; a content that is no view group takes none. */
	public void addOptionRow(final String text) {
		if (!(mContentView instanceof ViewGroup)) {
			return;
		}
		final int index = optionCount++;
		TextView row = new TextView(getContext());
		row.setText(text);
		row.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (optionListener != null) {
					optionListener.onOptionClick(new DialogOption(index, text));
				}
			}
		});
		((ViewGroup) mContentView).addView(row);
	}
}

package com.zaltatro.ktv.android.common.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltatro.common.dialog8.BaseDialog;
import com.zaltatro.common.dialog8.DialogListener;
import com.zaltatro.common.dialog8.DialogOption;

/**
 * A dialog of option rows under the subclass's content: a tap on a row closes the dialog and
 * reports the option (its index and text) to the listener, or to the dialog's own onOptionClick.
 */
public class OptionDialog extends BaseDialog {

	private LinearLayout optionRows;
	private DialogListener optionListener;
	private View titleView;

	public OptionDialog(Context context) {
		super(context);
	}

	public OptionDialog(Context context, int theme) {
		super(context, theme);
	}

	/** Who hears the rows and the close; without one the dialog's own callbacks run. */
	public void setOnDialogClickListener(DialogListener listener) {
		this.optionListener = listener;
	}

	/** Puts a view of the subclass's on top, in place of a title. */
	public void setTitleView(View view) {
		if (view != null && view != titleView) {
			titleView = view;
			addBodyViews(new View[] {view});
		}
	}

	/** Adds one row per text, below the rows there are already. */
	public void addOptionRows(String[] options) {
		if (options == null) {
			return;
		}
		if (optionRows == null) {
			optionRows = new LinearLayout(getContext());
			optionRows.setOrientation(LinearLayout.VERTICAL);
			addBodyViews(new View[] {optionRows});
		}
		for (final String text : options) {
			final int index = optionRows.getChildCount();
			TextView row = new TextView(getContext());
			row.setText(text);
			row.setGravity(Gravity.CENTER);
			int pad = (int) (14 * getContext().getResources().getDisplayMetrics().density);
			row.setPadding(pad, pad, pad, pad);
			row.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismiss();
					DialogOption option = new DialogOption(index, text);
					if (optionListener != null) {
						optionListener.onOptionClick(option);
					} else {
						onOptionClick(option);
					}
				}
			});
			optionRows.addView(row);
		}
	}

	@Override
	public void cancel() {
		super.cancel();
		if (optionListener != null) {
			optionListener.onNegativeClick();
		} else {
			onNegativeClick();
		}
	}
}

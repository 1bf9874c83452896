package com.zaltatro.ktv.android.common.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltatro.common.dialog8.DialogListener;

/**
 * Base of the module's own dialogs (see {@link BaseDialog2}): a subclass gives its view in
 * getContentView; with isUseSkin false the view is made without the host's skin.
 */
public abstract class KtvBaseDialog extends BaseDialog2 {

	public KtvBaseDialog(Context context) {
		super(context);
	}

	public KtvBaseDialog(Context context, boolean isUseSkin) {
		super(context, isUseSkin);
	}

	// ---- dialogs made of a title, the subclass's content and two buttons ----

	private TextView titleView;
	private DialogListener dialogClickListener;

	/**
	 * A subclass that gives only its content ({@link #createContentView} or {@link #inflateLayout})
	 * gets it between a title and the cancel/confirm buttons; the buttons tell the listener set with
	 * {@link #setDialogClickListener} and close the dialog.
	 */
	@Override
	protected View getContentView(LayoutInflater inflater) {
		View content = inflateLayout(inflater);
		if (content == null) {
			return null;
		}
		Context context = inflater.getContext();
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		titleView = new TextView(context);
		titleView.setGravity(Gravity.CENTER);
		root.addView(titleView);
		root.addView(content);
		LinearLayout buttons = new LinearLayout(context);
		buttons.setOrientation(LinearLayout.HORIZONTAL);
		buttons.addView(makeButton(context, "取消", false), new LinearLayout.LayoutParams(0,
				LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
		buttons.addView(makeButton(context, "确定", true), new LinearLayout.LayoutParams(0,
				LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
		root.addView(buttons);
		return root;
	}

	private TextView makeButton(Context context, String text, final boolean positive) {
		TextView button = new TextView(context);
		button.setText(text);
		button.setGravity(Gravity.CENTER);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (dialogClickListener != null) {
					if (positive) {
						dialogClickListener.onPositiveClick();
					} else {
						dialogClickListener.onNegativeClick();
					}
				}
				dismiss();
			}
		});
		return button;
	}

	/** The dialog's content under its title (null: the subclass gives the whole view itself). */
	protected View createContentView(LayoutInflater inflater) {
		return null;
	}

	protected View inflateLayout(LayoutInflater inflater) {
		return createContentView(inflater);
	}

	public void setTitleVisible(boolean visible) {
		if (titleView != null) {
			titleView.setVisibility(visible ? View.VISIBLE : View.GONE);
		}
	}

	public void setTitleText(CharSequence title) {
		if (titleView != null) {
			titleView.setText(title);
		}
	}

	public void setDialogClickListener(DialogListener listener) {
		this.dialogClickListener = listener;
	}

	public void setOnDialogClickListener(DialogListener listener) {
		setDialogClickListener(listener);
	}
}

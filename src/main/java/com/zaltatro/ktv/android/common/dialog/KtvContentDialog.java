/*
 * Builds its whole view in code in the constructor: a padded vertical root holding the title, a
 * frame for the body and a bar of two equal-width buttons. The body comes from the first of four
 * overridable makers that returns a view. Both buttons go through onNegativeBtnClick and
 * onPositiveBtnClick, which a subclass can override to change what a click does.
 */
package com.zaltatro.ktv.android.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltatro.common.dialog8.DialogClickListener;

/**
 * A dialog of a title, a body that the subclass makes and a bar of one or two buttons. The body
 * is made in the constructor, so a subclass can look up its views right after super(context).
 * Button modes: {@link #MODE_NEGATIVE} shows only the negative button, {@link #MODE_POSITIVE}
 * only the positive one, {@link #MODE_BOTH} (the default) both. A button click tells the
 * {@link DialogClickListener} and closes the dialog.
 */
public class KtvContentDialog extends Dialog {

	/**
	 * Only MODE_POSITIVE hides the negative button and only MODE_NEGATIVE hides the positive one;
	 * any other value, MODE_BOTH included, shows both.
	 */
	public static final int MODE_NEGATIVE = 0;
	public static final int MODE_POSITIVE = 1;
	public static final int MODE_BOTH = 2;

	protected Context mContext;
	private final TextView titleView;
	private final FrameLayout bodyContainer;
	private final Button negativeButton;
	private final Button positiveButton;
	private DialogClickListener dialogClickListener;
	private int buttonMode = MODE_BOTH;

	public KtvContentDialog(Context context) {
		super(context);
		// Set before dp is first called below, since dp reads the density through it.
		this.mContext = context;
		// Must come before setContentView, as the platform requires for window features.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		int pad = dp(16);
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setPadding(pad, pad, pad, pad);

		titleView = new TextView(context);
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
		titleView.setGravity(Gravity.CENTER);
		titleView.setPadding(0, 0, 0, pad);
		root.addView(titleView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		bodyContainer = new FrameLayout(context);
		root.addView(bodyContainer, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		LinearLayout buttonBar = new LinearLayout(context);
		buttonBar.setOrientation(LinearLayout.HORIZONTAL);
		buttonBar.setPadding(0, pad, 0, 0);
		negativeButton = new Button(context);
		negativeButton.setText("取消");
		positiveButton = new Button(context);
		positiveButton.setText("确定");
		buttonBar.addView(negativeButton, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
		buttonBar.addView(positiveButton, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
		root.addView(buttonBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		negativeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onNegativeBtnClick();
			}
		});
		positiveButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onPositiveBtnClick();
			}
		});

		// The makers run inside the super constructor, so in a subclass override that subclass's
		// own field initializers have not run yet and its fields still hold their defaults.
		View body = makeBody(LayoutInflater.from(context));
		if (body != null) {
			bodyContainer.addView(body);
		}
		setContentView(root);
		// Applied here so the default MODE_BOTH takes effect; a later setButtonMode applies it
		// again.
		applyButtonMode();
	}

	/**
	 * Tries the makers in a fixed order and keeps the first non-null view. If all four return
	 * null, the body frame stays empty and only the title and buttons show.
	 */
	private View makeBody(LayoutInflater inflater) {
		View body = createBodyView(inflater);
		if (body == null) {
			body = createContentView(inflater);
		}
		if (body == null) {
			body = inflateContentView(inflater);
		}
		if (body == null) {
			body = inflateLayout(inflater);
		}
		return body;
	}

	/** The body of the dialog; a subclass overrides one of these makers. */
	protected View createBodyView(LayoutInflater inflater) {
		return null;
	}

	protected View createContentView(LayoutInflater inflater) {
		return null;
	}

	protected View inflateContentView(LayoutInflater inflater) {
		return null;
	}

	protected View inflateLayout(LayoutInflater inflater) {
		return null;
	}

	public void setOnDialogClickListener(DialogClickListener listener) {
		this.dialogClickListener = listener;
	}

	public void setPositiveHint(CharSequence text) {
		positiveButton.setText(text);
	}

	public void setNegativeHint(CharSequence text) {
		negativeButton.setText(text);
	}

	/**
	 * Only toggles button visibility, so it works before or after the dialog is shown.
	 */
	public void setButtonMode(int mode) {
		this.buttonMode = mode;
		applyButtonMode();
	}

	private void applyButtonMode() {
		negativeButton.setVisibility(buttonMode == MODE_POSITIVE ? View.GONE : View.VISIBLE);
		positiveButton.setVisibility(buttonMode == MODE_NEGATIVE ? View.GONE : View.VISIBLE);
	}

	@Override
	public void setTitle(CharSequence title) {
		titleView.setText(title);
	}

	@Override
	public void setTitle(int titleId) {
		titleView.setText(titleId);
	}

	public void setTitleVisible(boolean visible) {
		titleView.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	/** The view that holds the body. */
	public ViewGroup getBodyContainer() {
		return bodyContainer;
	}

	/**
	 * The listener hears the click before the dialog closes; an override that skips super keeps
	 * the dialog open.
	 */
	protected void onNegativeBtnClick() {
		if (dialogClickListener != null) {
			dialogClickListener.onNegativeClick();
		}
		dismiss();
	}

	protected void onPositiveBtnClick() {
		if (dialogClickListener != null) {
			dialogClickListener.onPositiveClick();
		}
		dismiss();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * Rounds half up: 15 dp at density 1.5 is 22.5 + 0.5 = 23 px.
	 */
	private int dp(float value) {
		return (int) (value * mContext.getResources().getDisplayMetrics().density + 0.5f);
	}
}

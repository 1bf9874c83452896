// Stand-in for the host app's PlaylistDialog (the host app is not part of this project).
package com.zaltatro.common.dialog8.playlist;

public class PlaylistDialog extends android.app.Dialog {

	public PlaylistDialog(android.content.Context context) {
		super(context);
	}

	public PlaylistDialog(android.content.Context context, int theme) {
		super(context, theme);
	}

	private android.widget.LinearLayout body;

	/** The dialog's content: its body views, one under the other. */
	private android.widget.LinearLayout body() {
		if (body == null) {
			body = new android.widget.LinearLayout(getContext());
			body.setOrientation(android.widget.LinearLayout.VERTICAL);
			setContentView(body);
		}
		return body;
	}

	public void addBodyView(android.view.View view) {
		if (view != null) {
			body().addView(view);
		}
	}

	private android.widget.TextView titleView;

	/** The dialog's title line (made on first use). */
	public android.widget.TextView getTitleView() {
		if (titleView == null) {
			titleView = new android.widget.TextView(getContext());
		}
		return titleView;
	}

	public void setAutoDismiss(boolean b) {
		
	}

	public void setBodyView(android.view.View view) {
		body().removeAllViews();
		addBodyView(titleArea);
		addBodyView(headerView);
		addBodyView(view);
		addBodyView(negativeButton);
	}

	private com.zaltatro.common.dialog8.DialogListener dialogListener;
	private android.widget.Button negativeButton;

	/** Who hears the negative button (see {@link #setNegativeText}). */
	public void setDialogListener(com.zaltatro.common.dialog8.DialogListener listener) {
		this.dialogListener = listener;
	}

	private android.view.View headerView;

	/** The header, under the title view and over the body. */
	public void setHeaderView(android.view.View view) {
		body().removeView(headerView);
		headerView = view;
		if (view != null) {
			body().addView(view, body().indexOfChild(titleArea) + 1);
		}
	}

	/** The button under the body: a tap closes the dialog and goes to the listener's onNegativeClick. */
	public void setNegativeText(String string) {
		if (negativeButton == null) {
			negativeButton = new android.widget.Button(getContext());
			negativeButton.setOnClickListener(new android.view.View.OnClickListener() {
				@Override
				public void onClick(android.view.View v) {
					dismiss();
					if (dialogListener != null) {
						dialogListener.onNegativeClick();
					}
				}
			});
			addBodyView(negativeButton);
		}
		negativeButton.setText(string);
	}

	public void setTitleAreaDividerVisible(boolean b) {
		
	}

	private android.view.View titleArea;

	/** The title view, on top of the dialog. */
	public void setTitleView(android.view.View view) {
		body().removeView(titleArea);
		titleArea = view;
		if (view != null) {
			body().addView(view, 0);
		}
	}

	/** The title view, laid out with the given parameters. */
	public void setTitleView(android.view.View view, android.view.ViewGroup.LayoutParams params) {
		if (view != null && params != null) {
			view.setLayoutParams(params);
		}
		setTitleView(view);
	}

	/** The header view, laid out with the given parameters. */
	public void setHeaderView(android.view.View view, android.view.ViewGroup.LayoutParams params) {
		if (view != null && params != null) {
			view.setLayoutParams(params);
		}
		setHeaderView(view);
	}

	public void setTitleVisible(boolean b) {
		
	}

	private String buttonText;
	private String negativeHint;

	/** Text of the dialog's bottom button: the negative button (see {@link #setNegativeText}). */
	public void setButtonText(String text) {
		this.buttonText = text;
		setNegativeText(text);
	}

	public String getButtonText() {
		return buttonText;
	}

	public void setTitleText(String title) {
		setTitle(title);
	}

	/** Hint shown next to the negative button. */
	public void setNegativeHint(String hint) {
		this.negativeHint = hint;
	}

	public String getNegativeHint() {
		return negativeHint;
	}
}

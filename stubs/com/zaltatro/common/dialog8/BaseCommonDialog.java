// Stand-in for the host app's BaseCommonDialog (the host app is not part of this project).
package com.zaltatro.common.dialog8;

public class BaseCommonDialog extends android.app.Dialog {

	/** The context the dialog was made with. */
	protected android.content.Context mContext;

	private android.widget.LinearLayout frame;
	private DialogListener dialogListener;
	private int optionCount;

	public BaseCommonDialog(android.content.Context context) {
		super(context);
		mContext = context;
		buildLayout();
	}

	public BaseCommonDialog(android.content.Context context, int theme) {
		super(context, theme);
		mContext = context;
		buildLayout();
	}

	/** Builds the dialog's view at construction, as the host does: the subclass's content views. */
	private void buildLayout() {
		frame = new android.widget.LinearLayout(mContext);
		frame.setOrientation(android.widget.LinearLayout.VERTICAL);
		android.view.View[] views = createContentViews();
		if (views != null) {
			for (android.view.View view : views) {
				if (view != null && view.getParent() == null) {
					frame.addView(view);
				}
			}
		}
		setContentView(frame);
	}

	protected android.view.View[] createContentViews() {
		return null;
	}

	/** Adds an option button under the content; a tap tells the listener and closes the dialog. */
	public void addOptionRow(String text) {
		final DialogOption option = new DialogOption(optionCount++, text);
		android.widget.Button button = new android.widget.Button(mContext);
		button.setText(text);
		button.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(android.view.View v) {
				if (dialogListener != null) {
					dialogListener.onOptionClick(option);
				}
				dismiss();
			}
		});
		frame.addView(button);
	}

	public void setDialogListener(DialogListener listener) {
		this.dialogListener = listener;
	}
}

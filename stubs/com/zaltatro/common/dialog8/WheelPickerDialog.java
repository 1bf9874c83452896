// Stand-in for the host app's WheelPickerDialog (the host app is not part of this project).
package com.zaltatro.common.dialog8;

/**
 * A dialog of picker wheels: a title view, the picker views a subclass makes, and option rows
 * that report through the dialog listener. The content is built when first asked for.
 */
public class WheelPickerDialog extends android.app.Dialog {

	private android.widget.LinearLayout content;
	private android.view.View[] pickerViews;
	private final java.util.List<String> optionRows = new java.util.ArrayList<String>();
	private DialogListener dialogListener;

	public WheelPickerDialog(android.content.Context context) {
		super(context);
	}

	public WheelPickerDialog(android.content.Context context, int theme) {
		super(context, theme);
	}

	protected android.view.View createTitleView() {
		return null;
	}

	protected android.view.View[] createPickerViews() {
		return new android.view.View[0];
	}

	/** The first picker view (built on first call), or null when the subclass makes none. */
	public android.view.View getPickerContentView() {
		buildContent();
		return pickerViews == null || pickerViews.length == 0 ? null : pickerViews[0];
	}

	public void addOptionRow(String text) {
		optionRows.add(text);
		if (content != null) {
			addOptionView(text);
		}
	}

	public void setDialogListener(DialogListener listener) {
		this.dialogListener = listener;
	}

	@Override
	public void show() {
		buildContent();
		super.show();
	}

	private void buildContent() {
		if (content != null) {
			return;
		}
		content = new android.widget.LinearLayout(getContext());
		content.setOrientation(android.widget.LinearLayout.VERTICAL);
		android.view.View title = createTitleView();
		if (title != null) {
			content.addView(title);
		}
		pickerViews = createPickerViews();
		if (pickerViews != null) {
			for (android.view.View v : pickerViews) {
				if (v != null) {
					content.addView(v);
				}
			}
		}
		for (String text : optionRows) {
			addOptionView(text);
		}
		setContentView(content);
		setOnCancelListener(new OnCancelListener() {
			@Override
			public void onCancel(android.content.DialogInterface dialog) {
				if (dialogListener != null) {
					dialogListener.onNegativeClick();
				}
			}
		});
	}

	private void addOptionView(String text) {
		android.widget.TextView option = new android.widget.TextView(getContext());
		option.setText(text);
		option.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(android.view.View v) {
				dismiss();
				if (dialogListener != null) {
					dialogListener.onOptionClick(new DialogOption());
				}
			}
		});
		content.addView(option);
	}
}

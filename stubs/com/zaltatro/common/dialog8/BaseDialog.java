// Stand-in for the host app's BaseDialog (the host app is not part of this project).
package com.zaltatro.common.dialog8;

public class BaseDialog extends android.app.Dialog {

	/** The context the dialog was made with. */
	protected android.content.Context mContext;

	public BaseDialog(android.content.Context context) {
		super(context);
		mContext = context;
		buildLayout();
	}

	public BaseDialog(android.content.Context context, int theme) {
		super(context, theme);
		mContext = context;
		buildLayout();
	}

	/**
	 * Builds the dialog's view at construction, as the host does: the frame of onCreateLayout (or a
	 * vertical list), then the title/header view and the body views the subclass makes.
	 */
	private void buildLayout() {
		android.view.LayoutInflater inflater = android.view.LayoutInflater.from(mContext);
		int res = onCreateLayout();
		android.view.View frame = res != 0 ? inflater.inflate(res, null) : null;
		if (frame instanceof android.widget.LinearLayout) {
			bodyLayout = (android.widget.LinearLayout) frame;
		} else {
			bodyLayout = new android.widget.LinearLayout(mContext);
			bodyLayout.setOrientation(android.widget.LinearLayout.VERTICAL);
			if (frame != null) {
				bodyLayout.addView(frame);
			}
		}
		addBodyViews(new android.view.View[] {makeTitleView(), createHeaderView(), buildFastRechargeView(), createContentView(),
				createContentView(inflater), createCustomView(), createDateView()});
		addBodyViews(createContentViews());
		addBodyViews(makeBodyViews());
		addBodyViews(buildViews());
		addBodyViews(createViews());
		addBodyViews(createLayoutViews());
		setContentView(bodyLayout);
	}

	/** The dialog's body: the views the subclass made, in one vertical layout. */
	public android.view.View getBodyView() {
		return bodyLayout;
	}

	/** The dialog's whole view, with the views the subclass made. */
	public android.view.View getLayout() {
		return bodyLayout;
	}

	protected android.view.View createContentView() {
		return null;
	}

	protected android.view.View createContentView(android.view.LayoutInflater inflater) {
		return null;
	}

	protected android.view.View makeTitleView() {
		return null;
	}

	protected android.view.View[] createContentViews() {
		return null;
	}

	protected android.view.View[] makeBodyViews() {
		return null;
	}

	protected android.view.View[] buildViews() {
		return null;
	}

	protected android.view.View[] createViews() {
		return null;
	}

	protected android.view.View[] createLayoutViews() {
		return null;
	}

	/** The header of a quick-recharge dialog (its tip and close button), as the gift recharge dialog names it. */
	protected android.view.View buildFastRechargeView() {
		return null;
	}

	protected android.view.View createHeaderView() {
		return null;
	}

	protected android.view.View createCustomView() {
		return null;
	}

	protected android.view.View createDateView() {
		return null;
	}

	protected int onCreateLayout() {
		return 0;
	}

	protected android.graphics.Bitmap getBackgroundBitmap(android.graphics.Bitmap bitmap, int a, int b, int c, int d) {
		return bitmap;
	}

	public void onNegativeClick() {
		
	}

	public void onPositiveClick() {
		
	}

	public void onOptionClick(DialogOption option) {
		
	}

	private android.widget.LinearLayout bodyLayout;

	/** The same as {@link #addBodyViews(android.view.View[])}. */
	public void addViews(android.view.View[] views) {
		addBodyViews(views);
	}

	private boolean titleVisible = true;

	/** Whether the host draws its title bar over the dialog (the stand-in draws none). */
	public void setTitleVisible(boolean visible) {
		titleVisible = visible;
	}

	public boolean isTitleVisible() {
		return titleVisible;
	}

	/** Puts the views into the dialog's body, below what is there already. */
	public void addBodyViews(android.view.View[] views) {
		if (bodyLayout == null) {
			bodyLayout = new android.widget.LinearLayout(getContext());
			bodyLayout.setOrientation(android.widget.LinearLayout.VERTICAL);
			setContentView(bodyLayout);
		}
		if (views != null) {
			for (android.view.View view : views) {
				if (view != null && view.getParent() == null) {
					bodyLayout.addView(view);
				}
			}
		}
	}

	// ---- buttons ----

	private DialogClickListener clickListener;
	private android.widget.LinearLayout buttonBar;
	private android.widget.Button negativeButton;
	private android.widget.Button positiveButton;
	private int buttonMode = -1;

	/** Who hears the buttons; without one the dialog's own onPositiveClick/onNegativeClick run. */
	public void setOnDialogClickListener(DialogClickListener listener) {
		this.clickListener = listener;
	}

	public void setPositiveHint(CharSequence text) {
		ensureButtons();
		positiveButton.setText(text);
		updateButtons();
	}

	public void setNegativeHint(CharSequence text) {
		ensureButtons();
		negativeButton.setText(text);
		updateButtons();
	}

	/** 0 shows the negative button alone, 1 the positive button alone, other values both. */
	public void setButtonMode(int mode) {
		this.buttonMode = mode;
		ensureButtons();
		updateButtons();
	}

	/** Shows no negative button (a menu closes by a tap outside it). */
	public void hideNegativeBtn() {
		ensureButtons();
		negativeButton.setText("");
		updateButtons();
	}

	/** The line above the buttons; the stand-in's dialog draws none, so there is nothing to hide. */
	public void goneBottomDivider() {
	}

	private void ensureButtons() {
		if (buttonBar != null) {
			return;
		}
		buttonBar = new android.widget.LinearLayout(getContext());
		buttonBar.setOrientation(android.widget.LinearLayout.HORIZONTAL);
		negativeButton = new android.widget.Button(getContext());
		positiveButton = new android.widget.Button(getContext());
		android.widget.LinearLayout.LayoutParams lp = new android.widget.LinearLayout.LayoutParams(0,
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT, 1f);
		buttonBar.addView(negativeButton, lp);
		buttonBar.addView(positiveButton, new android.widget.LinearLayout.LayoutParams(lp));
		negativeButton.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(android.view.View v) {
				dismiss();
				if (clickListener != null) {
					clickListener.onNegativeClick();
				} else {
					onNegativeClick();
				}
			}
		});
		positiveButton.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(android.view.View v) {
				dismiss();
				if (clickListener != null) {
					clickListener.onPositiveClick();
				} else {
					onPositiveClick();
				}
			}
		});
		addBodyViews(new android.view.View[] {buttonBar});
	}

	private void updateButtons() {
		boolean negative = negativeButton.getText().length() > 0 && buttonMode != 1;
		boolean positive = positiveButton.getText().length() > 0 && buttonMode != 0;
		negativeButton.setVisibility(negative ? android.view.View.VISIBLE : android.view.View.GONE);
		positiveButton.setVisibility(positive ? android.view.View.VISIBLE : android.view.View.GONE);
	}
}

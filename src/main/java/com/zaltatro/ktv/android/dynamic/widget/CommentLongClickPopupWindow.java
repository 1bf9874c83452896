/*
 * The view is built lazily: showAt calls initWindow while no content view is set, so callers need
 * not call it first, but each later initWindow call replaces the button. The copy listener is read
 * when the button is tapped, so it may be set before or after the view is built.
 */
package com.zaltatro.ktv.android.dynamic.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * The long-press popup over a comment: one "复制" (copy) button, shown above the pressed view.
 * The button runs the copy listener and closes the popup.
 */
public class CommentLongClickPopupWindow extends PopupWindow {

	private final Context context;
	/**
	 * Pixels added to the popup's top position; a negative value lifts it further above the
	 * anchor.
	 */
	private int offsetY;
	private TextView copyButton;
	private View.OnClickListener copyClickListener;

	public CommentLongClickPopupWindow(Context context) {
		super(context);
		this.context = context;
	}

	public void setOffsetY(int offsetY) {
		this.offsetY = offsetY;
	}

	/** Builds the popup's view. */
	public void initWindow() {
		copyButton = new TextView(context);
		copyButton.setText("复制");
		copyButton.setTextColor(Color.WHITE);
		copyButton.setGravity(Gravity.CENTER);
		// 10 dp turned into whole pixels; at density 3 that is 30 px, which gives 60 px of padding
		// at the sides and 30 px at the top and bottom.
		int padding = (int) (context.getResources().getDisplayMetrics().density * 10);
		copyButton.setPadding(padding * 2, padding, padding * 2, padding);
		copyButton.setBackgroundColor(0xCC000000);
		copyButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (copyClickListener != null) {
					copyClickListener.onClick(v);
				}
				dismiss();
			}
		});
		setContentView(copyButton);
		setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// A background drawable is set so that a touch outside the popup can close it.
		setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		setOutsideTouchable(true);
		setFocusable(true);
	}

	public void setOnCopyClickListener(View.OnClickListener listener) {
		this.copyClickListener = listener;
	}

	/** Shows the popup centred above the view, moved by the vertical offset. */
	public void showAt(View anchor) {
		if (anchor == null) {
			return;
		}
		if (getContentView() == null) {
			initWindow();
		}
		View content = getContentView();
		// Measured without limits to get its natural size, which the position below needs before
		// the popup is shown.
		content.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		int[] location = new int[2];
		anchor.getLocationOnScreen(location);
		// Anchor at (100, 800) on screen, 300 px wide, content 120 by 60, offset 0: x = 100 + 90 =
		// 190 and y = 740, so the popup's bottom meets the anchor's top.
		int x = location[0] + (anchor.getWidth() - content.getMeasuredWidth()) / 2;
		int y = location[1] - content.getMeasuredHeight() + offsetY;
		showAtLocation(anchor, Gravity.NO_GRAVITY, x, y);
	}
}

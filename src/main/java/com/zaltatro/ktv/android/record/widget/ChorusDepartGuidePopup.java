/*
 * Builds the tip in code: a white 14sp TextView with 12dp padding on a rounded translucent black
 * background, set as the popup's content at its own size; a tap on the tip dismisses it, and the
 * window is outside-touchable and focusable.
 */
package com.zaltatro.ktv.android.record.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * The first-time guide of the chorus part page: a tip over the page that closes when tapped.
 */
public class ChorusDepartGuidePopup extends PopupWindow {

	public ChorusDepartGuidePopup(Context context) {
		super(context);
		// Sizes are given in dp and turned into pixels with the display density, e.g. 12dp at
		// density 3 is 36 px.
		float density = context.getResources().getDisplayMetrics().density;
		TextView tip = new TextView(context);
		tip.setText("点击歌词行，可以选择你要唱的部分");
		tip.setTextColor(Color.WHITE);
		tip.setTextSize(14);
		int padding = (int) (12 * density);
		tip.setPadding(padding, padding, padding, padding);
		GradientDrawable background = new GradientDrawable();
		background.setColor(Color.parseColor("#CC000000"));
		background.setCornerRadius(6 * density);
		tip.setBackgroundDrawable(background);
		tip.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		setContentView(tip);
		setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setBackgroundDrawable(new GradientDrawable());
		setOutsideTouchable(true);
		setFocusable(true);
	}

	/** Shows the tip in the middle of the anchor's window. */
	public void showAt(View anchor) {
		// Without a window token the anchor is not attached and showAtLocation would fail, so the
		// tip is skipped.
		if (anchor == null || anchor.getWindowToken() == null) {
			return;
		}
		showAtLocation(anchor, Gravity.CENTER, 0, 0);
	}
}

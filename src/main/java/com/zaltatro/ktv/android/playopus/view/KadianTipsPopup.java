/*
 * Shows a small dark text tip above an anchor view and closes it after SHOW_TIME_MS or when the
 * tip is tapped. The popup content is built once in the constructor. show defers the measuring and
 * placing to the anchor's message queue, so the anchor has a size and a window by then.
 */
package com.zaltatro.ktv.android.playopus.view;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * Tip above the kadian button: the photos switch on the beat. Closes by itself after 3 seconds.
 */
public class KadianTipsPopup extends PopupWindow {
	private static final long SHOW_TIME_MS = 3000;

	private final Activity activity;

	public KadianTipsPopup(Activity activity) {
		super(activity);
		this.activity = activity;
		TextView tip = new TextView(activity);
		tip.setText("开启卡点，图片跟着节奏切换");
		tip.setTextColor(Color.WHITE);
		int pad = (int) (8 * activity.getResources().getDisplayMetrics().density);
		tip.setPadding(pad, pad, pad, pad);
		tip.setBackgroundColor(0xCC000000);
		tip.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		setContentView(tip);
		setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setOutsideTouchable(true);
		setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	}

	/**
	 * Shows the tip above the anchor once the anchor is laid out.
	 */
	public void show(final View anchor) {
		if (anchor == null || activity.isFinishing()) {
			return;
		}
		// Posting waits for the anchor to be laid out; the activity and the window token are
		// checked again because either may have changed before the post runs.
		anchor.post(new Runnable() {
			@Override
			public void run() {
				if (activity.isFinishing() || anchor.getWindowToken() == null) {
					return;
				}
				getContentView().measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
				int height = getContentView().getMeasuredHeight();
				// showAsDropDown places the popup below the anchor, so shifting up by the anchor
				// height plus the tip height puts it on top: for a 120 px anchor and a 60 px tip
				// the y offset is -180.
				showAsDropDown(anchor, 0, -anchor.getHeight() - height);
				anchor.postDelayed(new Runnable() {
					@Override
					public void run() {
						// The tip may already be closed by a tap; the check avoids dismissing it
						// twice.
						if (isShowing()) {
							dismiss();
						}
					}
				}, SHOW_TIME_MS);
			}
		});
	}
}

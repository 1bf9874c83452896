/*
 * Builds the share tip in code as a single clickable text view, sized to its content. Touches
 * outside the window are allowed.
 */
package com.zaltatro.ktv.android.playopus.chorus;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaltatro.ktv.android.playopus.panel.ShareTipsWindow;

/**
 * The "share your opus" tip shown above the share button of the opus page.
 */
public class ShareTipPopupWindow extends ShareTipsWindow {
	public ShareTipPopupWindow(Activity activity) {
		TextView tip = new TextView(activity);
		tip.setText("分享给好友，让更多人听到");
		tip.setTextColor(Color.WHITE);
		// Converts 8 dp to pixels, e.g. a density of 2.0 gives 16 px on each side.
		int pad = (int) (8 * activity.getResources().getDisplayMetrics().density);
		tip.setPadding(pad, pad, pad, pad);
		// ARGB black with alpha 0xCC, so the page shows faintly through the tip.
		tip.setBackgroundColor(0xCC000000);
		// The window itself handles taps on the tip.
		tip.setOnClickListener(this);
		setContentView(tip);
		setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// Transparent, so only the text view's own dark background is drawn.
		setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		setOutsideTouchable(true);
	}
}

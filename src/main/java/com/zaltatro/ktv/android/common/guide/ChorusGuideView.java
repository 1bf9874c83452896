package com.zaltatro.ktv.android.common.guide;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zaltatro.ktv.framework.common.util.KtvPreferences;

/**
 * The bubble that points the user at the chorus entry, shown once per key: after it was shown the
 * key is marked in the settings and later shows do nothing. A tap on the bubble closes it.
 */
public class ChorusGuideView {

	private final Context context;
	private final String guideKey;
	private PopupWindow window;

	public ChorusGuideView(Context context, String guideKey) {
		this.context = context;
		this.guideKey = guideKey;
	}

	/**
	 * Shows the bubble under the anchor (single: the one-line form), moved down by yOffset pixels;
	 * nothing happens when the key's guide was shown before or the anchor is not attached.
	 */
	public void show(View anchor, boolean single, int yOffset) {
		if (context == null || anchor == null || anchor.getWindowToken() == null
				|| KtvPreferences.getBoolean(guideKey, false)) {
			return;
		}
		TextView text = new TextView(context);
		text.setText(single ? "来合唱吧" : "点这里，和好友一起合唱");
		text.setTextColor(Color.WHITE);
		int pad = (int) (8 * context.getResources().getDisplayMetrics().density);
		text.setPadding(pad, pad, pad, pad);
		text.setBackgroundColor(0xCC000000);
		window = new PopupWindow(text, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		window.setOutsideTouchable(true);
		text.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		window.showAsDropDown(anchor, 0, yOffset);
		KtvPreferences.putBoolean(guideKey, true);
	}

	public boolean isShowing() {
		return window != null && window.isShowing();
	}

	public void dismiss() {
		if (window != null) {
			window.dismiss();
			window = null;
		}
	}
}

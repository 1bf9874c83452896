package com.zaltatro.ktv.android.common.dialog;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zaltatro.ktv.R;

/**
 * A tip in a PopupWindow below an anchor view, like PopupHelper's, but handed back to the caller
 * so it can be dismissed early. A touch outside closes it.
 */
public class TipPopupHelper {

	/**
	 * @param background background drawable id, 0 or less for the default
	 * @param contentId  layout id, 0 for the default tip layout
	 * @param textId     id of the tip's text view in that layout, 0 for the default
	 * @return the popup shown, or null when nothing could be shown
	 */
	public static PopupWindow showPopup(Activity activity, View anchor, CharSequence tip, int background,
			int contentId, int textId, int xOff, int yOff) {
		if (activity == null || anchor == null || activity.isFinishing()) {
			return null;
		}
		View view = activity.getLayoutInflater().inflate(contentId == 0 ? R.layout.jd : contentId, null);
		TextView textView = (TextView) view.findViewById(textId == 0 ? R.id.aax : textId);
		if (textView == null) {
			return null;
		}
		textView.setText(tip);
		view.setBackgroundResource(background <= 0 ? R.drawable.a0j : background);
		PopupWindow pop = new PopupWindow(view, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
		pop.setBackgroundDrawable(new BitmapDrawable());
		pop.setFocusable(true);
		pop.setOutsideTouchable(true);
		pop.showAsDropDown(anchor, xOff, yOff);
		return pop;
	}
}

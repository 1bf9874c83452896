/*
 * A popup tip that, when clicked, records a statistics event, posts a ShareTipsEvent on the
 * default EventBus and closes; once shown, it closes itself after three seconds if it is still
 * open.
 */
package com.zaltatro.ktv.android.playopus.panel;

import android.content.Context;
import android.view.View;
import android.widget.PopupWindow;

import com.zaltatro.ktv.android.playopus.event.ShareTipsEvent;
import com.zaltatro.ktv.statistics.KtvStatistics;

import de.greenrobot.event.EventBus;

public class ShareTipsWindow extends PopupWindow implements View.OnClickListener {

	private Context context;

	@Override
	public void onClick(View v) {
		context = v.getContext();
		KtvStatistics.onEvent(context, "ktv_click_av_share_tips");
		EventBus.getDefault().post(new ShareTipsEvent());
		dismiss();
	}

	@Override
	public void showAtLocation(View parent, int gravity, int x, int y) {
		try {
			super.showAtLocation(parent, gravity, x, y);
			View contentView = getContentView();
			if (contentView != null) {
				// The timer runs on the content view, so nothing is scheduled when no content view
				// is set; isShowing keeps it from dismissing a window that a click already closed.
				contentView.postDelayed(new Runnable() {
					@Override
					public void run() {
						if (isShowing()) {
							ShareTipsWindow.this.dismiss();
						}
					}
				}, 3000);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}

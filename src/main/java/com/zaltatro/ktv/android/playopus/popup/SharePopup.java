/*
 * Builds a full-width, white, vertical menu of three text entries in code and shows it at the
 * bottom of the window. Each entry first dismisses the popup and then forwards the tap to the
 * single registered Listener, if one is set. The report entry is hidden or shown again on every
 * call to show, depending on who owns the image.
 */
package com.zaltatro.ktv.android.playopus.popup;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * Bottom menu of an image: share it, report it (only for images of other users) or cancel.
 */
public class SharePopup extends PopupWindow {
	public interface Listener {
		void onShare();

		void onFeedback();

		void onCancel();
	}

	/** Value of imageOwner for an image of the user himself. */
	public static final int OWNER_SELF = 1;

	/**
	 * Kept to build the entries and to check isFinishing before showing.
	 */
	private final Activity activity;
	/**
	 * Kept as a field so that show can switch its visibility for each image.
	 */
	private final TextView feedbackItem;
	private Listener listener;

	public SharePopup(Activity activity, int style) {
		super(activity);
		this.activity = activity;
		LinearLayout menu = new LinearLayout(activity);
		menu.setOrientation(LinearLayout.VERTICAL);
		menu.setBackgroundColor(Color.WHITE);
		menu.addView(createItem("分享", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Dismissing before the callback means the menu is already closed when the
				// listener runs, even if the listener opens another dialog.
				dismiss();
				if (listener != null) {
					listener.onShare();
				}
			}
		}));
		feedbackItem = createItem("举报", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				if (listener != null) {
					listener.onFeedback();
				}
			}
		});
		menu.addView(feedbackItem);
		menu.addView(createItem("取消", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				if (listener != null) {
					listener.onCancel();
				}
			}
		}));
		setContentView(menu);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// Focusable and outside-touchable with a background set, so a touch outside the menu
		// dismisses it; that kind of dismissal calls no Listener method.
		setFocusable(true);
		setOutsideTouchable(true);
		setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	}

	public void setListener(Listener listener) {
		this.listener = listener;
	}

	/**
	 * Shows the menu at the bottom of the anchor's window; the report entry is left out for the
	 * user's own image.
	 */
	public void show(View anchor, int imageOwner) {
		if (anchor == null || activity.isFinishing()) {
			return;
		}
		feedbackItem.setVisibility(imageOwner == OWNER_SELF ? View.GONE : View.VISIBLE);
		showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
	}

	private TextView createItem(String text, View.OnClickListener onClick) {
		TextView item = new TextView(activity);
		item.setText(text);
		item.setGravity(Gravity.CENTER);
		item.setTextColor(Color.BLACK);
		// 14 dp converted to pixels; at density 2.0 this is 28 px, and the cast drops any
		// fraction.
		int pad = (int) (14 * activity.getResources().getDisplayMetrics().density);
		item.setPadding(pad, pad, pad, pad);
		item.setOnClickListener(onClick);
		return item;
	}
}

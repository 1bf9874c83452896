package com.zaltatro.ktv.android.sendgift.help;

import android.app.Activity;

/**
 * The gift count popup of the send-gift dialog. Tab 0 (free gifts) lists {@link #popularCounts};
 * the other tab lists {@link #counts}, whose first row asks for a custom number. The picked row's
 * position goes to the item listener and the popup closes.
 */
public class GiftCountPopup extends GiftNumSelectPopup {

	/** Listener of the picked row. */
	public interface OnItemSelectListener extends com.zaltatro.ktv.android.sendgift.help.OnItemSelectListener {
	}

	public final String[] popularCounts = countLabels;
	public final String[] counts = numberPresets;

	private com.zaltatro.ktv.android.sendgift.help.OnItemSelectListener itemListener;

	public GiftCountPopup(Activity activity, int layoutId) {
		super(activity, layoutId);
		setListener(new NumSelectListener() {
			@Override
			public void onNumberSelected(int position) {
				if (itemListener != null) {
					itemListener.onItemSelected(position);
				}
			}
		});
	}

	/** 0 shows the popular counts, anything else the presets. */
	public void selectTab(int tab) {
		switchAdapter(tab);
	}

	public void setItemListener(com.zaltatro.ktv.android.sendgift.help.OnItemSelectListener listener) {
		this.itemListener = listener;
	}

	public void show() {
		show2();
	}
}

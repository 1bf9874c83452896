package com.zaltatro.ktv.android.sendgift.help;

import android.view.View;

import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.delegate.BaseDelegate;

/**
 * The gift panel of the video page: it keeps the page's root view and the user's fan level, which
 * decides the gifts the panel offers.
 */
public class GiftPanelDelegate extends BaseDelegate {
	private View rootView;
	private int fanLevel;

	public GiftPanelDelegate(KtvBaseFragment fragment) {
		super(fragment);
	}

	public void init(View view) {
		this.rootView = view;
	}

	public View getRootView() {
		return rootView;
	}

	public void setFanLevel(int fanLevel) {
		this.fanLevel = fanLevel;
	}

	public int getFanLevel() {
		return fanLevel;
	}
}

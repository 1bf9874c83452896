package com.zaltatro.ktv.android.playopus.chorus;

import android.app.Activity;
import android.content.Context;

import com.zaltatro.ktv.android.playopus.PlayOpusInfo;

/**
 * Share actions of the opus page's bottom bar: the share panel and the share tip.
 */
public class OpusBottomBarPresenter extends OpusSharePresenter {
	public OpusBottomBarPresenter(Context context, PlayOpusInfo info) {
		super((Activity) context, info);
	}
}

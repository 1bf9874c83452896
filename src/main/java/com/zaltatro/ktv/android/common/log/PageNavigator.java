package com.zaltatro.ktv.android.common.log;

import android.text.TextUtils;

import com.zaltatro.ktv.framework.common.util.UrlOpener;

/**
 * Opens the module's web pages (activity pages given by the server).
 */
public class PageNavigator {

	/** Opens url in the module's web page; an empty address opens nothing. */
	public static void openUrl(String url) {
		if (!TextUtils.isEmpty(url)) {
			UrlOpener.open(url, true);
		}
	}

	/** Opens the opus's play page. */
	public static void openPlayOpus(com.zaltatro.dto.sing.opus.OpusBaseInfo opus) {
		com.zaltatro.ktv.android.common.util.KtvJumpUtil.jumpToOpus(opus);
	}
}

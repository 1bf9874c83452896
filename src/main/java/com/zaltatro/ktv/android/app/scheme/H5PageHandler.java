/*
 * Handles maps with type "12" by opening the "url" parameter and logging the "ktv_h5_1" event.
 */
package com.zaltatro.ktv.android.app.scheme;

import android.text.TextUtils;

import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.ktv.android.app.handler.TypedHandler;
import com.zaltatro.ktv.framework.common.util.UrlOpener;
import com.zaltatro.ktv.statistics.KtvStatistics;

import java.util.Map;

public class H5PageHandler extends TypedHandler {

	public H5PageHandler() {
		super("12");
	}

	private String url;

	@Override
	protected void onParams(Map<String, String> params) {
		// Overwritten on every dispatch, so an absent key becomes null and onHandle does nothing.
		this.url = params.get("url");
	}

	@Override
	protected void onHandle() {
		if (!TextUtils.isEmpty(url)) {
			UrlOpener.open(url, true);
			KtvStatistics.onEvent(
					KGCommonApplication.getContext(), "ktv_h5_1");
		}
	}

}

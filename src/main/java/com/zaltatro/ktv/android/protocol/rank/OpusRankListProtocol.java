/*
 * Loads one page of the discover-page hot works list from the homepage service and forwards the
 * OpusRankInfo or the failure to the callback. The page number is kept in a field, so preload
 * applies only to page 1 while caching is on for every page. No APM category is declared here.
 */
package com.zaltatro.ktv.android.protocol.rank;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.rank.OpusRankInfo;
import com.zaltatro.ktv.android.common.constant.ConfigUrls;
import com.zaltatro.ktv.android.common.constant.KtvConfigKeys;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.ProtocolCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ResponseHandler;

/**
 * 热门作品榜
 *
 */
public class OpusRankListProtocol extends BaseProtocol {

	private int page;

	public OpusRankListProtocol(Context context) {
		super(context);
	}

	public void loadOpusRankList(int page, int pageSize,
			final OpusRankListCallback callback) {
		// Stored before request is called, so isPreloadEnabled reflects this call's page.
		this.page = page;
		addParam("page", this.page);
		addParam("pageSize", pageSize);

		ConfigKey key = KtvConfigKeys.homepageUrlDiscoverGetHotOpusList;
		super.request(key, ConfigUrls.getHomepageUrl(key),
				new ResponseHandler<OpusRankInfo>(OpusRankInfo.class) {

					@Override
					public void onSuccess(OpusRankInfo data,
							boolean notModified) {
						if (callback != null) {
							callback.onSuccess(data);
						}
					}

					public void onFailure(int errorCode, String errorMsg,
							ProtocolError error) {
						if (callback != null) {
							callback.onFailure(errorCode, errorMsg, error);
						}
					}
				});
	}

	@Override
	protected boolean isPreloadEnabled() {
		// For example page 1 is preloaded, while page 2 is not.
		return page == 1;
	}

	/**
	 * Unlike preload, caching does not depend on the page.
	 */
	protected boolean isCacheEnabled() {
		return true;
	}

	public interface OpusRankListCallback extends
			ProtocolCallback<OpusRankInfo> {

	}
}

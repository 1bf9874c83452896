/*
 * Loads the contest banners either from the cache or from the network. loadMatchBanners builds one
 * JsonEntityCallback that forwards the MatchBannerList, or the failure, to an optional Callback.
 * It then reads from the cache when the caller asks for it or no network is available, and makes a
 * normal request otherwise. Network responses are saved to the cache for later cache reads.
 */
package com.zaltatro.ktv.android.protocol.contest;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.dto.sing.match.MatchBannerList;
import com.zaltatro.ktv.android.common.constant.AuditionConfigKeys;
import com.zaltatro.ktv.android.common.constant.ConfigKeyHelper;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.JsonEntityCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ProtocolListener;

/**
 * 
 * 比赛的banner条
 */
public class MatchBannerRequest extends BaseProtocol {

	public MatchBannerRequest(Context context) {
		super(context);
	}

	public interface Callback extends ProtocolListener<MatchBannerList> {

	}
	
	public void loadMatchBanners(boolean fromCache, final Callback callback) {
		ConfigKey key = AuditionConfigKeys.matchBanners;
		final String keyValue = ConfigKeyHelper.getKeyValue(key);
		
		JsonEntityCallback<MatchBannerList> entityCallback = new JsonEntityCallback<MatchBannerList>(
				MatchBannerList.class) {

			@Override
			public void onSuccess(MatchBannerList result,
					boolean isCache) {
				if (callback != null) {
					callback.onSuccess(result);
				}
			}
			
			@Override
			public void onFail(int errorCode, String msg,
					ProtocolError protocolError) {
				if (callback != null) {
					callback.onFail(errorCode, msg, protocolError);
				}
			}
		};
		
		// The callback is registered with setCallback before requestFromCache, because the cache
		// path takes only the key and has no other way to reach it.
		if (!NetworkUtils.isNetworkAvailable(context) || fromCache) {
			setCallback(entityCallback);
			requestFromCache(key);
		} else {
			super.request(key, keyValue, entityCallback);
		}
	}
	
	@Override
	protected boolean shouldSaveCache() {
		return true;
	}
}

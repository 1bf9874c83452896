/*
 * Fetches an opus list for a song and delivers the decoded SGetNewOpusList through a
 * NewOpusListCallback. loadNewOpusList adds playerId, songHash and songId as parameters and
 * resolves the URL from the rank-based opus list key. It then sends through sendRequest with a
 * handler that forwards success or error to a non-null callback; the callback is also passed to
 * the base class.
 */
package com.zaltatro.ktv.android.protocol.ads;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.rank.SGetNewOpusList;
import com.zaltatro.ktv.android.common.constant.ConfigUrls;
import com.zaltatro.ktv.android.common.constant.KtvConfigKeys;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.ProtocolCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ResponseHandler;

public class NewOpusListRequest extends BaseProtocol {

	public NewOpusListRequest(Context context) {
		super(context);
	}
	
	/**
	 * songHash is passed to addParam as given. Both the hash and the numeric songId are sent, and
	 * neither replaces the other.
	 */
	public void loadNewOpusList(long playerId, String songHash, int songId,
			final NewOpusListCallback callback ) {
		
		ConfigKey configKey = KtvConfigKeys.showCommonAdsGetOpusListByRank;
		String url = ConfigUrls.getUrl(configKey);
		addParam("playerId", playerId);
		addParam("songHash", songHash);
		addParam("songId", songId);

		super.sendRequest(configKey, url, new ResponseHandler<SGetNewOpusList>(SGetNewOpusList.class) {

			@Override
			public void onResponse(SGetNewOpusList arg0, boolean arg1) {
				if (callback != null) {
					callback.onResult(arg0);
				}
			}

			@Override
			public void onResponseError(int arg0, String arg1, ProtocolError arg2) {
				if (callback != null) {
					callback.onError(arg0, arg1, arg2);
				}
			}

		}, callback);
	}
	
	public interface NewOpusListCallback extends ProtocolCallback<SGetNewOpusList> {
	}
}

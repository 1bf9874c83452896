/*
 * Loads the live talk list without sending any parameters. The JSON body is decoded into a
 * LiveTalkList and forwarded to an optional callback. Unlike the other protocols beside it, this
 * class overrides the allowCache and allowRetry hooks of BaseProtocol and returns true from both.
 */
package com.zaltatro.ktv.android.live.protocol;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.ktv.android.common.constant.ConfigKeyHelper;
import com.zaltatro.ktv.android.common.constant.KtvConstant;
import com.zaltatro.ktv.android.live.enitity.LiveTalkList;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.JsonResponseHandler;
import com.zaltatro.ktv.android.protocol.base.ProtocolCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;

public class LiveTalkListProtocol extends BaseProtocol {

	public LiveTalkListProtocol(Context context) {
		super(context);
	}

	public void fetchLiveTalkList(final LiveTalkListCallback callback) {
		ConfigKey key = KtvConstant.LIVE_TALK_LIST;
		
		executeRequest(key, ConfigKeyHelper.getRequestUrl(key), new JsonResponseHandler<LiveTalkList>(LiveTalkList.class) {

			@Override
			public void onSuccess(LiveTalkList result, boolean cacheDeprecate) {
				if(callback != null) {
					callback.onSuccess(result);
				}
			}

			public void onFailure(int statusCode, String content,
					ProtocolError error) {
				if(callback != null) {
					callback.onFailure(statusCode, content, error);
				}
			}
			
		}, callback);
	}
	
	public interface LiveTalkListCallback extends ProtocolCallback<LiveTalkList> {
		
	}

	/**
	 * Returning true turns caching on for this request type, while the sibling protocols keep
	 * whatever BaseProtocol defaults to.
	 */
	@Override
	protected boolean allowCache() {
		return true;
	}

	/**
	 * Retry is likewise switched on for this request.
	 */
	protected boolean allowRetry() {
		return true;
	}
	
	
}

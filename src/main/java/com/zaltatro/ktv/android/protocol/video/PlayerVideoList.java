/*
 * Loads a single VideoList for the current user from the URL configured under
 * videoUrlGetTeachingVideoTop3, sending the UserManager id as playerId. The result or failure is
 * relayed to the callback unchanged. The overrides tell BaseProtocol to treat every call as a
 * first page, to cache it, and not to retry it.
 */
package com.zaltatro.ktv.android.protocol.video;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.video.VideoList;
import com.zaltatro.ktv.android.common.constant.ConfigUrls;
import com.zaltatro.ktv.android.common.constant.KtvConfigKeys;
import com.zaltatro.ktv.android.common.user.UserManager;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.ProtocolCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ResponseHandler;

/**
 * 获取当前用户的视频列表
 */
public class PlayerVideoList extends BaseProtocol{

	public interface PlayerVideoListCallback extends ProtocolCallback<VideoList> {}
	
	public PlayerVideoList(Context context) {
		super(context);
	}
	
	public void fetchPlayerVideoList(final PlayerVideoListCallback callback) {
		ConfigKey key = KtvConfigKeys.videoUrlGetTeachingVideoTop3;
		String url = ConfigUrls.getUrl(key);
		// The user id is read at call time, so a different logged-in user between calls yields a
		// different request.
		put("playerId", UserManager.getUserId());
		super.request(key, url, new ResponseHandler<VideoList>(VideoList.class) {

			@Override
			public void onSuccess(VideoList rt, boolean isFromCache) {
				if (callback != null) {
					callback.onSuccess(rt);
				}
			}

			@Override
			public void onFail(int statusCode, String reason, ProtocolError error) {
				if (callback != null) {
					callback.onFail(statusCode, reason, error);
				}
			}
			
		});
	}

	@Override
	protected boolean isFirstPageOnly() {
		// Always true, as this request carries no page parameter.
		return true;
	}

	@Override
	protected boolean shouldCache() {
		return true;
	}
	
	@Override
    protected boolean shouldRetry() {
        // A failed load is reported once through onFail rather than repeated.
        return false;
    }
	
}

/*
 * Loads a topic's hot videos as a VideoTopicInfo and reports it through its own callback
 * interface, which carries a cache flag. loadVideoTopic adds talkId, lastVideoId and size and
 * stores lastVideoId in a field. shouldCache reads that field, so only the first batch, sent with
 * cursor 0, is cached. Cache-first loading is requested for every call.
 */
package com.zaltatro.ktv.android.protocol.video;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.video.VideoTopicInfo;
import com.zaltatro.ktv.android.common.constant.ConfigUrls;
import com.zaltatro.ktv.android.common.constant.KtvConfigKeys;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ResponseHandler;

public class VideoTopicInfoRequest extends BaseProtocol {

	/**
	 * Unlike ProtocolCallback, onSuccess also receives whether the result came from cache, taken
	 * directly from onResponse's second argument.
	 */
	public interface VideoTopicInfoCallback {
		public void onSuccess(VideoTopicInfo result,boolean isCache);
		
		public void onFailure(int erroCode, String errorMsg, ProtocolError error);
	}

	/**
	 * A cursor value of 0 marks the first batch; the field defaults to 0, so caching is on until a
	 * load passes another value.
	 */
	private long lastVideoId = 0;

	public VideoTopicInfoRequest(Context context) {
		super(context);
	}

	public void loadVideoTopic(int talkId, long lastVideoId, int size,
			final VideoTopicInfoCallback callback) {
		addParam("talkId", talkId);
		addParam("lastVideoId", lastVideoId);
		addParam("size", size);
		// Stored before sending so shouldCache sees this call's cursor. For example,
		// loadVideoTopic(5, 0, 20, cb) is cached, while a cursor of 1234 is not.
		this.lastVideoId = lastVideoId;
		ConfigKey configKey = KtvConfigKeys.videoUrlGetTalkHotVideoV02;
		String url = ConfigUrls.getUrl(configKey);
		super.sendRequest(configKey, url, new ResponseHandler<VideoTopicInfo>(
				VideoTopicInfo.class) {

			@Override
			public void onResponse(VideoTopicInfo arg0, boolean arg1) {
				if (callback != null) {
					// arg1 is the cache flag and goes to the callback as isCache.
					callback.onSuccess(arg0,arg1);
				}
			}

			@Override
			public void onResponseError(int errCode, String errMsg, ProtocolError error) {
				if (callback != null) {
					callback.onFailure(errCode, errMsg, error);
				}
			}

		});
	}

	/**
	 * Any nonzero cursor, including a negative one, disables caching.
	 */
	@Override
	protected boolean shouldCache() {
		return lastVideoId == 0;
	}
	@Override
	protected boolean shouldLoadCacheFirst(){
		return true;
	}
}

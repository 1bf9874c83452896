/*
 * Posts a videoId to the videoUrlGetVideo endpoint and parses the answer into a VideoInfo. request
 * forwards to requestVideoInfo. Both take Callback<? super VideoInfo>, so a Callback<VideoInfo>
 * and a Callback<Object> both fit.
 */
package com.zaltatro.ktv.android.protocol.video;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.event.VideoInfo;
import com.zaltatro.ktv.android.common.constant.ConfigUrls;
import com.zaltatro.ktv.android.common.constant.KtvConfigKeys;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.JsonEntityCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ProtocolListener;

/**
 * Asks for one video's details.
 */
public class VideoInfoProtocol extends BaseProtocol {

	/** Used raw (success(Object)) or as Callback&lt;VideoInfo&gt;. */
	public interface Callback<T> extends ProtocolListener<T> {
	}

	public VideoInfoProtocol(Context context) {
		super(context);
	}

	public void request(int videoId, Callback<? super VideoInfo> callback) {
		// Forwards with no change, so both names behave the same.
		requestVideoInfo(videoId, callback);
	}

	public void requestVideoInfo(int videoId, final Callback<? super VideoInfo> callback) {
		// videoId is added before the request is issued so that it goes with it.
		addParam("videoId", videoId);
		ConfigKey configKey = KtvConfigKeys.videoUrlGetVideo;
		// The answer is parsed into VideoInfo, and fromCache is not passed on.
		super.request(configKey, ConfigUrls.getUrl(configKey), new JsonEntityCallback<VideoInfo>(VideoInfo.class) {
			@Override
			public void onSuccess(VideoInfo result, boolean fromCache) {
				// A null callback is allowed, and the result is then dropped.
				if (callback != null) {
					callback.success(result);
				}
			}

			@Override
			public void onFail(int errorCode, String errorMessage, ProtocolError error) {
				if (callback != null) {
					callback.fail(errorCode, errorMessage, error);
				}
			}
		});
	}
}

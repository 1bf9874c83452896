/*
 * Fetches video info for a song from the media endpoint under KtvConfigKeys.songVideo.
 * querySongVideo rejects a non-positive songId before anything is sent. Otherwise it adds songId
 * and hashKey and requests through BaseProtocol. A handler typed to VideoBean relays the result.
 */
package com.zaltatro.ktv.android.protocol.song2;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.mv.entity.VideoBean;
import com.zaltatro.ktv.android.common.constant.ConfigUrls;
import com.zaltatro.ktv.android.common.constant.KtvConfigKeys;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.ProtocolCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ResponseHandler;

public class SongVideoProtocol extends BaseProtocol {
	
	public SongVideoProtocol(Context cxt){
		super(cxt);
	}

	public interface SongVideoCallback extends ProtocolCallback<VideoBean> {};
	
	public void querySongVideo(int songId, String hashKey,
			final SongVideoCallback callback) {
		// A songId of 0 or below is refused before any parameter is added. For example, songId 0
		// calls fail with -16, "songId is illegal" and TYPE_PARAM, then returns without a request.
		// With a null callback, the method just returns.
		if(songId <= 0){
			if(callback != null){
				callback.fail(-16, "songId is illegal", ProtocolError.TYPE_PARAM);
			}
			return;
		}
		addParam("songId", songId);
		addParam("hashKey", hashKey);
		ConfigKey configKey = KtvConfigKeys.songVideo;
		String url = ConfigUrls.getMediaUrl(configKey);
		// This request passes no separate callback argument, only the key, the URL and the
		// handler.
		super.request(configKey, url, new ResponseHandler<VideoBean>(VideoBean.class) {

			@Override
			public void onSuccess(VideoBean response, boolean isFromCache) {
				// A null callback causes the video info and any failure to be discarded.
				if(callback != null){
					callback.success(response);
				}
			}

			@Override
			public void onFail(int statusCode, String msg, ProtocolError error) {
				if(callback != null){
					callback.fail(statusCode, msg, error);
				}
			}
		});
	}
}

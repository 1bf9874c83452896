/*
 * Fetches stuck-point info for a song, identified by its id and a hash. querySongStuckPoint adds
 * both values, resolves the URL for KtvConfigKeys.songStuckPoint through ConfigUrls.getMediaUrl,
 * and requests through BaseProtocol. A handler typed to SongStuckPointInfo relays the outcome.
 */
package com.zaltatro.ktv.android.protocol.song2;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.opus.SongStuckPointInfo;
import com.zaltatro.ktv.android.common.constant.ConfigUrls;
import com.zaltatro.ktv.android.common.constant.KtvConfigKeys;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.ProtocolCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ResponseHandler;

public class SongStuckPointProtocol extends BaseProtocol {
	
	public SongStuckPointProtocol(Context cxt){
		super(cxt);
	}

	public interface SongStuckPointCallback extends ProtocolCallback<SongStuckPointInfo> {};
	
	public void querySongStuckPoint(int songId, String hashKey,
			final SongStuckPointCallback callback) {
		addParam("songId", songId);
		// The hash is sent under the key songHash. SongVideoProtocol sends the same kind of
		// argument under hashKey.
		addParam("songHash", hashKey);
		ConfigKey configKey = KtvConfigKeys.songStuckPoint;
		String url = ConfigUrls.getMediaUrl(configKey);
		super.request(configKey, url, new ResponseHandler<SongStuckPointInfo>(SongStuckPointInfo.class) {

			@Override
			public void onSuccess(SongStuckPointInfo response, boolean isFromCache) {
				// If callback is null, the result and any failure are dropped.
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
		}, callback);
	}
}

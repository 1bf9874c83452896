/*
 * Submits a user report about a song. It carries the song and singer names, a reason, extra text
 * and the player id, and adds the device name and app version code itself. reportSong sends these
 * to the URL for KtvConfigKeys.songReport through BaseProtocol. A StringResponseHandler delivers
 * the response as a String.
 */
package com.zaltatro.ktv.android.protocol.song2;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.utils.DisplayUtils;
import com.zaltatro.ktv.android.common.constant.ConfigUrls;
import com.zaltatro.ktv.android.common.constant.KtvConfigKeys;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.ProtocolCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.StringResponseHandler;

public class SongReportProtocol extends BaseProtocol {
	
	public SongReportProtocol(Context cxt){
		super(cxt);
	}

	public interface SongReportCallback extends ProtocolCallback<String> {
	}
	
	public void reportSong(String songName, String singerName,
			String reason, String other, long playerId,
			final SongReportCallback callback) {
		addParam("songName", songName);
		addParam("singerName", singerName);
		addParam("reason", reason);
		addParam("other", other);
		addParam("playerId", playerId);
		// deviceName and version are read from DisplayUtils at call time, in addition to the
		// caller's values. getVersionCode uses the inherited context.
		addParam("deviceName", DisplayUtils.getDeviceName());
		int version = DisplayUtils.getVersionCode(context);
        addParam("version", version);
		ConfigKey configKey = KtvConfigKeys.songReport;
		String url = ConfigUrls.getCommonUrl(configKey);
		// StringResponseHandler is built with String.class, so onSuccess receives the response as
		// a String.
		super.request(configKey, url, new StringResponseHandler(String.class) {

            @Override
            public void onSuccess(String response, boolean isFromCache){
                // A null callback means the response and any failure are ignored.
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

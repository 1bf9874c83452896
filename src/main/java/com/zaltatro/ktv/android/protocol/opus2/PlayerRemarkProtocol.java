/*
 * Fetches a PlayerRemarkList for one category value. queryPlayerRemarks sends that value, resolves
 * the URL for KtvConfigKeys.playerRemarkList through ConfigUrls.getCommonUrl, and requests through
 * BaseProtocol. A handler typed to PlayerRemarkList relays success or failure to the callback.
 */
package com.zaltatro.ktv.android.protocol.opus2;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.opus.PlayerRemarkList;
import com.zaltatro.ktv.android.common.constant.ConfigUrls;
import com.zaltatro.ktv.android.common.constant.KtvConfigKeys;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.ProtocolCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ResponseHandler;

public class PlayerRemarkProtocol extends BaseProtocol {
	
	public PlayerRemarkProtocol(Context cxt){
		super(cxt);
	}

	public interface PlayerRemarkCallback extends ProtocolCallback<PlayerRemarkList> {};
	
	public void queryPlayerRemarks(int aboutType,
			final PlayerRemarkCallback callback) {
		// The method argument is named aboutType, but it is sent under the key type.
		addParam("type", aboutType);
		ConfigKey configKey = KtvConfigKeys.playerRemarkList;
		String url = ConfigUrls.getCommonUrl(configKey);
		super.request(configKey, url, new ResponseHandler<PlayerRemarkList>(PlayerRemarkList.class) {

			@Override
			public void onSuccess(PlayerRemarkList response, boolean isFromCache) {
				// If callback is null, the result and any failure are both ignored.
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

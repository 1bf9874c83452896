/*
 * Fetches the live status for a player id. The id is added as a request parameter and the
 * status-key URL is requested. The parsed LiveStatus or the failure then goes to the callback,
 * which is also passed on as the request's listener.
 */
package com.zaltatro.ktv.android.live.request;

import android.content.Context;

import com.zaltatro.ktv.android.common.constant.ConfigKeys;
import com.zaltatro.ktv.android.common.constant.ProtocolConfig;
import com.zaltatro.ktv.android.live.enitity.LiveStatus;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ResponseHandler;
import com.zaltatro.ktv.android.protocol.base.ProtocolListener;

public class PlayerStatusProtocol extends BaseProtocol{

	public PlayerStatusProtocol(Context context) {
		super(context);
	}
	
	public void fetchPlayerStatus(long playerId, final PlayerStatusCallback callback) {
        addParam("playerId", playerId);

        super.request(ConfigKeys.KTV_LIVE_STATUS, ProtocolConfig.getUrl(ConfigKeys.KTV_LIVE_STATUS),
                new ResponseHandler<LiveStatus>(LiveStatus.class) {

                    @Override
                    public void onResultNormal(LiveStatus result, boolean isCache) {
                        if (callback != null) {
                        	// Unlike the anchor room request, the parsed result is passed through
                        	// unchanged, so a null result reaches success as null. isCache is not
                        	// forwarded.
                        	callback.success(result);
                        }

                    }

                    public void fail(int statusCode, String body, ProtocolError responseError) {
                        if (callback != null) {
                            callback.fail(statusCode, body, responseError);
                        }
                    }

                }, callback);
    }
	
	public interface PlayerStatusCallback extends ProtocolListener<LiveStatus> {
    }

}

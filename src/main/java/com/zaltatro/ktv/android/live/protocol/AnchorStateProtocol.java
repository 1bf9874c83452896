/*
 * Asks the server for a true/false state for one anchor on behalf of the signed-in player and
 * hands the Boolean to the caller. fetchAnchorState puts the player id and the anchor id into the
 * request parameters and sends them to the URL configured under liveroomUrlPushShareLiveroom. An
 * anonymous ResponseHandler parses the body as Boolean and relays success or failure to
 * AnchorStateCallback.
 */
package com.zaltatro.ktv.android.live.protocol;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.ktv.android.common.constant.ConfigUrls;
import com.zaltatro.ktv.android.common.constant.KtvConfigKeys;
import com.zaltatro.ktv.android.common.user.UserManager;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.ProtocolCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ResponseHandler;

public class AnchorStateProtocol extends BaseProtocol {

    public AnchorStateProtocol(Context ctx) {
        super(ctx);
    }
    
    /**
     * Each outcome is forwarded only when callback is non-null, and the same callback is also
     * passed to request as its last argument.
     */
    public void fetchAnchorState(long anchorId, AnchorStateCallback callback) {
        addParam("playerId", UserManager.getPlayerId());
        addParam("anchorId", anchorId);
        
        ConfigKey configKey = KtvConfigKeys.liveroomUrlPushShareLiveroom;
        super.request(configKey, ConfigUrls.getUrl(configKey), new ResponseHandler<Boolean>(Boolean.class) {

            @Override
            public void onSuccess(Boolean result, boolean isCache) {
                if(callback!=null){
                    callback.onSuccess(result);
                }
            }
    
            public void onFail(int errCode, String errMsg, ProtocolError error) {
                if(callback!=null){
                    callback.onFail(errCode, errMsg, error);
                }
            }
        }, callback);
        
    }
    
    public static interface AnchorStateCallback extends ProtocolCallback<Boolean>{
        
    }
}

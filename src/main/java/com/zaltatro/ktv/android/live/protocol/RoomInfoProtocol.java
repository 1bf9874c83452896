/*
 * Fetches room details for one anchor and returns them as RoomInfo. fetchRoomInfo adds anchorId as
 * its only parameter and sends it to the liveroomUrlEnterMyRoom URL. It forwards the parsed result
 * or the failure details to RoomInfoCallback and does nothing when the callback is null. No cache
 * hook is overridden here, unlike the rank and talk protocols.
 */
package com.zaltatro.ktv.android.live.protocol;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.ktv.android.common.constant.ConfigUrls;
import com.zaltatro.ktv.android.common.constant.KtvConfigKeys;
import com.zaltatro.ktv.android.live.enitity.RoomInfo;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.ProtocolCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ResponseHandler;

public class RoomInfoProtocol extends BaseProtocol {

    public RoomInfoProtocol(Context ctx) {
        super(ctx);
    }
    
    /**
     * The player id is not sent here, whereas fetchAnchorState adds it alongside anchorId.
     */
    public void fetchRoomInfo(long anchorId, RoomInfoCallback callback) {
        addParam("anchorId", anchorId);
        
        ConfigKey configKey = KtvConfigKeys.liveroomUrlEnterMyRoom;
        super.request(configKey, ConfigUrls.getUrl(configKey), new ResponseHandler<RoomInfo>(RoomInfo.class) {

            @Override
            public void onSuccess(RoomInfo result, boolean isCache) {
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
    
    public static interface RoomInfoCallback extends ProtocolCallback<RoomInfo>{
        
    }
}

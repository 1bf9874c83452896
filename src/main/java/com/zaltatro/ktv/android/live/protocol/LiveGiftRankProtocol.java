/*
 * Fetches a gift ranking for a given player, limited by size, and returns it as LiveRankInfo.
 * fetchLiveGiftRank puts playerId and size into the request and sends it to the
 * liveroomUrlGetLiveMainRank URL. It relays the parsed result or the error details to
 * LiveGiftRankCallback. enableCache and enableOfflineCache both return true, which turns on the
 * base class's cache options for every call.
 */
package com.zaltatro.ktv.android.live.protocol;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.ktv.android.common.constant.ConfigUrls;
import com.zaltatro.ktv.android.common.constant.KtvConfigKeys;
import com.zaltatro.ktv.android.live.enitity.LiveRankInfo;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.ProtocolCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ResponseHandler;

public class LiveGiftRankProtocol extends BaseProtocol {

    public LiveGiftRankProtocol(Context ctx) {
        super(ctx);
    }
    
    /**
     * playerId comes from the caller here, unlike the anchor-state and focus-list protocols, which
     * read it from UserManager.
     */
    public void fetchLiveGiftRank(long playerId, int size, LiveGiftRankCallback callback) {
        
        addParam("playerId", playerId);
        addParam("size", size);
        
        ConfigKey configKey = KtvConfigKeys.liveroomUrlGetLiveMainRank;
        super.request(configKey, ConfigUrls.getUrl(configKey), new ResponseHandler<LiveRankInfo>(LiveRankInfo.class) {

            @Override
            public void onSuccess(LiveRankInfo result, boolean isCache) {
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
    
    public static interface LiveGiftRankCallback extends ProtocolCallback<LiveRankInfo>{
        
    }


    @Override
    protected boolean enableCache() {
        return true;
    }
    
    protected boolean enableOfflineCache() {
        return true;
    }
}

/*
 * Fetches the hot talk list and delivers it as LiveTalkList. fetchLiveTalkList sends a request to
 * the liveroomUrlGetHotTalkList URL through the base class. An anonymous ResponseHandler forwards
 * the parsed result, or the error code, message and ProtocolError, to LiveTalkCallback.
 * enableCache and enableOfflineCache both return true, so the base class's caching options are on
 * for every call.
 */
package com.zaltatro.ktv.android.live.protocol;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.ktv.android.common.constant.ConfigUrls;
import com.zaltatro.ktv.android.common.constant.KtvConfigKeys;
import com.zaltatro.ktv.android.live.enitity.LiveTalkList;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.ProtocolCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ResponseHandler;

public class LiveTalkProtocol extends BaseProtocol {
    
    public LiveTalkProtocol(Context ctx) {
        super(ctx);
    }
    
    public void fetchLiveTalkList(LiveTalkCallback callback) {

        ConfigKey configKey = KtvConfigKeys.liveroomUrlGetHotTalkList;
        // Nothing is added with addParam before this request, unlike every other fetch method in
        // this package.
        super.request(configKey, ConfigUrls.getUrl(configKey), new ResponseHandler<LiveTalkList>(LiveTalkList.class) {

            @Override
            public void onSuccess(LiveTalkList result, boolean isCache) {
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
    
    public static interface LiveTalkCallback extends ProtocolCallback<LiveTalkList>{
        
    }
    
    @Override
    protected boolean enableCache() {
        return true;
    }
    
    protected boolean enableOfflineCache() {
        return true;
    }

}

/*
 * Fetches a page of a live ranking and lets only the first page use the cache. fetchLiveRank
 * stores the page in currentPage and sends type, player id, page, page size and range to the
 * liveroomUrlGetLiveDetailRankV2 URL. It passes the parsed LiveRankInfo to the callback.
 * enableCache reads currentPage, so caching follows the page of the most recent call, while
 * enableOfflineCache always returns true.
 */
package com.zaltatro.ktv.android.live.protocol;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.constant.ConfigUrls;
import com.zaltatro.ktv.android.common.constant.KtvConfigKeys;
import com.zaltatro.ktv.android.live.enitity.LiveRankInfo;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.ProtocolCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ResponseHandler;

public class LiveRankProtocol extends BaseProtocol {

    /**
     * Holds the page of the most recent fetchLiveRank call and is read by enableCache; a second
     * call on the same instance overwrites it.
     */
    private int currentPage;
    
    public LiveRankProtocol(Context ctx) {
        super(ctx);
    }
    
    public void fetchLiveRank(long playerId, int page, int pageSize, int type, int range, LiveRankCallback callback) {
        
        // This is set before request so that enableCache reflects this call's page. For example,
        // page 1 makes enableCache return true and page 2 makes it return false.
        this.currentPage = page;
        
        addParam("type", type);
        addParam("playerId", playerId);
        addParam("page", page);
        addParam("pagesize", pageSize);
        addParam("range", range);
        
        ConfigKey configKey = KtvConfigKeys.liveroomUrlGetLiveDetailRankV2;
        super.request(configKey, ConfigUrls.getUrl(configKey), new ResponseHandler<LiveRankInfo>(LiveRankInfo.class) {

            @Override
            public void onSuccess(LiveRankInfo result, boolean isCache) {
                // When isCache is true, the ktv_live_rank_local string is shown as a toast before
                // the caller receives the data.
                if(isCache){
                    ToastUtils.show(LiveRankProtocol.this.mContext, LiveRankProtocol.this.mContext.getResources().getString(R.string.ktv_live_rank_local));
                }
                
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
    
    public static interface LiveRankCallback extends ProtocolCallback<LiveRankInfo>{
        
    }

    public static interface Callback extends LiveRankCallback {
    }

    /**
     * Passes the same arguments straight to fetchLiveRank, so both entry points behave
     * identically.
     */
    public void requestLiveRank(long playerId, int page, int pageSize, int type, int range, LiveRankCallback callback) {
        fetchLiveRank(playerId, page, pageSize, type, range, callback);
    }

    @Override
    protected boolean enableCache() {
        return currentPage==1;
    }
    
    protected boolean enableOfflineCache() {
        return true;
    }
}

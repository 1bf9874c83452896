/*
 * Loads one page of the live list for the player's followed anchors and records the outcome in APM
 * under KTV_FOCUS_LIVE_LIST. fetchFocusLiveList sends the player id, page, page size and a
 * timestamp to the liveroomUrlGetFocusLiveList URL. The response is parsed into FocusLiveListInfo
 * and passed to FocusLiveListCallback. getApmDataType gives the base class the same APM entry that
 * onSuccess reports on.
 */
package com.zaltatro.ktv.android.live.protocol;

import android.content.Context;

import com.zaltatro.common.apm.ApmDataEnum;
import com.zaltatro.common.apm.ApmReporter2;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.ktv.android.common.constant.ConfigUrls;
import com.zaltatro.ktv.android.common.constant.KtvConfigKeys;
import com.zaltatro.ktv.android.common.user.UserManager;
import com.zaltatro.ktv.android.live.enitity.FocusLiveListInfo;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.ProtocolCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ResponseHandler;

public class FocusLiveListProtocol extends BaseProtocol {

    public FocusLiveListProtocol(Context ctx) {
        super(ctx);
    }
    
    public void fetchFocusLiveList(int page, int pageSize, long fetchTimeStamp, FocusLiveListCallback callback) {
        addParam("playerId", UserManager.getPlayerId());
        addParam("page", page);
        addParam("pagesize", pageSize);
        // The caller's fetchTimeStamp is sent under the name focusTime, and the page size under
        // the lowercase key pagesize.
        addParam("focusTime", fetchTimeStamp);
        
        ConfigKey configKey = KtvConfigKeys.liveroomUrlGetFocusLiveList;
        super.request(configKey, ConfigUrls.getUrl(configKey), new ResponseHandler<FocusLiveListInfo>(FocusLiveListInfo.class) {

            @Override
            public void onSuccess(FocusLiveListInfo result, boolean isCache) {
                // On success the APM entry is marked successful and ended before the callback
                // runs; the fail path below makes neither call.
                ApmReporter2.getInstance().setSuccess(ApmDataEnum.KTV_FOCUS_LIVE_LIST, true);
                ApmReporter2.getInstance().endRecord(ApmDataEnum.KTV_FOCUS_LIVE_LIST, -2L);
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
    
    
    public static interface FocusLiveListCallback extends ProtocolCallback<FocusLiveListInfo>{
        
    }

    /**
     * Returns the same entry used in onSuccess, so the two must be changed together.
     */
    @Override
    protected ApmDataEnum getApmDataType() {
        return ApmDataEnum.KTV_FOCUS_LIVE_LIST;
    }
}

/*
 * Sends a list of player ids under the LIVE_ROOM_SINGING key and decodes the reply into a
 * LiveSingingList. That result, or the failure type, message and ProtocolError, goes to an
 * optional Callback that is skipped when null.
 */
package com.zaltatro.ktv.android.live.protocol;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.ktv.android.common.constant.KtvConfigKeys;
import com.zaltatro.ktv.android.common.constant.KtvUrlConfig;
import com.zaltatro.ktv.android.live.enitity.LiveSingingList;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.ProtocolCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ResponseHandler;

import java.util.List;

/**
 * 根据用户id获取直播间演唱列表
 */
public class GetLiveRoomSingingProtocol  extends BaseProtocol {
    
    public GetLiveRoomSingingProtocol(Context context) {
        super(context);
    }
    
    public void request(List<Integer> playerIds, Callback callback) {
        ConfigKey httpKey = KtvConfigKeys.LIVE_ROOM_SINGING;
        // The list is handed to addParam as one parameter with no check, so a null or empty list
        // is not rejected here.
        super.addParam("playerIds", playerIds);
        super.sendRequest(httpKey, KtvUrlConfig.getDefaultUrl(httpKey),
                new ResponseHandler<LiveSingingList> (LiveSingingList.class) {

                    @Override
                    public void onResponse(LiveSingingList result, boolean isTimeout) {
                        // isTimeout is ignored; any response that reaches onResponse is reported
                        // as a success.
                        if (callback != null){
                            callback.onSuccess(result);
                        }
                    }

                    @Override
                    public void onFail(int type, String retMsg, ProtocolError response) {
                        if (callback != null){
                            callback.onFail(type, retMsg, response);
                        }
                    }

                });
    }

    /**
     * Binds the callback's result type to LiveSingingList, matching the class given to
     * ResponseHandler so the decoded type and the callback type agree.
     */
    public interface Callback extends ProtocolCallback<LiveSingingList> {
    }

}

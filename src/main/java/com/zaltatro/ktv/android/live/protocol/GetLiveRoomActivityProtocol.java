/*
 * Fetches a LiveActivity under the LIVE_ROOM_ACTIVITY key, sending the isAnchor int as its one
 * request parameter. It hands the decoded result, or the failure type, message and ProtocolError,
 * to an optional Callback.
 */
package com.zaltatro.ktv.android.live.protocol;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.ktv.android.common.constant.KtvConfigKeys;
import com.zaltatro.ktv.android.common.constant.KtvUrlConfig;
import com.zaltatro.ktv.android.live.enitity.LiveActivity;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.ProtocolCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ResponseHandler;

public class GetLiveRoomActivityProtocol extends BaseProtocol {

    public GetLiveRoomActivityProtocol(Context context) {
        super(context);
    }

    public void request(int isAnchor, Callback callback) {
        // The int is boxed for addParam with no range check, so whatever value the caller gives is
        // sent as is.
        super.addParam("isAnchor", Integer.valueOf(isAnchor));
        ConfigKey httpKey = KtvConfigKeys.LIVE_ROOM_ACTIVITY;
        super.sendRequest(httpKey, KtvUrlConfig.getDefaultUrl(httpKey),
                new ResponseHandler<LiveActivity>(LiveActivity.class) {

                    @Override
                    public void onResponse(LiveActivity result, boolean isTimeout) {
                        // A null callback makes both outcomes silent, and the isTimeout flag is
                        // dropped either way.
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
     * Fixes the ProtocolCallback result type to LiveActivity, so callers implement onSuccess and
     * onFail for this one request.
     */
    public interface Callback extends ProtocolCallback<LiveActivity> {
    }
}

/*
 * Requests the list of rooms to switch between by sliding, sending type and sex as two int
 * parameters under the LIVE_SLIDE_ROOM_LIST key. The decoded SlideRoomList, or the failure
 * details, go to an optional Callback.
 */
package com.zaltatro.ktv.android.live.protocol;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.ktv.android.common.constant.KtvConfigKeys;
import com.zaltatro.ktv.android.common.constant.KtvUrlConfig;
import com.zaltatro.ktv.android.live.enitity.SlideRoomList;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.ProtocolCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ResponseHandler;

/**
 * 获取滑动切换的直播间列表
 */
public class GetSlideRoomListProtocol extends BaseProtocol {

    public GetSlideRoomListProtocol(Context context) {
        super(context);
    }

    public void request(int type, int sex, Callback callback) {
        // Both ints are boxed and sent without range checks; their meaning is left to the server.
        super.addParam("type", Integer.valueOf(type));
        super.addParam("sex", Integer.valueOf(sex));
        ConfigKey httpKey = KtvConfigKeys.LIVE_SLIDE_ROOM_LIST;
        super.sendRequest(httpKey, KtvUrlConfig.getDefaultUrl(httpKey),
                new ResponseHandler<SlideRoomList>(SlideRoomList.class) {

                    @Override
                    public void onResponse(SlideRoomList result, boolean isTimeout) {
                        // Success is passed on only when a callback was given; the isTimeout flag
                        // is not forwarded.
                        if (callback != null){
                            callback.onSuccess(result);
                        }
                    }

                    @Override
                    public void onFail(int type, String retMsg, ProtocolError response) {
                        // Inside onFail, type is the failure type parameter, which shadows the
                        // request's type argument, so the request value cannot be reached here.
                        if (callback != null){
                            callback.onFail(type, retMsg, response);
                        }
                    }

                });
    }

    /**
     * Binds the callback's result type to SlideRoomList, the same class ResponseHandler decodes
     * into.
     */
    public interface Callback extends ProtocolCallback<SlideRoomList> {
    }
}

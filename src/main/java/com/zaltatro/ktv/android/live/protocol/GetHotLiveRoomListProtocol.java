/*
 * Requests the hot live room list with no parameters, using the LIVE_HOT_ROOM_LIST config key and
 * its default URL. The LiveInfoList that ResponseHandler builds is passed to the caller's
 * Callback. Success and failure each reach the callback only when it is non-null.
 */
package com.zaltatro.ktv.android.live.protocol;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.ktv.android.common.constant.KtvConfigKeys;
import com.zaltatro.ktv.android.common.constant.KtvUrlConfig;
import com.zaltatro.ktv.android.live.enitity.LiveInfoList;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.ProtocolCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ResponseHandler;

/**
 * 获取热门直播间列表
 */
public class GetHotLiveRoomListProtocol extends BaseProtocol {

    public GetHotLiveRoomListProtocol(Context context) {
        super(context);
    }

    public void request(Callback callback) {
        ConfigKey httpKey = KtvConfigKeys.LIVE_HOT_ROOM_LIST;
        // The callback is also given to sendRequest as a last argument, as in the wallpaper
        // request; the activity, singing, slide and sound effect requests pass only the handler.
        super.sendRequest(httpKey, KtvUrlConfig.getDefaultUrl(httpKey),
                new ResponseHandler<LiveInfoList>(LiveInfoList.class) {

                    @Override
                    public void onResponse(LiveInfoList result, boolean isTimeout) {
                        // isTimeout is not forwarded, so the caller gets the same onSuccess call
                        // whether or not the response was flagged as a timeout.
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

                }, callback);
    }

    public interface Callback extends ProtocolCallback<LiveInfoList> {
    }
}

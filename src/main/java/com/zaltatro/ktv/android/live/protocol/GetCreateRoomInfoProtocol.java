/*
 * Loads an anchor's room from the liveroomGetRoomInfo endpoint, parses the response as a
 * LiveRoomInfo wrapper, and hands only the inner LiveRoomEntity to the caller. Because the
 * listener's type differs from the parsed type, the success handler does the unwrapping.
 */
package com.zaltatro.ktv.android.live.protocol;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.ktv.android.common.constant.ConfigKeyHelper;
import com.zaltatro.ktv.android.common.constant.UrlConfigKeys;
import com.zaltatro.ktv.android.live.enitity.LiveRoomEntity;
import com.zaltatro.ktv.android.live.enitity.LiveRoomInfo;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.JsonEntityCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ProtocolListener;

public class GetCreateRoomInfoProtocol extends BaseProtocol {
    public interface Callback extends ProtocolListener<LiveRoomEntity> {
    }

    public GetCreateRoomInfoProtocol(Context context) {
        super(context);
    }

    public void request(int anchorId, final Callback callback) {
        addParam("anchorId", anchorId);
        ConfigKey configKey = UrlConfigKeys.liveroomGetRoomInfo;
        super.request(configKey, ConfigKeyHelper.getUrl(configKey), new JsonEntityCallback<LiveRoomInfo>(LiveRoomInfo.class) {
            @Override
            public void onSuccess(LiveRoomInfo liveRoomInfo, boolean isStale) {
                if (callback != null) {
                    // A null parsed body is turned into a failure with code 1009 and
                    // ProtocolError.EMPTY_DATA, so callers handle it like any other error.
                    if(liveRoomInfo == null){
                        callback.onFail(1009,"", ProtocolError.EMPTY_DATA);
                    }else{
                        // If the wrapper is present but its room info is null, onSuccess receives
                        // null. Only a missing wrapper counts as failure.
                        LiveRoomEntity roomEntity = liveRoomInfo.getRoomInfo();
                        callback.onSuccess(roomEntity);
                    }
                }
            }

            @Override
            public void onFail(int errorCode, String msg, ProtocolError error) {
                if (callback != null) {
                    callback.onFail(errorCode, msg, error);
                }
            }
        });
    }
}

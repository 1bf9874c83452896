/*
 * Creates a live room by sending the signed-in account's user id, the room fields from a
 * LiveRoomEntity, coordinates when they are in range, and two location ids to the
 * liveroomCreateLiveroom endpoint, then relays the CreateRoomResult to the caller. It also
 * overrides getApmDataEnum to supply KTV_CREATE_ROOM as this request's APM type.
 */
package com.zaltatro.ktv.android.live.protocol;

import android.content.Context;

import com.zaltatro.common.apm.ApmDataEnum;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.ktv.android.common.account.AccountManager;
import com.zaltatro.ktv.android.common.constant.ConfigKeyHelper;
import com.zaltatro.ktv.android.common.constant.UrlConfigKeys;
import com.zaltatro.ktv.android.live.enitity.CreateRoomResult;
import com.zaltatro.ktv.android.live.enitity.LiveRoomEntity;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.JsonEntityCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ProtocolListener;

public class CreateLiveRoomProtocol extends BaseProtocol {
    public interface Callback extends ProtocolListener<CreateRoomResult> {
    }

    public CreateLiveRoomProtocol(Context context) {
        super(context);
    }

    /**
     * liveRoomEntity must be non-null, because its getters are called directly. playerId comes
     * from AccountManager, not from the entity.
     */
    public void request(LiveRoomEntity liveRoomEntity , double longitutde
    , double latitude ,String gaodeid,int cityid,final Callback callback) {
        addParam("playerId", AccountManager.getUserId());
        addParam("roomName", liveRoomEntity.getRoomName());
        addParam("roomImg", liveRoomEntity.getRoomImg());
        addParam("supportContact", liveRoomEntity.getSupportContact());

        // Longitude is sent only within -180 to 180 inclusive. For example, 200 is left out, and
        // NaN fails both comparisons and is left out too.
        if(longitutde >= -180 && longitutde <= 180)
        addParam("longitude",longitutde);
        // Latitude is sent only when it is above -90 and at most 90. So 45.5 is sent, while -90
        // and 91 are omitted.
        if(latitude > -90 && latitude <= 90)
        addParam("latitude",latitude);
        // gaodeId and cityCode are added on every call, whether or not the coordinates were
        // included.
        addParam("gaodeId",gaodeid);
        addParam("cityCode",cityid);
        ConfigKey configKey = UrlConfigKeys.liveroomCreateLiveroom;
        super.request(configKey, ConfigKeyHelper.getUrl(configKey), new JsonEntityCallback<CreateRoomResult>(CreateRoomResult.class) {
            @Override
            public void onSuccess(CreateRoomResult createRoomResult, boolean isStale) {
                if (callback != null) {
                    callback.onSuccess(createRoomResult);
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

    @Override
    protected ApmDataEnum getApmDataEnum() {
        return ApmDataEnum.KTV_CREATE_ROOM;
    }
}

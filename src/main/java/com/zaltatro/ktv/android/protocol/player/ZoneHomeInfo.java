/*
 * Fetches the V2 aggregated zone home-page numbers for a player as MyZoneHomeInfoEntity through
 * BaseProtocol.request. It differs from HomeInfo in its endpoint and in overriding isSelf and
 * isSelfFallback to always return true. The callback receives the result or failure when non-null.
 */
package com.zaltatro.ktv.android.protocol.player;

import android.content.Context;

import com.zaltatro.dto.sing.player.MyZoneHomeInfoEntity;
import com.zaltatro.ktv.android.common.constant.ConfigUrls;
import com.zaltatro.ktv.android.common.constant.KtvConfigKeys;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.ProtocolCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ResponseHandler;

public class ZoneHomeInfo extends BaseProtocol {

    public ZoneHomeInfo(Context context) {
        super(context);
    }

    public void fetchZoneHomeInfo(long playerId, ZoneHomeInfoCallback callback){
        addParam("playerId", Long.valueOf(playerId));
        super.request(KtvConfigKeys.userUrlPlayerGetAllInfoNumV2, ConfigUrls.getUrl(KtvConfigKeys.userUrlPlayerGetAllInfoNumV2), new ResponseHandler<MyZoneHomeInfoEntity>(
                MyZoneHomeInfoEntity.class) {
            @Override
            public void onSuccess(MyZoneHomeInfoEntity data, boolean fromCache) {
                if (callback != null) {
                    callback.onSuccess(data);
                }
            }

            public void onFailure(int id, String describe, ProtocolError type) {
                if (callback != null) {
                    callback.onFailure(id, describe, type);
                }
            }
        }, callback);
    }

    /**
     * Returns true for any playerId, including other players, so BaseProtocol treats every call
     * from this class as the user's own.
     */
    @Override
    protected boolean isSelf() {
        return true;
    }

    /**
     * Matches isSelf, so both hooks give BaseProtocol the same answer.
     */
    protected boolean isSelfFallback() {
        return true;
    }

    public interface ZoneHomeInfoCallback extends ProtocolCallback<MyZoneHomeInfoEntity> {

    }
}

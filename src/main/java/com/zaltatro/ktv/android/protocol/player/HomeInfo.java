/*
 * Fetches a player's aggregated home-page numbers from the userUrlPlayerGetAllInfoNum endpoint. It
 * queues playerId as the only parameter and sends through BaseProtocol.request. The parsed
 * MyHomeInfoEntity or the failure is forwarded to the callback when one is given.
 */
package com.zaltatro.ktv.android.protocol.player;

import android.content.Context;

import com.zaltatro.dto.sing.player.MyHomeInfoEntity;
import com.zaltatro.ktv.android.common.constant.ConfigUrls;
import com.zaltatro.ktv.android.common.constant.KtvConfigKeys;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.ProtocolCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ResponseHandler;

public class HomeInfo extends BaseProtocol {

    public HomeInfo(Context context) {
        super(context);
    }

    public void fetchHomeInfo(long playerId, HomeInfoCallback callback) {
        // The id is boxed explicitly to Long, so addParam receives an object rather than a
        // primitive.
        addParam("playerId", Long.valueOf(playerId));
        super.request(KtvConfigKeys.userUrlPlayerGetAllInfoNum, ConfigUrls.getUrl(KtvConfigKeys.userUrlPlayerGetAllInfoNum), new ResponseHandler<MyHomeInfoEntity>(
                MyHomeInfoEntity.class) {
            @Override
            public void onSuccess(MyHomeInfoEntity data, boolean fromCache) {
                // The null check lets callers ignore the result by passing null.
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

    public interface HomeInfoCallback extends ProtocolCallback<MyHomeInfoEntity> {}
}

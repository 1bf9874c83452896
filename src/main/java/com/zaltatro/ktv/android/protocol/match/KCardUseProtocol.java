/*
 * Sends a request to unpack a number of one K card into the gift warehouse for a player. It
 * reports the server's IsSuccessResponse, or the failure, to a KCardUseCallback.
 */
package com.zaltatro.ktv.android.protocol.match;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.match.IsSuccessResponse;
import com.zaltatro.ktv.android.common.constant.ConfigUrls;
import com.zaltatro.ktv.android.common.constant.KtvConfigKeys;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.ProtocolCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ResponseHandler;

/**
 * K卡使用接口
 */
public class KCardUseProtocol extends BaseProtocol {

    public KCardUseProtocol(Context context) {
        super(context);
    }

    /**
     * 拆开k卡赠送到礼物仓库接口
     */
    public void useKCard(long fromId, int kCardId, int useNum, final KCardUseCallback callback) {
        // Arguments are renamed on the wire: fromId goes out as playerId, kCardId as kcardId and
        // useNum as kcardNum.
        addParam("playerId", fromId);
        addParam("kcardId", kCardId);
        addParam("kcardNum", useNum);

        ConfigKey keys = KtvConfigKeys.competitionUrlUnpuckKcardToGiftWarehouse;
        // The result is forwarded as received, so the callback has to read the IsSuccessResponse
        // itself to learn the outcome.
        request(KtvConfigKeys.competitionUrlUnpuckKcardToGiftWarehouse, ConfigUrls.getUrl(keys), new ResponseHandler<IsSuccessResponse>(IsSuccessResponse.class) {
            @Override
            public void onSuccess(IsSuccessResponse result, boolean isCache) {
                if (callback != null) {
                    callback.onSuccess(result);
                }
            }

            @Override
            public void onFailure(int whatErr, String msg, ProtocolError error) {
                if (callback != null) {
                    callback.onFailure(whatErr, msg, error);
                }
            }
        });
    }

    /**
     * Fixes ProtocolCallback's result type to IsSuccessResponse and adds no methods.
     */
    public interface KCardUseCallback extends ProtocolCallback<IsSuccessResponse> {
    }
}

/*
 * Sends an anchor's decision on one demand to the liveroomDealDemandSong endpoint and returns the
 * server's ResultEntity. It declares no Callback of its own and reuses
 * AnchorExitProtocol.Callback, whose listener type is the same ResultEntity.
 */
package com.zaltatro.ktv.android.live.protocol;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.ktv.android.common.constant.ConfigKeyHelper;
import com.zaltatro.ktv.android.common.constant.UrlConfigKeys;
import com.zaltatro.ktv.android.live.enitity.ResultEntity;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.JsonEntityCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;

public class DealDemandSongProtocol extends BaseProtocol {
    public DealDemandSongProtocol(Context context) {
        super(context);
    }

    /**
     * Parameters are queued in the order anchorId, demandId, result, and the result code is not
     * validated. A null callback still sends the request.
     */
    public void request(int demandId ,int result ,int anchorId ,final AnchorExitProtocol.Callback callback){
        addParam("anchorId", anchorId);
        addParam("demandId", demandId);
        addParam("result", result);

        ConfigKey configKey = UrlConfigKeys.liveroomDealDemandSong;
        super.request(configKey, ConfigKeyHelper.getUrl(configKey), new JsonEntityCallback<ResultEntity>(ResultEntity.class) {
            @Override
            public void onSuccess(ResultEntity resultEntity, boolean isStale) {
                if (callback != null) {
                    callback.onSuccess(resultEntity);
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

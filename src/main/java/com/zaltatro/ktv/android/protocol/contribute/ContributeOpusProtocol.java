/*
 * Requests a page of the player's opuses of a given type, paged after lastOpusId, from the
 * commonAdsMyRecommendOpus address, and reports through an Object-typed Callback. The response is
 * parsed as a ContributeRecommendOpusList, and the anonymous handler forwards it with success and
 * forwards failures with fail.
 */
package com.zaltatro.ktv.android.protocol.contribute;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.ads.ContributeRecommendOpusList;
import com.zaltatro.ktv.android.common.constant.ConfigKeyHelper;
import com.zaltatro.ktv.android.common.constant.KtvConfigKeys;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.JsonEntityCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ProtocolListener;

/**
 * 投稿作品
 */
public class ContributeOpusProtocol extends BaseProtocol {

    public ContributeOpusProtocol(Context context) {
        super(context);
    }

    /**
     * Because this is typed on Object, the listener gets the ContributeRecommendOpusList uncast
     * and must cast it itself.
     */
    public interface Callback extends ProtocolListener<Object> {
    }

    /**
     * The player's contributed opuses of a type; the ContributeRecommendOpusList goes to success.
     */
    public void request(int playerId, long lastOpusId, int pageSize, int type, final Callback callback) {
        addParam("playerId", playerId);
        addParam("lastOpusId", lastOpusId);
        addParam("pageSize", pageSize);
        addParam("type", type);
        ConfigKey configKey = KtvConfigKeys.commonAdsMyRecommendOpus;
        // This key is shared with ContributeRecommendOpusProtocol and RecommendOpusProtocol, which
        // send the same four params, so a change to this endpoint touches all three.
        super.request(configKey, ConfigKeyHelper.getRequestUrl(configKey), new JsonEntityCallback<ContributeRecommendOpusList>(ContributeRecommendOpusList.class) {

                    @Override
                    public void onSuccess(ContributeRecommendOpusList result, boolean fromCache) {
                        // Without a callback nothing is delivered, but the request is still made.
                        if (callback != null) {
                            callback.success(result);
                        }
                    }

                    @Override
                    public void onFail(int errorCode, String errorMsg, ProtocolError error) {
                        if (callback != null) {
                            callback.fail(errorCode, errorMsg, error);
                        }
                    }
                });
    }
}

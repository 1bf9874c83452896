/*
 * Loads one page of the opuses a player has contributed, by page number and page size, and passes
 * the parsed ContributeRecommendOpusList to an optional OpusListCallback. The three values go in
 * as request params, the address comes from the commonAdsMyContributeList key, and the anonymous
 * JsonEntityCallback forwards success or failure.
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
 * 投稿列表
 */
public class ContributeListProtocol extends BaseProtocol {

    public ContributeListProtocol(Context context) {
        super(context);
    }

    public interface OpusListCallback extends ProtocolListener<ContributeRecommendOpusList> {
    }

    /**
     * One page of the opuses the player has contributed.
     */
    public void request(int playerId, int page, int pageSize, final OpusListCallback callback) {
        // Paging here is by page number, unlike the recommend-opus requests in this package, which
        // page after a lastOpusId.
        addParam("playerId", playerId);
        addParam("page", page);
        addParam("pageSize", pageSize);
        ConfigKey configKey = KtvConfigKeys.commonAdsMyContributeList;
        super.request(configKey, ConfigKeyHelper.getRequestUrl(configKey), new JsonEntityCallback<ContributeRecommendOpusList>(ContributeRecommendOpusList.class) {

                    @Override
                    public void onSuccess(ContributeRecommendOpusList result, boolean fromCache) {
                        // With a null callback the answer is dropped. The fromCache flag is
                        // ignored, so a listener cannot tell a cached answer from a network one.
                        if (callback != null) {
                            callback.onSuccess(result);
                        }
                    }

                    @Override
                    public void onFail(int errorCode, String errorMsg, ProtocolError error) {
                        if (callback != null) {
                            callback.onFail(errorCode, errorMsg, error);
                        }
                    }
                });
    }
}

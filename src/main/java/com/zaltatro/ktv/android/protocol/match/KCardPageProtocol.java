/*
 * Requests one page of a player's releasable K cards and relays the KCardList or failure unchanged
 * to a KCardPageCallback. Unlike KCardListProtocol, no cards are filtered out and listSize is not
 * set.
 */
package com.zaltatro.ktv.android.protocol.match;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.match.KCardList;
import com.zaltatro.ktv.android.common.constant.ConfigUrls;
import com.zaltatro.ktv.android.common.constant.KtvConfigKeys;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.ProtocolCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ResponseHandler;

/**
 * 分页查询K卡列表
 */
public class KCardPageProtocol extends BaseProtocol {

    public KCardPageProtocol(Context context) {
        super(context);
    }

    /**
     * page, pageSize and playerId are each sent as request parameters under those same names.
     */
    public void queryKCardPage(int page, int pageSize, long playerId, final KCardPageCallback callback) {
        addParam("page", page);
        addParam("pageSize", pageSize);
        addParam("playerId", playerId);

        ConfigKey keys = KtvConfigKeys.competitionUrlListReleasableKcard;
        // The handler only forwards the result; a null callback means success and failure are both
        // ignored.
        request(KtvConfigKeys.competitionUrlListReleasableKcard, ConfigUrls.getUrl(keys), new ResponseHandler<KCardList>(KCardList.class) {
            @Override
            public void onSuccess(KCardList result, boolean isCache) {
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
     * Fixes ProtocolCallback's result type to KCardList and adds no methods.
     */
    public interface KCardPageCallback extends ProtocolCallback<KCardList> {
    }
}

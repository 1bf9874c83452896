/*
 * Loads one page of a player's WithDrawExchangeList from the endpoint keyed
 * rankGetUserExchangeList on the rank base URL. fetchWithDrawExchangeList sends playerId, page and
 * pageSize. A JsonEntityCallback then hands the parsed page, or the failure, to the caller's
 * listener, and each call asks for exactly one page.
 */
package com.zaltatro.ktv.android.protocol.withdraw;

import android.content.Context;

import com.zaltatro.dto.sing.withdraw.WithDrawExchangeList;
import com.zaltatro.ktv.android.common.constant.ConfigKeyHelper;
import com.zaltatro.ktv.android.common.constant.UrlConfigKeys;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.JsonEntityCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ProtocolListener;

public class GetWithDrawExchangeList extends BaseProtocol {

    public GetWithDrawExchangeList(Context mContext) {
        super(mContext);
    }

    public interface WithDrawExchangeListCallback extends ProtocolListener<WithDrawExchangeList> {
    }

    /**
     * page and pageSize are sent unchecked; nothing here fixes whether page counts from zero or
     * one, or how zero or negative sizes are treated.
     */
    public void fetchWithDrawExchangeList(int playerId, int page, int pageSize, final WithDrawExchangeListCallback callback) {
        addParam("playerId", playerId);
        addParam("page", page);
        addParam("pageSize", pageSize);

        super.request(UrlConfigKeys.rankGetUserExchangeList, ConfigKeyHelper.getRankUrl(UrlConfigKeys.rankGetUserExchangeList), new JsonEntityCallback<WithDrawExchangeList>(WithDrawExchangeList.class) {

            @Override
            public void onResponse(WithDrawExchangeList entity, boolean isCacheData) {
                // No merging with earlier pages happens here; each response is delivered on its
                // own.
                if (callback != null) {
                    callback.onSuccess(entity);
                }
            }

            public void onError(int errCode, String errMsg, ProtocolError err) {
                if (callback != null) {
                    callback.onFail(errCode, errMsg, err);
                }
            }

        });
    }
}

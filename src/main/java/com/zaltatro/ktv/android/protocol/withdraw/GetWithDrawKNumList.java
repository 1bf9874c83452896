/*
 * Fetches a WithDrawKNumList for a player from the endpoint keyed rankGetKnumList on the rank base
 * URL. The listener interface makes onSuccess a default method that calls onKNumListLoaded.
 * Implementers therefore supply onKNumListLoaded and onFail, and the JsonEntityCallback feeds
 * either the parsed list or the error into that chain.
 */
package com.zaltatro.ktv.android.protocol.withdraw;

import android.content.Context;

import com.zaltatro.dto.sing.withdraw.WithDrawKNumList;
import com.zaltatro.ktv.android.common.constant.ConfigKeyHelper;
import com.zaltatro.ktv.android.common.constant.UrlConfigKeys;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.JsonEntityCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ProtocolListener;

public class GetWithDrawKNumList extends BaseProtocol {

    public GetWithDrawKNumList(Context mContext) {
        super(mContext);
    }

    /**
     * Overriding onSuccess in an implementation cuts onKNumListLoaded out of the path.
     */
    public interface WithDrawKNumListCallback extends ProtocolListener<WithDrawKNumList> {
        /** The caller's form of the loaded list. */
        void onKNumListLoaded(WithDrawKNumList withDrawKNumList);

        @Override
        default void onSuccess(WithDrawKNumList result) {
            onKNumListLoaded(result);
        }
    }

    /**
     * Only playerId is sent; unlike GetWithDrawList and GetWithDrawExchangeList, no page or
     * pageSize is passed.
     */
    public void fetchWithDrawKNumList(int playerId, final WithDrawKNumListCallback callback) {
        addParam("playerId", playerId);

        super.request(UrlConfigKeys.rankGetKnumList, ConfigKeyHelper.getRankUrl(UrlConfigKeys.rankGetKnumList), new JsonEntityCallback<WithDrawKNumList>(WithDrawKNumList.class) {

            @Override
            public void onResponse(WithDrawKNumList entity, boolean isCacheData) {
                if (callback != null) {
                    // The path runs from onSuccess to the default method and then to
                    // onKNumListLoaded with the same entity.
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

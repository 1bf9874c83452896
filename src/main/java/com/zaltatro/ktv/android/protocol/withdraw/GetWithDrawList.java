/*
 * Retrieves one page of a player's WithDrawList from the endpoint keyed rankGetUserWithdrawList on
 * the rank base URL. It sends playerId, page and pageSize. It then relays either the parsed page
 * or the error code, message and ProtocolError to the caller's listener.
 */
package com.zaltatro.ktv.android.protocol.withdraw;

import android.content.Context;

import com.zaltatro.dto.sing.withdraw.WithDrawList;
import com.zaltatro.ktv.android.common.constant.ConfigKeyHelper;
import com.zaltatro.ktv.android.common.constant.UrlConfigKeys;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.JsonEntityCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ProtocolListener;

/**
 * 提现
 */
public class GetWithDrawList extends BaseProtocol {

    public GetWithDrawList(Context mContext) {
        super(mContext);
    }

    public interface WithDrawListCallback extends ProtocolListener<WithDrawList> {
    }

    /**
     * These are the same paging parameters as GetWithDrawExchangeList; no bounds are checked, so
     * out-of-range values are sent as given.
     */
    public void fetchWithDrawList(int playerId, int page, int pageSize, final WithDrawListCallback callback) {
        addParam("playerId", playerId);
        addParam("page", page);
        addParam("pageSize", pageSize);

        super.request(UrlConfigKeys.rankGetUserWithdrawList, ConfigKeyHelper.getRankUrl(UrlConfigKeys.rankGetUserWithdrawList), new JsonEntityCallback<WithDrawList>(WithDrawList.class) {

            @Override
            public void onResponse(WithDrawList entity, boolean isCacheData) {
                // A null callback drops the page silently.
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

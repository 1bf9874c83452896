/*
 * Loads a WithdrawFansList for a player from the endpoint keyed rankGetFansContributionList on the
 * rank base URL. Only playerId is sent. The JsonEntityCallback turns the JSON reply into a
 * WithdrawFansList and passes it, or the failure, on to the listener.
 */
package com.zaltatro.ktv.android.protocol.withdraw;

import android.content.Context;

import com.zaltatro.dto.sing.withdraw.WithdrawFansList;
import com.zaltatro.ktv.android.common.constant.ConfigKeyHelper;
import com.zaltatro.ktv.android.common.constant.UrlConfigKeys;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.JsonEntityCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ProtocolListener;

/**
 * 粉丝团
 */
public class GetWithdrawFansList extends BaseProtocol {

    public GetWithdrawFansList(Context mContext) {
        super(mContext);
    }

    public interface WithdrawFansListCallback extends ProtocolListener<WithdrawFansList> {
    }

    /**
     * No paging parameters are sent, so the listener sees whatever a single response holds.
     */
    public void fetchWithdrawFansList(int playerId, final WithdrawFansListCallback callback) {
        addParam("playerId", playerId);

        super.request(UrlConfigKeys.rankGetFansContributionList, ConfigKeyHelper.getRankUrl(UrlConfigKeys.rankGetFansContributionList), new JsonEntityCallback<WithdrawFansList>(WithdrawFansList.class) {

            @Override
            public void onResponse(WithdrawFansList entity, boolean isCacheData) {
                if (callback != null) {
                    callback.onSuccess(entity);
                }
            }

            // The ProtocolError object is forwarded along with the code and message, so callers
            // can inspect the failure further.
            public void onError(int errCode, String errMsg, ProtocolError err) {
                if (callback != null) {
                    callback.onFail(errCode, errMsg, err);
                }
            }

        });
    }
}

/*
 * Fetches a player's WithdrawInfo from the endpoint keyed rechargeWithdrawDetailPage on the
 * recharge base URL. It sends playerId, and the JsonEntityCallback parses the reply into
 * WithdrawInfo. That result, or the error, is then forwarded to the caller's listener.
 */
package com.zaltatro.ktv.android.protocol.withdraw;

import android.content.Context;

import com.zaltatro.dto.sing.withdraw.WithdrawInfo;
import com.zaltatro.ktv.android.common.constant.ConfigKeyHelper;
import com.zaltatro.ktv.android.common.constant.UrlConfigKeys;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.JsonEntityCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ProtocolListener;

/**
 * 提现明细
 */
public class GetWithdrawInfo extends BaseProtocol {

    public GetWithdrawInfo(Context mContext) {
        super(mContext);
    }

    public interface WithdrawInfoCallback extends ProtocolListener<WithdrawInfo> {
    }

    /**
     * playerId is the only input; a null callback is accepted.
     */
    public void fetchWithdrawInfo(int playerId, final WithdrawInfoCallback callback) {
        addParam("playerId", playerId);

        super.request(UrlConfigKeys.rechargeWithdrawDetailPage, ConfigKeyHelper.getRechargeUrl(UrlConfigKeys.rechargeWithdrawDetailPage), new JsonEntityCallback<WithdrawInfo>(WithdrawInfo.class) {

            @Override
            public void onResponse(WithdrawInfo entity, boolean isCacheData) {
                if (callback != null) {
                    callback.onSuccess(entity);
                }
            }

            public void onError(int errCode, String errMsg, ProtocolError err) {
                // The error fields go through unchanged, with no retry or translation here.
                if (callback != null) {
                    callback.onFail(errCode, errMsg, err);
                }
            }

        });
    }
}

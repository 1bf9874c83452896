/*
 * Loads the data for the withdraw page of a player from the URL built by getRechargeUrl for the
 * rechargeWithdrawDetailPage key. The parsed WithdrawInfo or the failure is forwarded unchanged to
 * the caller's callback. Callback adds nothing to WithdrawInfoCallback, so an instance of either
 * type can be passed to both entry points.
 */
package com.zaltatro.ktv.android.protocol.withdraw;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.withdraw.WithdrawInfo;
import com.zaltatro.ktv.android.common.constant.ConfigKeyHelper;
import com.zaltatro.ktv.android.common.constant.UrlConfigKeys;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.JsonEntityCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ProtocolListener;

/**
 * 提现页面信息
 *
 */

public class WithdrawInfoProtocol extends BaseProtocol {

    public interface Callback extends WithdrawInfoCallback {
    }

    public interface WithdrawInfoCallback extends ProtocolListener<WithdrawInfo> {
    }

    public WithdrawInfoProtocol(Context context) {
        super(context);
    }

    /**
     * Overloads the inherited request name with a player-id form that only delegates to
     * queryWithdrawInfo.
     */
    public void request(int playerId, WithdrawInfoCallback callback) {
        queryWithdrawInfo(playerId, callback);
    }

    public void queryWithdrawInfo(int playerId, final WithdrawInfoCallback callback) {
        addParam("playerId", playerId);
        final ConfigKey configKey = UrlConfigKeys.rechargeWithdrawDetailPage;
        // super.request picks BaseProtocol's three-argument method directly. A null callback
        // discards the reply, and isCacheData is ignored.
        super.request(configKey, ConfigKeyHelper.getRechargeUrl(configKey), new JsonEntityCallback<WithdrawInfo>(
                WithdrawInfo.class) {
            @Override
            public void onSuccess(WithdrawInfo info, boolean isCacheData) {
                if (callback != null) {
                    callback.onSuccess(info);
                }
            }

            @Override
            public void onFail(int errCode, String errMsg, ProtocolError error) {
                if (callback != null) {
                    callback.onFail(errCode, errMsg, error);
                }
            }
        });
    }
}

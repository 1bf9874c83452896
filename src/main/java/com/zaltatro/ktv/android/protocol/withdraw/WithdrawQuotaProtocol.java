/*
 * Queries how much a player may withdraw from the URL built by getKtvUrl for the
 * AuditionConfigKeys.withdrawQuota key. The parsed WithdrawQuota or the failure goes unchanged to
 * the caller's callback.
 */
package com.zaltatro.ktv.android.protocol.withdraw;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.withdraw.WithdrawQuota;
import com.zaltatro.ktv.android.common.constant.AuditionConfigKeys;
import com.zaltatro.ktv.android.common.constant.ConfigKeyHelper;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.JsonEntityCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ProtocolListener;

/**
 * 可提现配额
 *
 */

public class WithdrawQuotaProtocol extends BaseProtocol {

    /**
     * Adds no methods; it fixes ProtocolListener's result type to WithdrawQuota.
     */
    public interface WithdrawQuotaCallback extends ProtocolListener<WithdrawQuota> {
    }

    public WithdrawQuotaProtocol(Context context) {
        super(context);
    }

    /**
     * Only playerId is added as a parameter. A null callback discards the reply, and isCacheData
     * is not passed on.
     */
    public void queryWithdrawQuota(int playerId, final WithdrawQuotaCallback callback) {
        addParam("playerId", playerId);
        final ConfigKey configKey = AuditionConfigKeys.withdrawQuota;
        // This uses getKtvUrl, while the withdraw submission itself goes through getRechargeUrl in
        // WithdrawProtocol.
        super.request(configKey, ConfigKeyHelper.getKtvUrl(configKey),
                new JsonEntityCallback<WithdrawQuota>(WithdrawQuota.class) {
                    @Override
                    public void onSuccess(WithdrawQuota info, boolean isCacheData) {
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

/*
 * Asks the recharge server whether an exchange check passes for a player, sending the player id
 * and the imei string under the rechargeChangeToKcoin key. The parsed CheckStatusInfo or the
 * failure goes unchanged to the caller's callback.
 */
package com.zaltatro.ktv.android.protocol.withdraw;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.withdraw.CheckStatusInfo;
import com.zaltatro.ktv.android.common.constant.ConfigKeyHelper;
import com.zaltatro.ktv.android.common.constant.UrlConfigKeys;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.JsonEntityCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ProtocolListener;

/**
 * 检查兑换的可执行性
 *
 */

public class CheckStatusProtocol extends BaseProtocol {

    public interface CheckStatusCallback extends ProtocolListener<CheckStatusInfo> {
    }

    public CheckStatusProtocol(Context context) {
        super(context);
    }

    /**
     * Matches CheckStatusAltProtocol.queryCheckStatus in parameters and result type; only the
     * config key differs. A null callback discards the reply.
     */
    public void queryCheckStatus(int playerId, String imei, final CheckStatusCallback callback) {
        addParam("playerId", playerId);
        // The imei argument is sent under the parameter name imeiStr.
        addParam("imeiStr", imei);
        final ConfigKey configKey = UrlConfigKeys.rechargeChangeToKcoin;
        super.request(configKey, ConfigKeyHelper.getRechargeUrl(configKey),
                new JsonEntityCallback<CheckStatusInfo>(CheckStatusInfo.class) {
                    @Override
                    public void onSuccess(CheckStatusInfo info, boolean isCacheData) {
                        // isCacheData is dropped; the callback gets only the parsed info.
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

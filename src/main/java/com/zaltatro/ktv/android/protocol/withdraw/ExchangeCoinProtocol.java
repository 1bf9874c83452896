/*
 * Submits an exchange of a given amount for a player, sending player id, amount, password and imei
 * string to the URL built by getRechargeUrl for the rechargeChangeKcoinNow key. The parsed
 * ExchangeCBInfo or the failure is forwarded unchanged to the caller's callback.
 */
package com.zaltatro.ktv.android.protocol.withdraw;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.withdraw.ExchangeCBInfo;
import com.zaltatro.ktv.android.common.constant.ConfigKeyHelper;
import com.zaltatro.ktv.android.common.constant.UrlConfigKeys;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.JsonEntityCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ProtocolListener;

/**
 * 兑换酷币接口
 *
 */

public class ExchangeCoinProtocol extends BaseProtocol {

    public interface ExchangeCoinCallback extends ProtocolListener<ExchangeCBInfo> {
    }

    public ExchangeCoinProtocol(Context context) {
        super(context);
    }

    /**
     * num is sent as given, with no check on sign or range here. password and imei go in as
     * ordinary parameters alongside it, and a null callback discards the reply.
     */
    public void exchangeCoin(int playerId, int num, String password, String imei,
            final ExchangeCoinCallback callback) {
        addParam("playerId", playerId);
        addParam("num", num);
        addParam("password", password);
        // The imei argument is sent under the parameter name imeiStr, the same name the
        // check-status protocols use.
        addParam("imeiStr", imei);
        final ConfigKey configKey = UrlConfigKeys.rechargeChangeKcoinNow;
        super.request(configKey, ConfigKeyHelper.getRechargeUrl(configKey),
                new JsonEntityCallback<ExchangeCBInfo>(ExchangeCBInfo.class) {
                    @Override
                    public void onSuccess(ExchangeCBInfo info, boolean isCacheData) {
                        // isCacheData is ignored; the callback receives only the parsed result.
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

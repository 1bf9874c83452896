/*
 * Binds a bank card to a player by sending the player id, the card number with its spaces removed,
 * and the bank name to the URL built by getRechargeUrl for the rechargeWithdrawBindingBankCard
 * key. The parsed BindingBankResult or the failure is passed straight to the caller's callback.
 */
package com.zaltatro.ktv.android.protocol.withdraw;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.withdraw.BindingBankResult;
import com.zaltatro.ktv.android.common.constant.ConfigKeyHelper;
import com.zaltatro.ktv.android.common.constant.UrlConfigKeys;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.JsonEntityCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ProtocolListener;

/**
 * 绑定银行卡
 *
 */

public class BindBankProtocol extends BaseProtocol {

    public interface BindBankCallback extends ProtocolListener<BindingBankResult> {
    }

    public BindBankProtocol(Context context) {
        super(context);
    }

    /**
     * bankCard must not be null, since trim and replaceAll are called on it directly. A null
     * callback discards the reply, and isCacheData is ignored.
     */
    public void bindBankCard(int playerId, String bankCard, String bankName,
            final BindBankCallback callback) {
        addParam("playerId", playerId);
        // replaceAll removes every space, not only leading and trailing ones, so " 1234 5678 "
        // becomes "12345678". Inner tabs or other whitespace are kept.
        addParam("bankCard", bankCard.trim().replaceAll(" ", ""));
        addParam("bankName", bankName);
        final ConfigKey configKey = UrlConfigKeys.rechargeWithdrawBindingBankCard;
        super.request(configKey, ConfigKeyHelper.getRechargeUrl(configKey),
                new JsonEntityCallback<BindingBankResult>(BindingBankResult.class) {
                    @Override
                    public void onSuccess(BindingBankResult info, boolean isCacheData) {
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

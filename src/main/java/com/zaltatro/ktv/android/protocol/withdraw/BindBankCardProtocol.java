/*
 * Binds a bank card to a player. bindBankCard adds the player, card number, bank name, province,
 * city and branch name as parameters. It sends them through BaseProtocol.request under the
 * withdrawBindBankCard config key, with a ResponseHandler that maps the body to BindingBankResult.
 * The outcome goes to BindBankCardCallback, and a null callback drops it.
 */
package com.zaltatro.ktv.android.protocol.withdraw;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.withdraw.BindingBankResult;
import com.zaltatro.ktv.android.common.constant.ConfigUrls;
import com.zaltatro.ktv.android.common.constant.KtvConfigKeys;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.ProtocolCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ResponseHandler;

public class BindBankCardProtocol extends BaseProtocol {

    public BindBankCardProtocol(Context mContext) {
        super(mContext);
    }

    /**
     * 绑定银行卡
     *
     * @param bankCard
     * @param bankName
     * @param province
     * @param city
     * @param branchBankName
     */
    public void bindBankCard(final long playerId, String bankCard, String bankName, String province, String city, String branchBankName, final BindBankCardCallback callback) {
        addParam("playerId", playerId);
        // trim drops leading and trailing whitespace and replaceAll removes every inner space, so
        // " 1234 5678 " becomes "12345678". A null bankCard throws here, before request is called.
        addParam("bankCard", bankCard.trim().replaceAll(" ", ""));
        addParam("bankName", bankName);
        addParam("province", province);
        addParam("city", city);
        addParam("branchBankName", branchBankName);
        ConfigKey configKey = KtvConfigKeys.withdrawBindBankCard;
        // request gets only the key, the URL and the handler; the callback is not passed as a
        // separate argument.
        super.request(configKey, ConfigUrls.getUrl(configKey),
                new ResponseHandler<BindingBankResult>(BindingBankResult.class) {
                    @Override
                    public void onResponse(BindingBankResult bindingBankCard, boolean isFromSource) {
                        if (callback != null) {
                            callback.onSuccess(bindingBankCard);
                        }
                    }

                    // Failures pass the code, message and ProtocolError through unchanged.
                    public void onError(int code, String message, ProtocolError error) {
                        if (callback != null) {
                            callback.onFailure(code, message, error);
                        }
                    }
                });
    }

    /**
     * 绑定银行卡回调
     */
    public interface BindBankCardCallback extends ProtocolCallback<BindingBankResult> {

    }
}

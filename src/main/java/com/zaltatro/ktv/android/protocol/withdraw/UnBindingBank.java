/*
 * Sends playerId and a device string to the endpoint keyed rechargeWithdrawUnbundlingBankCard and
 * returns an UnBindingBankResult. The device string is derived exactly as in SaveMobilePhone and
 * UnbundlingAlipay, by hashing the IMEI. The parsed result or the failure is passed to the
 * caller's listener through a JsonEntityCallback.
 */
package com.zaltatro.ktv.android.protocol.withdraw;

import android.content.Context;

import com.zaltatro.common.utils.HashUtils;
import com.zaltatro.common.utils.NetworkUtils2;
import com.zaltatro.dto.sing.withdraw.UnBindingBankResult;
import com.zaltatro.ktv.android.common.constant.ConfigKeyHelper;
import com.zaltatro.ktv.android.common.constant.UrlConfigKeys;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.JsonEntityCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ProtocolListener;

/**
 * 解绑银行卡
 */
public class UnBindingBank extends BaseProtocol {

    public UnBindingBank(Context mContext) {
        super(mContext);
    }

    public interface UnBindingBankCallback extends ProtocolListener<UnBindingBankResult> {
    }

    public void unBindingBank(int playerId, final UnBindingBankCallback callback) {
        addParam("playerId", playerId);
        // The value is computed on every call from NetworkUtils2.getImei(context) through
        // HashUtils.hash with "utf-8". The caller cannot supply its own value, unlike
        // CheckMobileValidStatus, which takes imeiStr as an argument.
        addParam("imeiStr", new HashUtils().hash(NetworkUtils2.getImei(context), "utf-8"));

        super.request(UrlConfigKeys.rechargeWithdrawUnbundlingBankCard, ConfigKeyHelper.getRechargeUrl(UrlConfigKeys.rechargeWithdrawUnbundlingBankCard), new JsonEntityCallback<UnBindingBankResult>(UnBindingBankResult.class) {

            @Override
            public void onResponse(UnBindingBankResult entity, boolean isCacheData) {
                // When callback is null, the result is discarded.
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

/*
 * Sends playerId and a device string to the endpoint keyed rechargeWithdrawUnbundlingAlipayValid
 * and returns an UnbundlingAlipayResult. It uses the same parameters and the same IMEI hashing as
 * UnBindingBank; only the key and the result type differ. The parsed entity, or the error code,
 * message and ProtocolError, goes to the caller's listener.
 */
package com.zaltatro.ktv.android.protocol.withdraw;

import android.content.Context;

import com.zaltatro.common.utils.HashUtils;
import com.zaltatro.common.utils.NetworkUtils2;
import com.zaltatro.dto.sing.withdraw.UnbundlingAlipayResult;
import com.zaltatro.ktv.android.common.constant.ConfigKeyHelper;
import com.zaltatro.ktv.android.common.constant.UrlConfigKeys;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.JsonEntityCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ProtocolListener;

/**
 * 解绑alipay账户
 */
public class UnbundlingAlipay extends BaseProtocol {

    public UnbundlingAlipay(Context mContext) {
        super(mContext);
    }

    public interface UnbundlingAlipayCallback extends ProtocolListener<UnbundlingAlipayResult> {
    }

    public void unbundlingAlipay(int playerId, final UnbundlingAlipayCallback callback) {
        addParam("playerId", playerId);
        // The device value is built from NetworkUtils2.getImei(context) through HashUtils.hash
        // with "utf-8" each time the method runs.
        addParam("imeiStr", new HashUtils().hash(NetworkUtils2.getImei(context), "utf-8"));

        super.request(UrlConfigKeys.rechargeWithdrawUnbundlingAlipayValid, ConfigKeyHelper.getRechargeUrl(UrlConfigKeys.rechargeWithdrawUnbundlingAlipayValid), new JsonEntityCallback<UnbundlingAlipayResult>(UnbundlingAlipayResult.class) {

            @Override
            public void onResponse(UnbundlingAlipayResult entity, boolean isCacheData) {
                // A null callback is tolerated, and the outcome is then ignored.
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

/*
 * Submits a verification number, a type and a caller-supplied device string for a player to the
 * endpoint keyed rechargeValidMobile, and returns a MobileValidStatus. Its listener interface
 * turns onSuccess into a default method that calls onStatusResult. Callers therefore implement
 * onStatusResult rather than onSuccess, while errors still go to onFail.
 */
package com.zaltatro.ktv.android.protocol.withdraw;

import android.content.Context;

import com.zaltatro.dto.sing.withdraw.MobileValidStatus;
import com.zaltatro.ktv.android.common.constant.ConfigKeyHelper;
import com.zaltatro.ktv.android.common.constant.UrlConfigKeys;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.JsonEntityCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ProtocolListener;

/**
 * 判断手机号是否有效
 */
public class CheckMobileValidStatus extends BaseProtocol {

    public CheckMobileValidStatus(Context mContext) {
        super(mContext);
    }

    /**
     * An implementation that overrides onSuccess replaces the default, and onStatusResult is then
     * no longer called.
     */
    public interface MobileValidStatusCallback extends ProtocolListener<MobileValidStatus> {
        /** The caller's form of the answer. */
        void onStatusResult(MobileValidStatus statusResult);

        @Override
        default void onSuccess(MobileValidStatus result) {
            onStatusResult(result);
        }
    }

    /**
     * imeiStr is sent exactly as the caller passes it. SaveMobilePhone, UnBindingBank and
     * UnbundlingAlipay instead build their own value from NetworkUtils2.getImei through HashUtils.
     */
    public void checkMobileValidStatus(int playerId, String validNum, int type, String imeiStr, final MobileValidStatusCallback callback) {
        addParam("playerId", playerId);
        addParam("validNum", validNum);
        addParam("type", type);
        addParam("imeiStr", imeiStr);

        super.request(UrlConfigKeys.rechargeValidMobile, ConfigKeyHelper.getRechargeUrl(UrlConfigKeys.rechargeValidMobile), new JsonEntityCallback<MobileValidStatus>(MobileValidStatus.class) {

            @Override
            public void onResponse(MobileValidStatus entity, boolean isCacheData) {
                if (callback != null) {
                    // This goes through the default onSuccess, so the parsed status ends up in
                    // onStatusResult.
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

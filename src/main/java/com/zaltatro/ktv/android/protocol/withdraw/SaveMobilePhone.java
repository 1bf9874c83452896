/*
 * Sends playerId, a phone number, a verification value and a device string to the endpoint keyed
 * rechargeSaveMobilePhone, and returns a SaveMobilePhoneResult. The device string is computed here
 * rather than by the caller. It comes from passing NetworkUtils2.getImei(context) through
 * HashUtils.hash with the charset name "utf-8". The parsed result or the error then goes to the
 * caller's listener.
 */
package com.zaltatro.ktv.android.protocol.withdraw;

import android.content.Context;

import com.zaltatro.common.utils.HashUtils;
import com.zaltatro.common.utils.NetworkUtils2;
import com.zaltatro.dto.sing.withdraw.SaveMobilePhoneResult;
import com.zaltatro.ktv.android.common.constant.ConfigKeyHelper;
import com.zaltatro.ktv.android.common.constant.UrlConfigKeys;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.JsonEntityCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ProtocolListener;

/**
 * 绑定手机号
 */
public class SaveMobilePhone extends BaseProtocol {

    private Context savedContext;

    public SaveMobilePhone(Context mContext) {
        super(mContext);
        savedContext = mContext;
    }

    public interface SaveMobilePhoneCallback extends ProtocolListener<SaveMobilePhoneResult> {
    }

    public void saveMobilePhone(int playerId, long phoneNum, String validNum, final SaveMobilePhoneCallback callback) {
        addParam("playerId", playerId);
        // phoneNum is a long, so a leading zero or a plus sign cannot be kept; a caller holding a
        // String must parse it first.
        addParam("phoneNum", phoneNum);
        addParam("validNum", validNum);
        // This reads the IMEI through context at each call and hashes it before it is added.
        addParam("imeiStr", new HashUtils().hash(NetworkUtils2.getImei(context), "utf-8"));

        super.request(UrlConfigKeys.rechargeSaveMobilePhone, ConfigKeyHelper.getRechargeUrl(UrlConfigKeys.rechargeSaveMobilePhone), new JsonEntityCallback<SaveMobilePhoneResult>(SaveMobilePhoneResult.class) {

            @Override
            public void onResponse(SaveMobilePhoneResult entity, boolean isCacheData) {
                if (callback != null) {
                    // A null callback drops the result.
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

/*
 * Checks whether a mobile number is already bound for a player. checkMobileBindedStatus sends
 * playerId and mobileNum under the withdrawMobileBindedStatus config key and maps the reply to
 * MobileBindedValidStatus. Results go to MobileBindedStatusCallback. Error code 1001 gets a fixed
 * user-facing message before it is passed on.
 */
package com.zaltatro.ktv.android.protocol.withdraw;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.withdraw.MobileBindedValidStatus;
import com.zaltatro.ktv.android.common.constant.ConfigUrls;
import com.zaltatro.ktv.android.common.constant.KtvConfigKeys;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.ProtocolCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ResponseHandler;

/**
 * 查询手机号是否已绑定
 */
public class MobileBindedStatusProtocol extends BaseProtocol {

    public MobileBindedStatusProtocol(Context mContext) {
        super(mContext);
    }

    /**
     * 查询手机号是否已绑定
     * <p>
     * playerId 用户ID mobileNum 手机号
     */
    public void checkMobileBindedStatus(final long playerId,
                                        final String mobileNum, final MobileBindedStatusCallback callback) {
        addParam("playerId", playerId);
        // mobileNum is sent as given, with no format check on this side.
        addParam("mobileNum", mobileNum);
        ConfigKey configKey = KtvConfigKeys.withdrawMobileBindedStatus;
        // The callback is handed to request as well as being wrapped by the handler.
        super.request(configKey, ConfigUrls.getUrl(configKey),
                new ResponseHandler<MobileBindedValidStatus>(MobileBindedValidStatus.class) {
                    @Override
                    public void onResponse(MobileBindedValidStatus mobileBindedStatus, boolean isFromSource) {
                        if (callback != null) {
                            callback.onSuccess(mobileBindedStatus);
                        }
                    }

                    public void onError(int code, String message, ProtocolError error) {
                        if (callback != null) {
                            // For code 1001 the message is replaced by the fixed Chinese text
                            // asking the user to enter a valid phone number, while the code and
                            // ProtocolError stay as received. Every other code keeps the server's
                            // message.
                            if (code == 1001) {
                                message = "请填写有效的手机号";
                            }
                            callback.onFailure(code, message, error);
                        }
                    }
                }, callback);
    }

    /**
     * 查询手机号是否已绑定回调
     */
    public interface MobileBindedStatusCallback extends ProtocolCallback<MobileBindedValidStatus> {

    }
}

/*
 * Asks the server for a player's device status. fetchDeviceStatus sends playerId and imeiStr under
 * the withdrawCheckDeviceStatus config key and maps the body to CheckStatusInfo, the same type the
 * device bind check uses. Results go to CheckDeviceStatusCallback, and a null callback discards
 * them.
 */
package com.zaltatro.ktv.android.protocol.withdraw;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.withdraw.CheckStatusInfo;
import com.zaltatro.ktv.android.common.constant.ConfigUrls;
import com.zaltatro.ktv.android.common.constant.KtvConfigKeys;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.ProtocolCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ResponseHandler;

public class CheckDeviceStatusProtocol extends BaseProtocol {
    public CheckDeviceStatusProtocol(Context mContext) {
        super(mContext);
    }

    /**
     * 查询是否可以提现
     */
    public void fetchDeviceStatus(final long playerId, String imeiStr, final CheckDeviceStatusCallback callback) {
        addParam("playerId", playerId);
        // imeiStr is sent as given; no trimming or null check happens here.
        addParam("imeiStr", imeiStr);
        ConfigKey configKey = KtvConfigKeys.withdrawCheckDeviceStatus;
        // The callback is handed to request as well as being wrapped by the handler below.
        super.request(configKey, ConfigUrls.getUrl(configKey),
                new ResponseHandler<CheckStatusInfo>(CheckStatusInfo.class) {
                    @Override
                    public void onResponse(CheckStatusInfo checkStatusInfo, boolean isFromSource) {
                        if (callback != null) {
                            callback.onSuccess(checkStatusInfo);
                        }
                    }

                    // The code, message and ProtocolError are forwarded unchanged.
                    public void onError(int code, String message, ProtocolError error) {
                        if (callback != null) {
                            callback.onFailure(code, message, error);
                        }
                    }
                }, callback);
    }

    /**
     * 设备状态检测回调
     */
    public interface CheckDeviceStatusCallback extends ProtocolCallback<CheckStatusInfo> {

    }
}

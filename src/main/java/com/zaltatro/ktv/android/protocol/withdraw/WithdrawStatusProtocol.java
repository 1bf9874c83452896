/*
 * Queries the withdrawal status for a player and passes the parsed StatusResult, or the failure,
 * to an optional callback.
 */
package com.zaltatro.ktv.android.protocol.withdraw;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.withdraw.StatusResult;
import com.zaltatro.ktv.android.common.constant.ConfigUrls;
import com.zaltatro.ktv.android.common.constant.ConstantKeys;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.ProtocolCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ResponseHandler;

public class WithdrawStatusProtocol extends BaseProtocol {

    public WithdrawStatusProtocol(Context context) {
        super(context);
    }

    public void requestWithdrawStatus(long playerId, int isHijack,
            final WithdrawStatusCallback callback) {
        addParam("playerId", playerId);
        // The isHijack argument is sent under the parameter name "type".
        addParam("type", isHijack);
        // Unlike the other protocols, which take keys from KtvConfigKeys, this one takes its key
        // from ConstantKeys and resolves it against the withdraw URL base.
        ConfigKey key = ConstantKeys.withdrawStatus;
        super.request(key, ConfigUrls.getWithdrawUrl(key), new ResponseHandler<StatusResult>(
                StatusResult.class) {
                    @Override
                    public void onSuccess(StatusResult result, boolean fromCache) {
                        // A null callback is allowed; the result is then dropped.
                        if (callback != null) {
                            callback.onSuccess(result);
                        }
                    }

                    @Override
                    public void onFail(int statusCode, String errMsg, ProtocolError error) {
                        // Failures pass through unchanged, with the server status code, message
                        // and ProtocolError.
                        if (callback != null) {
                            callback.onFail(statusCode, errMsg, error);
                        }
                    }
                }, callback);
    }

    /**
     * Receives a StatusResult on success, or the failure code, message and ProtocolError.
     */
    public static interface WithdrawStatusCallback
            extends ProtocolCallback<StatusResult> {
    }

}

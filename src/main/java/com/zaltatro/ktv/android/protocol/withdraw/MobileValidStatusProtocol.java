/*
 * Submits a mobile verification number for a player and hands the MobileValidStatus, or the error,
 * to an optional callback. submitMobileValidation adds four parameters and sends one request; its
 * anonymous handler relays success and failure unchanged.
 */
package com.zaltatro.ktv.android.protocol.withdraw;

import android.content.Context;

import com.zaltatro.dto.sing.withdraw.MobileValidStatus;
import com.zaltatro.ktv.android.common.constant.ConfigUrls;
import com.zaltatro.ktv.android.common.constant.KtvConfigKeys;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.ProtocolCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ResponseHandler;

public class MobileValidStatusProtocol extends BaseProtocol {

    public MobileValidStatusProtocol(Context context) {
        super(context);
    }

    /**
     * type is sent as a plain int whose values are defined outside this class. With a null
     * callback the response is discarded.
     */
    public void submitMobileValidation(long playerId, String validNum, int type, String imeiStr, final MobileValidStatusCallback callback) {
        addParam("playerId", playerId);
        addParam("validNum", validNum);
        addParam("type", type);
        // imeiStr is added exactly as passed, with no URL encoding here. The save-phone and unbind
        // protocols read and encode the IMEI themselves, but here any encoding is up to the
        // caller.
        addParam("imeiStr", imeiStr);
        // The key comes from the recharge group rather than the withdraw keys used by the other
        // protocols in this package. The callback is also passed to request.
        super.request(KtvConfigKeys.rechargeUrlValidMobile, ConfigUrls.getUrl(KtvConfigKeys.rechargeUrlValidMobile), new ResponseHandler<MobileValidStatus>(MobileValidStatus.class) {
            @Override
            public void onSuccess(MobileValidStatus result, boolean fromCache) {
                if (callback != null) {
                    callback.onResult(result);
                }
            }

            @Override
            public void onFail(int statusCode, String errorMessage, ProtocolError protocolError) {
                if (callback != null) {
                    callback.onError(statusCode, errorMessage, protocolError);
                }
            }
        },callback);
    }

    /**
     * Names ProtocolCallback<MobileValidStatus> for callers of submitMobileValidation.
     */
    public interface MobileValidStatusCallback extends ProtocolCallback<MobileValidStatus> {
    }
}

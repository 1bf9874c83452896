/*
 * Unbinds a player's bank card, sending the encoded device IMEI with the player id, and passes the
 * UnBindingBankResult, or the error, to an optional callback. unbindBank adds both parameters and
 * then makes one request.
 */
package com.zaltatro.ktv.android.protocol.withdraw;

import android.content.Context;

import com.zaltatro.common.utils.DisplayUtils;
import com.zaltatro.common.utils.UrlEncoder;
import com.zaltatro.dto.sing.withdraw.UnBindingBankResult;
import com.zaltatro.ktv.android.common.constant.ConfigUrls;
import com.zaltatro.ktv.android.common.constant.KtvConfigKeys;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.ProtocolCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ResponseHandler;

public class UnBindingBankProtocol extends BaseProtocol {
    public UnBindingBankProtocol(Context context) {
        super(context);
    }

    /**
     * Only the player id comes from the caller; the IMEI is read from the device. A null callback
     * leaves the result unobserved.
     */
    public void unbindBank(long playerId, final UnBindingBankCallback callback) {
        addParam("playerId",playerId);
        // context is the field inherited from BaseProtocol, since this class declares none. The
        // IMEI is URL-encoded as UTF-8, as in SaveMobilePhoneProtocol.
        addParam("imeiStr", new UrlEncoder().encode(DisplayUtils.getImei(context),"utf-8"));
        // The key selects both the request and its URL. The callback is also passed to request as
        // the trailing argument.
        super.request(KtvConfigKeys.withdrawUrlUnbindBank, ConfigUrls.getUrl(KtvConfigKeys.withdrawUrlUnbindBank), new ResponseHandler<UnBindingBankResult>(UnBindingBankResult.class) {
            // fromCache is ignored.
            @Override
            public void onSuccess(UnBindingBankResult result, boolean fromCache) {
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
     * Typed callback for UnBindingBankResult.
     */
    public interface UnBindingBankCallback extends ProtocolCallback<UnBindingBankResult> {
    }
}

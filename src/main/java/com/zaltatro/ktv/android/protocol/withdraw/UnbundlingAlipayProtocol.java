/*
 * Unbinds a player's Alipay account, sending the player id and the URL-encoded device IMEI, and
 * relays the UnbundlingAlipayResult, or the failure, to an optional callback. The flow matches the
 * bank unbinding protocol; only the config key and the result type differ.
 */
package com.zaltatro.ktv.android.protocol.withdraw;

import android.content.Context;

import com.zaltatro.common.utils.DisplayUtils;
import com.zaltatro.common.utils.UrlEncoder;
import com.zaltatro.dto.sing.withdraw.UnbundlingAlipayResult;
import com.zaltatro.ktv.android.common.constant.ConfigUrls;
import com.zaltatro.ktv.android.common.constant.KtvConfigKeys;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.ProtocolCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ResponseHandler;

public class UnbundlingAlipayProtocol extends BaseProtocol {
    public UnbundlingAlipayProtocol(Context context) {
        super(context);
    }

    /**
     * A null callback is accepted, and both outcomes are then dropped.
     */
    public void unbindAlipay(long playerId, final UnbundlingAlipayCallback callback) {
        addParam("playerId", playerId);
        // context here is the inherited BaseProtocol field. The IMEI from DisplayUtils is encoded
        // as UTF-8 before it is added.
        addParam("imeiStr", new UrlEncoder().encode(DisplayUtils.getImei(context), "utf-8"));
        // The withdraw unbind-Alipay key names the request and resolves its URL via
        // ConfigUrls.getUrl. The callback is also handed to request.
        super.request(KtvConfigKeys.withdrawUrlUnbindAlipay, ConfigUrls.getUrl(KtvConfigKeys.withdrawUrlUnbindAlipay), new ResponseHandler<UnbundlingAlipayResult>(UnbundlingAlipayResult.class) {
            // The handler forwards the parsed result without checking fromCache.
            @Override
            public void onSuccess(UnbundlingAlipayResult result, boolean fromCache) {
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
     * Typed callback for UnbundlingAlipayResult.
     */
    public interface UnbundlingAlipayCallback extends ProtocolCallback<UnbundlingAlipayResult> {
    }
}

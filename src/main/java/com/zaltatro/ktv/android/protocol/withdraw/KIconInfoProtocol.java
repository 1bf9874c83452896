/*
 * Fetches a player's K-coin information. fetchKIconInfo adds playerId, resolves the URL from the
 * withdrawKIconInfo config key, and lets BaseProtocol.request parse the body into KIconInfo.
 * Success and failure are forwarded to KIconInfoCallback, and a null callback silently drops them.
 */
package com.zaltatro.ktv.android.protocol.withdraw;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.withdraw.KIconInfo;
import com.zaltatro.ktv.android.common.constant.ConfigUrls;
import com.zaltatro.ktv.android.common.constant.KtvConfigKeys;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.ProtocolCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ResponseHandler;

/**
 * 拉取K币信息
 */
public class KIconInfoProtocol extends BaseProtocol {

    public KIconInfoProtocol(Context mContext) {
        super(mContext);
    }

    /**
     * 拉取K币信息
     * <p>
     * playerId      用户ID
     */
    public void fetchKIconInfo(final long playerId, final KIconInfoCallback callback) {
        // playerId is the only parameter sent with this request.
        addParam("playerId", playerId);
        ConfigKey configKey = KtvConfigKeys.withdrawKIconInfo;
        // The callback is also given to request directly, in addition to being wrapped by the
        // handler.
        super.request(configKey, ConfigUrls.getUrl(configKey),
                new ResponseHandler<KIconInfo>(KIconInfo.class) {
                    @Override
                    public void onResponse(KIconInfo response, boolean isFromSource) {
                        if (callback != null) {
                            callback.onSuccess(response);
                        }
                    }

                    // The server's code, message and ProtocolError reach the caller as they are.
                    public void onError(int code, String message, ProtocolError error) {
                        if (callback != null) {
                            callback.onFailure(code, message, error);
                        }
                    }
                }, callback);
    }

    /**
     * 拉取K币信息回调
     */
    public interface KIconInfoCallback extends ProtocolCallback<KIconInfo> {

    }
}

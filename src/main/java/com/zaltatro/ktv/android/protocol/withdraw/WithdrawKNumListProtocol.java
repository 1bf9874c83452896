/*
 * Fetches a player's K-coin list. fetchWithdrawKNumList sends only playerId, builds its URL with
 * ConfigUrls.getListUrl for the withdrawKNumList key, and maps the reply to WithDrawKNumList.
 * Success and failure are relayed to WithdrawKNumListCallback, and a null callback discards them.
 */
package com.zaltatro.ktv.android.protocol.withdraw;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.withdraw.WithDrawKNumList;
import com.zaltatro.ktv.android.common.constant.ConfigUrls;
import com.zaltatro.ktv.android.common.constant.KtvConfigKeys;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.ProtocolCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ResponseHandler;

/**
 * 拉取Kb列表
 */
public class WithdrawKNumListProtocol extends BaseProtocol {

    public WithdrawKNumListProtocol(Context mContext) {
        super(mContext);
    }

    /**
     * 拉取Kb列表
     * <p>
     * playerId 用户ID
     */
    public void fetchWithdrawKNumList(final long playerId, final WithdrawKNumListCallback callback) {
        // Only playerId is sent; there are no page or size parameters.
        addParam("playerId", playerId);
        ConfigKey configKey = KtvConfigKeys.withdrawKNumList;
        // getListUrl builds the URL, and the callback is also passed to request directly.
        super.request(configKey, ConfigUrls.getListUrl(configKey),
                new ResponseHandler<WithDrawKNumList>(WithDrawKNumList.class) {
                    @Override
                    public void onResponse(WithDrawKNumList withDrawKNumList, boolean isFromSource) {
                        if (callback != null) {
                            callback.onSuccess(withDrawKNumList);
                        }
                    }

                    // Failures pass through with their code, message and ProtocolError.
                    public void onError(int code, String message, ProtocolError error) {
                        if (callback != null) {
                            callback.onFailure(code, message, error);
                        }
                    }
                }, callback);
    }

    /**
     * 拉取Kb列表回调
     */
    public interface WithdrawKNumListCallback extends ProtocolCallback<WithDrawKNumList> {

    }
}

/*
 * Fetches the fan-contribution list for a player. fetchWithdrawFansList sends only playerId,
 * resolves the URL with ConfigUrls.getListUrl for the withdrawFansList key, and parses the reply
 * into WithdrawFansList. The result or error goes to WithdrawFansListCallback, and nothing is
 * reported when the callback is null.
 */
package com.zaltatro.ktv.android.protocol.withdraw;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.withdraw.WithdrawFansList;
import com.zaltatro.ktv.android.common.constant.ConfigUrls;
import com.zaltatro.ktv.android.common.constant.KtvConfigKeys;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.ProtocolCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ResponseHandler;

/**
 * 拉取粉丝贡献列表
 */
public class WithdrawFansListProtocol extends BaseProtocol {

    public WithdrawFansListProtocol(Context mContext) {
        super(mContext);
    }

    /**
     * 拉取粉丝贡献列表
     * <p>
     * playerId 用户ID
     */
    public void fetchWithdrawFansList(final long playerId, final WithdrawFansListCallback callback) {
        // No paging parameters are sent; playerId is the only one.
        addParam("playerId", playerId);
        ConfigKey configKey = KtvConfigKeys.withdrawFansList;
        // The callback is given to request as well as being wrapped by the handler.
        super.request(configKey, ConfigUrls.getListUrl(configKey),
                new ResponseHandler<WithdrawFansList>(WithdrawFansList.class) {
                    @Override
                    public void onResponse(WithdrawFansList withDrawKNumList, boolean isFromSource) {
                        if (callback != null) {
                            callback.onSuccess(withDrawKNumList);
                        }
                    }

                    // Errors keep their original code, message and ProtocolError.
                    public void onError(int code, String message, ProtocolError error) {
                        if (callback != null) {
                            callback.onFailure(code, message, error);
                        }
                    }
                }, callback);
    }

    /**
     * 拉取粉丝贡献列表回调
     */
    public interface WithdrawFansListCallback extends ProtocolCallback<WithdrawFansList> {

    }
}

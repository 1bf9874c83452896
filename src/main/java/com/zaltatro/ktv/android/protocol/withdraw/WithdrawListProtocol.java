/*
 * Fetches one page of a player's withdrawal records. fetchWithdrawList sends playerId, page and
 * pageSize, resolves the URL with ConfigUrls.getListUrl for the withdrawList key, and parses the
 * reply into WithDrawList. The result or error goes to WithdrawListCallback; a null callback drops
 * it.
 */
package com.zaltatro.ktv.android.protocol.withdraw;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.withdraw.WithDrawList;
import com.zaltatro.ktv.android.common.constant.ConfigUrls;
import com.zaltatro.ktv.android.common.constant.KtvConfigKeys;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.ProtocolCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ResponseHandler;

/**
 * 获取用户提现列表
 */
public class WithdrawListProtocol extends BaseProtocol {

    public WithdrawListProtocol(Context mContext) {
        super(mContext);
    }

    /**
     * 获取用户提现列表
     * <p>
     * playerId 用户ID position 页码 count 每页个数
     */
    public void fetchWithdrawList(final long playerId, final int position, final int count, final WithdrawListCallback callback) {
        addParam("playerId", playerId);
        // position becomes page and count becomes pageSize, so position 1 and count 10 are sent as
        // page=1 and pageSize=10.
        addParam("page", position);
        addParam("pageSize", count);
        ConfigKey configKey = KtvConfigKeys.withdrawList;
        // request is called with only the key, the URL and the handler.
        super.request(configKey, ConfigUrls.getListUrl(configKey),
                new ResponseHandler<WithDrawList>(WithDrawList.class) {
                    @Override
                    public void onResponse(WithDrawList withDrawList, boolean isFromSource) {
                        if (callback != null) {
                            callback.onSuccess(withDrawList);
                        }
                    }

                    // The code, message and ProtocolError are handed to the caller unchanged.
                    public void onError(int code, String message, ProtocolError error) {
                        if (callback != null) {
                            callback.onFailure(code, message, error);
                        }
                    }
                });
    }

    /**
     * 获取用户提现列表回调
     */
    public interface WithdrawListCallback extends ProtocolCallback<WithDrawList> {

    }
}

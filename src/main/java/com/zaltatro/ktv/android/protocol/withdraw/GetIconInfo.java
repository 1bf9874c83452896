/*
 * Fetches a player's KIconInfo from the endpoint keyed rechargeKcoinDetail on the recharge base
 * URL. fetchIconInfo sends only playerId. A JsonEntityCallback parses the JSON reply into
 * KIconInfo and passes it on to the caller's listener; on failure it passes the error code,
 * message and ProtocolError instead.
 */
package com.zaltatro.ktv.android.protocol.withdraw;

import android.content.Context;

import com.zaltatro.dto.sing.withdraw.KIconInfo;
import com.zaltatro.ktv.android.common.constant.ConfigKeyHelper;
import com.zaltatro.ktv.android.common.constant.UrlConfigKeys;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.JsonEntityCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ProtocolListener;

/**
 * k币冲值详情
 */
public class GetIconInfo extends BaseProtocol {

    public GetIconInfo(Context mContext) {
        super(mContext);
    }

    /**
     * This adds nothing to ProtocolListener; implementers handle onSuccess with a KIconInfo, plus
     * onFail.
     */
    public interface IconInfoCallback extends ProtocolListener<KIconInfo> {
    }

    public void fetchIconInfo(int playerId, final IconInfoCallback callback) {
        addParam("playerId", playerId);

        super.request(UrlConfigKeys.rechargeKcoinDetail, ConfigKeyHelper.getRechargeUrl(UrlConfigKeys.rechargeKcoinDetail), new JsonEntityCallback<KIconInfo>(KIconInfo.class) {

            @Override
            public void onResponse(KIconInfo entity, boolean isCacheData) {
                // Null callbacks are skipped, so a caller can fire the request without listening.
                if (callback != null) {
                    callback.onSuccess(entity);
                }
            }

            public void onError(int errCode, String errMsg, ProtocolError err) {
                if (callback != null) {
                    callback.onFail(errCode, errMsg, err);
                }
            }

        });
    }
}

/*
 * Loads SafeStepInfo for a player from the endpoint keyed rankSafeStep. Its URL is resolved
 * through getRankUrl, not the getRechargeUrl used by most classes alongside it. Only playerId is
 * sent, and the parsed entity or the failure is passed on to the caller's listener.
 */
package com.zaltatro.ktv.android.protocol.withdraw;

import android.content.Context;

import com.zaltatro.dto.sing.withdraw.SafeStepInfo;
import com.zaltatro.ktv.android.common.constant.ConfigKeyHelper;
import com.zaltatro.ktv.android.common.constant.UrlConfigKeys;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.JsonEntityCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ProtocolListener;

/**
 * 保障步骤
 */
public class GetSafeStepInfo extends BaseProtocol {

    public GetSafeStepInfo(Context mContext) {
        super(mContext);
    }

    public interface SafeStepInfoCallback extends ProtocolListener<SafeStepInfo> {
    }

    /**
     * playerId is the only input; no paging or filter parameters are sent.
     */
    public void fetchSafeStepInfo(int playerId, final SafeStepInfoCallback callback) {
        addParam("playerId", playerId);

        super.request(UrlConfigKeys.rankSafeStep, ConfigKeyHelper.getRankUrl(UrlConfigKeys.rankSafeStep), new JsonEntityCallback<SafeStepInfo>(SafeStepInfo.class) {

            @Override
            public void onResponse(SafeStepInfo entity, boolean isCacheData) {
                // Both the success and the error path check for a null callback, so a missing
                // listener causes no call on null.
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

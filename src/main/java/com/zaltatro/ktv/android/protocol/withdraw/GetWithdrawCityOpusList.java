/*
 * Fetches a WithdrawCityOpusList for a player and a city code. The request key is
 * rechargeWithdrawGetCityOpusList, but the URL comes from getOpusUrl rather than getRechargeUrl.
 * The parsed list or the error then goes to the caller's listener through a JsonEntityCallback.
 */
package com.zaltatro.ktv.android.protocol.withdraw;

import android.content.Context;

import com.zaltatro.dto.sing.withdraw.WithdrawCityOpusList;
import com.zaltatro.ktv.android.common.constant.ConfigKeyHelper;
import com.zaltatro.ktv.android.common.constant.UrlConfigKeys;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.JsonEntityCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ProtocolListener;

/**
 * 城市分会
 */
public class GetWithdrawCityOpusList extends BaseProtocol {

    public GetWithdrawCityOpusList(Context mContext) {
        super(mContext);
    }

    public interface WithdrawCityOpusListCallback extends ProtocolListener<WithdrawCityOpusList> {
    }

    /**
     * cityCode is an int passed through untouched; nothing here looks up or checks the code.
     */
    public void fetchWithdrawCityOpusList(int playerId, int cityCode, final WithdrawCityOpusListCallback callback) {
        addParam("playerId", playerId);
        addParam("cityCode", cityCode);

        super.request(UrlConfigKeys.rechargeWithdrawGetCityOpusList, ConfigKeyHelper.getOpusUrl(UrlConfigKeys.rechargeWithdrawGetCityOpusList), new JsonEntityCallback<WithdrawCityOpusList>(WithdrawCityOpusList.class) {

            @Override
            public void onResponse(WithdrawCityOpusList entity, boolean isCacheData) {
                // Both outcomes are dropped when callback is null, so the caller gets no signal
                // either way.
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

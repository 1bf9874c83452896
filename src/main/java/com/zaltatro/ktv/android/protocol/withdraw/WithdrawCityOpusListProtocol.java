/*
 * Fetches the song list for a player's city. fetchWithdrawCityOpusList sends playerId and
 * cityCode, and takes its URL from ConfigUrls.getCityOpusListUrl rather than getUrl, keyed by
 * withdrawCityOpusList. The body is parsed into WithdrawCityOpusList and handed to
 * WithdrawCityOpusListCallback, and a null callback discards it.
 */
package com.zaltatro.ktv.android.protocol.withdraw;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.withdraw.WithdrawCityOpusList;
import com.zaltatro.ktv.android.common.constant.ConfigUrls;
import com.zaltatro.ktv.android.common.constant.KtvConfigKeys;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.ProtocolCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ResponseHandler;

/**
 * 获取用户城市点歌列表
 */
public class WithdrawCityOpusListProtocol extends BaseProtocol {

    public WithdrawCityOpusListProtocol(Context mContext) {
        super(mContext);
    }

    /**
     * 获取用户城市点歌列表
     */
    public void fetchWithdrawCityOpusList(final long playerId, final int cityCode, final WithdrawCityOpusListCallback callback) {
        addParam("playerId", playerId);
        // cityCode is sent as an int exactly as given.
        addParam("cityCode", cityCode);
        ConfigKey configKey = KtvConfigKeys.withdrawCityOpusList;
        // The URL builder used here is getCityOpusListUrl, and the callback is also passed to
        // request directly.
        super.request(configKey, ConfigUrls.getCityOpusListUrl(configKey),
                new ResponseHandler<WithdrawCityOpusList>(WithdrawCityOpusList.class) {
                    @Override
                    public void onResponse(WithdrawCityOpusList withdrawStatus, boolean isFromSource) {
                        if (callback != null) {
                            callback.onSuccess(withdrawStatus);
                        }
                    }

                    // Failures reach the caller with their original code, message and
                    // ProtocolError.
                    public void onError(int code, String message, ProtocolError error) {
                        if (callback != null) {
                            callback.onFailure(code, message, error);
                        }
                    }
                }, callback);
    }

    /**
     * 获取用户城市点歌列表回调
     */
    public interface WithdrawCityOpusListCallback extends ProtocolCallback<WithdrawCityOpusList> {

    }
}

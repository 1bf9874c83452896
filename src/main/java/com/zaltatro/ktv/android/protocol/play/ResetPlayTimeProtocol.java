/*
 * Asks the server to reset the signed-in player's play time and ignores the outcome. request adds
 * the current player id and calls the inherited request with the opus8UrlResetPlayTime address.
 * Its callback's success and failure handlers do nothing.
 */
package com.zaltatro.ktv.android.protocol.play;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.ktv.android.common.account.AccountManager;
import com.zaltatro.ktv.android.common.constant.ConfigKeyHelper;
import com.zaltatro.ktv.android.common.constant.KtvConfigKeys;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.JsonEntityCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;

/**
 * 重置播放时长
 */
public class ResetPlayTimeProtocol extends BaseProtocol {

    public ResetPlayTimeProtocol(Context context) {
        super(context);
    }

    /**
     * Resets the signed-in player's counted playing time.
     */
    public void request() {
        // The id is read from AccountManager when request runs, so it belongs to whoever is signed
        // in at that moment.
        addParam("playerId", AccountManager.getPlayerId());
        ConfigKey configKey = KtvConfigKeys.opus8UrlResetPlayTime;
        super.request(configKey, ConfigKeyHelper.getRequestUrl(configKey), new JsonEntityCallback<Object>(Object.class) {

                    @Override
                    public void onSuccess(Object result, boolean fromCache) {
                        // The answer is not used.
                    }

                    @Override
                    public void onFail(int errorCode, String errorMsg, ProtocolError error) {
                        // A failed report is dropped.
                    }
                });
    }
}

/*
 * Reads a player's do-not-disturb settings. request adds playerId on this instance and resolves
 * the URL of KtvConfigKeys.chatUrlGetNoDisturbSetting through ConfigKeyHelper. It decodes the
 * answer as SNoDisturbSettingValue, which goes to onSuccess; failures go to onFail with their
 * code, message and ProtocolError.
 */
package com.zaltatro.ktv.android.protocol.news;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.news.SNoDisturbSettingValue;
import com.zaltatro.ktv.android.common.constant.ConfigKeyHelper;
import com.zaltatro.ktv.android.common.constant.KtvConfigKeys;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.JsonEntityCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ProtocolListener;

/**
 * 消息免打扰设置
 */
public class NoDisturbSettingStateProtocol extends BaseProtocol {

    public NoDisturbSettingStateProtocol(Context context) {
        super(context);
    }

    /**
     * A named listener type with no methods of its own, and the only type request accepts.
     */
    public interface Callback extends ProtocolListener<SNoDisturbSettingValue> {
    }

    /**
     * The player's do-not-disturb switches.
     */
    public void request(int playerId, final Callback callback) {
        // Set before super.request is called, since parameters are added to this instance rather
        // than passed with the request call.
        addParam("playerId", playerId);
        ConfigKey configKey = KtvConfigKeys.chatUrlGetNoDisturbSetting;
        super.request(configKey, ConfigKeyHelper.getRequestUrl(configKey), new JsonEntityCallback<SNoDisturbSettingValue>(SNoDisturbSettingValue.class) {

                    @Override
                    public void onSuccess(SNoDisturbSettingValue result, boolean fromCache) {
                        // A null callback discards the settings; fromCache is not forwarded.
                        if (callback != null) {
                            callback.onSuccess(result);
                        }
                    }

                    @Override
                    public void onFail(int errorCode, String errorMsg, ProtocolError error) {
                        if (callback != null) {
                            callback.onFail(errorCode, errorMsg, error);
                        }
                    }
                });
    }
}

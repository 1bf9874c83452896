/*
 * Changes one of a player's do-not-disturb switches. request adds playerId, kvId, switchKey and
 * switchValue on this instance and resolves the URL of KtvConfigKeys.chatUrlSetNoDisturbSetting
 * through ConfigKeyHelper. It decodes the answer as SNoDisturbSettingRetValue and forwards it to
 * onSuccess, or the error to onFail.
 */
package com.zaltatro.ktv.android.protocol.news;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.news.SNoDisturbSettingRetValue;
import com.zaltatro.ktv.android.common.constant.ConfigKeyHelper;
import com.zaltatro.ktv.android.common.constant.KtvConfigKeys;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.JsonEntityCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ProtocolListener;

/**
 * 修改消息免打扰设置
 */
public class NoDisturbSettingUpdateProtocol extends BaseProtocol {

    public NoDisturbSettingUpdateProtocol(Context context) {
        super(context);
    }

    /**
     * A named listener type with no methods of its own, and the only type request accepts.
     */
    public interface Callback extends ProtocolListener<SNoDisturbSettingRetValue> {
    }

    /**
     * Sets one do-not-disturb switch.
     */
    public void request(int playerId, long kvId, String switchKey, int switchValue, final Callback callback) {
        addParam("playerId", playerId);
        addParam("kvId", kvId);
        // switchKey and switchValue are sent as given; this method does not check the key or the
        // range of the value.
        addParam("switchKey", switchKey);
        addParam("switchValue", switchValue);
        ConfigKey configKey = KtvConfigKeys.chatUrlSetNoDisturbSetting;
        super.request(configKey, ConfigKeyHelper.getRequestUrl(configKey), new JsonEntityCallback<SNoDisturbSettingRetValue>(SNoDisturbSettingRetValue.class) {

                    @Override
                    public void onSuccess(SNoDisturbSettingRetValue result, boolean fromCache) {
                        // Without a callback the change is still sent, but its result is dropped;
                        // fromCache is not forwarded.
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

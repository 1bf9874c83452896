/*
 * Saves one user setting. request adds value and status and calls the inherited request with the
 * address under userUrlModifySetting. The callback passes the parsed Boolean or the failure to the
 * listener.
 */
package com.zaltatro.ktv.android.protocol.player;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.ktv.android.common.constant.ConfigKeyHelper;
import com.zaltatro.ktv.android.common.constant.KtvConfigKeys;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.JsonEntityCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ProtocolListener;

/**
 * 修改用户设置
 */
public class UserStatusProtocol extends BaseProtocol {

    public UserStatusProtocol(Context context) {
        super(context);
    }

    public interface Callback extends ProtocolListener<Boolean> {
    }

    /**
     * Saves one setting value with its status.
     */
    public void request(String value, int status, final Callback callback) {
        // value is sent as given, with no check for null.
        addParam("value", value);
        // The int goes out as status, while SettingModifier sends its int to the same key as type,
        // so the two calls are not interchangeable.
        addParam("status", status);
        ConfigKey configKey = KtvConfigKeys.userUrlModifySetting;
        // A null callback is allowed, and the fromCache flag is not passed on.
        super.request(configKey, ConfigKeyHelper.getRequestUrl(configKey), new JsonEntityCallback<Boolean>(Boolean.class) {

                    @Override
                    public void onSuccess(Boolean result, boolean fromCache) {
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

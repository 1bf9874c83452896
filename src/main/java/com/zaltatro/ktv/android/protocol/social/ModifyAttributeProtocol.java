/*
 * Saves one user setting. request sends the content as "value" and the attribute code as "type" to
 * the address under the modify-setting key, and parses the answer as a Boolean. That Boolean
 * reaches the caller's Callback through success, and a failure through fail. A null callback is
 * allowed.
 */
package com.zaltatro.ktv.android.protocol.social;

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
public class ModifyAttributeProtocol extends BaseProtocol {

    public ModifyAttributeProtocol(Context context) {
        super(context);
    }

    /**
     * Typed on Object, so the listener receives the Boolean as an Object and must cast it.
     */
    public interface Callback extends ProtocolListener<Object> {
    }

    /**
     * Saves one setting value of the given type; the Boolean result goes to success.
     */
    public void request(String content, int attr, final Callback callback) {
        addParam("value", content);
        addParam("type", attr);
        ConfigKey configKey = KtvConfigKeys.userUrlModifySetting;
        super.request(configKey, ConfigKeyHelper.getRequestUrl(configKey), new JsonEntityCallback<Boolean>(Boolean.class) {

                    @Override
                    public void onSuccess(Boolean result, boolean fromCache) {
                        // fromCache is not forwarded, so a cached answer and a fresh one look the
                        // same to the listener.
                        if (callback != null) {
                            callback.success(result);
                        }
                    }

                    @Override
                    public void onFail(int errorCode, String errorMsg, ProtocolError error) {
                        if (callback != null) {
                            callback.fail(errorCode, errorMsg, error);
                        }
                    }
                });
    }
}

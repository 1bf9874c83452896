/*
 * Asks the server to send the player's contact of a given kind, with "type" and "size" as
 * parameters, and reports a Boolean through a small callback of its own.
 */
package com.zaltatro.ktv.android.protocol.contact;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.ktv.android.common.constant.ConfigKeyHelper;
import com.zaltatro.ktv.android.common.constant.KtvConfigKeys;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.JsonEntityCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;

/**
 * 发送联系方式
 */
public class SendContactProtocol extends BaseProtocol {

    public SendContactProtocol(Context context) {
        super(context);
    }

    /**
     * Unlike the ProtocolListener callbacks, this interface has no defaults, so both methods must
     * be implemented and only these two names are called.
     */
    public interface Callback<T> {
        void success(T result);

        void fail(int what, String errorMessage, ProtocolError error);
    }

    /**
     * Sends the player's contact of the given kind to the chat partner; false when the player has
     * no contact of that kind yet.
     */
    public void send(int type, int size, final Callback<Boolean> callback) {
        addParam("type", type);
        addParam("size", size);
        ConfigKey configKey = KtvConfigKeys.chatUrlSendContact;
        super.request(configKey, ConfigKeyHelper.getRequestUrl(configKey), new JsonEntityCallback<Boolean>(Boolean.class) {

                    // result is null, not false, when the answer's status is 1 but "data" is
                    // missing; a "data" of true or false parses to the matching Boolean.
                    @Override
                    public void onSuccess(Boolean result, boolean fromCache) {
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

/*
 * Sends a message of a given type to a target player: sendMessage adds targetPlayerId and
 * messageType, requests the messageSendV2 URL, and relays the server's Boolean answer or the
 * failure to the SendMessageCallback, skipping both when the callback is null.
 */
package com.zaltatro.ktv.android.protocol.chat;

import android.content.Context;

import com.zaltatro.ktv.android.common.constant.ConfigKeyHelper;
import com.zaltatro.ktv.android.common.constant.UrlConfigKeys;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.JsonEntityCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ProtocolListener;

/**
 * 发送短信
 */
public class SendMessageProtocol extends BaseProtocol {

    public SendMessageProtocol(Context context) {
        super(context);
    }

    /**
     * 发送讯息
     * @param targetPlayerId 目标用户Id
     * @param messageType 短信类型
     * @param callback 回调
     */
    public void sendMessage(int targetPlayerId, int messageType, final SendMessageCallback callback) {
        addParam("targetPlayerId", targetPlayerId);
        addParam("messageType", messageType);
        // Both the key and the URL come from messageSendV2, so switching endpoints means changing
        // both arguments together.
        super.request(UrlConfigKeys.messageSendV2, ConfigKeyHelper.getUrl(UrlConfigKeys.messageSendV2), new JsonEntityCallback<Boolean>(Boolean.class) {
            @Override
            public void onSuccess(Boolean aBoolean, boolean b) {
                if (callback != null) {
                    callback.onSuccess(aBoolean);
                }
            }

            @Override
            public void onFailed(int i, String msg, ProtocolError protocolError) {
                if (callback != null) {
                    callback.onFailed(i, msg, protocolError);
                }
            }
        });
    }

    /**
     * Fixes the listener's result type to Boolean and declares nothing else.
     */
    public interface SendMessageCallback extends ProtocolListener<Boolean> {
    }
    
}

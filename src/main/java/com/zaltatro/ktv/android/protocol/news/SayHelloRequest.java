/*
 * Sends a greeting from one user to another. send stores both user ids as request parameters and
 * takes the URL for KtvConfigKeys.commonMsgSayHello from ConfigKeyHelper. BaseProtocol.request
 * then sends them with a JsonEntityCallback, which parses the JSON answer into a SayHelloResult
 * and hands it to the caller's Callback.
 */
package com.zaltatro.ktv.android.protocol.news;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.news.SayHelloResult;
import com.zaltatro.ktv.android.common.constant.ConfigKeyHelper;
import com.zaltatro.ktv.android.common.constant.KtvConfigKeys;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.JsonEntityCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ProtocolListener;

/**
 * 打招呼
 */
public class SayHelloRequest extends BaseProtocol {

    public SayHelloRequest(Context context) {
        super(context);
    }

    public interface Callback extends ProtocolListener<SayHelloResult> {
    }

    /**
     * Greets a user; result 1 means sent and 2 already greeted.
     */
    public void send(long toUserId, long userId, final Callback callback) {
        addParam("toUserId", toUserId);
        addParam("userId", userId);
        // The key goes to BaseProtocol.request together with the URL built from it, so the two
        // always match.
        ConfigKey configKey = KtvConfigKeys.commonMsgSayHello;
        super.request(configKey, ConfigKeyHelper.getRequestUrl(configKey), new JsonEntityCallback<SayHelloResult>(SayHelloResult.class) {

                    @Override
                    public void onSuccess(SayHelloResult result, boolean fromCache) {
                        // A null callback is allowed, and the answer is then dropped. fromCache is
                        // not forwarded, so the caller cannot tell a cached answer from a fresh
                        // one.
                        if (callback != null) {
                            callback.onSuccess(result);
                        }
                    }

                    @Override
                    public void onFail(int errorCode, String errorMsg, ProtocolError error) {
                        // On failure, the server's code, message and error object reach the caller
                        // unchanged.
                        if (callback != null) {
                            callback.onFail(errorCode, errorMsg, error);
                        }
                    }
                });
    }
}

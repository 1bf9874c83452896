/*
 * Asks the server for a player's status under the commonAdsMyStatus config key and passes the
 * answer to a MyStatusCallback. request() adds playerId to the inherited parameter map and
 * resolves the URL through ConfigKeyHelper. It then hands BaseProtocol a JsonEntityCallback typed
 * to MyStatusResult, whose success and failure methods forward to the caller.
 */
package com.zaltatro.ktv.android.protocol.ads;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.ads.MyStatusResult;
import com.zaltatro.ktv.android.common.constant.ConfigKeyHelper;
import com.zaltatro.ktv.android.common.constant.KtvConfigKeys;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.JsonEntityCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ProtocolListener;

/**
 * 我的投稿状态
 */
public class MyStatusRequest extends BaseProtocol {

    public MyStatusRequest(Context context) {
        super(context);
    }

    public interface MyStatusCallback extends ProtocolListener<MyStatusResult> {
    }

    /**
     * The contribute status of the player.
     */
    public void request(long playerId, final MyStatusCallback callback) {
        // The parameter map belongs to the instance and is not cleared after a send, so a second
        // call on the same instance overwrites playerId rather than adding a second one.
        addParam("playerId", playerId);
        ConfigKey configKey = KtvConfigKeys.commonAdsMyStatus;
        super.request(configKey, ConfigKeyHelper.getRequestUrl(configKey), new JsonEntityCallback<MyStatusResult>(MyStatusResult.class) {

                    @Override
                    public void onSuccess(MyStatusResult result, boolean fromCache) {
                        // A null callback still sends the request, and its answer is dropped here;
                        // the fromCache flag is never passed on.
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

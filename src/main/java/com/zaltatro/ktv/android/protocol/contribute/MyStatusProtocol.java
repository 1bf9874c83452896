/*
 * Asks for a player's contribution status by playerId and passes the parsed MyStatusResult to an
 * optional Callback. The address comes from the commonAdsMyStatus key, and the anonymous
 * JsonEntityCallback forwards success with success and failure with fail.
 */
package com.zaltatro.ktv.android.protocol.contribute;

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
public class MyStatusProtocol extends BaseProtocol {

    public MyStatusProtocol(Context context) {
        super(context);
    }

    /**
     * Because this is typed on Object, a listener receives the MyStatusResult without its type and
     * must cast it.
     */
    public interface Callback extends ProtocolListener<Object> {
    }

    /**
     * The contribute status of the player; the MyStatusResult goes to success.
     */
    public void request(long playerId, final Callback callback) {
        addParam("playerId", playerId);
        ConfigKey configKey = KtvConfigKeys.commonAdsMyStatus;
        // The parse type here, MyStatusResult, is what the listener gets, so changing it changes
        // what that cast must expect.
        super.request(configKey, ConfigKeyHelper.getRequestUrl(configKey), new JsonEntityCallback<MyStatusResult>(MyStatusResult.class) {

                    @Override
                    public void onSuccess(MyStatusResult result, boolean fromCache) {
                        // A null callback discards the result, and fromCache is not passed on.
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

/*
 * Fetches the home-page info entity for a player id and passes it back as MyHomeInfoEntity.
 * requestMyHomeInfo sets playerId and sends it to the MY_HOME_INFO address. It forwards either the
 * parsed entity or the failure to the callback.
 */
package com.zaltatro.ktv.android.protocol.player;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.player.MyHomeInfoEntity;
import com.zaltatro.ktv.android.common.constant.ConfigKeyHelper;
import com.zaltatro.ktv.android.common.constant.UrlConfigKeys;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.JsonEntityCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ProtocolListener;

public class MyHomeInfoProtocol extends BaseProtocol {

    public MyHomeInfoProtocol(Context context) {
        super(context);
    }

    public interface MyHomeInfoCallback extends ProtocolListener<MyHomeInfoEntity> {
    }

    /** The invite page's name of the callback. */
    public interface Callback extends MyHomeInfoCallback {
    }

    public void requestMyHomeInfo(int playerId, final MyHomeInfoCallback callback) {
        addParam("playerId", playerId);

        ConfigKey configKey = null;
        // Unlike the player info and album requests, this endpoint does not change with whether
        // playerId is the signed-in player.
        configKey = UrlConfigKeys.MY_HOME_INFO;
        super.request(configKey, ConfigKeyHelper.getRequestUrl(configKey), new JsonEntityCallback<MyHomeInfoEntity>(MyHomeInfoEntity.class) {

            @Override
            public void onSuccess(MyHomeInfoEntity result, boolean fromCache) {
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

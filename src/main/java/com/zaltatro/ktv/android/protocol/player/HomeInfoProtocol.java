/*
 * Loads the counts for a player's home page as a MyHomeInfoEntity. request adds the playerId and
 * calls the inherited request with the address under userUrlPlayerGetAllInfoNum. The callback
 * passes the parsed entity or the failure to the listener.
 */
package com.zaltatro.ktv.android.protocol.player;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.player.MyHomeInfoEntity;
import com.zaltatro.ktv.android.common.constant.ConfigKeyHelper;
import com.zaltatro.ktv.android.common.constant.KtvConfigKeys;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.JsonEntityCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ProtocolListener;

/**
 * 个人主页数据
 */
public class HomeInfoProtocol extends BaseProtocol {

    public HomeInfoProtocol(Context context) {
        super(context);
    }

    /**
     * Fixes ProtocolListener's result type to MyHomeInfoEntity and adds nothing else.
     */
    public interface Callback extends ProtocolListener<MyHomeInfoEntity> {
    }

    /**
     * The counts shown on the player's home page.
     */
    public void request(long playerId, final Callback callback) {
        // The id is a long here, while the distance and balance requests take an int.
        addParam("playerId", playerId);
        ConfigKey configKey = KtvConfigKeys.userUrlPlayerGetAllInfoNum;
        // Both handlers check for a null listener, and fromCache is ignored, so cached and fresh
        // answers reach the listener the same way.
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

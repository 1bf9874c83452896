/*
 * Fetches a player's item information through the base class's request and relays the decoded
 * MyProperty, or the error code, message and ProtocolError, to the callback.
 */
package com.zaltatro.ktv.android.protocol.gift;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.gift.MyProperty;
import com.zaltatro.ktv.android.common.constant.KtvConfigKeys;
import com.zaltatro.ktv.android.common.constant.ConfigUrls;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.ProtocolCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ResponseHandler;

/**
 * 我的道具信息 Protocol
 */
public class MyPropertyProtocol extends BaseProtocol {

    public MyPropertyProtocol(Context context) {
        super(context);
    }

    /**
     * 我的道具信息
     * 
     * @param playerId
     * @param callback
     */
    public void queryMyProperty(long playerId, final MyPropertyCallback callback) {
        this.addParam("playerId", playerId);
        ConfigKey configKeys = KtvConfigKeys.MY_PROPERTY;
        // The callback is passed to request as its last argument as well as being reached through
        // this handler.
        super.request(configKeys, ConfigUrls.getUrl(configKeys), new ResponseHandler<MyProperty>(
                MyProperty.class) {

            @Override
            public void onSuccess(MyProperty response, boolean isNetData) {
                // A null callback is allowed here and in onFail; the outcome is then dropped.
                if (callback != null) {
                    callback.onSuccess(response);
                }
            }

            @Override
            public void onFail(int errCode, String errMsg, ProtocolError error) {
                if (callback != null) {
                    callback.onFail(errCode, errMsg, error);
                }
            }
        }, callback);
    }

    public static interface MyPropertyCallback extends ProtocolCallback<MyProperty> {

    }
}

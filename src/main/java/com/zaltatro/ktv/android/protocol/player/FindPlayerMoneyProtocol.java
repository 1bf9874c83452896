/*
 * Reads a player's coin balance as a MyProperty. request adds playerId to the inherited parameters
 * and calls the inherited request with the kcoinGetBalance address from UrlConfigKeys. The
 * callback passes the parsed MyProperty or the failure on to the listener.
 */
package com.zaltatro.ktv.android.protocol.player;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.gift.MyProperty;
import com.zaltatro.ktv.android.common.constant.ConfigKeyHelper;
import com.zaltatro.ktv.android.common.constant.UrlConfigKeys;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.JsonEntityCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ProtocolListener;

/**
 * 用户星币余额
 */
public class FindPlayerMoneyProtocol extends BaseProtocol {

    public FindPlayerMoneyProtocol(Context context) {
        super(context);
    }

    public interface Callback extends ProtocolListener<MyProperty> {
    }

    /**
     * The player's coin balance.
     */
    public void request(int playerId, final Callback callback) {
        addParam("playerId", playerId);
        // This key comes from UrlConfigKeys rather than KtvConfigKeys, and ConfigKeyHelper turns
        // it into the address in the same way.
        ConfigKey configKey = UrlConfigKeys.kcoinGetBalance;
        // A null callback is allowed; the fromCache flag is dropped, so the listener can't tell a
        // cached balance from a fresh one.
        super.request(configKey, ConfigKeyHelper.getRequestUrl(configKey), new JsonEntityCallback<MyProperty>(MyProperty.class) {

                    @Override
                    public void onSuccess(MyProperty result, boolean fromCache) {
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

/*
 * Loads the discover page's entrance list. send adds the player id from UserManager, then requests
 * the address under the entrance-list key, passing the firstLoad flag inverted. The answer is
 * parsed as a DiscoverEntranceList. The list reaches the listener through success and a failure
 * through fail. With a null listener the request still goes out.
 */
package com.zaltatro.ktv.android.protocol.song;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.discover.DiscoverEntranceList;
import com.zaltatro.ktv.android.common.constant.ConfigKeyHelper;
import com.zaltatro.ktv.android.common.constant.KtvConfigKeys;
import com.zaltatro.ktv.android.common.user.UserManager;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.JsonEntityCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ProtocolListener;

/**
 * 发现页入口
 */
public class EntranceListRequest extends BaseProtocol {

    public EntranceListRequest(Context context) {
        super(context);
    }

    /**
     * Typed on Object, so the listener gets the DiscoverEntranceList as an Object and must cast
     * it.
     */
    public interface EntranceListCallback extends ProtocolListener<Object> {
    }

    /**
     * The entrance list; on the first load the cached copy is delivered first. The DiscoverEntranceList goes to success.
     */
    public void send(final EntranceListCallback callback, boolean firstLoad) {
        addParam("playerId", UserManager.getPlayerId());
        ConfigKey configKey = KtvConfigKeys.discoverEntranceList;
        // firstLoad true passes false as the third argument, and firstLoad false passes true.
        super.request(configKey, ConfigKeyHelper.getRequestUrl(configKey), !firstLoad, new JsonEntityCallback<DiscoverEntranceList>(DiscoverEntranceList.class) {

                    @Override
                    public void onSuccess(DiscoverEntranceList result, boolean fromCache) {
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

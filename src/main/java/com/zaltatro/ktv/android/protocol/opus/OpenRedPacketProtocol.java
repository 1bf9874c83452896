/*
 * Opens a red packet for a player in an activity. request adds playerId, redPacketId and
 * activityId as parameters and sends them to the URL derived from opus8UrlOpenRedPacket. It then
 * passes the parsed OpenRedPacket to the listener's success method, or the error to its fail
 * method.
 */
package com.zaltatro.ktv.android.protocol.opus;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.opus.OpenRedPacket;
import com.zaltatro.ktv.android.common.constant.ConfigKeyHelper;
import com.zaltatro.ktv.android.common.constant.KtvConfigKeys;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.JsonEntityCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ProtocolListener;

/**
 * 拆红包
 */
public class OpenRedPacketProtocol extends BaseProtocol {

    public OpenRedPacketProtocol(Context context) {
        super(context);
    }

    public interface Callback extends ProtocolListener<OpenRedPacket> {
    }

    /**
     * Opens a red packet of an activity.
     */
    public void request(long playerId, int redPacketId, int activityId, final Callback callback) {
        addParam("playerId", playerId);
        addParam("redPacketId", redPacketId);
        addParam("activityId", activityId);
        ConfigKey configKey = KtvConfigKeys.opus8UrlOpenRedPacket;
        super.request(configKey, ConfigKeyHelper.getRequestUrl(configKey), new JsonEntityCallback<OpenRedPacket>(OpenRedPacket.class) {

                    @Override
                    public void onSuccess(OpenRedPacket result, boolean fromCache) {
                        // Without a listener the packet is still opened on the server, and the
                        // result is dropped.
                        if (callback != null) {
                            // This listener is reached through success and fail, not through the
                            // onSuccess and onFail calls most sibling protocols use.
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

/*
 * Asks the opus service to open a red packet for a player within an activity and hands the
 * resulting OpenRedPacket to the caller. openRedPacket adds the three ids and resolves the URL
 * from its config key. An inline ResponseHandler then routes the parsed reply or the failure to
 * the listener.
 */
package com.zaltatro.ktv.android.protocol.opus;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.opus.OpenRedPacket;
import com.zaltatro.ktv.android.common.constant.ConfigUrls;
import com.zaltatro.ktv.android.common.constant.KtvConfigKeys;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.ProtocolCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ResponseHandler;

/**
 * 拆红包
 *
 */
public class OpenRedPacketRequest extends BaseProtocol {

    public OpenRedPacketRequest(Context context) {
        super(context);
    }

    /**
     * redPacketId and activityId are ints while playerId is a long. All three are sent without
     * local checks, so zero or negative ids reach the server as given.
     */
    public void openRedPacket(long playerId, int redPacketId, int activityId, OpenRedPacketListener listener) {

        addParam("playerId", playerId);
        addParam("redPacketId", redPacketId);
        addParam("activityId", activityId);

        ConfigKey url = KtvConfigKeys.opus8UrlOpenRedPacket;
        super.request(url, ConfigUrls.getUrl(url),
                new ResponseHandler<OpenRedPacket>(OpenRedPacket.class) {
                    @Override
                    public void onSuccess(OpenRedPacket result, boolean fromCache) {
                        // A null listener is tolerated: the packet is still opened, but the result
                        // is reported nowhere.
                        if (listener != null) {
                            listener.onSuccess(result);
                        }
                    }

                    public void onFail(int statusCode, String errorMessage, ProtocolError error) {
                        if (listener != null) {
                            listener.onFail(statusCode, errorMessage, error);
                        }
                    }
                }, listener);
    }

    public interface OpenRedPacketListener extends ProtocolCallback<OpenRedPacket> {

    }

}

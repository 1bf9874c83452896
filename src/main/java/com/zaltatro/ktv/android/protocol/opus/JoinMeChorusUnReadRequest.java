/*
 * Loads the join-me chorus unread data for one player as a JoinMeChorusUnReadData and forwards the
 * result or the failure to an optional callback. The single request uses the joinMeChorusUnread
 * config key with playerId as its only parameter, and passes the callback to the base request
 * along with the handler. No caching or other hooks are overridden, so those follow the base
 * class.
 */
package com.zaltatro.ktv.android.protocol.opus;

import android.content.Context;

import com.zaltatro.dto.sing.opus.JoinMeChorusUnReadData;
import com.zaltatro.ktv.android.common.constant.ConfigUrls;
import com.zaltatro.ktv.android.common.constant.KtvConfigKeys;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.ProtocolCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ResponseHandler;

public class JoinMeChorusUnReadRequest extends BaseProtocol {

    public JoinMeChorusUnReadRequest(Context context) {
        super(context);
    }

    // 找我合唱未读
    public void loadJoinMeUnread(long playerId,
                                 final JoinMeChorusUnReadCallback callback) {
        addParam("playerId", Long.valueOf(playerId));
        com.zaltatro.common.config.ConfigKey key = KtvConfigKeys.joinMeChorusUnread;
        super.request(key, ConfigUrls.getUrl(key),
                new ResponseHandler<JoinMeChorusUnReadData>(
                        JoinMeChorusUnReadData.class) {

                    // isFromCache is ignored, so cached and fresh results reach the callback the
                    // same way.
                    @Override
                    public void onSuccess(JoinMeChorusUnReadData t, boolean isFromCache) {
                        // Null callbacks are skipped in both the success path and the failure
                        // path.
                        if (callback != null) {
                            callback.onSuccess(t);
                        }
                    }

                    public void onFail(int errorCode,
                                         String errorMsg, ProtocolError error) {
                        if (callback != null) {
                            callback.onFail(errorCode, errorMsg, error);
                        }
                    }

                }, callback);
    }

    public interface JoinMeChorusUnReadCallback extends ProtocolCallback<JoinMeChorusUnReadData> {
    }

}

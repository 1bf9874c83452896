/*
 * Loads a page of chorus works related to a given work as a RelevantChorusOpus and forwards the
 * result or the failure to an optional callback. The full method sends playerId, opusId, page and
 * pageSize to the opus8UrlRelevantChorusCdn config key. The shorter overload fixes pageSize at 20
 * and delegates.
 */
package com.zaltatro.ktv.android.protocol.opus;

import android.content.Context;

import com.zaltatro.dto.sing.opus.RelevantChorusOpus;
import com.zaltatro.ktv.android.common.constant.ConfigUrls;
import com.zaltatro.ktv.android.common.constant.KtvConfigKeys;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.ProtocolCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ResponseHandler;

public class RelevantChorusOpusRequest extends BaseProtocol {

    public RelevantChorusOpusRequest(Context context) {
        super(context);
    }

    // 作品相关合唱
    public void loadRelevantChorus(long playerId, long opusId, int page, int pageSize,
                                   final RelevantChorusOpusCallback callback) {
        // No range check is made on page or pageSize; they are sent as given.
        addParam("playerId", Long.valueOf(playerId));
        addParam("opusId", Long.valueOf(opusId));
        addParam("page", Integer.valueOf(page));
        addParam("pageSize", Integer.valueOf(pageSize));
        com.zaltatro.common.config.ConfigKey key = KtvConfigKeys.opus8UrlRelevantChorusCdn;
        // The callback goes to the base request as well as into the handler.
        super.request(key, ConfigUrls.getUrl(key), new ResponseHandler<RelevantChorusOpus>(RelevantChorusOpus.class) {

            @Override
            public void onSuccess(RelevantChorusOpus t, boolean isFromCache) {
                // A null callback means the result is not delivered.
                if (callback != null) {
                    callback.onSuccess(t);
                }
            }

            public void onFail(int errorCode, String errorMsg, ProtocolError error) {
                if (callback != null) {
                    callback.onFail(errorCode, errorMsg, error);
                }
            }
        }, callback);
    }

    // 作品相关合唱
    public void loadRelevantChorus(long playerId, long opusId, int page,
                                   final RelevantChorusOpusCallback callback) {
        // Example: loadRelevantChorus(p, o, 2, cb) sends page 2 with pageSize 20.
        loadRelevantChorus(playerId, opusId, page, 20, callback);
    }

    public interface RelevantChorusOpusCallback extends ProtocolCallback<RelevantChorusOpus> {
    }

}

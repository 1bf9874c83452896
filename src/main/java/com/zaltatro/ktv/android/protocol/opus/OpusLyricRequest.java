/*
 * Loads a work's lyric as an SOpusLyric by opusId from the opusLyric config key and forwards the
 * result or the failure to an optional callback. request is an alias for loadOpusLyric that takes
 * the Callback subtype, so both entry points send the same request.
 */
package com.zaltatro.ktv.android.protocol.opus;

import android.content.Context;

import com.zaltatro.dto.sing.opus.SOpusLyric;
import com.zaltatro.ktv.android.common.constant.ConfigUrls;
import com.zaltatro.ktv.android.common.constant.KtvConfigKeys;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.ProtocolCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ResponseHandler;

public class OpusLyricRequest extends BaseProtocol {

    public OpusLyricRequest(Context context) {
        super(context);
    }

    // 作品歌词
    public void loadOpusLyric(long opusId, final OpusLyricCallback callback) {
        addParam("opusId", Long.valueOf(opusId));
        com.zaltatro.common.config.ConfigKey key = KtvConfigKeys.opusLyric;
        // Only the key, URL and handler go to the base request; the callback is not passed as a
        // further argument here.
        super.request(key, ConfigUrls.getUrl(key), new ResponseHandler<SOpusLyric>(SOpusLyric.class) {

            @Override
            public void onSuccess(SOpusLyric t, boolean isFromCache) {
                // Skipped when the callback is null.
                if (callback != null) {
                    callback.onSuccess(t);
                }
            }

            public void onFail(int errorCode, String errorMsg, ProtocolError error) {
                if (callback != null) {
                    callback.onFail(errorCode, errorMsg, error);
                }
            }

        });

    }

    /** The lyric result under the name the play page uses. */
    public interface Callback extends OpusLyricCallback {
    }

    public void request(long opusId, Callback callback) {
        // Callback extends OpusLyricCallback, so it can be passed straight through with no
        // wrapping.
        loadOpusLyric(opusId, callback);
    }

    public interface OpusLyricCallback extends ProtocolCallback<SOpusLyric> {
    }

}

/*
 * Asks the server for the state of one song, identified by its hash key, and hands the parsed
 * CheckSongState to the caller's listener. checkSongState adds the key as a request parameter and
 * sends the request through the base class with a JsonEntityCallback that parses the body into
 * CheckSongState. request(String, Callback) only forwards to checkSongState, and both success and
 * failure pass through unchanged.
 */
package com.zaltatro.ktv.android.protocol.song2;

import android.content.Context;

import com.zaltatro.dto.sing.song.songs.CheckSongState;
import com.zaltatro.ktv.android.common.constant.ConfigKeyHelper;
import com.zaltatro.ktv.android.common.constant.UrlConfigKeys;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.JsonEntityCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ProtocolListener;

public class CheckSongStateProtocol extends BaseProtocol {
    public CheckSongStateProtocol(Context context) {
        super(context);
    }

    public void checkSongState(String hashKey, final CheckSongStateCallback callback) {
        // The key is sent under the parameter name hashKey. It is added before super.request is
        // called so that it is in place when the request is issued.
        addParam("hashKey", hashKey);
        super.request(UrlConfigKeys.songIntop1w, ConfigKeyHelper.getUrl(UrlConfigKeys.songIntop1w), new JsonEntityCallback<CheckSongState>(CheckSongState.class) {
            @Override
            public void onSuccess(CheckSongState t, boolean reflashed) {
                // A null callback is allowed, and the parsed result is then dropped without a
                // report; the same check guards onFail.
                if (callback != null) {
                    callback.onSuccess(t);
                }
            }

            // The failure code, message and error type reach the caller unchanged.
            public void onFail(int failCode, String errorMessage, ProtocolError errorType) {
                if (callback != null) {
                    callback.onFail(failCode, errorMessage, errorType);
                }
            }
        });
    }

    public interface CheckSongStateCallback extends ProtocolListener<CheckSongState> {
    }

    /** The callback of request: onSuccess with the state, or one of the failure forms. */
    public interface Callback extends CheckSongStateCallback {
    }

    /** checkSongState under the name the record page uses. */
    public void request(String hashKey, Callback callback) {
        // Callback extends CheckSongStateCallback, so it can be passed to checkSongState as it is.
        checkSongState(hashKey, callback);
    }
}

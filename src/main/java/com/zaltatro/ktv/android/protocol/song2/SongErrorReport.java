/*
 * Sends a user's error report about a song: song name, singer name, reason, free text and player
 * id. The device name and the app version code, both read through NetworkUtils2, are added to the
 * report. The server's reply is parsed as a Boolean and passed to the listener, and failures pass
 * through unchanged.
 */
package com.zaltatro.ktv.android.protocol.song2;

import android.content.Context;

import com.zaltatro.common.utils.NetworkUtils2;
import com.zaltatro.ktv.android.common.constant.ConfigKeyHelper;
import com.zaltatro.ktv.android.common.constant.UrlConfigKeys;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.JsonEntityCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ProtocolListener;

public class SongErrorReport extends BaseProtocol {
    public SongErrorReport(Context context) {
        super(context);
    }

    public void reportSongError(String songName, String singerName, String reason, String other, int playerId, final ReportCallback callback) {
        addParam("songName", songName);
        addParam("singerName", singerName);
        addParam("reason", reason);
        addParam("other", other);
        addParam("playerId", Integer.valueOf(playerId));
        // The device name and version are added by this method itself, so callers supply only the
        // report fields.
        addParam("deviceName", NetworkUtils2.getDeviceName());
        addParam("version", Integer.valueOf(NetworkUtils2.getVersionCode(this.context)));
        // This URL comes from ConfigKeyHelper.resolveUrl, whereas the other loaders in this
        // package use getUrl.
        super.request(UrlConfigKeys.songFeedBack, ConfigKeyHelper.resolveUrl(UrlConfigKeys.songFeedBack), new JsonEntityCallback<Boolean>(Boolean.class) {
            @Override
            public void onSuccess(Boolean t, boolean reflashed) {
                if (callback != null) {
                    callback.onSuccess(t);
                }
            }

            public void onFail(int failCode, String errorMessage, ProtocolError errorType) {
                // The failure code, message and error type reach the caller unchanged.
                if (callback != null) {
                    callback.onFail(failCode, errorMessage, errorType);
                }
            }
        });
    }

    public interface ReportCallback extends ProtocolListener<Boolean> {
    }
}

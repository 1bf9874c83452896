/*
 * Asks the server for the hash status of a song, given its id and hash, and returns the parsed
 * SongUpdatesInfo. A song id that is not positive fails locally, without any request, with code
 * -16 and LOCAL_ERROR. Otherwise both values are added as parameters and the request is sent, and
 * the result or failure goes to the listener.
 */
package com.zaltatro.ktv.android.protocol.song2;

import android.content.Context;

import com.zaltatro.dto.sing.song.songs.SongUpdatesInfo;
import com.zaltatro.ktv.android.common.constant.ConfigKeyHelper;
import com.zaltatro.ktv.android.common.constant.UrlConfigKeys;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.JsonEntityCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ProtocolListener;

public class SongUpdatesProtocol extends BaseProtocol {
    public SongUpdatesProtocol(Context context) {
        super(context);
    }

    public void loadSongUpdates(int songId, String songHash, final SongUpdatesCallback callback) {
        // For example, songId 0 or -5 fails at once and adds no parameters, while songId 1 goes
        // ahead. songHash is not checked here.
        if (songId <= 0) {
            if (callback != null) {
                // This failure is delivered synchronously, on the caller's thread, before the
                // method returns.
                callback.onFail(-16, "songId is illegal", ProtocolError.LOCAL_ERROR);
            }
        } else {
            addParam("songId", Integer.valueOf(songId));
            // The hash is added right after the id, and both are in place before super.request is
            // called.
            addParam("songHash", songHash);
            super.request(UrlConfigKeys.songGetSongHashStatus, ConfigKeyHelper.getUrl(UrlConfigKeys.songGetSongHashStatus), new JsonEntityCallback<SongUpdatesInfo>(SongUpdatesInfo.class) {
                @Override
                public void onSuccess(SongUpdatesInfo t, boolean reflashed) {
                    if (callback != null) {
                        callback.onSuccess(t);
                    }
                }

                public void onFail(int failCode, String errorMessage, ProtocolError errorType) {
                    if (callback != null) {
                        callback.onFail(failCode, errorMessage, errorType);
                    }
                }
            });
        }
    }

    public interface SongUpdatesCallback extends ProtocolListener<SongUpdatesInfo> {
    }
}

/*
 * Sends one song, with its name, singer and kind, to the server by POST for a player, and reports
 * the parsed ResponseResult to an optional callback.
 */
package com.zaltatro.ktv.android.protocol.song2;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.song.songs.ResponseResult;
import com.zaltatro.ktv.android.common.constant.ConfigUrls;
import com.zaltatro.ktv.android.common.constant.KtvConfigKeys;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.ProtocolCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ResponseHandler;

public class SongSubmitProtocol extends BaseProtocol {

    public SongSubmitProtocol(Context context) {
        super(context);
        // Set in the constructor, so every request made by this instance is a POST.
        setPostMethod(true);
    }

    public void submitSong(long playerId, int songId, String songName, String singerName, int kind, final SongSubmitCallback callback) {

        // A zero playerId ends the call silently: no request is sent and the callback is never
        // invoked.
        if (0 == playerId) {
            return;
        }

        addParam("playerId", playerId);
        addParam("songId", songId);
        addParam("songName", songName);
        addParam("singerName", singerName);
        // The caller's kind is sent under the parameter name "type".
        addParam("type", kind);
        ConfigKey key = KtvConfigKeys.songDealMySong;
        request(key, ConfigUrls.getSongUrl(key), new ResponseHandler<ResponseResult>(ResponseResult.class) {
            @Override
            public void onSuccess(ResponseResult result, boolean isFromCache) {
                // A null callback is allowed; the result is then dropped.
                if (callback != null) {
                    callback.onSuccess(result);
                }
            }

            public void onFail(int errCode, String errMsg, ProtocolError error) {
                if (callback != null) {
                    callback.onFail(errCode, errMsg, error);
                }
            }
        }, callback);

    }

    /**
     * Receives a ResponseResult on success, or the failure code, message and ProtocolError.
     */
    public static interface SongSubmitCallback extends ProtocolCallback<ResponseResult> {

    }


}

/*
 * Asks the server whether a song can be added for an invite. The player id and song id are sent as
 * parameters. The request uses the address configured under userUrlAddSong. The reply is parsed as
 * a Boolean and passed to the optional callback. Failures are relayed through onError.
 */
package com.zaltatro.ktv.android.protocol.invite;

import android.content.Context;

import com.zaltatro.ktv.android.common.constant.ConfigUrls;
import com.zaltatro.ktv.android.common.constant.KtvConfigKeys;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.ProtocolCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ResponseHandler;

/**
 * 查看邀请歌曲是否可添加
 */
public class SongInviteCheckProtocol extends BaseProtocol {
    public SongInviteCheckProtocol(Context context) {
        super(context);
    }

    /**
     * 查看邀请歌曲是否可添加
     */
    public void requestSongInviteCheck(long playerId, int songId, final SongInviteCheckCallback callback) {
        addParam("playerId", playerId);
        // songId is an int, while playerId is a long.
        addParam("songId", songId);
        // The callback is also given to request as its last argument.
        request(KtvConfigKeys.userUrlAddSong,ConfigUrls.getUrl(KtvConfigKeys.userUrlAddSong), new ResponseHandler<Boolean>(Boolean.class) {

            // The boxed Boolean is forwarded as-is and never unboxed here; isCache is ignored.
            @Override
            public void onResponse(Boolean inviteSong, boolean isCache) {
                if (callback != null) {
                    callback.onSuccess(inviteSong);
                }
            }

            // Status code, message and ProtocolError go straight to the callback when one was
            // supplied.
            public void onError(int statusCode, String errorMsg, ProtocolError errorCode) {
                if (callback != null) {
                    callback.onFail(statusCode, errorMsg, errorCode);
                }
            }
        },callback);
    }

    /**
     * Fixes the result type to Boolean, so callers receive the yes-or-no answer directly.
     */
    public interface SongInviteCheckCallback extends ProtocolCallback<Boolean> {
    }
}

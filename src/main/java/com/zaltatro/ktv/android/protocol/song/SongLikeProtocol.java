/*
 * Sends a song's like state to the endpoint under songUrlSongLikeRecord and returns the server's
 * RespSongStatus through a SongLikeCallback. The one method builds the parameters, starts the
 * request and forwards success or failure unchanged.
 */
package com.zaltatro.ktv.android.protocol.song;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.song.newsongs.RespSongStatus;
import com.zaltatro.ktv.android.common.constant.ConfigUrls;
import com.zaltatro.ktv.android.common.constant.KtvConfigKeys;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.ProtocolCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ResponseHandler;

/**
 * 歌曲喜欢协议
 */
public class SongLikeProtocol extends BaseProtocol {

    public interface SongLikeCallback extends ProtocolCallback<RespSongStatus> {
        // 继承基础回调接口
    }

    public SongLikeProtocol(Context context) {
        super(context);
    }

    /**
     * 请求设置歌曲喜欢状态
     */
    public void requestSongLike(int songId, int type, SongLikeCallback callback) {
        addParam("songId", songId);
        // The type argument is sent under the name like, as given; its allowed values are not
        // checked here.
        addParam("like", type);

        ConfigKey configKey = KtvConfigKeys.songUrlSongLikeRecord;
        super.request(configKey, ConfigUrls.getUrl(configKey), new ResponseHandler<RespSongStatus>(RespSongStatus.class) {
            @Override
            public void onSuccess(RespSongStatus data, boolean isFromCache) {
                // isFromCache is dropped, and a null callback turns both outcomes into no-ops.
                if (callback != null) {
                    callback.onSuccess(data);
                }
            }

            public void onFail(int errorCode, String message, ProtocolError error) {
                if (callback != null) {
                    callback.onFail(errorCode, message, error);
                }
            }

        }, callback);
    }
}

/*
 * Asks the song service for a song's status by its file hash, using the songUrlGetFeatureV2 key,
 * and passes the resulting RespSongStatus to a SongStatusByHashCallback. Unlike
 * SongPrivilegeProtocol, the reply is typed by the handler from RespSongStatus.class rather than
 * parsed by hand, and no area code is sent.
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
 * 歌曲状态协议（通过文件Hash获取）
 */
public class SongStatusByHashProtocol extends BaseProtocol {

    public interface SongStatusByHashCallback extends ProtocolCallback<RespSongStatus> {
        // 继承基础回调接口
    }

    public SongStatusByHashProtocol(Context context) {
        super(context);
    }

    /**
     * 请求歌曲状态（通过文件Hash）
     */
    public void requestSongStatusByHash(int songId, String hash, SongStatusByHashCallback callback) {
        addParam("songId", songId);
        // The hash goes to addParam with no empty check, unlike the optional songHash in
        // SongPrivilegeProtocol.
        addParam("songHash", hash);

        ConfigKey conf = KtvConfigKeys.songUrlGetFeatureV2;
        super.request(conf, ConfigUrls.getSongServiceUrl(conf), new ResponseHandler<RespSongStatus>(RespSongStatus.class) {
            @Override
            public void onSuccess(RespSongStatus data, boolean isFromCache) {
                // isFromCache is dropped; a null callback skips delivery of both outcomes.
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

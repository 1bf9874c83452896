package com.zaltatro.ktv.android.protocol.song;

import android.content.Context;

import com.zaltatro.dto.sing.song.newsongs.RespSongStatus;
import com.zaltatro.ktv.android.common.constant.ConfigKeyHelper;
import com.zaltatro.ktv.android.common.constant.UrlConfigKeys;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.JsonEntityCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ProtocolListener;

/**
 * 获取歌曲的状态信息
 */
public class SongStatusProtocol extends BaseProtocol {

    public SongStatusProtocol(Context context) {
        super(context);
    }

    /**
     * The songId is sent, and the status object is passed through unchanged, including null.
     */
    public void requestSongStatus(int songId, final SongStatusCallback callback) {
        addParam("songId", songId);
        super.request(UrlConfigKeys.songStatusV2, ConfigKeyHelper.getUrlByKey(UrlConfigKeys.songStatusV2), new JsonEntityCallback<RespSongStatus>(RespSongStatus.class) {
            @Override
            public void onSuccess(RespSongStatus status, boolean b) {
                if (callback != null) {
                    callback.onSuccess(status);
                }
            }

            @Override
            public void onFailed(int i, String msg, ProtocolError protocolError) {
                if (callback != null) {
                    callback.onFailed(i, msg, protocolError);
                }
            }
        });
    }

    /**
     * This is a marker interface binding the listener to RespSongStatus.
     */
    public interface SongStatusCallback extends ProtocolListener<RespSongStatus> {

    }
}

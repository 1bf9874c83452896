/*
 * Asks the server for the feature data of a song's accompaniment. request sets songId and hash and
 * resolves songUrlGetFeatureV2 through ConfigKeyHelper. It hands BaseProtocol a JsonEntityCallback
 * for RespSongStatus, the same result type SongStatusRequest uses, and relays the answer to the
 * caller's Callback.
 */
package com.zaltatro.ktv.android.protocol.song;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.song.newsongs.RespSongStatus;
import com.zaltatro.ktv.android.common.constant.ConfigKeyHelper;
import com.zaltatro.ktv.android.common.constant.KtvConfigKeys;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.JsonEntityCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ProtocolListener;

/**
 * 歌曲特征
 */
public class SongFeatureRequest extends BaseProtocol {

    public SongFeatureRequest(Context context) {
        super(context);
    }

    public interface Callback extends ProtocolListener<RespSongStatus> {
    }

    /**
     * The feature hash of the song's accompaniment.
     */
    public void request(int songId, String hash, final Callback callback) {
        addParam("songId", songId);
        // The hash is sent under the name hash, whereas SongHashRealTimeRequest sends its hash as
        // songHash. A null hash is passed on without a check.
        addParam("hash", hash);
        ConfigKey configKey = KtvConfigKeys.songUrlGetFeatureV2;
        super.request(configKey, ConfigKeyHelper.getRequestUrl(configKey), new JsonEntityCallback<RespSongStatus>(RespSongStatus.class) {

                    @Override
                    public void onSuccess(RespSongStatus result, boolean fromCache) {
                        // Success and failure each reach the listener only when a callback was
                        // given.
                        if (callback != null) {
                            callback.onSuccess(result);
                        }
                    }

                    @Override
                    public void onFail(int errorCode, String errorMsg, ProtocolError error) {
                        if (callback != null) {
                            callback.onFail(errorCode, errorMsg, error);
                        }
                    }
                });
    }
}

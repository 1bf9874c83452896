/*
 * Sends a song id and the accompaniment hash the caller holds, together with the area code, and
 * receives a SongHashRealTime in reply. request resolves songUrlGetNewestHashRealtimeV2 through
 * ConfigKeyHelper. It gives BaseProtocol a JsonEntityCallback that reports success or failure to
 * the caller's Callback when one is set, dropping fromCache.
 */
package com.zaltatro.ktv.android.protocol.song;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.environment.EnvironmentHelper;
import com.zaltatro.dto.sing.song.newsongs.SongHashRealTime;
import com.zaltatro.ktv.android.common.constant.ConfigKeyHelper;
import com.zaltatro.ktv.android.common.constant.KtvConfigKeys;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.JsonEntityCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ProtocolListener;

/**
 * 歌曲最新hash（实时）
 */
public class SongHashRealTimeRequest extends BaseProtocol {

    public SongHashRealTimeRequest(Context context) {
        super(context);
    }

    public interface Callback extends ProtocolListener<SongHashRealTime> {
    }

    /**
     * Checks whether the song has a newer accompaniment hash than the given one.
     */
    public void request(int songId, String hash, final Callback callback) {
        // The area code is read from EnvironmentHelper at call time rather than passed in, so each
        // request carries the environment's current value.
        addParam("areaCode", EnvironmentHelper.getAreaCode());
        addParam("songId", songId);
        // The hash goes out under the name songHash, not hash as in SongFeatureRequest and
        // SongStatusRequest.
        addParam("songHash", hash);
        ConfigKey configKey = KtvConfigKeys.songUrlGetNewestHashRealtimeV2;
        super.request(configKey, ConfigKeyHelper.getRequestUrl(configKey), new JsonEntityCallback<SongHashRealTime>(SongHashRealTime.class) {

                    @Override
                    public void onSuccess(SongHashRealTime result, boolean fromCache) {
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

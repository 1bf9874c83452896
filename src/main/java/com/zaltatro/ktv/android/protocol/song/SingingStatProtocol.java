/*
 * Reports that an opus of a song was sung and receives a SongInfo in reply. request sets the opus
 * id and song id and resolves songUrlSingingStat through ConfigKeyHelper. It gives BaseProtocol a
 * JsonEntityCallback for SongInfo, and both success and failure go to the caller's Callback when
 * one is set.
 */
package com.zaltatro.ktv.android.protocol.song;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.ktv.android.common.constant.ConfigKeyHelper;
import com.zaltatro.ktv.android.common.constant.KtvConfigKeys;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.JsonEntityCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ProtocolListener;
import com.zaltatro.ktv.framework.common.entity.SongInfo;

/**
 * 演唱统计
 */
public class SingingStatProtocol extends BaseProtocol {

    public SingingStatProtocol(Context context) {
        super(context);
    }

    public interface Callback extends ProtocolListener<SongInfo> {
    }

    /**
     * Reports a sung opus and answers the song it belongs to.
     */
    public void request(long opusId, int songId, final Callback callback) {
        // The two ids are sent as separate parameters and neither is checked, so a zero id goes
        // out unchanged.
        addParam("opusId", opusId);
        addParam("songId", songId);
        ConfigKey configKey = KtvConfigKeys.songUrlSingingStat;
        super.request(configKey, ConfigKeyHelper.getRequestUrl(configKey), new JsonEntityCallback<SongInfo>(SongInfo.class) {

                    // The SongInfo is forwarded without fromCache, so a listener cannot tell
                    // whether it came from a cache.
                    @Override
                    public void onSuccess(SongInfo result, boolean fromCache) {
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

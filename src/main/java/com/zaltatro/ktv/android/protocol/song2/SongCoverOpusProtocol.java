/*
 * Fetches cover-work data for one song from the listen-guide service under the
 * GetTotalOpusNumBySong key and passes the CoverOpusList to a SongCoverOpusCallback.
 * loadSongCoverOpus adds only the song id and calls BaseProtocol.request with a handler that
 * forwards both outcomes to a non-null callback. Unlike most request calls in these protocols, the
 * callback is not also passed to request. Responses are cached, empty data is rejected, and cache
 * is always read first.
 */
package com.zaltatro.ktv.android.protocol.song2;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.song.songs.CoverOpusList;
import com.zaltatro.ktv.android.common.constant.ConfigUrls;
import com.zaltatro.ktv.android.common.constant.KtvConfigKeys;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.ProtocolCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ResponseHandler;

public class SongCoverOpusProtocol extends BaseProtocol {
    public SongCoverOpusProtocol(Context context) {
        super(context);
    }

    public interface SongCoverOpusCallback extends ProtocolCallback<CoverOpusList> {
    }

    public void loadSongCoverOpus(int songId, final SongCoverOpusCallback callback) {
        addParam("songId", songId);
        ConfigKey configKey = KtvConfigKeys.listenguideUrlGetTotalOpusNumBySong;
        super.request(configKey, ConfigUrls.getListenGuideUrl(configKey),
                new ResponseHandler<CoverOpusList>(CoverOpusList.class) {
                    @Override
                    public void onSuccess(CoverOpusList data, boolean cache) {
                        if (callback != null) {
                            callback.onSuccess(data);
                        }
                    }

                    @Override
                    public void onFail(int status, String message, ProtocolError error) {
                        if (callback != null) {
                            callback.onFail(status, message, error);
                        }
                    }
                }
        );
    }

    @Override
    protected boolean shouldCache() {
        return true;
    }

    @Override
    protected boolean allowEmpty() {
        return false;
    }

    /**
     * There is no paging here, so every call asks for cache first.
     */
    @Override
    protected boolean readCacheFirst() {
        return true;
    }
}

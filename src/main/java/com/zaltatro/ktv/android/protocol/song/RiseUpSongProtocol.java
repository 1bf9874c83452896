/*
 * Fetches one page of the rising-songs list. request sets page and pageSize and resolves the
 * songUrlRiseUpSongIndex key to a URL through ConfigKeyHelper. It hands BaseProtocol a
 * JsonEntityCallback for TopHotSongList that relays the outcome to the caller's Callback;
 * TopHotSongProtocol uses the same result type for its own list.
 */
package com.zaltatro.ktv.android.protocol.song;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.song.songs.TopHotSongList;
import com.zaltatro.ktv.android.common.constant.ConfigKeyHelper;
import com.zaltatro.ktv.android.common.constant.KtvConfigKeys;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.JsonEntityCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ProtocolListener;

/**
 * 飙升榜
 */
public class RiseUpSongProtocol extends BaseProtocol {

    public RiseUpSongProtocol(Context context) {
        super(context);
    }

    public interface Callback extends ProtocolListener<TopHotSongList> {
    }

    /**
     * One page of the rising songs.
     */
    public void request(int page, int pageSize, final Callback callback) {
        // Both values go out as given and neither range is checked here, so a page of 0 or a
        // negative pageSize reaches the server unchanged.
        addParam("page", page);
        addParam("pageSize", pageSize);
        ConfigKey configKey = KtvConfigKeys.songUrlRiseUpSongIndex;
        super.request(configKey, ConfigKeyHelper.getRequestUrl(configKey), new JsonEntityCallback<TopHotSongList>(TopHotSongList.class) {

                    @Override
                    public void onSuccess(TopHotSongList result, boolean fromCache) {
                        // With a null callback the answer is received and then discarded, and
                        // fromCache is never passed on.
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

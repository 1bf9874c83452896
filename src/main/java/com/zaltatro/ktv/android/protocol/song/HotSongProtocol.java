/*
 * Loads the hot searched songs as a SearchHotSongs. load sends no parameters. It requests the
 * address under the hot-search key, passing the useCache flag inverted. The result goes to the
 * listener's success and a failure to fail; both are skipped when the listener is null.
 */
package com.zaltatro.ktv.android.protocol.song;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.song.songs.SearchHotSongs;
import com.zaltatro.ktv.android.common.constant.ConfigKeyHelper;
import com.zaltatro.ktv.android.common.constant.UrlConfigKeys;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.JsonEntityCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ProtocolListener;

/**
 * 热门搜索歌曲
 */
public class HotSongProtocol extends BaseProtocol {

    public HotSongProtocol(Context context) {
        super(context);
    }

    /**
     * Typed on Object, so success gets the SearchHotSongs as an Object that must be cast.
     */
    public interface HotSongCallback extends ProtocolListener<Object> {
    }

    /**
     * The hot searched songs; with useCache true the cached copy is delivered first. The SearchHotSongs goes to success.
     */
    public void load(boolean useCache, final HotSongCallback callback) {
        ConfigKey configKey = UrlConfigKeys.songGetKtvHotSearch;
        // The URL comes from ConfigKeyHelper.getUrl, not from getRequestUrl as in the other
        // requests of this package. useCache true passes false as the third argument.
        super.request(configKey, ConfigKeyHelper.getUrl(configKey), !useCache, new JsonEntityCallback<SearchHotSongs>(SearchHotSongs.class) {

                    @Override
                    public void onSuccess(SearchHotSongs result, boolean fromCache) {
                        if (callback != null) {
                            callback.success(result);
                        }
                    }

                    @Override
                    public void onFail(int errorCode, String errorMsg, ProtocolError error) {
                        if (callback != null) {
                            callback.fail(errorCode, errorMsg, error);
                        }
                    }
                });
    }
}

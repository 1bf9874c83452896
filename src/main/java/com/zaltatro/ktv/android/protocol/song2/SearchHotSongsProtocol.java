/*
 * Loads the list of hot search songs and lets the caller choose, on each call, whether the cache
 * may be used. The request forwards useCache to the base request. The protected overrides report
 * caching as enabled unless cacheDisabled is set, give a cache duration of one day, and never
 * force a network fetch; the parsed SearchHotSongs or the failure then goes straight to the
 * listener.
 */
package com.zaltatro.ktv.android.protocol.song2;

import android.content.Context;

import com.zaltatro.dto.sing.song.songs.SearchHotSongs;
import com.zaltatro.ktv.android.common.constant.ConfigKeyHelper;
import com.zaltatro.ktv.android.common.constant.UrlConfigKeys;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.JsonEntityCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ProtocolListener;

public class SearchHotSongsProtocol extends BaseProtocol {
    /**
     * This field is package-private and false by default, so isCacheEnabled returns true unless
     * code in this package sets it.
     */
    boolean cacheDisabled = false;

    public SearchHotSongsProtocol(Context context) {
        super(context);
    }

    public void loadSearchHotSongs(boolean useCache, final SearchHotSongsCallback callback) {
        super.request(UrlConfigKeys.songGetKtvHotSearch, ConfigKeyHelper.getUrl(UrlConfigKeys.songGetKtvHotSearch), useCache, new JsonEntityCallback<SearchHotSongs>(SearchHotSongs.class) {
            @Override
            public void onSuccess(SearchHotSongs t, boolean reflashed) {
                // A null parsed result reaches onSuccess unchanged, because nothing here turns it
                // into a failure.
                if (callback != null) {
                    callback.onSuccess(t);
                }
            }

            public void onFail(int failCode, String errorMessage, ProtocolError errorType) {
                if (callback != null) {
                    callback.onFail(failCode, errorMessage, errorType);
                }
            }
        });
    }

    protected boolean isCacheEnabled() {
        return !this.cacheDisabled;
    }

    protected long getCacheDuration() {
        // 86400000 is 24 × 60 × 60 × 1000, which is one day counted in milliseconds.
        return 86400000L;
    }

    protected boolean isForceNetwork() {
        // Returning false means this override never forces a fresh network fetch.
        return false;
    }

    public interface SearchHotSongsCallback extends ProtocolListener<SearchHotSongs> {
    }
}

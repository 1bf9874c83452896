/*
 * Fetches the daily recommended best-song list and hands it to a BestSongCallback with the song
 * list shuffled into random order. queryBestSongs builds one ResponseHandler and then takes one of
 * two paths. It either stores the handler and passes the config key to cacheKey without sending
 * the url, or sends a request to the configured url with that handler. Caching is enabled for
 * every request this class makes.
 */
package com.zaltatro.ktv.android.protocol.match;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.match.MatchBestSongInfo;
import com.zaltatro.dto.sing.match.MatchBestSongInfoList;
import com.zaltatro.ktv.android.common.constant.ConfigUrls;
import com.zaltatro.ktv.android.common.constant.KtvConfigKeys;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.ProtocolCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ResponseHandler;

import java.util.Collections;
import java.util.List;
import java.util.Random;

public class BestSongProtocol extends BaseProtocol {

    public BestSongProtocol(Context context) {
        super(context);
    }

    /**
     * 查询最佳推荐列表
     */
    public void queryBestSongs(boolean loadCache, final BestSongCallback callback) {
        // The same key selects both the url and, on the loadCache path, the entry given to
        // cacheKey.
        ConfigKey keys = KtvConfigKeys.competitionUrlGetDayMvpRecommendListV2;
        String url = ConfigUrls.getUrl(keys);

        ResponseHandler<MatchBestSongInfoList> responseHandler = new ResponseHandler<MatchBestSongInfoList>(MatchBestSongInfoList.class) {
            @Override
            public void onSuccess(MatchBestSongInfoList result, boolean isCache) {
                // With no callback the result is dropped, so the shuffle is skipped as well.
                if (callback != null) {
                    // 随机打乱
                    if (result != null) {
                        // A nanoTime seed gives each response, cached or fresh, a likely different
                        // order from the previous one.
                        long seed = System.nanoTime();
                        List<MatchBestSongInfo> list = result.getDayMvpList();
                        if (list != null) {
                            // The list is shuffled in place, so the callback receives the
                            // reordered list inside the same result object. A null result or a
                            // null list passes through unchanged.
                            Collections.shuffle(list, new Random(seed));
                        }
                    }
                    callback.onSuccess(result);
                }
            }

            @Override
            public void onFailure(int whatErr, String msg, ProtocolError error) {
                if (callback != null) {
                    callback.onFailure(whatErr, msg, error);
                }
            }
        };

        // loadCache true stores the handler on the protocol and calls cacheKey with the key, and
        // no url is requested. false sends a request to the configured url with the handler.
        if (loadCache) {
            setResponseHandler(responseHandler);
            cacheKey(keys);
        } else {
            request(keys, url, responseHandler);
        }
    }

    public interface BestSongCallback extends ProtocolCallback<MatchBestSongInfoList> {
    }

    /**
     * Returns true unconditionally, so both the cache path and the network path run with caching
     * on.
     */
    @Override
    protected boolean isCacheEnabled() {
        return true;
    }

}

/*
 * Fetches one page of best-song match data and can shuffle the day MVP list before handing the
 * result to a BestSongCallback. Page size and page number are added as parameters before the
 * request is made. The callback goes both into the wrapping handler and into requestWithCallback.
 * enableCache and readCacheFirst return true and checkCacheExpire returns false, as hooks this
 * request inherits.
 */
package com.zaltatro.ktv.android.discover.protocol;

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

/**
 * Description 最佳歌曲列表请求
 */
public class MatchBestSongRequest extends BaseProtocol {

    public MatchBestSongRequest(Context context) {
        super(context);
    }

    /**
     * pageSize and page are sent as the "pageSize" and "page" parameters, and shuffle only affects
     * the day MVP list.
     */
    public void loadBestSongs(int pageSize, int page, final boolean shuffle, final BestSongCallback callback) {
        ConfigKey configKey = KtvConfigKeys.matchBestSongList;
        String url = ConfigUrls.getUrl(configKey);
        addParam("pageSize", pageSize);
        addParam("page", page);
        super.requestWithCallback(configKey, url, new ResponseHandler<MatchBestSongInfoList>(MatchBestSongInfoList.class) {
            @Override
            public void onSuccess(MatchBestSongInfoList bestSongs, boolean fromCache) {
                if (callback != null) {
                    if (shuffle) {
                        // Seeding Random with nanoTime gives a new order on each success,
                        // including when the data comes from cache.
                        long curPreciseTime = System.nanoTime();
                        List<MatchBestSongInfo> dayMvpList = bestSongs.getDayMvpList();
                        if (dayMvpList != null) {
                            // The shuffle is done in place, so the callback sees the reordered
                            // list inside bestSongs. A null day MVP list is skipped.
                            Collections.shuffle(dayMvpList, new Random(curPreciseTime));
                        }
                    }
                    // Only the list object is forwarded, so fromCache is dropped here, unlike in
                    // the failure path.
                    callback.onSuccess(bestSongs);
                }
            }

            @Override
            public void onFail(int error, String msg, ProtocolError protocolError) {
                BestSongCallback l = callback;
                if (null != l) {
                    l.onFail(error, msg, protocolError);
                }
            }
        }, callback);
    }

    @Override
    protected boolean enableCache() {
        return true;
    }

    protected boolean readCacheFirst() {
        return true;
    }

    protected boolean checkCacheExpire() {
        return false;
    }

    public interface BestSongCallback extends ProtocolCallback<MatchBestSongInfoList> {

    }

}

/*
 * Requests one page of recommended best songs from a competition URL and hands the parsed list to
 * a MatchBestSongCallback, shuffling it first if asked. Page size and page number are added as
 * request parameters before the request is sent. The callback is used inside the JSON callback and
 * is also passed as the listener of requestWithListener. The overridden hooks return constants
 * whatever page is asked for: isSaveCache and isFirstPage return true, and isCacheable returns
 * false.
 */
package com.zaltatro.ktv.android.discover.request;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.match.MatchBestSongInfo;
import com.zaltatro.dto.sing.match.MatchBestSongInfoList;
import com.zaltatro.ktv.android.common.constant.ConfigKeyUtil;
import com.zaltatro.ktv.android.common.constant.KtvConfigKeys;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.JsonEntityCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolCallback2;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;

import java.util.Collections;
import java.util.List;
import java.util.Random;

public class MatchBestSongRequest extends BaseProtocol {
    public MatchBestSongRequest(Context context) {
        super(context);
    }

    public void loadBestSongs(int pageSize, int page, final boolean shuffle, final MatchBestSongCallback callback) {
        final ConfigKey key = KtvConfigKeys.competitionUrlGetDayMvpRecommendListV3;
        final String urlText = ConfigKeyUtil.getCompetitionUrl(key);
        addParam("pageSize", pageSize);
        addParam("page", page);
        super.requestWithListener(key, urlText, new JsonEntityCallback<MatchBestSongInfoList>(MatchBestSongInfoList.class) {
            public void onError(int errCode, String statusMsg, ProtocolError error) {
                if (callback != null) callback.fail(errCode, statusMsg, error);
            }

            @Override
            public void onResponse(MatchBestSongInfoList data, boolean fromCache) {
                if (callback != null) {
                    // The shuffle works in place on the list the response holds and runs before
                    // success is called, so the callback sees the new order. A null list is
                    // skipped, and no shuffle runs when the callback is null.
                    if (shuffle) {
                        // Seeding from System.nanoTime gives a different order for each response.
                        long time = System.nanoTime();
                        List<MatchBestSongInfo> songs = data.getDayMvpList();
                        if (songs != null) {
                            Collections.shuffle(songs, new Random(time));
                        }
                    }
                    callback.success(data);
                }
            }
        }, callback);
    }

    @Override
    protected boolean isSaveCache() {
        return true;
    }

    protected boolean isCacheable() {
        return false;
    }

    protected boolean isFirstPage() {
        return true;
    }

    public interface MatchBestSongCallback extends ProtocolCallback2<MatchBestSongInfoList> {
    }
}

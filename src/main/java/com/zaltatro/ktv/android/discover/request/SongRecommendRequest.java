/*
 * Requests one page of recommended opus entries for a song from a competition URL and forwards the
 * parsed RespSongRecommendOpusList, or the error, to an optional SongRecommendCallback. The page
 * of the latest call is kept in a field, and that field drives the isFirstPage and isSaveCache
 * hooks.
 */
package com.zaltatro.ktv.android.discover.request;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.match.RespSongRecommendOpusList;
import com.zaltatro.ktv.android.common.constant.ConfigKeyUtil;
import com.zaltatro.ktv.android.common.constant.KtvConfigKeys;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.JsonEntityCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolCallback2;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;

public class SongRecommendRequest extends BaseProtocol {
    private int page;

    public SongRecommendRequest(Context context) {
        super(context);
    }

    public void loadSongs(int songId, int pageSize, int page, final SongRecommendCallback callback) {
        addParam("songId", songId);
        addParam("pageSize", pageSize);
        addParam("page", page);
        // This is stored before the request is issued, so both hooks reflect this call's page.
        // Page 1 makes them return true; page 2 makes them return false.
        this.page = page;
        final ConfigKey key = KtvConfigKeys.competitionUrlListSongRecommendOpus;
        // The callback is given twice: once inside the JSON callback for results, and once as the
        // listener argument of requestWithListener.
        super.requestWithListener(key, ConfigKeyUtil.getCompetitionUrl(key), new JsonEntityCallback<RespSongRecommendOpusList>(RespSongRecommendOpusList.class) {
            @Override
            public void onResponse(RespSongRecommendOpusList data, boolean fromCache) {
                if (callback != null) callback.success(data);
            }

            public void onError(int errCode, String statusMsg, ProtocolError error) {
                if (callback != null) callback.fail(errCode, statusMsg, error);
            }
        }, callback);
    }

    protected boolean isFirstPage() {
        return page == 1;
    }

    @Override
    protected boolean isSaveCache() {
        return page == 1;
    }

    public interface SongRecommendCallback extends ProtocolCallback2<RespSongRecommendOpusList> {
    }
}

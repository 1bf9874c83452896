/*
 * Loads one page of new songs recommended for a set of singers. request adds the page and page
 * size, joins the singer ids into one comma-separated string, and requests the address under the
 * new-recommend key. The answer is parsed as a TopHotSongList. On success the Callback first gets
 * onRefreshState and then onSuccess; on failure it gets only onFail.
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

import java.util.List;

/**
 * 新歌推荐
 */
public class NewRecommendSongProtocol extends BaseProtocol {

    public NewRecommendSongProtocol(Context context) {
        super(context);
    }

    /**
     * A plain interface, not a ProtocolListener, so an implementation must supply all three
     * methods.
     */
    public interface Callback {
        /** Called before onSuccess: whether this answer is a refresh (the first page). */
        void onRefreshState(boolean isRefresh);

        void onSuccess(TopHotSongList resp);

        void onFail(int errorCode, String errorMessage, ProtocolError error);
    }

    /**
     * One page of the new songs recommended for the given singers; their ids are sent joined
     * with commas.
     */
    public void request(final int page, int pageSize, List<Integer> singerIds, final Callback callback) {
        addParam("page", page);
        addParam("pageSize", pageSize);
        StringBuilder ids = new StringBuilder();
        // A null list is skipped, so singerIds goes out as an empty string, just as it does for an
        // empty list.
        if (singerIds != null) {
            for (Integer id : singerIds) {
                // A comma goes in before every id but the first, so [3, 7, 12] becomes "3,7,12". A
                // null element is appended as "null".
                if (ids.length() > 0) {
                    ids.append(',');
                }
                ids.append(id);
            }
        }
        addParam("singerIds", ids.toString());
        ConfigKey configKey = KtvConfigKeys.songUrlNewRecommendSong;
        super.request(configKey, ConfigKeyHelper.getRequestUrl(configKey), new JsonEntityCallback<TopHotSongList>(TopHotSongList.class) {

                    @Override
                    public void onSuccess(TopHotSongList result, boolean fromCache) {
                        if (callback != null) {
                            // page is final so this callback can read it. Page 1 reports true and
                            // any other page reports false.
                            callback.onRefreshState(page == 1);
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

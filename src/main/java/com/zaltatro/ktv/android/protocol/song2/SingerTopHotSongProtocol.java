/*
 * Loads a page of hot songs for a list of singers from the song service, reports the outcome to
 * APM and tells the caller whether more pages may exist. loadSingerTopHotSongs records the page,
 * adds paging, the current player id and the id list, and calls request with a handler. On
 * success, the handler reports to ApmReporter2, then calls onHasMore before onSuccess. The
 * overrides enable caching, read cache first only for page 1 and name the APM type.
 */
package com.zaltatro.ktv.android.protocol.song2;

import android.content.Context;

import com.zaltatro.common.apm.ApmDataEnum;
import com.zaltatro.common.apm.ApmReporter2;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.song.songs.TopHotSongList;
import com.zaltatro.ktv.android.common.constant.ConfigUrls;
import com.zaltatro.ktv.android.common.constant.KtvConfigKeys;
import com.zaltatro.ktv.android.common.user.UserManager;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.ProtocolCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ResponseHandler;

import java.util.List;

/**
 * 艺人热歌榜
 */
public class SingerTopHotSongProtocol extends BaseProtocol {
    public SingerTopHotSongProtocol(Context context) {
        super(context);
    }

    /**
     * Adds onHasMore, which the handler calls before onSuccess on every successful reply.
     */
    public interface SingerTopHotSongCallback extends ProtocolCallback<TopHotSongList> {
        void onHasMore(boolean hasMore);
    }

    private int currentPage;

    public void loadSingerTopHotSongs(int page, int size, List<Integer> songIdList, final SingerTopHotSongCallback callback) {
        this.currentPage = page;
        addParam("page", page);
        addParam("size", size);
        addParam("playerId", UserManager.getPlayerId());
        // The songIdList argument is sent under the singerIdList key.
        addParam("singerIdList", songIdList);

        ConfigKey configKey = KtvConfigKeys.songUrlGetRecommendListV2;

        request(configKey, ConfigUrls.getSongUrl(configKey), new ResponseHandler<TopHotSongList>(TopHotSongList.class) {
            @Override
            public void onSuccess(TopHotSongList response, boolean cache) {
                ApmReporter2.getInstance().reportResult(ApmDataEnum.KTV_SINGER_HOT_SONGS, true);
                ApmReporter2.getInstance().reportCode(ApmDataEnum.KTV_SINGER_HOT_SONGS, -2);
                // A full page means more may follow. Callbacks must be non-null; none
                // are checked here.
                callback.onHasMore(response != null && response.getSongList() != null && response.getSongList().size() >= size);
                // With size 20, a reply of 20 songs gives onHasMore(true), while 15 songs or a
                // null list gives false; onSuccess then receives the same response object.
                callback.onSuccess(response);
            }

            @Override
            public void onFail(int status, String msg, ProtocolError error) {
                callback.onFail(status, msg, error);
            }
        }, callback);
    }

    @Override
    protected boolean shouldCache() {
        return true;
    }

    @Override
    protected boolean readCacheFirst() {
        return currentPage == 1;
    }

    @Override
    protected ApmDataEnum getApmType() {
        return ApmDataEnum.KTV_SINGER_HOT_SONGS;
    }
}

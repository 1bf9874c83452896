/*
 * Loads one page of recommended works for a song and passes the RespSongRecommendOpusList, or the
 * failure, to an OpusListCallback. loadOpusList stores the page number in a field before
 * requesting. enableCache and readCacheFirst return true only when that page is 1, so only the
 * first page takes part in caching.
 */
package com.zaltatro.ktv.android.discover.protocol;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.match.RespSongRecommendOpusList;
import com.zaltatro.ktv.android.common.constant.ConfigUrls;
import com.zaltatro.ktv.android.common.constant.KtvConfigKeys;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.ProtocolCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ResponseHandler;

/**
 * Description 歌曲的推荐作品列表
 */
public class RecommendOpusRequest extends BaseProtocol {

    /**
     * Page of the latest loadOpusList call. It starts at 0, so before any load both cache hooks
     * return false.
     */
    private int page;

    public RecommendOpusRequest(Context context) {
        super(context);
    }

    /**
     * @param songId   歌曲id
     * @param pageSize 每页显示n个
     * @param page     页码
     */
    public void loadOpusList(int songId, int pageSize, int page, OpusListCallback callback) {
        addParam("songId", songId);
        addParam("pageSize", pageSize);
        addParam("page", page);
        // Set before requestWithCallback so the cache hooks see this call's page if they are
        // consulted during the request. For example, page 2 makes both return false.
        this.page = page;
        ConfigKey configKey = KtvConfigKeys.competitionUrlListSongRecommendOpus;
        String url = ConfigUrls.getUrl(configKey);
        super.requestWithCallback(configKey,url,new ResponseHandler<RespSongRecommendOpusList>(RespSongRecommendOpusList.class) {
            @Override
            public void onSuccess(RespSongRecommendOpusList object, boolean fromCache) {
                OpusListCallback l = callback;
                if (null != l) {
                    // fromCache is not forwarded, so the callback can't tell a cached first page
                    // from a fresh one.
                    l.onSuccess(object);
                }
            }

            @Override
            public void onFail(int error, String msg, ProtocolError protocolError) {
                OpusListCallback l = callback;
                if (null != l) {
                    l.onFail(error, msg, protocolError);
                }
            }
        },callback);
    }

    protected boolean readCacheFirst() {
        // Only page 1 gives true. Page 0, 2 or any other value gives false.
        return page == 1 ? true : false;
    }

    @Override
    protected boolean enableCache() {
        return page == 1 ? true : false;
    }

    public interface OpusListCallback extends ProtocolCallback<RespSongRecommendOpusList> {

    }
}

/*
 * Loads the highest-score friends for one song from the opus service and passes the
 * FriendsRankingList to a SongFriendsRankingCallback. It differs from FriendsRankingProtocol2 in
 * its endpoint key and in sending only the song id, with no player or size. The handler forwards
 * both outcomes when the callback is non-null, and the callback is also handed to request.
 * Responses are cached, and cache is always read first.
 */
package com.zaltatro.ktv.android.protocol.song2;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.match.FriendsRankingList;
import com.zaltatro.ktv.android.common.constant.ConfigUrls;
import com.zaltatro.ktv.android.common.constant.KtvConfigKeys;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.ProtocolCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ResponseHandler;

/**
 * 歌曲高分好友
 */
public class SongFriendsRankingProtocol extends BaseProtocol {
    public SongFriendsRankingProtocol(Context context) {
        super(context);
    }

    public interface SongFriendsRankingCallback extends ProtocolCallback<FriendsRankingList> {
    }

    /**
     * 获取歌曲高分好友列表
     */
    public void loadSongFriendsRanking(int songId, final SongFriendsRankingCallback callback) {
        ConfigKey configKey = KtvConfigKeys.opus8UrlGetHighestScoreList;
        addParam("songId", songId);
        super.request(configKey, ConfigUrls.getOpusUrl(configKey),
                new ResponseHandler<FriendsRankingList>(FriendsRankingList.class) {
                    @Override
                    public void onSuccess(FriendsRankingList data, boolean cache) {
                        if (callback != null) {
                            // Data goes on without a null check, and the cache flag is not passed
                            // to the caller, so fresh and cached replies look the same to it.
                            callback.onSuccess(data);
                        }
                    }

                    @Override
                    public void onFail(int status, String message, ProtocolError error) {
                        if (callback != null) {
                            callback.onFail(status, message, error);
                        }
                    }
                }, callback
        );
    }

    @Override
    protected boolean shouldCache() {
        return true;
    }

    @Override
    protected boolean readCacheFirst() {
        return true;
    }
}

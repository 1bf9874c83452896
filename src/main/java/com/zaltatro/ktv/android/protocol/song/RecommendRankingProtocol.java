/*
 * Fetches the recommended opus ranking for one song and passes it to a caller's listener. request
 * sets the song id parameter and takes the address for the opus8UrlRecommendRanking key from
 * ConfigKeyHelper. It then calls BaseProtocol.request with a JsonEntityCallback typed to
 * FriendsRankingList, which forwards success or failure to the caller's Callback.
 */
package com.zaltatro.ktv.android.protocol.song;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.match.FriendsRankingList;
import com.zaltatro.ktv.android.common.constant.ConfigKeyHelper;
import com.zaltatro.ktv.android.common.constant.KtvConfigKeys;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.JsonEntityCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ProtocolListener;

/**
 * 推荐排行
 */
public class RecommendRankingProtocol extends BaseProtocol {

    public RecommendRankingProtocol(Context context) {
        super(context);
    }

    /**
     * Callback only fixes ProtocolListener's type argument to FriendsRankingList, so callers name
     * one type instead of the generic form.
     */
    public interface Callback extends ProtocolListener<FriendsRankingList> {
    }

    /**
     * The recommended opus ranking of a song.
     */
    public void request(int songId, final Callback callback) {
        addParam("songId", songId);
        ConfigKey configKey = KtvConfigKeys.opus8UrlRecommendRanking;
        super.request(configKey, ConfigKeyHelper.getRequestUrl(configKey), new JsonEntityCallback<FriendsRankingList>(FriendsRankingList.class) {

                    // The fromCache flag is dropped here, so a listener cannot tell a cached
                    // ranking from a fresh one.
                    @Override
                    public void onSuccess(FriendsRankingList result, boolean fromCache) {
                        if (callback != null) {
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

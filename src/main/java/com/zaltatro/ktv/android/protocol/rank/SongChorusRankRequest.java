/*
 * Requests a song's chorus ranking by songId, songHash and scid from opus8UrlGetP2pChorusOpusList,
 * parses it as SGetChorusRankingList and hands it to a SongChorusRankCallback. Failures are
 * relayed with their code, message and ProtocolError.
 */
package com.zaltatro.ktv.android.protocol.rank;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.rank.SGetChorusRankingList;
import com.zaltatro.ktv.android.common.constant.ConfigKeyHelper;
import com.zaltatro.ktv.android.common.constant.KtvConfigKeys;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.JsonEntityCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ProtocolListener;

/**
 * 歌曲合唱排行（按scid）
 */
public class SongChorusRankRequest extends BaseProtocol {

    public SongChorusRankRequest(Context context) {
        super(context);
    }

    /**
     * Typed on Object, so success receives the SGetChorusRankingList as an Object that the caller
     * casts.
     */
    public interface SongChorusRankCallback extends ProtocolListener<Object> {
    }

    /**
     * The chorus ranking of a song; the SGetChorusRankingList goes to success.
     */
    public void request(int songId, String songHash, int scid, final SongChorusRankCallback callback) {
        // All three values are added before super.request so they go with the request; songHash is
        // added as given.
        addParam("songId", songId);
        addParam("songHash", songHash);
        addParam("scid", scid);
        ConfigKey configKey = KtvConfigKeys.opus8UrlGetP2pChorusOpusList;
        super.request(configKey, ConfigKeyHelper.getRequestUrl(configKey), new JsonEntityCallback<SGetChorusRankingList>(SGetChorusRankingList.class) {

                    @Override
                    public void onSuccess(SGetChorusRankingList result, boolean fromCache) {
                        if (callback != null) {
                            // The parsed result goes on without a null check, and fromCache is not
                            // passed on.
                            callback.success(result);
                        }
                    }

                    @Override
                    public void onFail(int errorCode, String errorMsg, ProtocolError error) {
                        // With a null callback the request is still sent and the failure is
                        // dropped.
                        if (callback != null) {
                            callback.fail(errorCode, errorMsg, error);
                        }
                    }
                });
    }
}

/*
 * Fetches one page of a player's favourite works and hands the parsed OpusFavoriteList to a
 * ProtocolCallback. The player id, page size and page number are queued as request parameters. The
 * call then goes through BaseProtocol.request under the favourite-list config key, and a small
 * handler forwards success or failure to the caller.
 */
package com.zaltatro.ktv.android.protocol.player;

import android.content.Context;

import com.zaltatro.dto.sing.player.OpusFavoriteList;
import com.zaltatro.ktv.android.common.constant.ConfigUrls;
import com.zaltatro.ktv.android.common.constant.KtvConfigKeys;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.ProtocolCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ResponseHandler;

public class FavoriteOpusList extends BaseProtocol {

    public FavoriteOpusList(Context context) {
        super(context);
    }

    /**
     * pageSize and page are passed through unchecked, so any range rules, such as whether pages
     * start at 0 or 1, are left to the server.
     */
    public void fetchFavorites(long playerId, int pageSize, int page, FavoriteOpusListCallback callback){
        addParam("playerId", Long.valueOf(playerId));
        addParam("pageSize", Integer.valueOf(pageSize));
        addParam("page", Integer.valueOf(page));
        super.request(KtvConfigKeys.opus8UrlGetFavoriteList, ConfigUrls.getUrl(KtvConfigKeys.opus8UrlGetFavoriteList), new ResponseHandler<OpusFavoriteList>(
                OpusFavoriteList.class) {
            @Override
            public void onSuccess(OpusFavoriteList data, boolean fromCache) {
                // A null callback is tolerated. The request still runs and its result is
                // discarded.
                if (callback != null) {
                    callback.onSuccess(data);
                }
            }

            public void onFailure(int id, String describe, ProtocolError type) {
                if (callback != null) {
                    callback.onFailure(id, describe, type);
                }
            }
        }, callback);
    }

    public interface FavoriteOpusListCallback extends ProtocolCallback<OpusFavoriteList> {
    }
}

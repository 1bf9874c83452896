/*
 * Asks the server for a page of recommended works for the current player and hands the parsed
 * RecOpusList to a callback. The page number from each request is kept so that the BaseProtocol
 * overrides can report whether this is the first page, and responses are marked cacheable.
 */
package com.zaltatro.ktv.android.protocol.song2;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.song.songs.RecOpusList;
import com.zaltatro.ktv.android.common.constant.ConfigUrls;
import com.zaltatro.ktv.android.common.constant.KtvConfigKeys;
import com.zaltatro.ktv.android.common.user.UserManager;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.ProtocolCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ResponseHandler;

public class RecOpusProtocol extends BaseProtocol {

    /**
     * Holds the page of the latest requestRecOpus call and is read by isFirstPage.
     */
    private int page;

    public RecOpusProtocol(Context context) {
        super(context);
    }

    public void requestRecOpus(int size, int page, final RecOpusCallback callback) {
        // Stored before request is made, so that isFirstPage answers for this request.
        this.page = page;
        addParam("size", size);
        addParam("page", page);
        // The player id comes from UserManager, not from the caller.
        addParam("playerId", UserManager.getPlayerId());
        ConfigKey key = KtvConfigKeys.opusUrlSearchRecommendOpus;
        request(key, ConfigUrls.getSongUrl(key), new ResponseHandler<RecOpusList>(RecOpusList.class) {
            @Override
            public void onSuccess(RecOpusList result, boolean isFromCache) {
                // The isFromCache flag is not passed on, so callers cannot tell cached lists from
                // fresh ones.
                callback.onSuccess(result);
            }

            public void onFail(int errCode, String errMsg, ProtocolError error) {
                callback.onFail(errCode, errMsg, error);
            }
        }, callback);
    }

    @Override
    protected boolean isFirstPage() {
        // Only page 1 counts as first; page 0 or 2 gives false.
        return page == 1;
    }

    @Override
    protected boolean isCacheable() {
        // Every response from this protocol may be served from or stored in the cache.
        return true;
    }

    public static interface RecOpusCallback extends ProtocolCallback<RecOpusList> {
    }

    /** The callback of request: onSuccess with the list, or one of the failure forms. */
    public interface Callback extends RecOpusCallback {
    }

    /** requestRecOpus under the name the discover page uses. */
    public void request(int size, int page, Callback callback) {
        requestRecOpus(size, page, callback);
    }
}

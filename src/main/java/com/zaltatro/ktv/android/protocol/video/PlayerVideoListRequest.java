/*
 * Loads one page of a player's videos as a VideoList for a PlayerVideoListCallback. The endpoint
 * depends on whether the requested player is the logged-in user. The request remembers the player
 * and page in fields, and the caching overrides read those fields to allow caching only for the
 * user's own first page. The call order matters: loadPlayerVideoList must set those fields before
 * the base class consults the overrides.
 */
package com.zaltatro.ktv.android.protocol.video;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.video.VideoList;
import com.zaltatro.ktv.android.common.constant.ConfigUrls;
import com.zaltatro.ktv.android.common.constant.KtvConfigKeys;
import com.zaltatro.ktv.android.common.user.UserManager;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.ProtocolCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ResponseHandler;

public class PlayerVideoListRequest extends BaseProtocol {
    /**
     * Holds the playerId of the latest load so the caching overrides can compare it with the
     * current user.
     */
    private long playerId;
    /**
     * Holds the page of the latest load; the cache overrides only return true when it is 1.
     */
    private int page;

    public interface PlayerVideoListCallback extends ProtocolCallback<VideoList> {
    }

    public PlayerVideoListRequest(Context context) {
        super(context);
    }

    /**
     * Paging values are sent unchanged, with page, pageSize and playerId all added before the key
     * is chosen.
     */
    public void loadPlayerVideoList(long playerId, int page, int pageSize,
            final PlayerVideoListCallback callback) {
        addParam("playerId", playerId);
        addParam("page", page);
        addParam("pageSize", pageSize);
        // These fields are stored before sendRequest so the overrides see this request's values,
        // not those of a previous call.
        this.playerId = playerId;
        this.page = page;
        ConfigKey configKey;
        // The own-list key is used only when a user is logged in and their id equals playerId. Any
        // other player, or a logged-out state, uses the general list key.
        if(UserManager.isLoggedIn() && UserManager.getUserId() == playerId){
            configKey = KtvConfigKeys.videoUrlGetMyVideoList;
        }else{
            configKey = KtvConfigKeys.videoUrlGetVideoList;
        }
        
        String url = ConfigUrls.getUrl(configKey);
        super.sendRequest(configKey, url, new ResponseHandler<VideoList>(VideoList.class) {

            @Override
            public void onResponse(VideoList arg0, boolean arg1) {
                if (callback != null) {
                    callback.onResult(arg0);
                }
            }

            @Override
            public void onResponseError(int errCode, String errMsg, ProtocolError error) {
                if (callback != null) {
                    callback.onError(errCode, errMsg, error);
                }
            }

        }, callback);
    }

    /**
     * Example: page 1 with playerId equal to UserManager.getUserId() gives true, and page 2 gives
     * false. Login state is not checked here, unlike the key choice above.
     */
    @Override
    protected boolean shouldCache() {
        return page == 1 && UserManager.getUserId() == playerId;
    }
    
    /**
     * Uses the same condition as shouldCache, so cache-first loading and caching always agree.
     */
    @Override
    protected boolean shouldLoadCacheFirst() {
        return page == 1 && UserManager.getUserId() == playerId;
    }
}

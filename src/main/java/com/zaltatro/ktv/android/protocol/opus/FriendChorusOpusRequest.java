/*
 * Loads a page of chorus works from players the given player follows, as a FriendChorusOpus, and
 * forwards the result or the failure to an optional callback. Both load methods add playerId,
 * pageSize and page and use the friendChorusOpus config key. One passes the URL, the handler and
 * the callback to the base request; the other sets the handler on the instance and requests by key
 * only. Unlike the other chorus list requests, no page is kept here, and isCacheable answers true
 * for every page.
 */
package com.zaltatro.ktv.android.protocol.opus;

import android.content.Context;

import com.zaltatro.dto.sing.opus.FriendChorusOpus;
import com.zaltatro.ktv.android.common.constant.ConfigUrls;
import com.zaltatro.ktv.android.common.constant.KtvConfigKeys;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.ProtocolCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ResponseHandler;

public class FriendChorusOpusRequest extends BaseProtocol {

    public FriendChorusOpusRequest(Context context) {
        super(context);
    }

    /**
     * 合唱列表-我关注的人
     *
     * @param page     分页页码
     */
    public void loadFriendChorus(long playerId, int page, int pageSize,
                                 final FriendChorusOpusCallback callback) {
        addParam("playerId", Long.valueOf(playerId));
        addParam("pageSize", Integer.valueOf(pageSize));
        addParam("page", Integer.valueOf(page));
        com.zaltatro.common.config.ConfigKey key = KtvConfigKeys.friendChorusOpus;
        // Here the callback is also handed to the base request, after the handler.
        super.request(key, ConfigUrls.getUrl(key), new ResponseHandler<FriendChorusOpus>(FriendChorusOpus.class) {
            @Override
            public void onSuccess(FriendChorusOpus t,
                          boolean isFromCache) {
                // A null callback is tolerated in both handlers, and then results are not
                // delivered.
                if (callback != null) {
                    callback.onSuccess(t);
                }
            }

            public void onFail(int errorCode,
                          String errorMsg, ProtocolError error) {
                if (callback != null) {
                    callback.onFail(errorCode, errorMsg, error);
                }
            }
        }, callback);
    }

    /**
     * 不缓存的合唱版本
     */
    public void loadFriendChorusNoCache(long playerId, int page, int pageSize,
                                        final FriendChorusOpusCallback callback) {
        addParam("playerId", Long.valueOf(playerId));
        addParam("pageSize", Integer.valueOf(pageSize));
        addParam("page", Integer.valueOf(page));
        com.zaltatro.common.config.ConfigKey configKey = KtvConfigKeys.friendChorusOpus;
        // The handler must be set before request(configKey), since that call receives only the
        // key.
        this.setResponseHandler(new ResponseHandler<FriendChorusOpus>(FriendChorusOpus.class) {
            @Override
            public void onSuccess(FriendChorusOpus t, boolean isFromCache) {
                if (callback != null) {
                    callback.onSuccess(t);
                }
            }

            public void onFail(int errorCode, String errorMsg, ProtocolError error) {
                if (callback != null) {
                    callback.onFail(errorCode, errorMsg, error);
                }
            }
        });
        this.request(configKey);
    }

    public interface FriendChorusOpusCallback extends ProtocolCallback<FriendChorusOpus> {
    }

    @Override
    protected boolean isCacheable() {
        // Fixed true for any page, in contrast to the first-page-only rule in the chorus requests
        // that track a page.
        return true;
    }

}

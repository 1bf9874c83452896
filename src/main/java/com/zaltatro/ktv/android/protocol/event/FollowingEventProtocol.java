/*
 * Loads pages of what the players followed by the logged-in account are singing, as a
 * FollowingSingEventList passed to an optional Callback. requestFirst and requestNext send the
 * same four params (the account's playerId from AccountManager, page, pagesize and followCount) to
 * the eventFollowingSingEventList address and forward results the same way. They differ only in
 * the extra false argument that requestFirst passes, which selects the cached first load. Call
 * requestFirst for the opening page and requestNext for later ones.
 */
package com.zaltatro.ktv.android.protocol.event;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.event.FollowingSingEventList;
import com.zaltatro.ktv.android.common.account.AccountManager;
import com.zaltatro.ktv.android.common.constant.ConfigKeyHelper;
import com.zaltatro.ktv.android.common.constant.UrlConfigKeys;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.JsonEntityCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ProtocolListener;

/**
 * 关注的人在唱
 */
public class FollowingEventProtocol extends BaseProtocol {

    public FollowingEventProtocol(Context context) {
        super(context);
    }

    public interface Callback extends ProtocolListener<FollowingSingEventList> {
    }

    /**
     * The first page of what the followed players sing: a cached copy is delivered first.
     */
    public void requestFirst(int page, int pageSize, int followCount, final Callback callback) {
        addParam("playerId", AccountManager.getPlayerId());
        addParam("page", page);
        // This is sent as lowercase pagesize, not pageSize as in the other requests of this
        // package, so keep this spelling in both methods.
        addParam("pagesize", pageSize);
        addParam("followCount", followCount);
        ConfigKey configKey = UrlConfigKeys.eventFollowingSingEventList;
        // Passing false here is what lets a cached copy arrive before the network answer;
        // DynamicHotProtocol likewise passes !withCache when it wants a cache-first load. The
        // callback can then be called twice, and because fromCache is dropped, it cannot tell
        // which call is which.
        super.request(configKey, ConfigKeyHelper.getRequestUrl(configKey), false, new JsonEntityCallback<FollowingSingEventList>(FollowingSingEventList.class) {

                    @Override
                    public void onSuccess(FollowingSingEventList result, boolean fromCache) {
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

    /**
     * A later page, from the network only.
     */
    public void requestNext(int page, int pageSize, int followCount, final Callback callback) {
        addParam("playerId", AccountManager.getPlayerId());
        addParam("page", page);
        addParam("pagesize", pageSize);
        addParam("followCount", followCount);
        ConfigKey configKey = UrlConfigKeys.eventFollowingSingEventList;
        // Without the boolean argument, this call takes the network-only path.
        super.request(configKey, ConfigKeyHelper.getRequestUrl(configKey), new JsonEntityCallback<FollowingSingEventList>(FollowingSingEventList.class) {

                    @Override
                    public void onSuccess(FollowingSingEventList result, boolean fromCache) {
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

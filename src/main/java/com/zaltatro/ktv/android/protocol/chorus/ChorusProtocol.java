/*
 * Fetches a page of a player's friend chorus opuses in two ways that differ only in the extra
 * false argument passed to the base request. Both add the same three parameters and wrap the
 * caller in a JsonEntityCallback for FriendChorusOpus. That callback forwards success to the
 * caller's onSuccess and failure to its onFail.
 */
package com.zaltatro.ktv.android.protocol.chorus;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.opus.FriendChorusOpus;
import com.zaltatro.ktv.android.common.constant.ConfigKeyHelper;
import com.zaltatro.ktv.android.common.constant.KtvConfigKeys;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.JsonEntityCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ProtocolListener;

/**
 * 好友合唱
 */
public class ChorusProtocol extends BaseProtocol {

    public ChorusProtocol(Context context) {
        super(context);
    }

    /**
     * An implementation that overrides only onResult still receives the onSuccess calls made
     * below, because the default finds the first declared form among onSuccess, success and
     * onResult and invokes it.
     */
    public interface Callback extends ProtocolListener<FriendChorusOpus> {
    }

    /**
     * The first page: a cached copy is delivered first, then the network answer.
     */
    public void requestFirst(long playerId, int page, int pageSize, final Callback callback) {
        addParam("playerId", playerId);
        addParam("page", page);
        addParam("pageSize", pageSize);
        ConfigKey configKey = KtvConfigKeys.friendChorusOpus;
        super.request(configKey, ConfigKeyHelper.getRequestUrl(configKey), false, new JsonEntityCallback<FriendChorusOpus>(FriendChorusOpus.class) {

                    // fromCache is dropped here, so the caller cannot tell a cached copy from the
                    // network answer.
                    @Override
                    public void onSuccess(FriendChorusOpus result, boolean fromCache) {
                        if (callback != null) {
                            callback.onSuccess(result);
                        }
                    }

                    // Reached only while the handler's failure mode is 0. dispatchFail then goes
                    // through onResponseError, onFailure, onError, onFailed, fail and onFail; any
                    // other mode goes to onFailureWithCount instead, which is not overridden here.
                    @Override
                    public void onFail(int errorCode, String errorMsg, ProtocolError error) {
                        if (callback != null) {
                            callback.onFail(errorCode, errorMsg, error);
                        }
                    }
                });
    }

    /**
     * A page from the network only.
     */
    public void request(long playerId, int page, int pageSize, final Callback callback) {
        addParam("playerId", playerId);
        addParam("page", page);
        addParam("pageSize", pageSize);
        ConfigKey configKey = KtvConfigKeys.friendChorusOpus;
        super.request(configKey, ConfigKeyHelper.getRequestUrl(configKey), new JsonEntityCallback<FriendChorusOpus>(FriendChorusOpus.class) {

                    @Override
                    public void onSuccess(FriendChorusOpus result, boolean fromCache) {
                        if (callback != null) {
                            callback.onSuccess(result);
                        }
                    }

                    // A body {"status":0,"error_code":5,"error":"x"} arrives here as (5, "x",
                    // SERVER_ERROR); malformed JSON arrives as (0, the parser's message,
                    // PARSE_ERROR).
                    @Override
                    public void onFail(int errorCode, String errorMsg, ProtocolError error) {
                        if (callback != null) {
                            callback.onFail(errorCode, errorMsg, error);
                        }
                    }
                });
    }
}

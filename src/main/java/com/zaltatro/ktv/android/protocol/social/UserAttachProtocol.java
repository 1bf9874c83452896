/*
 * Fetches UserAttachInfo for a player id. It uses the self config key when the id equals
 * UserInfoHelper.getPlayerId and the other key otherwise. The id is stored in a field, so
 * shouldUseCache and shouldSaveCache return true only for the current player's own info. Results
 * go to an optional UserAttachCallback, with no APM reporting.
 */
package com.zaltatro.ktv.android.protocol.social;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.player.UserAttachInfo;
import com.zaltatro.ktv.android.common.constant.ConfigKeys;
import com.zaltatro.ktv.android.common.constant.KtvStringResolver;
import com.zaltatro.ktv.android.common.user.UserInfoHelper;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.JsonEntityCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ProtocolListener;

/**
 * 用户相关的一些关联信息
 */
public class UserAttachProtocol extends BaseProtocol {

    /**
     * Id from the latest fetchUserAttach call; it is 0 until the first call.
     */
    private int playerId;

    public UserAttachProtocol(Context context) {
        super(context);
    }

    /**
     * 用户关联信息
     */
    public void fetchUserAttach(int playerId, final UserAttachCallback callback) {
        // Assigned before the request so the cache checks read this call's id.
        this.playerId = playerId;
        addParam("playerId", playerId);
        ConfigKey key;
        // This uses getPlayerId, the same helper the cache checks use, so the self key and caching
        // apply to the same ids.
        if (UserInfoHelper.getPlayerId() == playerId) {
            key = ConfigKeys.USER_ATTACH_SELF;
        } else {
            key = ConfigKeys.USER_ATTACH_OTHER;
        }
        super.request(key, KtvStringResolver.resolveUrl(key), new JsonEntityCallback<UserAttachInfo>(UserAttachInfo.class) {

            @Override
            public void onSuccess(UserAttachInfo result, boolean fromAlpha) {
                if (callback != null) {
                    callback.success(result);
                }
            }

            @Override
            public void onFail(int clientCode, String desc, ProtocolError error) {
                if (callback != null) {
                    callback.fail(clientCode, desc, error);
                }
            }
        }, callback);
    }

    protected boolean shouldSaveCache() {
        // The comparison runs on each call, so if the current player changes after the fetch, the
        // result changes with it.
        return UserInfoHelper.getPlayerId() == playerId;
    }

    @Override
    protected boolean shouldUseCache() {
        return UserInfoHelper.getPlayerId() == playerId;
    }

    public interface UserAttachCallback extends ProtocolListener<UserAttachInfo> {

    }

}

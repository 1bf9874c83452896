/*
 * Loads one page of players recommended to a player. request sends playerId, page and pageSize to
 * the friendUrlRecommendFriendList address, resolved through ConfigKeyHelper. BaseProtocol answers
 * through a JSON callback that decodes a DynamicRecommendList, and each outcome goes to the
 * caller's onSuccess or onFail unless the Callback is null.
 */
package com.zaltatro.ktv.android.protocol.friend;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.event.DynamicRecommendList;
import com.zaltatro.ktv.android.common.constant.ConfigKeyHelper;
import com.zaltatro.ktv.android.common.constant.KtvConfigKeys;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.JsonEntityCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ProtocolListener;

/**
 * 推荐好友
 */
public class RecommendFriendProtocol extends BaseProtocol {

    public RecommendFriendProtocol(Context context) {
        super(context);
    }

    public interface Callback extends ProtocolListener<DynamicRecommendList> {
    }

    /**
     * One page of the players recommended to follow.
     */
    public void request(int playerId, int page, int pageSize, final Callback callback) {
        addParam("playerId", playerId);
        addParam("page", page);
        addParam("pageSize", pageSize);
        ConfigKey configKey = KtvConfigKeys.friendUrlRecommendFriendList;
        // Both the key and the URL are derived from configKey, so a change of address only needs
        // the assignment above to change.
        super.request(configKey, ConfigKeyHelper.getRequestUrl(configKey), new JsonEntityCallback<DynamicRecommendList>(DynamicRecommendList.class) {

                    @Override
                    public void onSuccess(DynamicRecommendList result, boolean fromCache) {
                        // fromCache is not read, so a cached page and a fresh page reach the
                        // caller in the same way.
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

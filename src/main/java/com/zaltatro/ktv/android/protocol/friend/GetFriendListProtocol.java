/*
 * Loads one page of a player's fans or of the players they follow. request adds playerId, page and
 * pageSize, chooses one of two address keys from listType, resolves its URL with ConfigKeyHelper
 * and sends the call through BaseProtocol. The JSON callback decodes an SFansList and forwards
 * either outcome to onSuccess or onFail of the caller's Callback.
 */
package com.zaltatro.ktv.android.protocol.friend;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.friend.SFansList;
import com.zaltatro.ktv.android.common.constant.ConfigKeyHelper;
import com.zaltatro.ktv.android.common.constant.UrlConfigKeys;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.JsonEntityCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ProtocolListener;

/**
 * 粉丝/关注列表
 */
public class GetFriendListProtocol extends BaseProtocol {

    public GetFriendListProtocol(Context context) {
        super(context);
    }

    public interface Callback extends ProtocolListener<SFansList> {
    }

    /**
     * One page of the player's fans (listType 0) or of the players they follow.
     */
    public void request(int listType, int playerId, int page, int pageSize, final Callback callback) {
        addParam("playerId", playerId);
        addParam("page", page);
        addParam("pageSize", pageSize);
        // listType is not sent as a parameter; it only selects the address. 0 picks
        // friendFansListV2, and any other value, for example 1 or -1, picks friendFocusListV02.
        ConfigKey configKey = listType == 0 ? UrlConfigKeys.friendFansListV2 : UrlConfigKeys.friendFocusListV02;
        super.request(configKey, ConfigKeyHelper.getRequestUrl(configKey), new JsonEntityCallback<SFansList>(SFansList.class) {

                    @Override
                    public void onSuccess(SFansList result, boolean fromCache) {
                        // fromCache is ignored, and a null Callback means the page is fetched but
                        // not delivered.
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

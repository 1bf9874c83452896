/*
 * Fetches a player's forwarded list, choosing the self or other config key by comparing playerId
 * with UserInfoHelper.getCurrentPlayerId. The requested playerId and pageType are kept in fields,
 * so shouldUseCache and shouldSaveCache return true only for pageType 1 of the current player's
 * own list. Every successful response is reported under FORWARDED_LIST.
 */
package com.zaltatro.ktv.android.protocol.social;

import android.content.Context;

import com.zaltatro.common.apm.ApmDataEnum;
import com.zaltatro.common.apm.ApmManager;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.opus.ForwardedListInfo;
import com.zaltatro.ktv.android.common.constant.ConfigKeys;
import com.zaltatro.ktv.android.common.constant.KtvStringResolver;
import com.zaltatro.ktv.android.common.user.UserInfoHelper;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.JsonEntityCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ProtocolListener;

public class ForwardedListProtocol extends BaseProtocol {

    private int pageType;
    private int playerId;

    public ForwardedListProtocol(Context context) {
        super(context);
    }

    public void fetchForwardedList(int playerId, int pageType, int pageSize, long lastOpusId, final ForwardedListCallback callback) {
        // Stored before the request so the cache checks compare against this call's player and
        // page type.
        this.pageType = pageType;
        this.playerId = playerId;
        addParam("playerId", playerId);
        addParam("pageType", pageType);
        addParam("pageSize", pageSize);
        addParam("lastOpusId", lastOpusId);

        ConfigKey key;
        // Equal ids mean the current player is viewing their own list.
        if (UserInfoHelper.getCurrentPlayerId() == playerId) {
            key = ConfigKeys.FORWARDED_LIST_SELF;
        } else {
            key = ConfigKeys.FORWARDED_LIST_OTHER;
        }
        super.request(key, KtvStringResolver.resolveUrl(key), new JsonEntityCallback<ForwardedListInfo>(ForwardedListInfo.class) {

            @Override
            public void onSuccess(ForwardedListInfo result, boolean fromAlpha) {
                // Unlike the rank protocols, success is recorded for every pageType, which matches
                // the fixed FORWARDED_LIST returned by getApmType.
                ApmManager.getInstance().setSuccess(ApmDataEnum.FORWARDED_LIST, true);
                ApmManager.getInstance().end(ApmDataEnum.FORWARDED_LIST, -2);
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


    @Override
    protected boolean shouldUseCache() {
        // Example: pageType 1 with another player's id gives false here, and shouldSaveCache also
        // gives false; pageType 2 with the player's own id gives false as well.
        return pageType == 1 && UserInfoHelper.getCurrentPlayerId() == playerId;
    }

    protected boolean shouldSaveCache() {
        return pageType == 1 && UserInfoHelper.getCurrentPlayerId() == playerId;
    }

    @Override
    protected ApmDataEnum getApmType() {
        return ApmDataEnum.FORWARDED_LIST;
    }

    public interface ForwardedListCallback extends ProtocolListener<ForwardedListInfo> {
    }
}

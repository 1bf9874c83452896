/*
 * Requests a player's achievement history and delivers the decoded AchievementList through an
 * AchievementListCallback. loadAchievementList adds the player, type and two fixed values as
 * parameters. It wraps the callback in a ResponseHandler that forwards success or error and
 * tolerates a null callback. It then sends through sendRequest with the history config key,
 * passing the callback along as well.
 */
package com.zaltatro.ktv.android.protocol.achievement;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.achievement.AchievementList;
import com.zaltatro.ktv.android.common.constant.ConfigUrls;
import com.zaltatro.ktv.android.common.constant.KtvConfigKeys;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.ProtocolCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ResponseHandler;

public class AchievementListRequest extends BaseProtocol {
    public AchievementListRequest(Context context) {
        super(context);
    }

    public void loadAchievementList(long playerId, int type, final AchievementListCallback callback) {
        addParam("playerId", playerId);
        addParam("type", type);
        // kvid is always 0 and size is always 100, so every call sends the same two values and
        // callers cannot change them through this method.
        addParam("kvid", 0);
        addParam("size", 100);
        ConfigKey configKey = KtvConfigKeys.playerUrlGetPlayerAchievementHistory;
        String url = ConfigUrls.getUrl(configKey);
        ResponseHandler<AchievementList> responsehandler = new ResponseHandler<AchievementList>(
                AchievementList.class) {
            // The fromCache flag is ignored, so the callback sees cached and fresh lists the same
            // way.
            @Override
            public void onResponse(AchievementList t, boolean fromCache) {
                if (callback != null) {
                    callback.onResult(t);
                }
            }

            @Override
            public void onResponseError(int errorcode, String errormsg, ProtocolError error) {
                if (callback != null) {
                    callback.onError(errorcode, errormsg, error);
                }
            }
        };
        super.sendRequest(configKey, url, responsehandler, callback);
    }

    public interface AchievementListCallback extends ProtocolCallback<AchievementList> {
    }
}

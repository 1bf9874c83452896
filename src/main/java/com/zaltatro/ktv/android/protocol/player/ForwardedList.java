/*
 * Fetches a page of works a player has forwarded, choosing one of two endpoints by whether the
 * player is the logged-in one. playerId and pageType are kept in fields so the BaseProtocol hooks
 * isSelf and isSelfFallback can answer after the request is sent. Paging uses lastOpusId as a
 * cursor plus pageSize. A success is recorded in ApmReporter2 under FORWARDED_LIST before the data
 * reaches the callback.
 */
package com.zaltatro.ktv.android.protocol.player;

import android.content.Context;

import com.zaltatro.common.apm.ApmDataEnum;
import com.zaltatro.common.apm.ApmReporter2;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.opus.ForwardedListInfo;
import com.zaltatro.ktv.android.common.constant.ConfigUrls;
import com.zaltatro.ktv.android.common.constant.KtvConfigKeys;
import com.zaltatro.ktv.android.common.user.UserManager;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.ProtocolCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ResponseHandler;

public class ForwardedList extends BaseProtocol {

    /**
     * Set by each fetchForwardedList call and read by isSelf and isSelfFallback, so reusing one
     * instance overwrites the previous call's values.
     */
    private int pageType;
    private long playerId;

    public ForwardedList(Context context) {
        super(context);
    }

    public void fetchForwardedList(long playerId, int pageType, int pageSize, long lastOpusId, ForwardedListCallback callback){
        this.pageType = pageType;
        this.playerId = playerId;
        addParam("playerId", Long.valueOf(playerId));
        addParam("pageType", pageType);
        addParam("pageSize", pageSize);
        addParam("lastOpusId", lastOpusId);
        // The "others" key is the default. It is replaced only when playerId equals the logged-in
        // user's player id, and pageType plays no part in this choice.
        ConfigKey configKey = KtvConfigKeys.eventUrlOthersPlayerForwardEventV02;
        if (UserManager.getMyPlayerId() == playerId) {
            configKey = KtvConfigKeys.eventUrlPlayerForwardEventV02;
        }
        super.request(configKey, ConfigUrls.getUrl(configKey), new ResponseHandler<ForwardedListInfo>(
                ForwardedListInfo.class) {
            @Override
            public void onSuccess(ForwardedListInfo data, boolean fromCache) {
                // APM success is recorded before the callback runs, even when the callback is
                // null.
                ApmReporter2.getInstance().record(ApmDataEnum.FORWARDED_LIST,true);
                ApmReporter2.getInstance().recordValue(ApmDataEnum.FORWARDED_LIST, -2L);
                if (callback != null) {
                    callback.onSuccess(data);
                }
            }

            public void onFailure(int id, String describe, ProtocolError type) {
                if (callback != null) {
                    callback.onFailure(id, describe, type);
                }
            }
        }, callback);
    }

    /**
     * True only when pageType is 1 and the player is the logged-in one. For example, pageType 1
     * with your own id gives true, while pageType 0 with your own id gives false.
     */
    @Override
    protected boolean isSelf() {
        return pageType == 1 && UserManager.getMyPlayerId() == playerId;
    }

    protected boolean isSelfFallback() {
        return pageType == 1 && UserManager.getMyPlayerId() == playerId;
    }

    /**
     * Ties this request's APM data in BaseProtocol to the same FORWARDED_LIST entry used in
     * onSuccess.
     */
    @Override
    protected ApmDataEnum getApmDataEnum() {
        return ApmDataEnum.FORWARDED_LIST;
    }

    public interface ForwardedListCallback extends ProtocolCallback<ForwardedListInfo> {
    }
}

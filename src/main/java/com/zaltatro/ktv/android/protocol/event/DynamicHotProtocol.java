package com.zaltatro.ktv.android.protocol.event;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.event.EventDynamicHotInfo;
import com.zaltatro.ktv.android.common.account.AccountManager;
import com.zaltatro.ktv.android.common.constant.ConfigKeyHelper;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.JsonEntityCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ProtocolListener;

import java.util.List;

/**
 * 热门动态: the hot works and live rooms of the dynamic page. The works come by the window of
 * opus ids the page keeps (empty on the first request, when the server picks them).
 */
public class DynamicHotProtocol extends BaseProtocol {

    /** The address key of the hot dynamic list. */
    public static final ConfigKey KEY_HOT_EVENT_LIST = new ConfigKey("ktv.event.url.hot_event_list");

    public interface Callback extends ProtocolListener<EventDynamicHotInfo> {
    }

    public DynamicHotProtocol(Context context) {
        super(context);
    }

    /**
     * time is the server time of the request; withCache delivers a cached answer first (the
     * first load of the page).
     */
    public void request(long time, List<Long> opusIds, List<Long> liveRoomIds, boolean withCache, final Callback callback) {
        addParam("playerId", AccountManager.getPlayerId());
        addParam("time", time);
        if (opusIds != null) {
            addParam("opusIdList", opusIds);
        }
        if (liveRoomIds != null) {
            addParam("roomIdList", liveRoomIds);
        }
        JsonEntityCallback<EventDynamicHotInfo> handler = new JsonEntityCallback<EventDynamicHotInfo>(EventDynamicHotInfo.class) {
            @Override
            public void onSuccess(EventDynamicHotInfo result, boolean fromCache) {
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
        };
        super.request(KEY_HOT_EVENT_LIST, ConfigKeyHelper.getRequestUrl(KEY_HOT_EVENT_LIST), !withCache, handler);
    }
}

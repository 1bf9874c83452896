/*
 * Requests a page of events from the URL configured under the event-list key and hands the parsed
 * list to the caller. fetchEvents fills the request parameters and records pageType for
 * isFirstPageOnly. It then sends through BaseProtocol.request with a handler that unpacks
 * EventInfoList. On success the handler sets the APM status and value, posts a UserInfoEvent
 * carrying the player id and the reply's count, and passes the event list on. Failures are
 * forwarded unchanged, and shouldCache returns true for every call.
 */
package com.zaltatro.ktv.android.protocol.event;

import android.content.Context;

import com.zaltatro.common.apm.ApmDataEnum;
import com.zaltatro.common.apm.ApmReporter2;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.dto.sing.event.EventInfo;
import com.zaltatro.dto.sing.event.EventInfoList;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.constant.ConfigUrls;
import com.zaltatro.ktv.android.common.constant.ConstantKeys;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.ProtocolCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ResponseHandler;
import com.zaltatro.ktv.android.zone.entity.UserInfoEvent;

import de.greenrobot.event.EventBus;

import java.util.List;

public class EventListRequest extends BaseProtocol {

    public interface EventListCallback extends ProtocolCallback<List<EventInfo>> {
    }

    /**
     * Overwritten by each fetchEvents call, so it holds the page type of the latest request on
     * this instance.
     */
    private int pageType;

    public EventListRequest(Context context) {
        super(context);
    }

    public void fetchEvents(int pageType, int pageSize, long lastTime, long playerId,
                            long feedId, long friendId, final EventListCallback callback) {
        put("pageType", pageType);
        put("pageSize", pageSize);
        put("playerId", playerId);
        put("lastTime", lastTime);
        put("feedId", feedId);
        put("friendId", friendId);
        // Stored before request is called so that isFirstPageOnly answers for this call's page
        // type.
        this.pageType = pageType;
        ConfigKey key = ConstantKeys.eventListKey;
        super.request(key, ConfigUrls.getUrl(key), new ResponseHandler<EventInfoList>(EventInfoList.class) {

            @Override
            public void onSuccess(EventInfoList rt, boolean isFromCache) {
                ApmReporter2.getInstance().setStatus(ApmDataEnum.EVENT_LIST, true);
                ApmReporter2.getInstance().setValue(ApmDataEnum.EVENT_LIST, -2L);

                // On a null body a load-failure toast is shown and the callback gets onSuccess
                // with a null list, so callers waiting on it are told the load ended.
                if (rt == null) {
                    ToastUtils.show(mContext, mContext.getString(R.string.ktv_load_data_fail));
                    if (callback != null) {
                        callback.onSuccess(null);
                    }
                    return;
                }
                // Posted only for a non-null body, with the constant 4 passed as given alongside
                // the player id and count.
                EventBus.getDefault().post(new UserInfoEvent(playerId, 4, rt.getCount()));

                List<EventInfo> lettersInfoList = rt.getEventOpusInfo();
                if (callback != null) {
                    callback.onSuccess(lettersInfoList);
                }
            }

            @Override
            public void onFail(int statusCode, String reason, ProtocolError error) {
                if (callback != null) {
                    callback.onFail(statusCode, reason, error);
                }
            }
        }, callback);
    }

    @Override
    protected boolean isFirstPageOnly() {
        // For example, fetchEvents(1, ...) makes this true and fetchEvents(2, ...) makes it false.
        return pageType == 1;
    }

    @Override
    protected boolean shouldCache() {
        return true;
    }

    @Override
    protected ApmDataEnum getApmType() {
        return ApmDataEnum.EVENT_LIST;
    }
}

/*
 * Pages through feed works for a player and unwraps the parsed EventOpusList into a
 * List<EventOpusInfo> for a listener. A cached method and a direct method send the same five
 * parameters to one config key. Each records the page in pageType, which isCacheEnabled reads so
 * that caching is enabled only for page 1. The direct method also marks the ApmDataEnum.ch metric
 * on success, and getApmDataType reports ch for this protocol.
 */
package com.zaltatro.ktv.android.protocol.event;

import android.content.Context;

import com.zaltatro.common.apm.ApmDataEnum;
import com.zaltatro.common.apm.ApmReporter2;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.event.EventOpusInfo;
import com.zaltatro.dto.sing.event.EventOpusList;
import com.zaltatro.ktv.android.common.constant.AuditionConfigKeys;
import com.zaltatro.ktv.android.common.constant.ConfigKeyHelper;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.JsonEntityCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ProtocolListener;

import java.util.List;

/**
 * 获取动态作品
 */
public class EventOpusProtocol extends BaseProtocol {

    /**
     * Holds the page of the most recent call. Both methods write it and isCacheEnabled reads it,
     * so each later call overwrites it; for example, page 1 enables the cache and page 2 does not.
     */
    private int pageType;// 为 1 时启用缓存

    public EventOpusProtocol(Context context) {
        super(context);
    }

    public interface Callback extends ProtocolListener<List<EventOpusInfo>> {

    }

    /**
     * 获取作品的数据(缓存)
     */
    public void getEventOpusListWithCache(int page, int size, long timestamp, int userId, long feedId, final Callback callback) {
        // The page argument is sent under the name pageType, and lastTime carries the caller's
        // timestamp.
        addParam("pageType", page);
        addParam("pageSize", size);
        addParam("playerId", userId);
        addParam("lastTime", timestamp);
        addParam("feedId", feedId);
        // Set before the request is issued, so a cache check made during that request sees this
        // call's page.
        this.pageType = page;
        final ConfigKey key = AuditionConfigKeys.eventOpusList;
        JsonEntityCallback<EventOpusList> entityCallback = new JsonEntityCallback<EventOpusList>(EventOpusList.class) {
            @Override
            public void onSuccess(final EventOpusList response, boolean isFromCache) {
                List<EventOpusInfo> eventOpusList = response.getEventOpusInfo();
                if (callback != null) {
                    callback.onSuccess(eventOpusList);
                }
            }

            @Override
            public void onError(int errorCode, String errorMsg, ProtocolError error) {
                if (callback != null) {
                    callback.onError(errorCode, errorMsg, error);
                }
            }
        };
        // With a page other than 1, isCacheEnabled returns false even on this cached path.
        request(entityCallback);
        setCacheKey(key);
    }

    /**
     * 获取作品的数据
     */
    public void getEventOpusList(int page, int size, long timestamp, int userId, long feedId, final Callback callback) {
        addParam("pageType", page);
        addParam("pageSize", size);
        addParam("playerId", userId);
        addParam("lastTime", timestamp);
        addParam("feedId", feedId);
        this.pageType = page;
        final ConfigKey key = AuditionConfigKeys.eventOpusList;
        String url = ConfigKeyHelper.getUrl(key);
        JsonEntityCallback<EventOpusList> entityCallback = new JsonEntityCallback<EventOpusList>(EventOpusList.class) {
            @Override
            public void onSuccess(final EventOpusList response, boolean isFromCache) {
                // Only the direct path enables the ch entry and sets its value to -2 on success;
                // the cached method touches no metric.
                ApmReporter2.getInstance().setEnabled(ApmDataEnum.ch, true);
                ApmReporter2.getInstance().setValue(ApmDataEnum.ch, -2L);
                List<EventOpusInfo> eventOpusList = response.getEventOpusInfo();
                if (callback != null) {
                    callback.onSuccess(eventOpusList);
                }
            }

            @Override
            public void onError(int errorCode, String errorMsg, ProtocolError error) {
                if (callback != null) {
                    callback.onError(errorCode, errorMsg, error);
                }
            }
        };
        super.request(key, url, entityCallback);
    }

    @Override
    protected boolean isCacheEnabled() {
        return pageType == 1;
    }

    /**
     * Reports ch as this protocol's metric type, the same entry that the direct path's onSuccess
     * writes.
     */
    @Override
    protected ApmDataEnum getApmDataType() {
        return ApmDataEnum.ch;
    }
}

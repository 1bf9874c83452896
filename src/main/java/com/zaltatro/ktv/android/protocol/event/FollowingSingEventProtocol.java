/*
 * Pages through the singing events of players a user follows and passes the FollowingSingEventList
 * straight to a listener. A cached method and a direct method send page, pagesize and playerId to
 * one config key. Both store the page in pageType, which isCacheEnabled reads so that caching
 * applies only to page 1. On direct success the ApmDataEnum.cw metric is enabled and set, and
 * getApmDataType reports cw.
 */
package com.zaltatro.ktv.android.protocol.event;

import android.content.Context;

import com.zaltatro.common.apm.ApmDataEnum;
import com.zaltatro.common.apm.ApmReporter2;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.event.FollowingSingEventList;
import com.zaltatro.ktv.android.common.constant.ConfigKeyHelper;
import com.zaltatro.ktv.android.common.constant.UrlConfigKeys;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.JsonEntityCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ProtocolListener;

public class FollowingSingEventProtocol extends BaseProtocol {

    /**
     * Page of the latest call, overwritten by each method and read by isCacheEnabled; for example,
     * page 1 enables caching and page 3 does not.
     */
    private int pageType;// 为 1 时启用缓存

    public FollowingSingEventProtocol(Context context) {
        super(context);
    }

    public interface Callback extends ProtocolListener<FollowingSingEventList> {
    }

    public void getFollowingSingEventListWithCache(int page, int pagesize, int userId, final Callback callback) {
        // Assigned first, before any parameter or request, so a cache check during this request
        // sees the current page.
        this.pageType = page;
        addParam("page", page);
        addParam("pagesize", pagesize);
        addParam("playerId", userId);
        final ConfigKey key = UrlConfigKeys.eventFollowingSingEventList;
        JsonEntityCallback<FollowingSingEventList> entityCallback = new JsonEntityCallback<FollowingSingEventList>(FollowingSingEventList.class) {
            @Override
            public void onSuccess(final FollowingSingEventList response, boolean isFromCache) {
                if (callback != null) {
                    callback.onSuccess(response);
                }
            }

            @Override
            public void onError(int errorCode, String errorMsg, ProtocolError error) {
                if (callback != null) {
                    callback.onError(errorCode, errorMsg, error);
                }
            }
        };
        // Cached form without a URL; the key is set after the call, and caching still depends on
        // the page being 1.
        request(entityCallback);
        setCacheKey(key);
    }

    public void getFollowingSingEventList(int page, int pagesize, int userId, final Callback callback) {
        this.pageType = page;
        addParam("page", page);
        addParam("pagesize", pagesize);
        addParam("playerId", userId);
        final ConfigKey key = UrlConfigKeys.eventFollowingSingEventList;
        String url = ConfigKeyHelper.getUrl(key);
        JsonEntityCallback<FollowingSingEventList> entityCallback = new JsonEntityCallback<FollowingSingEventList>(FollowingSingEventList.class) {
            @Override
            public void onSuccess(FollowingSingEventList response, boolean isFromCache) {
                // Only the direct path writes the cw metric, enabling it and setting it to -2 on
                // success; errors leave it untouched.
                ApmReporter2.getInstance().setEnabled(ApmDataEnum.cw, true);
                ApmReporter2.getInstance().setValue(ApmDataEnum.cw, -2L);
                if (callback != null) {
                    callback.onSuccess(response);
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
     * Reports cw, the same entry that the direct path's onSuccess writes.
     */
    @Override
    protected ApmDataEnum getApmDataType() {
        return ApmDataEnum.cw;
    }
}

/*
 * Loads one page of the topic list by sending page and pageSize, and hands the TopicCenterList to
 * a callback tagged with whether it came from cache. The requested page is remembered so that the
 * isFirstPage override reports page 1. isCacheable returns true. Both are hooks of BaseProtocol.
 */
package com.zaltatro.ktv.android.protocol.topic;

import android.content.Context;

import com.zaltatro.dto.sing.topic.TopicCenterList;
import com.zaltatro.ktv.android.common.constant.ConfigUrls;
import com.zaltatro.ktv.android.common.constant.KtvConfigKeys;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.ProtocolCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ResponseHandler;

/**
 * 话题列表
 */
public class TopicCenterListProtocol extends BaseProtocol {

    /**
     * Page of the most recent load call. It is 0 on a fresh instance, so isFirstPage is false
     * until a load with page 1.
     */
    private int page;

    public TopicCenterListProtocol(Context context) {
        super(context);
    }

    public void loadTopicCenterList(int page, int pageSize, final
    TopicCenterListCallback callback) {
        addParam("page", page);
        addParam("pageSize", pageSize);
        // Stored before request is issued, so isFirstPage reflects this call's page from then on.
        this.page = page;

        super.request(KtvConfigKeys.opusUrlGetNewestTalkList, ConfigUrls.getUrl
            (KtvConfigKeys.opusUrlGetNewestTalkList), new
            ResponseHandler<TopicCenterList>(TopicCenterList.class) {

            @Override
            public void onSuccess(TopicCenterList result, boolean fromCache) {
                if (callback != null) {
                    // The cache flag is copied onto the result only when a callback exists, since
                    // nothing else receives the result.
                    result.setFromCache(fromCache);
                    callback.onResult(result);
                }
            }

            public void onError(int errorCode, String errorMsg, ProtocolError error) {
                if (callback != null) {
                    callback.onFailure(errorCode, errorMsg, error);
                }
            }
        });
    }

    @Override
    protected boolean isFirstPage() {
        return page == 1;
    }

    protected boolean isCacheable() {
        return true;
    }

    public interface TopicCenterListCallback extends ProtocolCallback<TopicCenterList> {

    }
}

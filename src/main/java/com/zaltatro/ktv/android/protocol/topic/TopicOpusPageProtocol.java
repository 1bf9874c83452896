/*
 * Loads a page of a topic's hot opus list by number, sending talkId, page and pageSize. The result
 * and its cache flag go unchanged to a TopicOpusPageCallback. The page of the last call is kept so
 * that isFirstPage reports true for page 1, and isCacheable returns true.
 */
package com.zaltatro.ktv.android.protocol.topic;

import android.content.Context;

import com.zaltatro.dto.sing.topic.TopicOpusInfo;
import com.zaltatro.ktv.android.common.constant.ConfigUrls;
import com.zaltatro.ktv.android.common.constant.KtvConfigKeys;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ResponseHandler;

/**
 * 分页加载话题作品列表
 */
public class TopicOpusPageProtocol extends BaseProtocol {

    /**
     * Page of the most recent call. It is 0 on a fresh instance, so isFirstPage is false before
     * any load.
     */
    private int page;

    public TopicOpusPageProtocol(Context context) {
        super(context);
    }

    public void loadTopicOpusPage(int talkId, int page, int pageSize,
                                  final TopicOpusPageCallback callback) {
        addParam("talkId", talkId);
        addParam("page", page);
        addParam("pageSize", pageSize);
        // Stored before the request is issued so that the isFirstPage hook sees this call's page.
        this.page = page;

        super.request(KtvConfigKeys.opusUrlGetTalkDetailHotOpus, ConfigUrls.getUrl(KtvConfigKeys
                .opusUrlGetTalkDetailHotOpus),
            new ResponseHandler<TopicOpusInfo>(TopicOpusInfo.class) {

                @Override
                public void onSuccess(TopicOpusInfo result, boolean fromCache) {
                    // fromCache is passed through rather than set on the result, unlike
                    // TopicCenterListProtocol.
                    if (callback != null) {
                        callback.onSuccess(result, fromCache);
                    }
                }

                public void onError(int errorCode, String errorMsg, ProtocolError error) {
                    if (callback != null) {
                        callback.onError(errorCode, errorMsg, error);
                    }
                }
            });
    }

    @Override
    protected boolean isFirstPage() {
        // Page numbering is 1-based: page 1 gives true, and pages 0 and 2 give false.
        return page == 1;
    }

    protected boolean isCacheable() {
        return true;
    }

    /**
     * Mirrors OpusListCallback so that callers get both the result and the cache flag.
     */
    public interface TopicOpusPageCallback {
        void onSuccess(TopicOpusInfo result, boolean fromCache);

        void onError(int errorCode, String errorMsg, ProtocolError error);
    }
}

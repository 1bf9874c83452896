/*
 * Searches topics by keyword in a single request with no paging. BaseProtocol.request sends it
 * with a ResponseHandler that maps the reply to ShareTopicList. Success or error is then forwarded
 * to a ShareTopicListCallback when one is given.
 */
package com.zaltatro.ktv.android.protocol.topic;

import android.content.Context;

import com.zaltatro.dto.sing.topic.ShareTopicList;
import com.zaltatro.ktv.android.common.constant.ConfigUrls;
import com.zaltatro.ktv.android.common.constant.KtvConfigKeys;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.ProtocolCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ResponseHandler;

/**
 * 按关键词搜索话题，不分页，一次性返回
 */
public class ShareTopicListProtocol extends BaseProtocol {

    public ShareTopicListProtocol(Context context) {
        super(context);
    }

    public void searchShareTopics(String searchContent, final
        ShareTopicListCallback callback) {
        // The keyword is stored on this protocol instance through addParam before request is
        // issued.
        addParam("keyword", searchContent);

        super.request(KtvConfigKeys.opusUrlSearchTalk, ConfigUrls.getUrl(KtvConfigKeys
                .opusUrlSearchTalk),
            new ResponseHandler<ShareTopicList>(ShareTopicList.class) {

                @Override
                public void onSuccess(ShareTopicList result, boolean fromCache) {
                    if (callback != null) {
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

    /**
     * Only fixes the generic type of ProtocolCallback to ShareTopicList; it adds no methods.
     */
    public interface ShareTopicListCallback extends ProtocolCallback<ShareTopicList> {

    }
}

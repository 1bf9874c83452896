/*
 * Loads a topic's opus list by cursor: talkId, the last opus id already shown, and a size. The
 * result and its cache flag go unchanged to an OpusListCallback. A lastOpusId of 0 marks the first
 * page for the isFirstPage hook, and isCacheable returns true.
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
 * 话题作品列表
 */
public class TopicOpusListProtocol extends BaseProtocol {

    /**
     * Cursor of the most recent call. Starting at 0 makes a fresh instance count as the first
     * page.
     */
    private long lastOpusId = 0;

    public TopicOpusListProtocol(Context context) {
        super(context);
    }

    public void loadOpusList(int talkId, long lastOpusId, int pageSize,
                             final OpusListCallback callback) {
        addParam("talkId", talkId);
        addParam("lastOpusId", lastOpusId);
        // The page size is sent under "size", not "pageSize" as in the other topic protocols.
        addParam("size", pageSize);
        // Remembered before the request so that isFirstPage matches the cursor just sent.
        this.lastOpusId = lastOpusId;

        super.request(KtvConfigKeys.opusUrlGetTalkDetailV2, ConfigUrls.getUrl(KtvConfigKeys.opusUrlGetTalkDetailV2),
            new ResponseHandler<TopicOpusInfo>(TopicOpusInfo.class) {
                @Override
                public void onSuccess(TopicOpusInfo result, boolean fromCache) {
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
        // For example, lastOpusId 0 gives true, and 12345 (continuing after that opus) gives
        // false.
        return lastOpusId == 0;
    }

    protected boolean isCacheable() {
        return true;
    }


    /**
     * A separate interface rather than ProtocolCallback, so that callers also receive the
     * fromCache flag.
     */
    public interface OpusListCallback {
        void onSuccess(TopicOpusInfo result, boolean fromCache);

        void onError(int errorCode, String errorMsg, ProtocolError error);
    }

}

/*
 * Loads comments for a batch of feeds and works, and unwraps them into a List<EventCommentInfo>
 * for a listener. Two methods send identical parameters to the same config key. One uses the
 * cached request form, passing no URL and setting the cache key afterwards; the other resolves the
 * URL and uses the direct key-and-URL form. isCacheEnabled returns true for every instance, so
 * only the choice of method decides which form runs.
 */
package com.zaltatro.ktv.android.protocol.event;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.event.EventCommentInfo;
import com.zaltatro.dto.sing.event.EventCommentList;
import com.zaltatro.ktv.android.common.constant.ConfigKeyHelper;
import com.zaltatro.ktv.android.common.constant.UrlConfigKeys;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.JsonEntityCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ProtocolListener;

import java.util.List;

/**
 * 动态评论
 */
public class EventCommentProtocol extends BaseProtocol {

    public EventCommentProtocol(Context context) {
        super(context);
    }

    /**
     * Listener that receives the unwrapped comment list, which can be null, or the error code,
     * message and ProtocolError.
     */
    public interface Callback extends ProtocolListener<List<EventCommentInfo>> {

    }

    /**
     * 获取评论的数据(缓存)
     */
    public void getEventCommentListWithCache(int userId, List<Long> feedIdList, List<Long> opusIdList, int size, final Callback callback) {
        // playerId, the two id lists and commentSize are the same four parameters the non-cached
        // method sends, so both paths query with identical input.
        addParam("playerId", userId);
        addParam("feedIdList", feedIdList);
        addParam("opusIdList", opusIdList);
        addParam("commentSize", size);
        final ConfigKey key = UrlConfigKeys.friendCommentListV02;
        JsonEntityCallback<EventCommentList> entityCallback = new JsonEntityCallback<EventCommentList>(EventCommentList.class) {
            @Override
            public void onSuccess(final EventCommentList response, boolean isFromCache) {
                // A null response becomes a null list rather than an exception, so listeners must
                // accept onSuccess(null).
                List<EventCommentInfo> eventCommentList = response != null ? response.getEventCommentInfo() : null;
                if (callback != null) {
                    callback.onSuccess(eventCommentList);
                }
            }

            @Override
            public void onError(int errorCode, String errorMsg, ProtocolError error) {
                if (callback != null) {
                    callback.onError(errorCode, errorMsg, error);
                }
            }
        };
        // The cached form gets no URL here, and the config key is set only after request has been
        // given the callback. The two methods differ in exactly this step.
        request(entityCallback);
        setCacheKey(key);
    }

    /**
     * 获取评论的数据
     */
    public void getEventCommentList(int userId, List<Long> feedIdList, List<Long> opusIdList, int size, final Callback callback) {
        addParam("playerId", userId);
        addParam("feedIdList", feedIdList);
        addParam("opusIdList", opusIdList);
        addParam("commentSize", size);
        final ConfigKey key = UrlConfigKeys.friendCommentListV02;
        // The URL is resolved only here; the cached variant never calls getUrl.
        String url = ConfigKeyHelper.getUrl(key);
        JsonEntityCallback<EventCommentList> entityCallback = new JsonEntityCallback<EventCommentList>(EventCommentList.class) {
            @Override
            public void onSuccess(final EventCommentList response, boolean isFromCache) {
                List<EventCommentInfo> eventCommentList = response != null ? response.getEventCommentInfo() : null;
                if (callback != null) {
                    callback.onSuccess(eventCommentList);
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

    /**
     * Enables caching for every instance, whichever of the two methods is called.
     */
    @Override
    protected boolean isCacheEnabled() {
        return true;
    }
}

/*
 * Loads the gifts sent on a batch of feeds and works, and unwraps them into a
 * List<EventSendGiftInfo> for a listener. The requestGiftInfo pair takes a long user id, narrows
 * it to int and delegates to the cached or the direct method. Those two send the same four
 * parameters to one config key and differ only in request form. isCacheEnabled returns true for
 * every instance.
 */
package com.zaltatro.ktv.android.protocol.event;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.event.EventSendGiftInfo;
import com.zaltatro.dto.sing.event.EventSendGiftList;
import com.zaltatro.ktv.android.common.constant.ConfigKeyHelper;
import com.zaltatro.ktv.android.common.constant.UrlConfigKeys;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.JsonEntityCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ProtocolListener;

import java.util.List;

/**
 * 动态礼物
 */
public class EventGiftProtocol extends BaseProtocol {

    public EventGiftProtocol(Context context) {
        super(context);
    }

    /**
     * Listener that receives the unwrapped gift list, or the error code, message and
     * ProtocolError.
     */
    public interface Callback extends ProtocolListener<List<EventSendGiftInfo>> {

    }

    /**
     * Adds no methods, so any GiftInfoCallback can be passed wherever Callback is expected.
     */
    public interface GiftInfoCallback extends Callback {
    }

    /** The first load: a cached copy first, then the network answer. */
    public void requestGiftInfoOnFirstLoad(long userId, List<Long> feedIdList, List<Long> opusIdList, int size, Callback callback) {
        // The (int) cast keeps only the low 32 bits, so callers are expected to pass ids that fit
        // in an int; for example, 5 passes through as 5.
        getEventGiftListWithCache((int) userId, feedIdList, opusIdList, size, callback);
    }

    public void requestGiftInfo(long userId, List<Long> feedIdList, List<Long> opusIdList, int size, Callback callback) {
        // Applies the same narrowing as above but routes to the direct, URL-based request.
        getEventGiftList((int) userId, feedIdList, opusIdList, size, callback);
    }

    /**
     * 获取赠送的礼物数据(缓存)
     */
    public void getEventGiftListWithCache(int userId, List<Long> feedIdList, List<Long> opusIdList, int size, final Callback callback) {
        addParam("playerId", userId);
        addParam("feedIdList", feedIdList);
        addParam("opusIdList", opusIdList);
        addParam("giftSize", size);
        final ConfigKey key = UrlConfigKeys.friendGiftListV02;
        JsonEntityCallback<EventSendGiftList> entityCallback = new JsonEntityCallback<EventSendGiftList>(EventSendGiftList.class) {
            @Override
            public void onSuccess(final EventSendGiftList response, boolean isFromCache) {
                // The list is taken from the parsed EventSendGiftList and forwarded as is;
                // isFromCache is dropped.
                List<EventSendGiftInfo> eventGiftList = response.getEventGiftList();
                if (callback != null) {
                    callback.onSuccess(eventGiftList);
                }
            }

            @Override
            public void onError(int errorCode, String errorMsg, ProtocolError error) {
                if (callback != null) {
                    callback.onError(errorCode, errorMsg, error);
                }
            }
        };
        // Cached form: no URL is passed, and the cache key is set after the request call, the same
        // order used by the other cached methods in this package.
        request(entityCallback);
        setCacheKey(key);
    }

    /**
     * 获取赠送的礼物数据
     */
    public void getEventGiftList(int userId, List<Long> feedIdList, List<Long> opusIdList, int size, final Callback callback) {
        addParam("playerId", userId);
        addParam("feedIdList", feedIdList);
        addParam("opusIdList", opusIdList);
        addParam("giftSize", size);
        final ConfigKey key = UrlConfigKeys.friendGiftListV02;
        // Only this variant resolves the URL, which it passes with the key to the superclass
        // request.
        String url = ConfigKeyHelper.getUrl(key);
        JsonEntityCallback<EventSendGiftList> entityCallback = new JsonEntityCallback<EventSendGiftList>(EventSendGiftList.class) {
            @Override
            public void onSuccess(final EventSendGiftList response, boolean isFromCache) {
                List<EventSendGiftInfo> eventGiftList = response.getEventGiftList();
                if (callback != null) {
                    callback.onSuccess(eventGiftList);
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
     * Returns true for every instance, so the method that is called decides the request form.
     */
    @Override
    protected boolean isCacheEnabled() {
        return true;
    }
}

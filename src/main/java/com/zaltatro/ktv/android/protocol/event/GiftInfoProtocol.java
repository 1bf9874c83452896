package com.zaltatro.ktv.android.protocol.event;

import android.content.Context;

import java.util.List;

/**
 * 动态的礼物列表
 */
public class GiftInfoProtocol extends EventGiftProtocol {

    public GiftInfoProtocol(Context context) {
        super(context);
    }

    public interface GiftInfoCallback extends EventGiftProtocol.Callback {
    }

    /** The first load: a cached copy is delivered first, then the network answer. */
    public void requestWithCache(long userId, List<Long> feedIds, List<Long> opusIds, int size, GiftInfoCallback callback) {
        getEventGiftListWithCache((int) userId, feedIds, opusIds, size, callback);
    }

    /** A load from the network only. */
    public void request(long userId, List<Long> feedIds, List<Long> opusIds, int size, GiftInfoCallback callback) {
        getEventGiftList((int) userId, feedIds, opusIds, size, callback);
    }
}

package com.zaltatro.ktv.android.protocol.event;

import android.content.Context;

import java.util.List;

/**
 * 动态的礼物列表
 */
public class GiftRequest extends EventGiftProtocol {

    public GiftRequest(Context context) {
        super(context);
    }

    public interface Callback extends EventGiftProtocol.Callback {
    }

    /** The first load: a cached copy is delivered first, then the network answer. */
    public void request(long userId, List<Long> feedIds, List<Long> opusIds, int size, Callback callback) {
        getEventGiftListWithCache((int) userId, feedIds, opusIds, size, callback);
    }

    /** A load from the network only. */
    public void requestMore(long userId, List<Long> feedIds, List<Long> opusIds, int size, Callback callback) {
        getEventGiftList((int) userId, feedIds, opusIds, size, callback);
    }
}

package com.zaltatro.ktv.android.protocol.gift;

import android.content.Context;

import com.zaltatro.ktv.android.protocol.event.EventGiftProtocol;

import java.util.List;

/**
 * 动态的礼物列表
 */
public class GiftInfoRequest extends EventGiftProtocol {

    public GiftInfoRequest(Context context) {
        super(context);
    }

    public interface Callback extends EventGiftProtocol.Callback {
    }

    /** The first load: a cached copy is delivered first, then the network answer. */
    public void requestFirst(long userId, List<Long> feedIds, List<Long> opusIds, int size, Callback callback) {
        getEventGiftListWithCache((int) userId, feedIds, opusIds, size, callback);
    }

    /** A load from the network only. */
    public void request(long userId, List<Long> feedIds, List<Long> opusIds, int size, Callback callback) {
        getEventGiftList((int) userId, feedIds, opusIds, size, callback);
    }
}

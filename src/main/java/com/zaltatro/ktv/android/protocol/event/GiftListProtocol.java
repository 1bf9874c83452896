package com.zaltatro.ktv.android.protocol.event;

import android.content.Context;

import java.util.List;

/**
 * 动态的礼物列表
 */
public class GiftListProtocol extends EventGiftProtocol {

    public GiftListProtocol(Context context) {
        super(context);
    }

    public interface Listener extends EventGiftProtocol.Callback {
    }

    /** The first load: a cached copy is delivered first, then the network answer. */
    public void requestCached(long userId, List<Long> feedIds, List<Long> opusIds, int size, Listener callback) {
        getEventGiftListWithCache((int) userId, feedIds, opusIds, size, callback);
    }

    /** A load from the network only. */
    public void requestNetwork(long userId, List<Long> feedIds, List<Long> opusIds, int size, Listener callback) {
        getEventGiftList((int) userId, feedIds, opusIds, size, callback);
    }
}

package com.zaltatro.ktv.android.protocol.event;

import android.content.Context;

/**
 * 个人空间动态列表
 */
public class DynamicRequest extends EventListProtocol {

    public DynamicRequest(Context context) {
        super(context);
    }

    public interface Callback extends EventListCallback {
    }

    /** One page of a player's (friendId) dynamics, after lastTime and feedId. */
    public void request(int pageType, int pageSize, long lastTime, int playerId, long feedId, long friendId, Callback callback) {
        loadEventList(pageType, pageSize, lastTime, playerId, feedId, friendId, callback);
    }
}

package com.zaltatro.ktv.android.protocol.dynamic;

import android.content.Context;

import com.zaltatro.ktv.android.protocol.event.EventListProtocol;

/**
 * 空间动态列表
 */
public class EventListRequest extends EventListProtocol {

    public EventListRequest(Context context) {
        super(context);
    }

    /**
     * One page of the zone player's dynamics after the feed lastId (0 for the first page);
     * refresh is not used by this request.
     */
    public void request(int pageType, int pageSize, long lastId, int zonePlayerId, boolean refresh, EventListCallback callback) {
        loadEventList(pageType, pageSize, 0, zonePlayerId, lastId, zonePlayerId, callback);
    }
}

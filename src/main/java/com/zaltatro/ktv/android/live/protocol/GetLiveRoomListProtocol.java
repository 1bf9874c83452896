/*
 * Loads a page of live rooms from the liveroomGetRoomInfoList endpoint, either by a network
 * request or from the base class's cache through getCache. request stores the page in a field that
 * shouldCache reads, so the base class's caching decision follows the page of the latest request
 * call. Both paths parse a LiveInfoList for the caller's listener, and getApmDataEnum tags the
 * traffic as KTV_ROOM_LIST.
 */
package com.zaltatro.ktv.android.live.protocol;

import android.content.Context;

import com.zaltatro.common.apm.ApmDataEnum;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.ktv.android.common.constant.ConfigKeyHelper;
import com.zaltatro.ktv.android.common.constant.UrlConfigKeys;
import com.zaltatro.ktv.android.live.enitity.LiveInfoList;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.JsonEntityCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ProtocolListener;

public class GetLiveRoomListProtocol extends BaseProtocol {

    /**
     * Only request sets this field; getCache leaves it unchanged. It is 0 until the first request.
     */
    private int page;

    public interface Callback extends ProtocolListener<LiveInfoList> {
    }

    public GetLiveRoomListProtocol(Context context) {
        super(context);
    }

    /**
     * The argument order is page, pageSize, type, unlike getCache, which takes type first.
     */
    public void request(int page, int pageSize, int type, final Callback callback) {
        this.page = page;
        addParam("type", type);
        addParam("page", page);
        addParam("pageSize", pageSize);

        ConfigKey configKey = UrlConfigKeys.liveroomGetRoomInfoList;
        super.request(configKey, ConfigKeyHelper.getUrl(configKey), new JsonEntityCallback<LiveInfoList>(LiveInfoList.class) {
            @Override
            public void onSuccess(LiveInfoList liveInfoList, boolean isStale) {
                if (callback != null) {
                    callback.onSuccess(liveInfoList);
                }
            }

            @Override
            public void onFail(int errorCode, String msg, ProtocolError error) {
                if (callback != null) {
                    callback.onFail(errorCode, msg, error);
                }
            }
        });
    }

    /**
     * Queues the same three parameters as request and registers the listener with addCallback
     * before calling loadCache with the same key. No network request is made here.
     */
    public void getCache(int type, int page, int pageSize, final Callback callback) {
        addParam("type", type);
        addParam("page", page);
        addParam("pageSize", pageSize);

        ConfigKey configKey = UrlConfigKeys.liveroomGetRoomInfoList;
        addCallback(new JsonEntityCallback<LiveInfoList>(LiveInfoList.class) {
            @Override
            public void onSuccess(LiveInfoList liveInfoList, boolean isStale) {
                if (callback != null) {
                    callback.onSuccess(liveInfoList);
                }
            }

            @Override
            public void onFail(int errorCode, String msg, ProtocolError error) {
                if (callback != null) {
                    callback.onFail(errorCode, msg, error);
                }
            }
        });
        loadCache(configKey);
    }

    // Only the first page of the list is cached
    @Override
    protected boolean shouldCache() {
        // Page 1 returns true. Page 2, and page 0 (the value before any request), return false.
        return page == 1;
    }

    @Override
    protected ApmDataEnum getApmDataEnum() {
        return ApmDataEnum.KTV_ROOM_LIST;
    }
}

/*
 * Loads pages of friends' opus events from the eventOpusList address through four request variants
 * that send the same five params: pageType, pageSize, lastTime, playerId and feedId. Two variants
 * parse the answer as EventOpusList, give a Listener just its list of EventOpusInfo, and report
 * failure through onError. The other two parse it as EventDynamicInfo, give a Callback the whole
 * object, and report failure through onFail. Within each pair, one method reads a cache (cache
 * only, or cached first) and the other goes to the network only.
 */
package com.zaltatro.ktv.android.protocol.event;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.event.EventDynamicInfo;
import com.zaltatro.dto.sing.event.EventOpusInfo;
import com.zaltatro.dto.sing.event.EventOpusList;
import com.zaltatro.ktv.android.common.constant.AuditionConfigKeys;
import com.zaltatro.ktv.android.common.constant.ConfigKeyHelper;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.JsonEntityCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ProtocolListener;

import java.util.List;

/**
 * 好友作品动态
 */
public class OpusDynamicProtocol extends BaseProtocol {

    public OpusDynamicProtocol(Context context) {
        super(context);
    }

    /**
     * Receives the unwrapped List<EventOpusInfo>, which is null when the parsed EventOpusList is
     * null.
     */
    public interface Listener extends ProtocolListener<List<EventOpusInfo>> {
    }

    /**
     * Receives the whole EventDynamicInfo parsed from the same endpoint that the Listener variants
     * read.
     */
    public interface Callback extends ProtocolListener<EventDynamicInfo> {
    }

    /**
     * One page of the friends' opus events as a list, from the cache only (no cached copy: NO_CACHE).
     */
    public void requestCached(int pageType, int pageSize, long lastTime, long playerId, long feedId, final Listener callback) {
        // The five params are added identically in all four methods. A new param must be added to
        // each, or the variants will ask the server for different pages.
        addParam("pageType", pageType);
        addParam("pageSize", pageSize);
        addParam("lastTime", lastTime);
        addParam("playerId", playerId);
        addParam("feedId", feedId);
        ConfigKey configKey = AuditionConfigKeys.eventOpusList;
        // requestFromCache answers only from the cache. When nothing is cached, the failure path
        // runs, and the Listener sees it through onError.
        super.requestFromCache(configKey, ConfigKeyHelper.getRequestUrl(configKey), new JsonEntityCallback<EventOpusList>(EventOpusList.class) {

                    @Override
                    public void onSuccess(EventOpusList result, boolean fromCache) {
                        if (callback != null) {
                            // The null check keeps a null parse from throwing here. The Listener
                            // then gets null and must handle it.
                            callback.onSuccess(result == null ? null : result.getEventOpusInfo());
                        }
                    }

                    @Override
                    public void onFail(int errorCode, String errorMsg, ProtocolError error) {
                        if (callback != null) {
                            callback.onError(errorCode, errorMsg, error);
                        }
                    }
                });
    }

    /**
     * One page of the friends' opus events as a list, from the network only.
     */
    public void requestNetwork(int pageType, int pageSize, long lastTime, long playerId, long feedId, final Listener callback) {
        addParam("pageType", pageType);
        addParam("pageSize", pageSize);
        addParam("lastTime", lastTime);
        addParam("playerId", playerId);
        addParam("feedId", feedId);
        ConfigKey configKey = AuditionConfigKeys.eventOpusList;
        // Same parsing and unwrapping as requestCached, but sent as a network-only request.
        super.request(configKey, ConfigKeyHelper.getRequestUrl(configKey), new JsonEntityCallback<EventOpusList>(EventOpusList.class) {

                    @Override
                    public void onSuccess(EventOpusList result, boolean fromCache) {
                        // Failure here goes to onError, not to onFail as in the Callback variants.
                        if (callback != null) {
                            callback.onSuccess(result == null ? null : result.getEventOpusInfo());
                        }
                    }

                    @Override
                    public void onFail(int errorCode, String errorMsg, ProtocolError error) {
                        if (callback != null) {
                            callback.onError(errorCode, errorMsg, error);
                        }
                    }
                });
    }

    /**
     * One page of the friends' opus events: a cached copy is delivered first.
     */
    public void requestWithCache(int pageType, int pageSize, long lastTime, long playerId, long feedId, final Callback callback) {
        addParam("pageType", pageType);
        addParam("pageSize", pageSize);
        addParam("lastTime", lastTime);
        addParam("playerId", playerId);
        addParam("feedId", feedId);
        ConfigKey configKey = AuditionConfigKeys.eventOpusList;
        // false selects the cache-first load, as in FollowingEventProtocol.requestFirst. The
        // Callback may be called twice, and fromCache is dropped, so it cannot tell the calls
        // apart.
        super.request(configKey, ConfigKeyHelper.getRequestUrl(configKey), false, new JsonEntityCallback<EventDynamicInfo>(EventDynamicInfo.class) {

                    @Override
                    public void onSuccess(EventDynamicInfo result, boolean fromCache) {
                        if (callback != null) {
                            callback.onSuccess(result);
                        }
                    }

                    @Override
                    public void onFail(int errorCode, String errorMsg, ProtocolError error) {
                        if (callback != null) {
                            callback.onFail(errorCode, errorMsg, error);
                        }
                    }
                });
    }

    /**
     * One page of the friends' opus events, from the network only.
     */
    public void request(int pageType, int pageSize, long lastTime, long playerId, long feedId, final Callback callback) {
        addParam("pageType", pageType);
        addParam("pageSize", pageSize);
        addParam("lastTime", lastTime);
        addParam("playerId", playerId);
        addParam("feedId", feedId);
        ConfigKey configKey = AuditionConfigKeys.eventOpusList;
        // This is network only; its only difference from requestWithCache is the missing false
        // argument.
        super.request(configKey, ConfigKeyHelper.getRequestUrl(configKey), new JsonEntityCallback<EventDynamicInfo>(EventDynamicInfo.class) {

                    @Override
                    public void onSuccess(EventDynamicInfo result, boolean fromCache) {
                        if (callback != null) {
                            callback.onSuccess(result);
                        }
                    }

                    @Override
                    public void onFail(int errorCode, String errorMsg, ProtocolError error) {
                        if (callback != null) {
                            callback.onFail(errorCode, errorMsg, error);
                        }
                    }
                });
    }
}

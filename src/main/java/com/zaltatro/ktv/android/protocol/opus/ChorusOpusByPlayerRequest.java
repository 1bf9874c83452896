/*
 * Loads one page of a player's chorus works as a ChorusOpus and forwards the result or the failure
 * to an optional callback. Both load methods add pageSize, page and playerId as parameters, store
 * the page in a field and use the playerChorusOpus config key. The first passes the resolved URL,
 * the handler and the callback to the base request; the second registers the handler on the
 * instance and then requests by key alone. isCacheable reads the stored page, so caching is
 * decided per call.
 */
package com.zaltatro.ktv.android.protocol.opus;

import android.content.Context;

import com.zaltatro.dto.sing.opus.ChorusOpus;
import com.zaltatro.ktv.android.common.constant.ConfigUrls;
import com.zaltatro.ktv.android.common.constant.KtvConfigKeys;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.ProtocolCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ResponseHandler;

public class ChorusOpusByPlayerRequest extends BaseProtocol {

    public ChorusOpusByPlayerRequest(Context context) {
        super(context);
    }

    /**
     * Page of the latest load call; each call overwrites it, and isCacheable reads it.
     */
    private int page;

    /**
     * 合唱列表-用户合唱
     */
    public void loadChorusOpusByPlayer(long playerId, int page, int pageSize,
                                       final ChorusOpusByPlayerCallback callback) {
        addParam("pageSize", Integer.valueOf(pageSize));
        addParam("page", Integer.valueOf(page));
        addParam("playerId", Long.valueOf(playerId));
        // Set before the request is issued so that isCacheable already sees this call's page.
        this.page = page;
        com.zaltatro.common.config.ConfigKey key = KtvConfigKeys.playerChorusOpus;
        super.request(key, ConfigUrls.getUrl(key), new ResponseHandler<ChorusOpus>(ChorusOpus.class) {

            @Override
            public void onSuccess(ChorusOpus t, boolean isFromCache) {
                // The callback may be null, and then nothing is delivered.
                if (callback != null) {
                    callback.onSuccess(t);
                }
            }

            public void onFail(int errorCode, String errorMsg, ProtocolError error) {
                if (callback != null) {
                    callback.onFail(errorCode, errorMsg, error);
                }

            }

        }, callback);

    }


    /**
     * 合唱列表-用户合唱（不要缓存的版本）
     */
    public void loadChorusOpusByPlayerNoCache(long playerId, int page, int pageSize,
                                              final ChorusOpusByPlayerCallback callback) {
        addParam("pageSize", Integer.valueOf(pageSize));
        addParam("page", Integer.valueOf(page));
        addParam("playerId", Long.valueOf(playerId));
        this.page = page;
        com.zaltatro.common.config.ConfigKey key = KtvConfigKeys.playerChorusOpus;
        // The handler is attached to the instance first because request(key) below takes no
        // handler argument.
        this.setResponseHandler(new ResponseHandler<ChorusOpus>(ChorusOpus.class) {
            @Override
            public void onSuccess(ChorusOpus t, boolean isFromCache) {
                if (callback != null) {
                    callback.onSuccess(t);
                }
            }

            public void onFail(int errorCode, String errorMsg, ProtocolError error) {
                if (callback != null) {
                    callback.onFail(errorCode, errorMsg, error);
                }

            }

        });
        this.request(key);
    }


    public interface ChorusOpusByPlayerCallback extends ProtocolCallback<ChorusOpus> {
    }

    // 只缓存第一页
    @Override
    protected boolean isCacheable() {
        // Example: page 1 gives true; page 2, or 0, gives false.
        return page == 1;
    }

}

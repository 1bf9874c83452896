/*
 * Loads pages of a player's chorus opuses as ChorusOpus. Both methods send the same three
 * parameters to KtvConfigKeys.opus8UrlGetMyChorusList. requestFirst is meant for the first page
 * and requestMore for later ones. Both forward success and failure to the same Callback type.
 */
package com.zaltatro.ktv.android.protocol.opus;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.opus.ChorusOpus;
import com.zaltatro.ktv.android.common.constant.ConfigKeyHelper;
import com.zaltatro.ktv.android.common.constant.KtvConfigKeys;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.JsonEntityCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ProtocolListener;

/**
 * 我的合唱
 */
public class ChorusMineRequest extends BaseProtocol {

    public ChorusMineRequest(Context context) {
        super(context);
    }

    public interface Callback extends ProtocolListener<ChorusOpus> {
    }

    /**
     * The first page: a cached copy is delivered first, then the network answer.
     */
    public void requestFirst(long playerId, int page, int pageSize, final Callback callback) {
        // page and pageSize are passed as given and not checked here, so their range is up to the
        // caller and the server.
        addParam("playerId", playerId);
        addParam("page", page);
        addParam("pageSize", pageSize);
        ConfigKey configKey = KtvConfigKeys.opus8UrlGetMyChorusList;
        // The extra false argument is the only difference from requestMore's call. How
        // BaseProtocol uses it decides the cache behaviour.
        super.request(configKey, ConfigKeyHelper.getRequestUrl(configKey), false, new JsonEntityCallback<ChorusOpus>(ChorusOpus.class) {

                    @Override
                    public void onSuccess(ChorusOpus result, boolean fromCache) {
                        if (callback != null) {
                            // fromCache is not forwarded. If more than one answer arrives for a
                            // request, the callback cannot tell them apart, so it should be able
                            // to take a result more than once.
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
     * A later page, from the network only.
     */
    public void requestMore(long playerId, int page, int pageSize, final Callback callback) {
        // The parameters match requestFirst exactly, so whether a page counts as first depends
        // only on which method the caller picks, not on the page value.
        addParam("playerId", playerId);
        addParam("page", page);
        addParam("pageSize", pageSize);
        ConfigKey configKey = KtvConfigKeys.opus8UrlGetMyChorusList;
        // This call leaves out the false flag that requestFirst passes.
        super.request(configKey, ConfigKeyHelper.getRequestUrl(configKey), new JsonEntityCallback<ChorusOpus>(ChorusOpus.class) {

                    @Override
                    public void onSuccess(ChorusOpus result, boolean fromCache) {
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

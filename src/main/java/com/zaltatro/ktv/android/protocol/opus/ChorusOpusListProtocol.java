/*
 * Fetches one page of hot chorus opuses. request stores pageSize and page, takes the URL for
 * UrlConfigKeys.opus8HotChorus from ConfigKeyHelper and sends them through BaseProtocol.request.
 * The parsed ChorusOpus is handed to a Callback typed on Object.
 */
package com.zaltatro.ktv.android.protocol.opus;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.opus.ChorusOpus;
import com.zaltatro.ktv.android.common.constant.ConfigKeyHelper;
import com.zaltatro.ktv.android.common.constant.UrlConfigKeys;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.JsonEntityCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ProtocolListener;

/**
 * 热门合唱作品
 */
public class ChorusOpusListProtocol extends BaseProtocol {

    public ChorusOpusListProtocol(Context context) {
        super(context);
    }

    /**
     * The listener is typed on Object, so success receives a ChorusOpus that the caller has to
     * cast.
     */
    public interface Callback extends ProtocolListener<Object> {
    }

    /**
     * One page of the hot chorus opuses; the ChorusOpus goes to success.
     */
    public void request(int pageSize, int page, final Callback callback) {
        // Unlike ChorusMineRequest, pageSize comes before page in this method's signature, so
        // arguments passed in the wrong order are not caught by the compiler.
        addParam("pageSize", pageSize);
        addParam("page", page);
        ConfigKey configKey = UrlConfigKeys.opus8HotChorus;
        super.request(configKey, ConfigKeyHelper.getRequestUrl(configKey), new JsonEntityCallback<ChorusOpus>(ChorusOpus.class) {

                    @Override
                    public void onSuccess(ChorusOpus result, boolean fromCache) {
                        if (callback != null) {
                            // This class calls success and fail, not the onSuccess and onFail that
                            // the chorus list requests use. A null callback drops the result.
                            callback.success(result);
                        }
                    }

                    @Override
                    public void onFail(int errorCode, String errorMsg, ProtocolError error) {
                        if (callback != null) {
                            callback.fail(errorCode, errorMsg, error);
                        }
                    }
                });
    }
}

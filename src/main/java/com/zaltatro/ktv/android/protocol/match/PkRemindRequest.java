/*
 * Sets a player's reminder for the start of a PK. request adds playerId and remind on this
 * instance and resolves the URL of KtvConfigKeys.competitionUrlSetStartPkRemind. The answer is
 * decoded as IsSuccessResponse and passed to onSuccess. setRemind is a typed entry point that
 * delegates to request.
 */
package com.zaltatro.ktv.android.protocol.match;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.match.IsSuccessResponse;
import com.zaltatro.ktv.android.common.constant.ConfigKeyHelper;
import com.zaltatro.ktv.android.common.constant.KtvConfigKeys;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.JsonEntityCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ProtocolListener;

/**
 * 开始PK提醒设置
 */
public class PkRemindRequest extends BaseProtocol {

    public PkRemindRequest(Context context) {
        super(context);
    }

    /**
     * Both nested callback types fit request, whose wildcard accepts a listener of
     * IsSuccessResponse or of Object.
     */
    public interface Callback extends ProtocolListener<IsSuccessResponse> {
    }

    public interface PkRemindCallback extends ProtocolListener<Object> {
    }

    /** The same as request(playerId, remind, callback), for a listener of any result type. */
    public void setRemind(long playerId, int remind, PkRemindCallback callback) {
        request(playerId, remind, callback);
    }

    /**
     * Turns the start-PK reminder on (1) or off (0).
     */
    public void request(long playerId, int remind, final ProtocolListener<? super IsSuccessResponse> callback) {
        // The remind value is sent as given; nothing here limits it to 1 or 0.
        addParam("playerId", playerId);
        addParam("remind", remind);
        ConfigKey configKey = KtvConfigKeys.competitionUrlSetStartPkRemind;
        super.request(configKey, ConfigKeyHelper.getRequestUrl(configKey), new JsonEntityCallback<IsSuccessResponse>(IsSuccessResponse.class) {

                    @Override
                    public void onSuccess(IsSuccessResponse result, boolean fromCache) {
                        // Without a callback the setting is still sent but the answer is dropped;
                        // fromCache is not forwarded.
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

/*
 * Finishes a player's task through the task endpoint and returns a FinishTaskResult.
 * requestFinishTask sends only the player id and runs execute with a handler typed to
 * FinishTaskResult. request, together with the Callback interface, is a second entry point that
 * passes straight to requestFinishTask, so both paths send the same request.
 */
package com.zaltatro.ktv.android.protocol.task;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.task.FinishTaskResult;
import com.zaltatro.ktv.android.common.constant.ConfigUrls;
import com.zaltatro.ktv.android.common.constant.KtvConfigKeys;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.ProtocolCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ResponseHandler;

public class FinishTaskProtocol extends BaseProtocol {

    public FinishTaskProtocol(Context context) {
        super(context);
    }

    public void requestFinishTask(long playerId, final FinishTaskCallback callback) {
        addParam("playerId", playerId);
        // The URL is resolved from the task URL table under this key, and the same key is given to
        // execute.
        ConfigKey configKey = KtvConfigKeys.rankPlayerDrawFlowers;
        String requestUrl = ConfigUrls.getTaskUrl(configKey);

        execute(configKey, requestUrl, new ResponseHandler<FinishTaskResult>(FinishTaskResult.class) {

            @Override
            public void onSuccess(FinishTaskResult result, boolean fromCache) {
                // A null callback is allowed, and the result is then dropped.
                if (callback != null) {
                    callback.onSuccess(result);
                }
            }

            @Override
            public void onFailure(int errCode, String desc, ProtocolError error) {
                // Failures are forwarded unchanged with their code, text and category.
                if (callback != null) {
                    callback.onFailure(errCode, desc, error);
                }
            }

        }, callback);
    }

    /**
     * Marker interface that fixes ProtocolCallback's result type to FinishTaskResult.
     */
    public interface FinishTaskCallback extends ProtocolCallback<FinishTaskResult> {

    }

    /**
     * Adds nothing to FinishTaskCallback, so any Callback can be passed wherever a
     * FinishTaskCallback is expected, as request does.
     */
    public interface Callback extends FinishTaskCallback {
    }

    /** The task centre's form: draws the day's flowers for the player. */
    public void request(long playerId, Callback callback) {
        requestFinishTask(playerId, callback);
    }
}

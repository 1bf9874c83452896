/*
 * Reports a completed task of a given type for a player to the URL built by getKtvUrl for the
 * AuditionConfigKeys.reportTask key. The parsed ReportTaskResult or the failure is passed
 * unchanged to the caller's callback.
 */
package com.zaltatro.ktv.android.protocol.withdraw;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.withdraw.ReportTaskResult;
import com.zaltatro.ktv.android.common.constant.AuditionConfigKeys;
import com.zaltatro.ktv.android.common.constant.ConfigKeyHelper;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.JsonEntityCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ProtocolListener;

/**
 * 提交任务完成
 *
 */

public class ReportTaskProtocol extends BaseProtocol {

    public interface ReportTaskCallback extends ProtocolListener<ReportTaskResult> {
    }

    public ReportTaskProtocol(Context context) {
        super(context);
    }

    /**
     * type is sent as a plain integer with no check here on which values are accepted. A null
     * callback discards the reply, and isCacheData is not passed on.
     */
    public void reportTask(int playerId, int type, final ReportTaskCallback callback) {
        addParam("playerId", playerId);
        addParam("type", type);
        final ConfigKey configKey = AuditionConfigKeys.reportTask;
        // getKtvUrl is used here, unlike the recharge-side protocols in this package that call
        // getRechargeUrl.
        super.request(configKey, ConfigKeyHelper.getKtvUrl(configKey),
                new JsonEntityCallback<ReportTaskResult>(ReportTaskResult.class) {
                    @Override
                    public void onSuccess(ReportTaskResult info, boolean isCacheData) {
                        if (callback != null) {
                            callback.onSuccess(info);
                        }
                    }

                    @Override
                    public void onFail(int errCode, String errMsg, ProtocolError error) {
                        if (callback != null) {
                            callback.onFail(errCode, errMsg, error);
                        }
                    }
                });
    }
}

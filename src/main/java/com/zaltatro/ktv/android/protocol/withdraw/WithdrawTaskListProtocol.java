/*
 * Fetches the withdraw task list from the URL built by getKtvUrl for the
 * AuditionConfigKeys.withdrawTaskList key. The parsed WithdrawTaskList or the failure goes
 * unchanged to the caller's callback.
 */
package com.zaltatro.ktv.android.protocol.withdraw;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.withdraw.WithdrawTaskList;
import com.zaltatro.ktv.android.common.constant.AuditionConfigKeys;
import com.zaltatro.ktv.android.common.constant.ConfigKeyHelper;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.JsonEntityCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ProtocolListener;

/**
 * 提现任务列表
 *
 */

public class WithdrawTaskListProtocol extends BaseProtocol {

    public interface WithdrawTaskListCallback extends ProtocolListener<WithdrawTaskList> {
    }

    public WithdrawTaskListProtocol(Context context) {
        super(context);
    }

    /**
     * Unlike the other protocols in this package, no parameter is added here, not even a player
     * id. Whatever the request carries comes from BaseProtocol itself.
     */
    public void queryWithdrawTaskList(final WithdrawTaskListCallback callback) {
        final ConfigKey configKey = AuditionConfigKeys.withdrawTaskList;
        super.request(configKey, ConfigKeyHelper.getKtvUrl(configKey),
                new JsonEntityCallback<WithdrawTaskList>(WithdrawTaskList.class) {
                    @Override
                    public void onSuccess(WithdrawTaskList info, boolean isCacheData) {
                        // A null callback discards the reply, and isCacheData is not passed on.
                        if (callback != null) {
                            callback.onSuccess(info);
                        }
                    }

                    @Override
                    public void onFail(int errCode, String errMsg, ProtocolError error) {
                        // Failures keep their code, message and ProtocolError unchanged, with no
                        // retry or cache fallback.
                        if (callback != null) {
                            callback.onFail(errCode, errMsg, error);
                        }
                    }
                });
    }
}

package com.zaltatro.ktv.android.protocol.judge;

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

    public interface PkRemindCallback extends ProtocolListener<Object> {
    }

    /**
     * Turns the start-PK reminder on (1) or off (0); the IsSuccessResponse goes to success.
     */
    public void setRemind(long playerId, int remind, final PkRemindCallback callback) {
        addParam("playerId", playerId);
        addParam("remind", remind);
        ConfigKey configKey = KtvConfigKeys.competitionUrlSetStartPkRemind;
        super.request(configKey, ConfigKeyHelper.getRequestUrl(configKey), new JsonEntityCallback<IsSuccessResponse>(IsSuccessResponse.class) {

                    @Override
                    public void onSuccess(IsSuccessResponse result, boolean fromCache) {
                        if (callback != null) {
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

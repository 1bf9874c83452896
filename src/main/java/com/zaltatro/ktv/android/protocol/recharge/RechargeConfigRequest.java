/*
 * Loads the recharge amount options from one of two endpoints, chosen by the cdn flag. The answer
 * is parsed as a RechargeConfigPage, and only its list goes to the callback's success; errors go
 * to fail.
 */
package com.zaltatro.ktv.android.protocol.recharge;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.recharge.RechargeConfigPage;
import com.zaltatro.ktv.android.common.constant.ConfigKeyHelper;
import com.zaltatro.ktv.android.common.constant.KtvConfigKeys;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.JsonEntityCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ProtocolListener;


/**
 * 充值档位配置
 */
public class RechargeConfigRequest extends BaseProtocol {

    public RechargeConfigRequest(Context context) {
        super(context);
    }

    /**
     * Typed on Object, so the list arrives as an Object and the caller casts it.
     */
    public interface RechargeConfigCallback extends ProtocolListener<Object> {
    }

    /**
     * Loads the recharge amounts; signed-out users read the CDN copy. The list goes to success.
     */
    public void request(boolean cdn, final RechargeConfigCallback callback) {
        // true selects rechargeUrlChargeConfigCdn and false selects rechargeUrlChargeConfig; no
        // parameters are added either way.
        ConfigKey configKey = cdn ? KtvConfigKeys.rechargeUrlChargeConfigCdn : KtvConfigKeys.rechargeUrlChargeConfig;
        super.request(configKey, ConfigKeyHelper.getRequestUrl(configKey), new JsonEntityCallback<RechargeConfigPage>(RechargeConfigPage.class) {

                    @Override
                    public void onSuccess(RechargeConfigPage result, boolean fromCache) {
                        // A null page yields a null list, not an empty one, so callers must check
                        // for null.
                        if (callback != null) {
                            // Only the page's list is handed on.
                            callback.success(result == null ? null : result.getList());
                        }
                    }

                    @Override
                    public void onFail(int errorCode, String errorMsg, ProtocolError error) {
                        // With a null callback the request is still sent and any failure is
                        // ignored.
                        if (callback != null) {
                            callback.fail(errorCode, errorMsg, error);
                        }
                    }
                });
    }
}

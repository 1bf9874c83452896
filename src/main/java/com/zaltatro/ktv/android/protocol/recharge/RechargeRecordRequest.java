/*
 * Loads one page of recharge records from rechargeUrlRecord, sending a fixed orderType with the
 * caller's pageNo and pageSize. The parsed RechargeRecordPage goes to success, or the error to
 * fail.
 */
package com.zaltatro.ktv.android.protocol.recharge;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.recharge.RechargeRecordPage;
import com.zaltatro.ktv.android.common.constant.ConfigKeyHelper;
import com.zaltatro.ktv.android.common.constant.KtvConfigKeys;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.JsonEntityCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ProtocolListener;

/**
 * 充值记录
 */
public class RechargeRecordRequest extends BaseProtocol {

    public RechargeRecordRequest(Context context) {
        super(context);
    }

    /**
     * Typed on Object; the caller casts the result to RechargeRecordPage.
     */
    public interface Callback extends ProtocolListener<Object> {
    }

    /**
     * Sends pageNo, orderType 2 and pageSize; the RechargeRecordPage goes to success.
     */
    public void send(int pageNo, int pageSize, final Callback callback) {
        // orderType is always 2; callers cannot choose another.
        addParam("orderType", 2);
        // pageNo and pageSize are sent as given, with no range check, so zero or a negative value
        // reaches the server unchanged.
        addParam("pageNo", pageNo);
        addParam("pageSize", pageSize);
        ConfigKey configKey = KtvConfigKeys.rechargeUrlRecord;
        super.request(configKey, ConfigKeyHelper.getRequestUrl(configKey), new JsonEntityCallback<RechargeRecordPage>(RechargeRecordPage.class) {

                    @Override
                    public void onSuccess(RechargeRecordPage result, boolean fromCache) {
                        if (callback != null) {
                            // fromCache is not passed on, and a null callback drops the page.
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

/*
 * Loads one page of recharge records. loadRechargeRecords adds pageNo, pageSize and a fixed
 * orderType of 2, then requests the rechargeUrlRecord URL. The RechargeRecordPage or the failure
 * goes to the listener, and a null listener is skipped.
 */
package com.zaltatro.ktv.android.protocol.recharge;

import android.content.Context;

import com.zaltatro.dto.sing.recharge.RechargeRecordPage;
import com.zaltatro.ktv.android.common.constant.ConfigUrls;
import com.zaltatro.ktv.android.common.constant.KtvConfigKeys;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.ProtocolCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ResponseHandler;

/**
 * 充值记录
 */

public class RechargeRecordProtocol extends BaseProtocol {

    public interface RechargeRecordListener extends ProtocolCallback<RechargeRecordPage> {

    }

    public RechargeRecordProtocol(Context context) {
        super(context);
    }

    /**
     * 充值记录
     *
     */
    public void loadRechargeRecords(int pageNo, int pageSize, final RechargeRecordProtocol
            .RechargeRecordListener listener) {
        // The page parameter is named pageNo here, while the rank protocols use page.
        addParam("pageNo", pageNo);
        // orderType 2 matches the value RechargeOrderStatusProtocol sends.
        addParam("orderType", 2);
        addParam("pageSize", pageSize);

        com.zaltatro.common.config.ConfigKey configKey = KtvConfigKeys.rechargeUrlRecord;
        super.request(configKey, ConfigUrls.getRechargeUrl(configKey),
                new ResponseHandler<RechargeRecordPage>(RechargeRecordPage.class) {
                    @Override
                    public void onSuccess(RechargeRecordPage response, boolean notModified) {
                        if (listener != null) {
                            // The whole page object is passed on, and notModified is dropped.
                            listener.onSuccess(response);
                        }
                    }

                    public void onFailure(int errorCode, String errorMsg, ProtocolError error) {
                        if (listener != null) {
                            listener.onFailure(errorCode, errorMsg, error);
                        }
                    }


                });
    }
}

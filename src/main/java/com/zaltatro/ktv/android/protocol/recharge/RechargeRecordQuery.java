/*
 * Fetches one page of recharge history. queryRecords adds the page number, a fixed order type of 2
 * and the page size, then resolves the rechargeRecord key with ConfigKeyHelper.getRechargeUrl. It
 * passes the parsed RechargeRecordPage unchanged to the RecordCallback, and queryRechargeRecords
 * simply passes its arguments through to it.
 */
package com.zaltatro.ktv.android.protocol.recharge;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.recharge.RechargeRecordPage;
import com.zaltatro.ktv.android.common.constant.ConfigKeyHelper;
import com.zaltatro.ktv.android.common.constant.UrlConfigKeys;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.JsonEntityCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ProtocolListener;

public class RechargeRecordQuery extends BaseProtocol {

    public RechargeRecordQuery(Context context) {
        super(context);
    }

    public void queryRecords(int pageNo, int pageSize, RecordCallback callback){
        // Page number and size go to the server unchecked, so zero or negative values are sent as
        // given.
        addParam("pageNo", pageNo);
        addParam("orderType", 2);
        addParam("pageSize", pageSize);

        ConfigKey configKey = UrlConfigKeys.rechargeRecord;

        String url = ConfigKeyHelper.getRechargeUrl(configKey);

        request(configKey, url, new JsonEntityCallback<RechargeRecordPage>(RechargeRecordPage.class) {
            @Override
            public void onSuccess(RechargeRecordPage response, boolean isFromCache) {
                if(callback != null){
                    // The whole page object is handed over, and the isFromCache flag is dropped.
                    callback.onSuccess(response);
                }
            }

            @Override
            public void onFail(int errCode, String errMsg, ProtocolError error) {
                if(callback != null){
                    callback.onFail(errCode, errMsg, error);
                }
            }
        });
    }

    /** The history page's name of {@link #queryRecords}. */
    public void queryRechargeRecords(int pageNo, int pageSize, RecordCallback callback) {
        // Delegates with identical arguments, so both names share one request path.
        queryRecords(pageNo, pageSize, callback);
    }

    public interface RecordCallback extends ProtocolListener<RechargeRecordPage> {
    }
}

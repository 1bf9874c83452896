/*
 * Loads one page of a user's exchange records. send adds page, pageSize and type, then resolves
 * the URL of the rankGetUserExchangeList key through ConfigKeyHelper.getRankUrl. BaseProtocol
 * sends it with a callback that parses the reply into WithDrawExchangeList.
 */
package com.zaltatro.ktv.android.protocol.withdraw;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.withdraw.WithDrawExchangeList;
import com.zaltatro.ktv.android.common.constant.ConfigKeyHelper;
import com.zaltatro.ktv.android.common.constant.UrlConfigKeys;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.JsonEntityCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ProtocolListener;

/**
 * 兑换记录列表
 */
public class WithdrawExchangeRequest extends BaseProtocol {

    public WithdrawExchangeRequest(Context context) {
        super(context);
    }

    public interface Callback extends ProtocolListener<Object> {
    }

    /**
     * Sends page, pageSize and type; the parsed WithDrawExchangeList (or null) goes to success.
     */
    public void send(int page, int pageSize, int type, final Callback callback) {
        addParam("page", page);
        addParam("pageSize", pageSize);
        addParam("type", type);
        ConfigKey configKey = UrlConfigKeys.rankGetUserExchangeList;
        // This key is resolved with getRankUrl, not getRequestUrl, so the address comes from the
        // rank URL lookup, as in WithdrawListRequest.
        super.request(configKey, ConfigKeyHelper.getRankUrl(configKey), new JsonEntityCallback<WithDrawExchangeList>(WithDrawExchangeList.class) {

                    @Override
                    public void onSuccess(WithDrawExchangeList result, boolean fromCache) {
                        // Callback is Object-typed, so callers cast the result to
                        // WithDrawExchangeList. fromCache is dropped.
                        if (callback != null) {
                            callback.success(result);
                        }
                    }

                    @Override
                    public void onFail(int errorCode, String errorMsg, ProtocolError error) {
                        // Failures pass through with the code, message and ProtocolError. A null
                        // callback ignores both outcomes.
                        if (callback != null) {
                            callback.fail(errorCode, errorMsg, error);
                        }
                    }
                });
    }
}

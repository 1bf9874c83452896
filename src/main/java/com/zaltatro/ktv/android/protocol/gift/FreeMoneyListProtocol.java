/*
 * Fetches the free-diamond information, choosing the endpoint by login state, and relays the
 * decoded FreeMoneyList or the failure details to the callback.
 */
package com.zaltatro.ktv.android.protocol.gift;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.gift.FreeMoneyList;
import com.zaltatro.ktv.android.common.constant.KtvConfigKeys;
import com.zaltatro.ktv.android.common.constant.ConfigUrls;
import com.zaltatro.ktv.android.common.account.UserManager;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.ProtocolCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ResponseHandler;

/**
 * 获取免费送钻信息
 */
public class FreeMoneyListProtocol extends BaseProtocol {

    public FreeMoneyListProtocol(Context context) {
        super(context);
    }

    public void queryFreeMoneyList(final FreeMoneyListCallback callback) {
        // The logged-in key is used whenever UserManager reports a login, the other key otherwise;
        // this method adds no parameters of its own.
        ConfigKey configKeys = UserManager.isLogin() ? KtvConfigKeys.FREE_MONEY_LIST_LOGGED_IN : KtvConfigKeys.FREE_MONEY_LIST;
        // No callback is passed to request here, so results reach the caller only through this
        // handler's two methods.
        super.request(configKeys, ConfigUrls.getUrl(configKeys),
                new ResponseHandler<FreeMoneyList>(FreeMoneyList.class) {

                    @Override
                    public void onSuccess(FreeMoneyList response, boolean isNetData) {
                        // A null callback is tolerated; the outcome is then discarded.
                        if (callback != null) {
                            callback.onSuccess(response);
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

    public static interface FreeMoneyListCallback extends ProtocolCallback<FreeMoneyList> {

    }
}

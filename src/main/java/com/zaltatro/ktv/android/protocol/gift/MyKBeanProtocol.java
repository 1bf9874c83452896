/*
 * Looks up a player's MyKBean balance through the base class's request and relays the decoded
 * MyKBean, or the error code, message and ProtocolError, to the callback.
 */
package com.zaltatro.ktv.android.protocol.gift;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.gift.MyKBean;
import com.zaltatro.ktv.android.common.constant.KtvConfigKeys;
import com.zaltatro.ktv.android.common.constant.ConfigUrls;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.ProtocolCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ResponseHandler;

/**
 * 我的K 豆Protocol
 * 
 */
public class MyKBeanProtocol extends BaseProtocol {

    public MyKBeanProtocol(Context context) {
        super(context);
    }

    /**
     * 我的K 豆的余额
     * 
     * @param playerId
     *            对方id
     * @param callback
     */
    public void queryMyKBean(long playerId, final MyKBeanCallback callback) {
        this.addParam("playerId", playerId);
        ConfigKey configKeys = KtvConfigKeys.MY_KBEAN;
        // The URL comes from ConfigUrls.getAltUrl, not the getUrl used by the other protocols in
        // this package; swapping them changes which address serves MY_KBEAN.
        super.request(configKeys, ConfigUrls.getAltUrl(configKeys), new ResponseHandler<MyKBean>(
                MyKBean.class) {

            @Override
            public void onSuccess(MyKBean response, boolean isNetData) {
                // A null callback is allowed here and in onFail; the outcome is then dropped.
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

        }, callback);
    }

    public static interface MyKBeanCallback extends ProtocolCallback<MyKBean> {

    }
}

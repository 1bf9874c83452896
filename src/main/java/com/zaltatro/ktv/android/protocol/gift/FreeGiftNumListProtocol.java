/*
 * Queries the free-gift counts for a player through the base class's request and hands the decoded
 * FreeGiftNumList to the callback, or forwards the error code, message and ProtocolError on
 * failure.
 */
package com.zaltatro.ktv.android.protocol.gift;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.gift.FreeGiftNumList;
import com.zaltatro.ktv.android.common.constant.KtvConfigKeys;
import com.zaltatro.ktv.android.common.constant.ConfigUrls;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.ProtocolCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ResponseHandler;

/**
 * 免费礼物的获取
 * 
 *
 */
public class FreeGiftNumListProtocol extends BaseProtocol {

    public FreeGiftNumListProtocol(Context context) {
        super(context);
        // setOption(true) is applied once in the constructor, so it holds for every query made
        // through this instance.
        this.setOption(true);
    }

    public void queryFreeGiftNumList(long playerId, final FreeGiftNumListCallback callback) {
        this.addParam("playerId", playerId);
        ConfigKey configKeys = KtvConfigKeys.FREE_GIFT_NUM_LIST;
        // Unlike several other protocols in this package, request gets no callback as an extra
        // argument, so the caller is reached only through this handler.
        super.request(configKeys, ConfigUrls.getUrl(configKeys),
                new ResponseHandler<FreeGiftNumList>(FreeGiftNumList.class) {

                    @Override
                    public void onSuccess(FreeGiftNumList response, boolean isNetData) {
                        // Both handler methods skip a null callback, so passing null just discards
                        // the result.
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

    public static interface FreeGiftNumListCallback extends ProtocolCallback<FreeGiftNumList> {

    }
}

/*
 * Queries the stored gift counts for a player, filtered by gift source and limited by page size,
 * and relays the decoded GiftStorageList or the failure details to the callback.
 */
package com.zaltatro.ktv.android.protocol.gift;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.gift.GiftStorageList;
import com.zaltatro.ktv.android.common.constant.KtvConfigKeys;
import com.zaltatro.ktv.android.common.constant.ConfigUrls;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.ProtocolCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ResponseHandler;

/**
 * 获取歌房所有礼物数
 * 
 * 
 */
public class GiftStorageListProtocol extends BaseProtocol {

    public GiftStorageListProtocol(Context context) {
        super(context);
    }

    public void queryGiftStorageList(long playerId, int giftSource, int pageSize,
            final GiftStorageListCallback callback) {
        this.addParam("playerId", playerId);
        this.addParam("giftSource", giftSource);
        this.addParam("pageSize", pageSize);
        ConfigKey configKeys = KtvConfigKeys.GIFT_STORAGE_LIST;
        // Besides being wrapped by the handler below, the callback is also passed to request as
        // its last argument.
        super.request(configKeys, ConfigUrls.getUrl(configKeys),
                new ResponseHandler<GiftStorageList>(GiftStorageList.class) {

                    @Override
                    public void onSuccess(GiftStorageList response, boolean isNetData) {
                        // Both handler methods tolerate a null callback, in which case the outcome
                        // is discarded.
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

    public static interface GiftStorageListCallback extends ProtocolCallback<GiftStorageList> {

    }
}

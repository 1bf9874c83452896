/*
 * Submits a player's name, ID number and, when exactly three are given, picture references to the
 * URL built by getLiveroomUrl for the liveroomSaveCertificationManCheckInfo key. The reply is
 * parsed as a plain Object and forwarded, like any failure, to the caller's callback.
 */
package com.zaltatro.ktv.android.protocol.withdraw;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.ktv.android.common.constant.ConfigKeyHelper;
import com.zaltatro.ktv.android.common.constant.UrlConfigKeys;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.JsonEntityCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ProtocolListener;

/**
 * 上传身份证信息
 *
 */

public class CardUploadProtocol extends BaseProtocol {

    public interface CardUploadCallback extends ProtocolListener<Object> {
    }

    public CardUploadProtocol(Context context) {
        super(context);
    }

    /**
     * Because the reply type is Object, callers receive whatever JsonEntityCallback produces for
     * that class, with no typed fields.
     */
    public void uploadCardInfo(int playerId, String cardName, String idCard,
            String[] cardPics, final CardUploadCallback callback) {
        addParam("playerId", playerId);
        addParam("cardName", cardName);
        // The idCard argument is sent under the parameter name cardId.
        addParam("cardId", idCard);
        // The picture parameters go all together or not at all: a null array or any length other
        // than 3 adds none of them. Index order is fixed, with 0 sent as the face picture, 1 as
        // the back and 2 as the hand picture.
        if (cardPics != null && cardPics.length == 3) {
            addParam("cardPicFace", cardPics[0]);
            addParam("cardPicBack", cardPics[1]);
            addParam("cardPicHand", cardPics[2]);
        }
        final ConfigKey configKey = UrlConfigKeys.liveroomSaveCertificationManCheckInfo;
        super.request(configKey, ConfigKeyHelper.getLiveroomUrl(configKey),
                new JsonEntityCallback<Object>(Object.class) {
                    @Override
                    public void onSuccess(Object info, boolean isCacheData) {
                        if (callback != null) {
                            callback.onSuccess(info);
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
}

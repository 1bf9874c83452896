/*
 * Fetches the gift ranking for one opus and passes the parsed GiftHotValue back through
 * GiftHotCallback. Only the opus id is sent. The withUserRank flag picks one of two configured
 * endpoints instead of adding a parameter, and the result or failure is passed on unchanged.
 */
package com.zaltatro.ktv.android.protocol.opus;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.opus.GiftHotValue;
import com.zaltatro.ktv.android.common.constant.ConfigKeyHelper;
import com.zaltatro.ktv.android.common.constant.UrlConfigKeys;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.JsonEntityCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ProtocolListener;

/**
 * 作品送礼榜。
 */
public class OpusGiftHotProtocol extends BaseProtocol {

    public OpusGiftHotProtocol(Context context) {
        super(context);
    }

    public interface GiftHotCallback extends ProtocolListener<GiftHotValue> {
    }

    public void requestGiftHot(long opusId, boolean withUserRank, final GiftHotCallback callback) {
        addParam("opusId", opusId);

        ConfigKey configKey;
        // Example: requestGiftHot(42, true, cb) sends opusId=42 to the
        // OPUS_GIFT_HOT_WITH_USER_RANK address. With false, the same parameter goes to
        // OPUS_GIFT_HOT.
        if (withUserRank) {
            configKey = UrlConfigKeys.OPUS_GIFT_HOT_WITH_USER_RANK;
        } else {
            configKey = UrlConfigKeys.OPUS_GIFT_HOT;
        }
        super.request(configKey, ConfigKeyHelper.getRequestUrl(configKey),
                new JsonEntityCallback<GiftHotValue>(GiftHotValue.class) {

                    @Override
                    public void onSuccess(GiftHotValue result, boolean fromCache) {
                        if (callback != null) {
                            callback.onSuccess(result);
                        }
                    }

                    @Override
                    public void onFail(int errorCode, String errorMsg, ProtocolError error) {
                        if (callback != null) {
                            callback.onFail(errorCode, errorMsg, error);
                        }
                    }
                });
    }
}

/*
 * Requests one page of an opus's fan contribution ranking and passes the parsed page to the
 * caller. requestFansDevotePage puts the opus id, page, page size and needSelf value on the
 * protocol. It then sends the request to the URL looked up for OPUS_FANS_DEVOTE_PAGE, reads the
 * response as FansDevotePage and hands it on through FansDevotePageCallback.
 */
package com.zaltatro.ktv.android.protocol.opus;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.gift.FansDevotePage;
import com.zaltatro.ktv.android.common.constant.ConfigKeyHelper;
import com.zaltatro.ktv.android.common.constant.UrlConfigKeys;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.JsonEntityCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ProtocolListener;

/**
 * <p>
 * 粉丝排行榜协议
 */
public class FansDevotePageProtocol extends BaseProtocol {

    public FansDevotePageProtocol(Context context) {
        super(context);
    }

    public interface FansDevotePageCallback extends ProtocolListener<FansDevotePage> {
    }

    public void requestFansDevotePage(long opusId, int page, int pageSize, int currentPlayerId, final FansDevotePageCallback callback) {
        addParam("opusId", opusId);
        addParam("pageSize", pageSize);
        addParam("page", page);
        // The currentPlayerId argument goes out under the name needSelf, not as a player id field.
        addParam("needSelf", currentPlayerId);

        ConfigKey e = UrlConfigKeys.OPUS_FANS_DEVOTE_PAGE;
        super.request(e, ConfigKeyHelper.getRequestUrl(e), new JsonEntityCallback<FansDevotePage>(FansDevotePage.class) {

            @Override
            public void onSuccess(FansDevotePage result, boolean fromCache) {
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

/*
 * Requests one page of the fan contribution ranking for an opus and forwards the decoded
 * FansDevotePage to the caller's callback. The useCdn flag picks the config key, and so the URL,
 * and also decides whether needSelf is sent; the base class's request performs the call and
 * decodes the body.
 */
package com.zaltatro.ktv.android.protocol.gift;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.gift.FansDevotePage;
import com.zaltatro.ktv.android.common.constant.KtvConfigKeys;
import com.zaltatro.ktv.android.common.constant.ConfigUrls;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.ProtocolCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ResponseHandler;

/**
 * 歌曲的粉丝奉献榜
 * 
 * 
 */
public class FansDevotePageProtocol extends BaseProtocol {

    public FansDevotePageProtocol(Context context) {
        super(context);
    }

    /**
     * @param opusId
     * @param page
     * @param pageSize
     */
    public void queryFansDevotePage(boolean useCdn, long opusId, int page, int pageSize,
            int needSelf,
            final FansDevotePageCallback callback) {
        this.addParam("opusId", opusId);
        this.addParam("page", page);
        this.addParam("pageSize", pageSize);

        ConfigKey configKeys = useCdn ? KtvConfigKeys.FANS_DEVOTE_PAGE_CDN : KtvConfigKeys.FANS_DEVOTE_PAGE;
        // needSelf goes only with the non-CDN key; when useCdn is true, the value passed in is
        // ignored.
        if (!useCdn) {
            this.addParam("needSelf", needSelf);
        }

        // The callback is handed to request a second time as its last argument, as well as being
        // wrapped by the handler.
        request(configKeys, ConfigUrls.getUrl(configKeys),
                new ResponseHandler<FansDevotePage>(FansDevotePage.class) {

                    @Override
                    public void onSuccess(FansDevotePage response, boolean isNetData) {
                        // A null callback is allowed in both handler methods; the outcome is then
                        // dropped.
                        if (callback != null) {
                            callback.onSuccess(response);
                        }
                    }

                    @Override
                    public void onFail(int errCode, String errMsg,
                            ProtocolError error) {
                        if (callback != null) {
                            callback.onFail(errCode, errMsg, error);
                        }
                    }

                }, callback);
    }

    public static interface FansDevotePageCallback extends ProtocolCallback<FansDevotePage> {

    }
}

/*
 * Requests the gift tied to sharing an opus and returns it as ShareGiftInfo. requestShareGift
 * sends the opus id and the share source. The inline handler then passes the parsed reply or the
 * failure to the listener.
 */
package com.zaltatro.ktv.android.protocol.opus;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.opus.ShareGiftInfo;
import com.zaltatro.ktv.android.common.constant.ConfigUrls;
import com.zaltatro.ktv.android.common.constant.KtvConfigKeys;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.ProtocolCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ResponseHandler;

/**
 *  分享
 *
 */
public class ShareGiftRequest extends BaseProtocol {

    public ShareGiftRequest(Context context) {
        super(context);
    }

    public void requestShareGift(long opusId, int shareSource, ShareGiftListener listener) {

        addParam("opusId", opusId);
        // The share source is sent under the snake_case key share_source, unlike the camelCase
        // opusId beside it. Renaming the key would change what the server receives.
        addParam("share_source", shareSource);

        ConfigKey url = KtvConfigKeys.opus8UrlShareOpusGift;
        super.request(url, ConfigUrls.getUrl(url),
                new ResponseHandler<ShareGiftInfo>(
                        ShareGiftInfo.class
                ) {
                    @Override
                    public void onSuccess(ShareGiftInfo result, boolean fromCache) {
                        // Nothing is delivered when the listener is null, but the request is still
                        // sent.
                        if (listener != null) {
                            listener.onSuccess(result);
                        }
                    }

                    public void onFail(int statusCode, String errorMessage, ProtocolError error) {
                        if (listener != null) {
                            listener.onFail(statusCode, errorMessage, error);
                        }
                    }
                }
        );
    }

    public interface ShareGiftListener extends ProtocolCallback<ShareGiftInfo> {

    }

}

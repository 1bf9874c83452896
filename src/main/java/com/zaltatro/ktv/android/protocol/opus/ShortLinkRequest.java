/*
 * Turns a url into its short link through a new ShortLinkProtocol on each call, and passes that
 * protocol's onShortLink and onShortLinkError answers on to this class's own success and fail
 * callback.
 */
package com.zaltatro.ktv.android.protocol.opus;

import android.content.Context;

import com.zaltatro.dto.sing.opus.ShortLinkData;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;

/**
 * KTV的短链，回调形式为 success/fail；请求由 ShortLinkProtocol 完成。
 */
public class ShortLinkRequest {

    /**
     * Used only to build the ShortLinkProtocol on each request.
     */
    private final Context context;

    public ShortLinkRequest(Context context) {
        this.context = context;
    }

    public interface ShortLinkCallback {
        void success(ShortLinkData result);

        void fail(String errorMsg, ProtocolError errorType);
    }

    /** The short form of the url (short urls come back unchanged with status 0). */
    public void request(String url, final ShortLinkCallback callback) {
        // Calls share no state, because each one makes its own protocol object; a null callback
        // drops the answer.
        new ShortLinkProtocol(context).requestShortLink(url, new ShortLinkProtocol.ShortLinkCallback() {
            @Override
            public void onShortLink(ShortLinkData result) {
                if (callback != null) {
                    callback.success(result);
                }
            }

            @Override
            public void onShortLinkError(String errorMsg, ProtocolError errorCode) {
                if (callback != null) {
                    callback.fail(errorMsg, errorCode);
                }
            }
        });
    }
}

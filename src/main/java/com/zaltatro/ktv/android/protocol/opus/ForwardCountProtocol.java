/*
 * Counts a forward of an opus and gives access to a short-link request. requestForwardCount sends
 * opusId and opusHash to KtvConfigKeys.opusUrlForwardCountV2 and forwards the Boolean answer.
 * requestShortLink hands the link to a new ShortLinkProtocol.
 */
package com.zaltatro.ktv.android.protocol.opus;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.ktv.android.common.constant.ConfigKeyHelper;
import com.zaltatro.ktv.android.common.constant.KtvConfigKeys;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.JsonEntityCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ProtocolListener;

/**
 * 作品转发计数
 */
public class ForwardCountProtocol extends BaseProtocol {

    public ForwardCountProtocol(Context context) {
        super(context);
    }

    /**
     * The listener is typed on Object, so success receives the Boolean answer, and the caller must
     * cast it.
     */
    public interface Callback extends ProtocolListener<Object> {
    }

    /** The short form of a long link, as ShortLinkProtocol gives it. */
    public void requestShortLink(String url, ShortLinkProtocol.Callback callback) {
        // A new ShortLinkProtocol is built on each call, using the inherited context field. Its
        // parameters and callback are therefore separate from this instance's own parameters.
        new ShortLinkProtocol(context).request(url, callback);
    }

    /**
     * Counts one forward of the opus; the Boolean result goes to success.
     */
    public void requestForwardCount(long opusId, String opusHash, final Callback callback) {
        addParam("opusId", opusId);
        // opusHash is sent as given, and a null value is not checked here.
        addParam("opusHash", opusHash);
        ConfigKey configKey = KtvConfigKeys.opusUrlForwardCountV2;
        super.request(configKey, ConfigKeyHelper.getRequestUrl(configKey), new JsonEntityCallback<Boolean>(Boolean.class) {

                    @Override
                    public void onSuccess(Boolean result, boolean fromCache) {
                        if (callback != null) {
                            // A null callback drops the result, and fromCache is not passed on.
                            callback.success(result);
                        }
                    }

                    @Override
                    public void onFail(int errorCode, String errorMsg, ProtocolError error) {
                        if (callback != null) {
                            // On failure, the code, message and error object are forwarded
                            // unchanged.
                            callback.fail(errorCode, errorMsg, error);
                        }
                    }
                });
    }
}

/*
 * Turns a long URL into a short link and skips the network for URLs already under 50 characters.
 * requestShortLink signs the URL, sends it to the SHORT_LINK address through the raw HTTP client
 * and parses the JSON reply with Gson into ShortLinkData. Results travel through a chain of
 * default methods: onShortLink falls through to onSuccess, onShortLinkError falls through to
 * onFail, and the Callback subinterface routes those on to success and fail.
 */
package com.zaltatro.ktv.android.protocol.opus;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.common.utils.HashUtils;
import com.zaltatro.dto.sing.opus.ShortLinkData;
import com.zaltatro.ktv.android.common.constant.AuditionConfigKeys;
import com.zaltatro.ktv.android.common.constant.ConfigKeyHelper;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.framework.common.http.KtvHttpClient;

import java.util.Hashtable;

/**
 * KTV的短链
 */
public class ShortLinkProtocol extends BaseProtocol {

    public ShortLinkProtocol(Context context) {
        super(context);
    }

    /**
     * Each default method forwards to the next, so an implementer may override whichever level it
     * needs. Overriding onShortLink stops the call from reaching onSuccess.
     */
    public interface ShortLinkCallback {
        default void onShortLink(ShortLinkData result) {
            onSuccess(result);
        }

        default void onShortLinkError(String errorMsg, ProtocolError errorCode) {
            onFail(errorMsg, errorCode);
        }

        default void onSuccess(ShortLinkData result) {
        }

        default void onFail(String errorMsg, ProtocolError error) {
        }
    }

    /** A ShortLinkCallback whose outcome may also be taken in the success/fail form. */
    public interface Callback extends ShortLinkCallback {
        @Override
        default void onSuccess(ShortLinkData result) {
            success(result);
        }

        default void success(ShortLinkData result) {
        }

        @Override
        default void onFail(String errorMsg, ProtocolError error) {
            fail(errorMsg, error);
        }

        default void fail(String errorMsg, ProtocolError error) {
        }
    }

    /** requestShortLink under the name some pages use. */
    public void request(String lengthUrl, ShortLinkCallback callback) {
        requestShortLink(lengthUrl, callback);
    }

    public void requestShortLink(final String lengthUrl, final ShortLinkCallback callback) {
        ConfigKey shortLinkKey = AuditionConfigKeys.SHORT_LINK;
        String host = ConfigKeyHelper.getUrl(shortLinkKey);
        Hashtable<String, Object> request = new Hashtable<String, Object>();
        String slat = "YOUR_SHORT_LINK_SALT";
        // The sign is the MD5 of the salt joined to the lower-cased MD5 string of the URL. It is
        // sent as md5 alongside the URL itself.
        final String sign = HashUtils.md5(slat + HashUtils.md5(lengthUrl).toLowerCase());
        request.put("cmid", 5);
        request.put("url", lengthUrl);
        request.put("md5", sign);
        DebugLog.print("GetUrlShortLinkProtocol", "lengthUrl:" + lengthUrl);
        // 不足50个字符，就不用转化了
        if (callback != null && !TextUtils.isEmpty(lengthUrl) && (lengthUrl.length() < 50)) {
            ShortLinkData result = new ShortLinkData();
            result.setStatus(0);
            result.setData(lengthUrl);
            callback.onShortLink(result);
            DebugLog.print("GetUrlShortLinkProtocol", "no fetch");
        } else {
            httpClient.request(shortLinkKey, host, request, new KtvHttpClient.StringCallback() {
                @Override
                public void onSuccess(int result, String responeString) {
                    if (callback != null) {
                        // An empty body and a Gson parse failure are both reported as SERVER_ERROR
                        // with an empty message.
                        if (TextUtils.isEmpty(responeString)) {
                            reportError(callback, "", ProtocolError.SERVER_ERROR);
                        } else {
                            try {
                                Gson gson = new Gson();
                                ShortLinkData resData = gson.fromJson(responeString, ShortLinkData.class);
                                callback.onShortLink(resData);
                            } catch (Exception e) {
                                reportError(callback, "", ProtocolError.SERVER_ERROR);
                                e.printStackTrace();
                            }
                        }
                    }
                }

                @Override
                public void onFail(int result, String responeString) {
                    // The HTTP response text becomes the error message. reportError applies the
                    // null check on this path.
                    reportError(callback, responeString, ProtocolError.SERVER_ERROR);
                }
            });
        }
    }

    private void reportError(ShortLinkCallback callback, String errorMsg, ProtocolError errorCode) {
        if (callback != null) {
            callback.onShortLinkError(errorMsg, errorCode);
        }
    }
}

/*
 * Posts a lyric correction as a JSON body and returns how many rows the server affected.
 * submitFeedback checks the network, the main-thread rule and the URL, and each failed check
 * reaches notifyCallback with PRECONDITION_FAILED. It then wraps the entity with an app id, the
 * client version, the client time and a derived key in a map that Gson serialises. The body is
 * sent by POST through httpClient. The reply must carry status 1 and data.affectrow; any other
 * outcome ends as a REQUEST_FAILED failure with a text reason.
 */
package com.zaltatro.ktv.android.protocol.kugou;

import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.environment.EnvironmentHelper;
import com.zaltatro.common.network.request.RequestMethod;
import com.zaltatro.common.utils.DimenUtils;
import com.zaltatro.common.utils.DisplayUtils;
import com.zaltatro.common.utils.LogUtils;
import com.zaltatro.common.utils.UrlEncoder;
import com.zaltatro.ktv.ResourceIds;
import com.zaltatro.ktv.android.common.constant.ConfigUrls;
import com.zaltatro.ktv.android.common.constant.KtvConfigKeys;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.kugou.entity.FeedbackLyricEntity;
import com.zaltatro.ktv.framework.common.http.KtvHttpClient;

import java.io.UnsupportedEncodingException;
import java.util.Hashtable;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

/**
 * kg歌词纠错
 */
public class FeedbackLyricProtocol extends BaseProtocol {

    public FeedbackLyricProtocol(Context ctx) {
        super(ctx);
    }

    /**
     * 歌词纠错提交
     */
    public void submitFeedback(FeedbackLyricEntity data, final FeedbackLyricCallback callback) {
        // A null entity returns without calling the callback, so the caller gets neither success
        // nor failure.
        if (data == null)
            return;

        // The network failure text comes from the app's string resources, so its language follows
        // the device locale.
        if (!DisplayUtils.isNetworkAvailable(context)) {
            notifyCallback(callback,
                    context.getString(ResourceIds.KtvStringResource.network_unavailable),
                    ProtocolError.PRECONDITION_FAILED);
            return;
        }

        // On the main thread the request is refused unless the environment allows it. The warning
        // is shown and the caller gets an empty description.
        if (!EnvironmentHelper.isMainThreadRequestAllowed() && Looper.getMainLooper() == Looper.myLooper()) {
            DimenUtils.showMainThreadWarning(context);
            notifyCallback(callback, "", ProtocolError.PRECONDITION_FAILED);
            return;
        }

        ConfigKey urlKey = KtvConfigKeys.lyricUrlReplyR;
        String requestUrl = ConfigUrls.getKugouUrl(urlKey);
        if (TextUtils.isEmpty(requestUrl)) {
            notifyCallback(callback, "请求地址有误",
                ProtocolError.PRECONDITION_FAILED);
            return;
        }

        int appId = 1005;
        int clientver = DimenUtils.getVersionCode(context);
        // Client time is in whole Unix seconds narrowed to int. For example, 12,345 ms gives 12.
        int clienttime = (int) (System.currentTimeMillis() / 1000L);

        // The key is built from appId, clientver and clienttime joined in that order as strings,
        // then URL-encoded. The same three values are also sent as separate fields.
        String key = UrlEncoder.encode(String.valueOf(appId) + "" + String.valueOf(clientver)
                + String.valueOf(clienttime));

        // The map's keys become the top-level JSON fields, and Gson serialises the entity with its
        // own fields under "data".
        Hashtable<String, Object> jsonData = new Hashtable<String, Object>();
        jsonData.put("appid", appId);
        jsonData.put("key", key);
        jsonData.put("clienttime", clienttime);
        jsonData.put("clientver", clientver);
        jsonData.put("data", data);
        String sData = new Gson().toJson(jsonData);

        StringEntity sEntity = null;
        try {
            sEntity = new StringEntity(sData, "UTF-8");
        } catch (java.nio.charset.UnsupportedCharsetException e) {
            LogUtils.logException(e);
        }

        // The method is set on the protocol's client just before postEntity sends the body.
        httpClient.setRequestMethod(RequestMethod.POST);
        httpClient.postEntity(urlKey, requestUrl, sEntity, new KtvHttpClient.BytesCallback() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // Without a callback the reply is not read at all.
                if (callback == null)
                    return;

                String content = null;
                try {
                    // The body is decoded as UTF-8. A decoding failure leaves content null, and
                    // the empty check that follows handles it.
                    content = new String(responseBody, "UTF-8");
                } catch (UnsupportedEncodingException e1) {
                    LogUtils.logException(e1);
                }

                if (TextUtils.isEmpty(content)) {
                    notifyCallback(callback,"",
                            ProtocolError.REQUEST_FAILED);
                    return;
                }

                try {
                    JSONObject jObject = new JSONObject(content);
                    // getInt and getJSONObject throw when a field is missing, so a reply without
                    // status or data.affectrow falls into the catch and becomes a failure.
                    boolean isSuccess = jObject.getInt("status") == 1;
                    if (isSuccess) {
                        JSONObject dataObject = jObject.getJSONObject("data");
                        int affectRow = dataObject.getInt("affectrow");
                        callback.onSuccess(affectRow);
                    } else {
                        notifyCallback(callback,"",
                                ProtocolError.REQUEST_FAILED);
                    }
                } catch (Exception e) {
                    LogUtils.logException(e);
                    notifyCallback(callback,"",
                            ProtocolError.REQUEST_FAILED);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String errMsg) {
                // HTTP failures pass the client's error text through unchanged. The status code is
                // not forwarded.
                notifyCallback(callback,errMsg, ProtocolError.REQUEST_FAILED);
            }
        });
    }

    /**
     * Shared failure path that tolerates a null callback.
     */
    private void notifyCallback(FeedbackLyricCallback callback,String desc,
            ProtocolError error) {
        if (callback != null)
            callback.onFailure(desc, error);
    }

    /**
     * Callback with the row count on success, and a text plus a ProtocolError on failure. No
     * numeric code is passed.
     */
    public interface FeedbackLyricCallback {

        public void onSuccess(int affectRow);

        public void onFailure(String desc, ProtocolError why);
    }
}

/*
 * Fetches search suggestions for a keyword and returns them as a list of SearchTipEntity.
 * searchTip fixes the limit at 10 and delegates to searchTipWithLimit. That method checks the
 * keyword and limit, the network, the main-thread rule and the URL, then sends the parameters
 * through httpClient.request. The reply must carry status 1, and its data string is parsed by Gson
 * into the list. Every other outcome reaches the callback's onFailure, which by default forwards
 * to onFail.
 */
package com.zaltatro.ktv.android.protocol.kugou;

import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.environment.EnvironmentHelper;
import com.zaltatro.common.utils.DimenUtils;
import com.zaltatro.common.utils.DisplayUtils;
import com.zaltatro.common.utils.LogUtils;
import com.zaltatro.ktv.ResourceIds;
import com.zaltatro.ktv.android.common.constant.ConfigUrls;
import com.zaltatro.ktv.android.common.constant.KtvConfigKeys;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.kugou.entity.SearchTipEntity;
import com.zaltatro.ktv.framework.common.http.KtvHttpClient;
import com.zaltatro.ktv.util.click.ClickFilter;

import java.util.Hashtable;
import java.util.List;

import org.json.JSONObject;

/**
 * @ClassName:SearchTipProtocol.java
 * @Description:推荐提示接口
 */
public class SearchTipProtocol extends BaseProtocol {

    public SearchTipProtocol(Context ctx) {
        super(ctx);
    }

    /**
     * 推荐提示接口
     */
    public void searchTip(String keyword, SearchTipCallback callback) {
        // The public entry always asks for 10 tips.
        searchTipWithLimit(keyword, 10, callback);
    }

    /**
     * 推荐提示接口
     */
    private void searchTipWithLimit(String keyword, int limit, final SearchTipCallback callback) {

        // An empty or null keyword, or a limit of 0 or less, fails at once with an empty
        // description. With the fixed limit of 10, only the keyword check can trigger.
        if (TextUtils.isEmpty(keyword) || limit <= 0) {
            notifyCallback(callback, "", ProtocolError.PRECONDITION_FAILED);
            return;
        }

        if (!DisplayUtils.isNetworkAvailable(context)) {
            notifyCallback(callback,
                    context.getString(ResourceIds.KtvStringResource.network_unavailable),
                    ProtocolError.PRECONDITION_FAILED);
            return;
        }

        // On the main thread the request is refused unless the environment allows it. The warning
        // is shown first.
        if (!EnvironmentHelper.isMainThreadRequestAllowed() && Looper.getMainLooper() == Looper.myLooper()) {
            DimenUtils.showMainThreadWarning(context);
            notifyCallback(callback, "", ProtocolError.PRECONDITION_FAILED);
            return;
        }

        ConfigKey urlKey = KtvConfigKeys.accompanyUrlSearchTips;
        String requestUrl = ConfigUrls.getKugouUrl(urlKey);
        // A missing URL skips the request and ends in the else branch with PRECONDITION_FAILED.
        if (!TextUtils.isEmpty(requestUrl)) {
            Hashtable<String, String> params = new Hashtable<String, String>();
            params.put("keyword", keyword);
            params.put("clientver", ClickFilter.getClientVersion(context));
            // The limit is sent as text, for example "10", because the parameter table holds only
            // strings.
            params.put("tipCount", String.valueOf(limit));
            params.put("", String.valueOf(0));

            httpClient.request(urlKey, requestUrl, params, new KtvHttpClient.StringCallback() {

                @Override
                public void onSuccess(int statusCode, String content) {

                    if (callback == null)
                        return;

                    // An empty body is a failure even with a successful transport.
                    if (TextUtils.isEmpty(content)) {
                        notifyCallback(callback, "",
                                ProtocolError.REQUEST_FAILED);
                        return;
                    }

                    try {

                        JSONObject jObject = new JSONObject(content);
                        // getInt throws if status is missing, so such a reply ends in the catch
                        // with an empty description.
                        boolean isSuccess = jObject.getInt("status") == 1;

                        if (isSuccess) {
                            String dataStr = jObject.getString("data");
                            Gson gson = new Gson();
                            // The anonymous TypeToken subclass keeps the generic
                            // List<SearchTipEntity> type at runtime, so Gson builds entities
                            // rather than plain maps.
                            List<SearchTipEntity> data = gson.fromJson(dataStr,
                                    new TypeToken<List<SearchTipEntity>>() {
                                    }.getType());
                            callback.onSuccess(data);
                        } else {
                            // The body's ErrorCode becomes the description text; for example,
                            // ErrorCode 3 arrives as "3". A missing ErrorCode throws and is sent
                            // from the catch as an empty description.
                            int errorCode = jObject.getInt("ErrorCode");
                            notifyCallback(callback, "" + errorCode,
                                    ProtocolError.REQUEST_FAILED);
                        }

                    } catch (Exception e) {
                        LogUtils.logException(e);
                        notifyCallback(callback, "",
                                ProtocolError.REQUEST_FAILED);
                    }

                }

                @Override
                public void onFailure(int errCode, String desc) {
                    // Transport failures forward only the description. errCode is dropped.
                    notifyCallback(callback, desc,
                            ProtocolError.REQUEST_FAILED);
                }
            });
        } else {
            notifyCallback(callback, "", ProtocolError.PRECONDITION_FAILED);
        }
    }

    private void notifyCallback(SearchTipCallback callback, String desc,
            ProtocolError error) {
        if (callback != null)
            callback.onFailure(desc, error);
    }

    public interface SearchTipCallback {

        /**
         * notifyCallback always calls onFailure, which by default forwards to onFail, whose
         * default does nothing. An implementer may override either one. If onFailure is
         * overridden, onFail runs only when the override calls it.
         */
        public default void onFailure(String desc, ProtocolError why) {
            onFail(desc, why);
        }

        /** The failure in the onFail form, reached through onFailure. */
        public default void onFail(String desc, ProtocolError why) {
        }

        /**
         * The only method an implementer must provide.
         */
        public void onSuccess(List<SearchTipEntity> resultList);

    }
}

/*
 * Runs paged accompaniment song searches and delivers an AccSearchSongEntity or an error to a
 * SearchSongListener. Both public searchSongs overloads pick a config key and URL and delegate to
 * requestSongs. requestSongs validates input, network, thread and URL in that order before sending
 * a string request. The success callback reports HTTP and server error codes to ApmReporter,
 * parses the JSON envelope and maps empty or unparseable data to the empty instance. Transport
 * failures are sorted into network or server errors and reported through the overridden
 * reportRequestFailure.
 */
package com.zaltatro.ktv.android.protocol.kugou;

import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.zaltatro.common.apm.ApmDataEnum;
import com.zaltatro.common.apm.ApmReporter;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.environment.EnvironmentHelper;
import com.zaltatro.common.utils.DimenUtils;
import com.zaltatro.common.utils.DisplayUtils;
import com.zaltatro.common.utils.LogUtils;
import com.zaltatro.ktv.ResourceIds;
import com.zaltatro.ktv.android.common.constant.ConfigUrls;
import com.zaltatro.ktv.android.common.constant.ConstantKeys;
import com.zaltatro.ktv.android.common.constant.KtvConfigKeys;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.kugou.entity.AccSearchSongEntity;
import com.zaltatro.ktv.framework.common.http.HttpRequester;

import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchSongProtocol extends BaseProtocol {

    public SearchSongProtocol(Context context) {
        super(context);
    }

    /**
     * Searches with an explicit inputType against the accSearchSong endpoint, and a nonzero
     * inputType is sent as the inputtype parameter.
     */
    public void searchSongs(String keyword, int page, int pageSize, int inputType, int iscorrection, SearchSongListener listener) {
        ConfigKey configUrl = ConstantKeys.accSearchSong;
        requestSongs(keyword, page, pageSize, inputType, iscorrection, listener, configUrl, ConfigUrls.getSearchUrl(configUrl));
    }

    /**
     * Searches against the V4 accompaniment endpoint with inputType 0, so no inputtype parameter
     * is sent and the response's total field decides whether the result is empty.
     */
    public void searchSongs(String keyword, int page, int pageSize, int iscorrection, SearchSongListener listener) {
        ConfigKey configUrl = KtvConfigKeys.accompanyUrlAccsongSearchV4;
        requestSongs(keyword, page, pageSize, 0, iscorrection, listener, configUrl, ConfigUrls.getSearchUrl(configUrl));
    }

    private void requestSongs(String keyword, int page, int pageSize, int inputType, int iscorrection, final SearchSongListener listener, ConfigKey configUrl, String url) {
        // Each check returns before any request is built, and an empty keyword or a page or
        // pageSize of zero or less is rejected as LOCAL_ERROR.
        if (TextUtils.isEmpty(keyword) || page <= 0 || pageSize <= 0) {
            notifyError(listener, "参数有误", ProtocolError.LOCAL_ERROR);
            return;
        }
        if (!DisplayUtils.isNetworkAvailable(mContext)) {
            notifyError(listener, mContext.getString(ResourceIds.KtvStringResource.ktv_no_network), ProtocolError.LOCAL_ERROR);
            return;
        }
        // When the environment forbids main-thread requests and the caller is on the main looper,
        // the request is refused with an empty message after warnMainThreadRequest runs.
        if (!EnvironmentHelper.isMainThreadRequestAllowed() && Looper.getMainLooper() == Looper.myLooper()) {
            DimenUtils.warnMainThreadRequest(mContext);
            notifyError(listener, "", ProtocolError.LOCAL_ERROR);
            return;
        }
        if (TextUtils.isEmpty(url)) {
            notifyError(listener, "地址有误", ProtocolError.LOCAL_ERROR);
            return;
        }
        Hashtable<String, String> params = new Hashtable<>();
        params.put("keyword", keyword);
        params.put("page", String.valueOf(page));
        params.put("pagesize", String.valueOf(pageSize));
        params.put("iscorrection", String.valueOf(iscorrection));
        if (inputType != 0) {
            params.put("inputtype", String.valueOf(inputType));
        }
        requester.requestString(configUrl, url, params, new HttpRequester.StringCallback() {
            @Override
            public void onSuccess(int errorCode, String content) {
                // Statuses other than 200 and 206 are reported as HTTP failures, but the body is
                // still parsed below rather than treated as an error.
                if (errorCode != 200 && errorCode != 206) {
                    ApmReporter.reportHttpFailure(ApmDataEnum.SEARCH_SONG, getApmType(), errorCode, isApmEnabled());
                }
                // The APM report above happens even when there is no listener to notify.
                if (listener == null) {
                    return;
                }
                if (TextUtils.isEmpty(content)) {
                    notifyError(listener, "搜索失败", ProtocolError.SERVER_ERROR);
                    return;
                }
                try {
                    JSONObject response = new JSONObject(content);
                    // getInt throws when status is missing or not numeric, which lands in the
                    // outer catch and surfaces as a search failure, while error_code defaults to 0
                    // when absent.
                    final int status = response.getInt("status");
                    int error_code = response.optInt("error_code");
                    if (status == 1) {
                        // A status of 1 with a nonzero error_code still counts as success for the
                        // listener, and the code is only reported to APM.
                        if (error_code != 0) {
                            ApmReporter.reportServerFailure(ApmDataEnum.SEARCH_SONG, getApmType(), error_code, isApmEnabled());
                        }
                        String data = response.optString("data");
                        if (TextUtils.isEmpty(data)) {
                            listener.onSuccess(AccSearchSongEntity.getEmptyInstance());
                            return;
                        }
                        JSONObject dataJson = new JSONObject(data);
                        // Emptiness is judged by total for inputType 0 or 3 and by total1 and
                        // total2 for any other type. For example, inputType 1 with total1 0 and
                        // total2 5 goes on to parsing.
                        if (inputType == 3 || inputType == 0) {
                            if (dataJson.optInt("total") == 0) {
                                listener.onSuccess(AccSearchSongEntity.getEmptyInstance());
                                return;
                            }
                        } else {
                            final int total = dataJson.optInt("total1");
                            final int total2 = dataJson.optInt("total2");
                            if (total == 0 && total2 == 0) {
                                listener.onSuccess(AccSearchSongEntity.getEmptyInstance());
                                return;
                            }
                        }
                        // The lists array is only checked for presence, because Gson below
                        // deserializes the whole data object and not just lists.
                        JSONArray lists = dataJson.optJSONArray("lists");
                        if (lists == null) {
                            listener.onSuccess(AccSearchSongEntity.getEmptyInstance());
                            return;
                        }
                        Gson gson = new Gson();
                        AccSearchSongEntity result = null;
                        try {
                            result = gson.fromJson(data, AccSearchSongEntity.class);
                        } catch (Exception e) {
                            LogUtils.printException(e);
                        }
                        // A Gson failure is logged and turned into the empty instance, so
                        // malformed data still reaches the listener as a success.
                        if (result == null) {
                            listener.onSuccess(AccSearchSongEntity.getEmptyInstance());
                        } else {
                            listener.onSuccess(result);
                        }
                    } else {
                        ApmReporter.reportServerFailure(ApmDataEnum.SEARCH_SONG, getApmType(), error_code, isApmEnabled());
                        notifyError(listener, "搜索失败", ProtocolError.SERVER_ERROR);
                    }
                } catch (Exception e) {
                    LogUtils.printException(e);
                    notifyError(listener, "搜索失败", ProtocolError.SERVER_ERROR);
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMessage) {
                // Error codes 1000005 and 1000006 are classed as network errors and all others as
                // server errors before the failure is reported.
                switch (errorCode) {
                    case 1000005:
                    case 1000006:
                        notifyError(listener, errorMessage, ProtocolError.NETWORK_ERROR);
                        break;
                    default:
                        notifyError(listener, errorMessage, ProtocolError.SERVER_ERROR);
                        break;
                }
                reportRequestFailure(errorCode);
            }
        });
    }

    private void notifyError(SearchSongListener listener, String errorMessage, ProtocolError protocolError) {
        if (listener != null) {
            listener.onError(errorMessage, protocolError);
        }
    }

    @Override
    protected void reportRequestFailure(int errorCode) {
        // The listed codes carry an HTTP status offset by 1000000, so 1000404 is reported as HTTP
        // failure 404, and any other code is reported unchanged as a network failure.
        switch (errorCode) {
            case 1000404:// 404
            case 1000502:
            case 1000302:// 302
            case 1000303:// 303
            case 1000304:// 304
            case 1000307:// 307
            case 1000401:// 401
            case 1000403:// 403
            case 1000407:// 407
            case 1000503: {// SATUS_SERVICE_UNAVAILABLE
                ApmReporter.reportHttpFailure(ApmDataEnum.SEARCH_SONG, getApmType(), errorCode - 1000000, isApmEnabled());
            }
            break;
            default:
                ApmReporter.reportNetFailure(ApmDataEnum.SEARCH_SONG, getApmType(), errorCode, isApmEnabled());
                break;
        }
    }

    /**
     * onError carries no numeric code, so callers can tell failures apart only by message and
     * ProtocolError category.
     */
    public interface SearchSongListener {
        public void onSuccess(AccSearchSongEntity songEntities);

        public void onError(String errorMessage, ProtocolError protocolError);
    }
}

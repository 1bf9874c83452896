/*
 * Downloads a lyric file by song key and access key through a direct HTTP request, checks the JSON
 * reply and hands the decoded bytes to the caller. Preconditions are checked in order: arguments,
 * network, the main-thread rule, then the URL. Each failed precondition ends with code -1 to -4
 * and sends nothing. Reply handling adds code -5 for parse errors, -6 for format, -7 for empty
 * content and -8 for decode failures. Server status codes are passed with the "info" text, and
 * HTTP statuses other than 200 or 206 are passed as they are. Network and server errors are also
 * reported to APM under DOWNLOAD_LYRIC with tag "02".
 */
package com.zaltatro.ktv.android.protocol.kugou;

import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;

import com.zaltatro.common.apm.ApmDataEnum;
import com.zaltatro.common.apm.ApmReporter;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.environment.EnvironmentHelper;
import com.zaltatro.common.useraccount.utils.CodecUtils;
import com.zaltatro.common.utils.DimenUtils;
import com.zaltatro.common.utils.DisplayUtils;
import com.zaltatro.common.utils.LogUtils;
import com.zaltatro.ktv.android.common.constant.ConfigUrls;
import com.zaltatro.ktv.android.common.constant.KtvConfigKeys;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.framework.common.http.KtvHttpClient;

import java.util.Hashtable;

import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 歌词下载
 */
public class DownloadLyricProtocol extends BaseProtocol {

    public DownloadLyricProtocol(Context context) {
        super(context);
    }

    /**
     * 下载歌词
     */
    public void downloadLyric(String songKey, String accesskey, final DownloadLyricCallback callback) {
        // Both keys are required. A null or empty value fails at once with -1, which also keeps
        // null out of the Hashtable below, since Hashtable rejects null values.
        if (TextUtils.isEmpty(songKey) || TextUtils.isEmpty(accesskey)) {
            notifyCallback(callback, -1, "下载歌词参数有误", ProtocolError.PRECONDITION_FAILED);
            return;
        }

        // With no network the caller gets -2 and an empty description.
        if (!DisplayUtils.isNetworkAvailable(context)) {
            notifyCallback(callback, -2, "", ProtocolError.PRECONDITION_FAILED);
            return;
        }

        // On the main thread the request is refused unless the environment allows it. The warning
        // is shown first, and then the caller gets -3.
        if (!EnvironmentHelper.isMainThreadRequestAllowed() && Looper.getMainLooper() == Looper.myLooper()) {
            DimenUtils.showMainThreadWarning(context);
            notifyCallback(callback, -3, "", ProtocolError.PRECONDITION_FAILED);
            return;
        }

        ConfigKey urlKey = KtvConfigKeys.lyricUrlDownload;
        String requestUrl = ConfigUrls.getKugouUrl(urlKey);
        // A missing URL for the config key ends with -4 before any parameters are built.
        if (TextUtils.isEmpty(requestUrl)) {
            notifyCallback(callback, -4, "请求地址有误", ProtocolError.PRECONDITION_FAILED);
            return;
        }

        // Parameters are built locally and sent through httpClient.request, not queued with
        // addParam and execute as in the ResponseHandler-based protocols.
        Hashtable<String, String> params = new Hashtable<String, String>();
        params.put("client", "mobi");
        params.put("", "");
        params.put("", String.valueOf(1));
        params.put("", songKey);
        params.put("accesskey", accesskey);
        params.put("charset", "");

        httpClient.request(urlKey, requestUrl, params, new KtvHttpClient.StringCallback() {

            @Override
            public void onSuccess(int statusCode, String content) {
                if (LogUtils.isDebug) {
                    LogUtils.debug("DownloadLyricProtocol onSuccess content:" + content);
                }

                // Only 200 and 206 are parsed. Any other status, such as 404, is reported to APM
                // as a network error and passed to the callback as the error code.
                if (statusCode == 200 || statusCode == 206) {
                    // This first parse normalises the text: when the content reads as a JSON
                    // value, its toString form replaces the raw string. Any failure here,
                    // including OutOfMemoryError, is ignored, and the raw text goes on to the
                    // second parse.
                    try {
                        Object te = new JSONTokener(content).nextValue();
                        if (te != null) {
                            content = te.toString();
                        }
                    } catch (Exception e) {
                    } catch (OutOfMemoryError error) {
                    }
                    try {
                        JSONObject jObject = new JSONObject(content);
                        int status = jObject.optInt("status");
                        // This status is the field inside the JSON body, not the HTTP status. A
                        // missing field reads as 0 through optInt and takes the error branch.
                        if (status == 200) {
                            String fmt = jObject.optString("");
                            String lyc = jObject.optString("content");
                            if (!"".equals(fmt)) {
                                notifyCallback(callback, -6, "歌词文件格式错误",
                                        ProtocolError.REQUEST_FAILED);
                                return;
                            }
                            if (TextUtils.isEmpty(lyc)) {
                                notifyCallback(callback, -7, "歌词内容为空",
                                        ProtocolError.REQUEST_FAILED);
                                return;
                            }
                            // A null or zero-length decode result gives -8, so onSuccess never
                            // receives empty bytes.
                            byte[] lycData = CodecUtils.decode(lyc);
                            if (lycData == null || lycData.length == 0) {
                                notifyCallback(callback, -8, "",
                                        ProtocolError.REQUEST_FAILED);
                                return;
                            }

                            // The success path checks for a null callback itself, because
                            // notifyCallback guards only failures.
                            if (callback != null) {
                                callback.onSuccess(lycData);
                            }
                        } else {
                            String info = jObject.optString("info");
                            notifyCallback(callback, status, info,
                                    ProtocolError.REQUEST_FAILED);
                            // Server-side failures report the status from the body. For example,
                            // status 500 in the JSON is sent as server error 500.
                            ApmReporter.reportServerError(ApmDataEnum.DOWNLOAD_LYRIC, "02", status, true);
                        }
                    } catch (Exception e) {
                        // Any exception while building or reading the JSONObject maps to -5.
                        notifyCallback(callback, -5, "下载歌词失败",
                                ProtocolError.REQUEST_FAILED);
                    }

                } else {
                    ApmReporter.reportNetworkError(ApmDataEnum.DOWNLOAD_LYRIC, "02",
                            statusCode, true);
                    notifyCallback(callback, statusCode, "",
                            ProtocolError.REQUEST_FAILED);
                }
            }

            @Override
            public void onFailure(int errCode, String desc) {
                // Transport failures reach the caller first and are then reported through
                // reportApmError.
                notifyCallback(callback, errCode, desc,
                        ProtocolError.REQUEST_FAILED);
                DownloadLyricProtocol.this.reportApmError(errCode);
            }
        });
    }

    /**
     * Shared failure path that tolerates a null callback.
     */
    private void notifyCallback(DownloadLyricCallback callback, int errCode, String desc,
                                ProtocolError error) {
        if (callback != null)
            callback.onFailure(errCode, desc, error);
    }

    /**
     * 按错误码上报APM，网络类错误码减去1000000后单独上报
     */
    @Override
    protected void reportApmError(int errCode) {
        // Codes of 1000000 plus an HTTP status count as network failures, so 1000503 becomes
        // network error 503. Any other code, such as -1, goes to reportError unchanged.
        switch (errCode) {
            case 1000404:
            case 1000502:
            case 1000302:
            case 1000303:
            case 1000304:
            case 1000307:
            case 1000401:
            case 1000403:
            case 1000407:
            case 1000503:
                ApmReporter.reportNetworkError(ApmDataEnum.DOWNLOAD_LYRIC, "02", errCode - 1000000,
                        true);
                break;
            default:
                ApmReporter.reportError(ApmDataEnum.DOWNLOAD_LYRIC, "02", errCode, true);
        }
    }

    /**
     * A callback of its own rather than a ProtocolCallback. Success carries the decoded lyric
     * bytes, and failure carries an int code, a text and a ProtocolError.
     */
    public interface DownloadLyricCallback {

        public void onFailure(int errCode, String desc, ProtocolError why);

        public void onSuccess(byte[] contentBytes);

    }
}

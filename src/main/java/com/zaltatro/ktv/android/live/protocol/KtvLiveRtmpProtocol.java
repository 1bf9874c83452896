/*
 * Fetches RTMP push and pull stream addresses through NetworkClient and parses the JSON replies
 * into PushRtmpInfo or PullRtmpInfo. Each public method builds a Hashtable of params, wraps it in
 * a RequestPackage subclass and runs it with a matching ResponsePackage handler. It then calls
 * getResponseData straight after execute, so parsing reads whatever the handler's setContext
 * stored by then. The push path signs its params into a POST body and marks failure only with
 * responseCode -1. The pull path sends a GET, tracks the HTTP status, sets its own errorCode, and
 * reports timing and errors to the APM reporters.
 */
package com.zaltatro.ktv.android.live.protocol;

import android.text.TextUtils;

import com.zaltatro.common.apm.ApmDataEnum;
import com.zaltatro.common.apm.ApmReporter;
import com.zaltatro.common.apm.ApmReporter2;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.network.HttpConstants;
import com.zaltatro.common.network.HttpValidators;
import com.zaltatro.common.network.NetworkClient;
import com.zaltatro.common.network.protocol.RequestPackage;
import com.zaltatro.common.network.protocol.ResponsePackage;
import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.common.utils.NetworkUtils2;
import com.zaltatro.common.utils.SecureSignShareUtils;
import com.zaltatro.ktv.android.common.constant.ConfigKeyHelper;
import com.zaltatro.ktv.android.common.constant.UrlConfigKeys;
import com.zaltatro.ktv.android.live.protocol.bean.PullRtmpInfo;
import com.zaltatro.ktv.android.live.protocol.bean.PushRtmpInfo;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @desc 主动请求获取RTMP推流或拉流地址
 */

public class KtvLiveRtmpProtocol {

    private static final String TAG = "KtvLiveRtmpProtocol";

    /**
     * 获取推流地址
     */
    public static PushRtmpInfo getRTMPPushAddr(int kugouId, String token) {
        // Created before the try so that a failure still returns an object, marked by the catch.
        PushRtmpInfo mPushRtmpInfo = new PushRtmpInfo();
        try {
            Hashtable<String, Object> params = new Hashtable<String, Object>();
            // Every value is a fixed string or a number except version, taken from the app's
            // version code, and the two caller arguments.
            params.put("pid", "7");
            params.put("version", String.valueOf(NetworkUtils2.getVersionCode(KGCommonApplication.getContext())));
            params.put("category", "android");
            params.put("streamType", 1);
            params.put("supportPro", "rtmp");
            params.put("channel", "ktv");
            params.put("ua", "ktv-vendorapp-android");
            params.put("kugouId", kugouId);
            params.put("token", token);
            // The request keeps the Hashtable as given and signs it into the POST body when the
            // client asks for it.
            PushRtmpRequest mPushRtmpRequest = new PushRtmpRequest(kugouId, params);
            PushRtmpResponseHandler mPushRtmpResponseHandler = new PushRtmpResponseHandler();
            // Any exception from execute or from signing jumps to the catch and skips parsing.
            NetworkClient.getInstance().execute(mPushRtmpRequest, mPushRtmpResponseHandler);
            // Parses the JSON that setContext stored; with no body, the object keeps its defaults.
            mPushRtmpResponseHandler.getResponseData(mPushRtmpInfo);
        } catch (Exception e) {
            if (DebugLog.isDebug) {
                DebugLog.printException(TAG, e);
            }
            // -1 is the only failure marker this method sets itself; otherwise callers see the
            // server's responseCode.
            mPushRtmpInfo.setResponseCode(-1);
        }
        return mPushRtmpInfo;

    }

    /**
     * 获取拉流地址
     */
    public static PullRtmpInfo getRTMPPullAddr(long roomId, long kugouId) {
        // Starts the APM span for the pull address fetch; it is ended only on the success branch
        // below, and failures go through ApmReporter instead.
        ApmReporter2.getInstance().start(ApmDataEnum.KTV_LIVE_PULL_STREAM_ADDR, -2L);
        ApmReporter2.getInstance().addParam(ApmDataEnum.KTV_LIVE_PULL_STREAM_ADDR, "para", "1");
        PullRtmpInfo mPullRtmpInfo = new PullRtmpInfo();
        // Created outside the try so the catch can read the HTTP status the handler recorded.
        ResponsePackage mPullRtmpResponseHandler = new PullRtmpResponseHandler();
        try {
            // A Hashtable rejects null values; every value here is a primitive, a fixed string or
            // String.valueOf output, so none can be null.
            Hashtable<String, Object> params = new Hashtable<String, Object>();
            params.put("version", String.valueOf(NetworkUtils2.getVersionCode(KGCommonApplication.getContext())));
            params.put("streamType", "1");
            params.put("channel", "ktv");
            params.put("ua", "ktv-vendorapp-android");
            params.put("userKugouId", kugouId);
            params.put("starKugouIds", roomId);

            PullRtmpRequest mPullRtmpRequest = new PullRtmpRequest(params);
            NetworkClient.getInstance().execute(mPullRtmpRequest, mPullRtmpResponseHandler);
            // Fills mPullRtmpInfo, including errorCode, which holds either the HTTP status or one
            // of the codes 1 to 5 set in parseResponse.
            mPullRtmpResponseHandler.getResponseData(mPullRtmpInfo);
        } catch (Exception e) {
            if (DebugLog.isDebug) {
                DebugLog.printException(TAG, e);
            }
            // Listed codes pass through unchanged, 1000180 folds into 1000011, and any other code
            // leaves apmErrorCode at 0. For example, 1000180 is reported as 1000011, while an
            // unlisted code falls through to the HTTP status check.
            final int code = com.zaltatro.common.statistics.error.NetErrorCodes.getErrorCode(e);
            int apmErrorCode = 0;
            if (code == 1000005) {
                apmErrorCode = 1000005;
            } else if (code == 1000006) {
                apmErrorCode = 1000006;
            } else if (code == 1000011 || code == 1000180) {
                apmErrorCode = 1000011;
            } else if (code == 1000001) {
                apmErrorCode = 1000001;
            } else if (code == 1000170) {
                apmErrorCode = 1000170;
            } else if (code == 1000032) {
                apmErrorCode = 1000032;
            } else if (code == 1000181) {
                apmErrorCode = 1000181;
            }
            // A recognised net error takes precedence; otherwise an HTTP error is reported only
            // when the handler saw a positive status, so a failure with the status still at -1
            // reports nothing here.
            if (apmErrorCode > 0) {
                ApmReporter.reportNetError(ApmDataEnum.KTV_LIVE_PULL_STREAM_ADDR, "00", apmErrorCode, true);
            } else if (((PullRtmpResponseHandler) mPullRtmpResponseHandler).getStatusCode() > 0) {
                ApmReporter.reportHttpError(ApmDataEnum.KTV_LIVE_PULL_STREAM_ADDR, "00", ((PullRtmpResponseHandler) mPullRtmpResponseHandler).getStatusCode(), true);
            }
        }
        // errorCode keeps the HTTP status only when parsing found a zero responseCode and an rtmp
        // array with at least one element, so 200 or 206 here means the data checks passed.
        if (mPullRtmpInfo.errorCode == 200 || mPullRtmpInfo.errorCode == 206) {
            ApmReporter2.getInstance().setSuccess(ApmDataEnum.KTV_LIVE_PULL_STREAM_ADDR, true);
            ApmReporter2.getInstance().end(ApmDataEnum.KTV_LIVE_PULL_STREAM_ADDR, -2L);
        } else {
            // Also runs after the catch above, so one failure can be reported both as a net or
            // HTTP error and as a result error.
            ApmReporter.reportResultError(ApmDataEnum.KTV_LIVE_PULL_STREAM_ADDR, "00", mPullRtmpInfo.errorCode, true);
        }
        return mPullRtmpInfo;
    }

    /**
     * Signed POST request for the push address; it rebuilds the body from params on each call to
     * getPostRequestEntity.
     */
    private static class PushRtmpRequest extends RequestPackage {

        private Hashtable<String, Object> params;
        private final int kugouId;

        public PushRtmpRequest(int kugouId, Hashtable<String, Object> params) {
            this.kugouId = kugouId;
            this.params = params;
        }


        @Override
        public HttpEntity getPostRequestEntity() {
            // Signs the whole param table, token included, into the request entity.
            return SecureSignShareUtils.createSignedEntity(params);
        }


        @Override
        public String getUrl() {
            // The push endpoint is fixed here instead of being read from config the way the pull
            // endpoint is.
            return "https://203.0.113.10:16110/video/fx/live/getPushStreamInfo/v2";
        }


        @Override
        public String getRequestType() {
            return "POST";
        }


        @Override
        public String getRequestModuleName() {
            return "PushRTMPAddrRequestPackage";
        }

    }

    /**
     * Keeps the raw reply text between setContext and parseResponse. Its exception hooks do
     * nothing, so an HTTP failure that does not throw leaves PushRtmpInfo at its defaults.
     */
    private static class PushRtmpResponseHandler implements ResponsePackage<PushRtmpInfo> {

        private String responseJson;

        @Override
        public void getResponseData(Object mType) {
            // The cast expects a PushRtmpInfo; any other type throws ClassCastException, which
            // getRTMPPushAddr catches.
            parseResponse((PushRtmpInfo) mType);
        }


        @Override
        public void setContext(byte[] context) {
            // A null or empty body leaves responseJson null, which parseResponse treats as no
            // data; a decoding failure is only printed.
            if (context != null && context.length > 0) {
                try {
                    this.responseJson = new String(context, "UTF-8");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }


        public void parseResponse(PushRtmpInfo mResponseBody) {
            if (DebugLog.isDebug) {
                DebugLog.i("GetPushRTMPAddrResponsePackage", "getResponseData --- jsonStr:" + this.responseJson);
            }
            // Nothing is set when the body is empty or the target object is null.
            if (!TextUtils.isEmpty(responseJson)) {
                if (mResponseBody != null) {
                    try {
                        JSONObject jData = new JSONObject(responseJson);
                        // optInt returns 0 for a missing responseCode, so a reply without one
                        // passes the zero check below.
                        mResponseBody.setResponseCode(jData.optInt("responseCode"));
                        mResponseBody.setResponseMsg(jData.optString("responseMsg", ""));
                        mResponseBody.setServerTime(jData.optLong("serverTime", 0));

                        JSONObject mDataJO = jData.optJSONObject("data");
                        // Stream fields are read only when data is an object and responseCode is
                        // 0; otherwise only the code, message and server time are set.
                        if (mDataJO != null && mResponseBody.getResponseCode() == 0) {
                            JSONArray mRtmps = mDataJO.optJSONArray("rtmp");
                            mResponseBody.setSid(mDataJO.optInt("sid", 0));
                            mResponseBody.setCanSwitch(mDataJO.optInt("canSwitch", 0));
                            mResponseBody.setStream(mDataJO.optString("stream"));
                            mResponseBody.setExpire(mDataJO.optLong("expire"));
                            mResponseBody.setToken(mDataJO.optString("token"));
                            mResponseBody.setLiveServer(mDataJO.optString("liveServer"));
                            mResponseBody.setSpareLiveServer(mDataJO.optString("spareLiveServer"));
                            // Empty strings are dropped, so ["", "a"] gives ["a"] and [""] gives
                            // an empty list; a missing or empty array leaves rtmp unset.
                            if (mRtmps != null && mRtmps.length() > 0) {
                                List<String> rtmp = new ArrayList<String>();
                                for (int i = 0; i < mRtmps.length(); i++) {
                                    String addr = mRtmps.optString(i);
                                    if (!TextUtils.isEmpty(addr)) {
                                        rtmp.add(addr);
                                    }
                                }
                                mResponseBody.setRtmp(rtmp);
                            }
                        }
                    } catch (Exception e) {
                        // A malformed body keeps whatever fields were set before the failure, and
                        // the error is only logged.
                        if (DebugLog.isDebug) {
                            DebugLog.printException(TAG, e);
                        }
                    }
                }

            }
        }

        @Override
        public HttpConstants.ResponseType getResponseType() {
            return HttpConstants.ResponseType.JSON;
        }

        @Override
        public void onHeaderException(int headerExceptionType, String message, int mStatusCode, Header[] mHeaders) {

        }

        @Override
        public void onContentException(int exceptionType, String message, int mStatusCode, byte[] mError) {

        }

    }

    /**
     * GET request whose params are stored in the base class's requestParams; it has no body, so
     * getPostRequestEntity returns null.
     */
    private static class PullRtmpRequest extends RequestPackage {

        public PullRtmpRequest(Hashtable<String, Object> params) {
            super.requestParams = params;
        }


        @Override
        public HttpEntity getPostRequestEntity() {
            return null;
        }


        @Override
        public String getUrl() {
            // The configured URL wins; the built-in one is used only when the config value is null
            // or empty.
            String url = ConfigKeyHelper.getConfigValue(UrlConfigKeys.liveroomGetMultiKtvStreamAddr);
            if (TextUtils.isEmpty(url)) {
                url = "http://service.ktv.vendorapp.example/video/ktv/live/getmultiktvstreamaddr.json";
            }
            return url;
        }


        @Override
        public String getRequestType() {
            return "GET";
        }


        @Override
        public String getRequestModuleName() {
            return "PullRTMPAddrRequestPackage";
        }

    }

    /**
     * Besides parsing, it records the HTTP status, which stays -1 until a status callback, an
     * exception hook or a body sets it. The validator methods accept every header and every
     * content, so status judgement is left to parseResponse and getRTMPPullAddr.
     */
    private static class PullRtmpResponseHandler implements HttpValidators.StatusValidator, ResponsePackage<PullRtmpInfo> {

        private String responseJson;
        private int statusCode = -1;

        @Override
        public void getResponseData(Object mType) {
            parseResponse((PullRtmpInfo) mType);
        }


        @Override
        public void setContext(byte[] context) {
            if (context != null && context.length > 0) {
                try {
                    // Receiving a body replaces any status set earlier with 200.
                    statusCode = 200;// 收到内容时视为请求成功，设置默认状态码
                    this.responseJson = new String(context, "UTF-8");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }


        public void parseResponse(PullRtmpInfo mResponseBody) {
            if (DebugLog.isDebug) {
                DebugLog.i("GetPullRTMPAddrResponsePackage", "getResponseData --- jsonStr:" + this.responseJson);
            }
            // An empty or missing body sets errorCode 5, and nothing else is parsed.
            if (TextUtils.isEmpty(responseJson)) {
                mResponseBody.errorCode = 5;
            } else if (mResponseBody != null) {
                try {
                    JSONObject jData = new JSONObject(responseJson);
                    mResponseBody.setResponseCode(jData.optInt("responseCode"));
                    mResponseBody.setResponseMsg(jData.optString("responseMsg", ""));
                    mResponseBody.setServerTime(jData.optLong("serverTime", 0));
                    // errorCode starts as the HTTP status and is replaced below when the data is
                    // unusable: 1 for a missing or empty data array, 2 for a non-object first
                    // entry or a non-zero responseCode, 3 for a missing or empty rtmp array, 4 for
                    // a JSON parse failure.
                    mResponseBody.errorCode = statusCode;
                    JSONArray mDataJOA = jData.optJSONArray("data");
                    if (mDataJOA != null && mDataJOA.length() >= 1) {
                        // Only the first entry of data is read; any later entries are ignored.
                        JSONObject mDataJO = mDataJOA.optJSONObject(0);
                        if (mDataJO != null && mResponseBody.getResponseCode() == 0) {
                            JSONArray mRtmps = mDataJO.optJSONArray("rtmp");
                            mResponseBody.setSid(mDataJO.optInt("sid", 0));
                            mResponseBody.setStatus(mDataJO.optInt("status", 0));
                            mResponseBody.setStream(mDataJO.optString("stream"));
                            mResponseBody.setTokenAge(mDataJO.optLong("tokenAge"));
                            if (mRtmps != null && mRtmps.length() > 0) {
                                List<String> rtmp = new ArrayList<String>();
                                for (int i = 0; i < mRtmps.length(); i++) {
                                    String addr = mRtmps.optString(i);
                                    // Empty addresses are skipped; for example, [""] yields an
                                    // empty list, yet errorCode keeps the HTTP status because the
                                    // array itself was not empty.
                                    if (!TextUtils.isEmpty(addr)) {
                                        rtmp.add(addr);
                                    }
                                }
                                mResponseBody.setRtmp(rtmp);
                            } else {
                                mResponseBody.errorCode = 3;
                            }
                        } else {
                            mResponseBody.errorCode = 2;
                        }
                    } else {
                        mResponseBody.errorCode = 1;
                    }
                } catch (Exception e) {
                    mResponseBody.errorCode = 4;
                    if (DebugLog.isDebug) {
                        DebugLog.printException(TAG, e);
                    }
                }
            }
        }


        @Override
        public HttpConstants.ResponseType getResponseType() {
            return HttpConstants.ResponseType.JSON;
        }

        @Override
        public void onHeaderException(int headerExceptionType, String message, int mStatusCode, Header[] mHeaders) {
            // Both failure hooks store the status so that getRTMPPullAddr can report it as an HTTP
            // error.
            statusCode = mStatusCode;
        }

        @Override
        public void onContentException(int exceptionType, String message, int mStatusCode, byte[] mError) {
            statusCode = mStatusCode;
        }

        /**
         * Accepts every status and always returns true.
         */
        @Override
        public boolean setStatusCode(final int mStatusCode) {
            this.statusCode = mStatusCode;
            return true;
        }

        @Override
        public boolean isHeaderValid(Header[] mHeaders) {
            return true;
        }

        @Override
        public boolean isContentValid(final String mContent) {
            return true;
        }

        /**
         * -1 means no status was ever recorded; getRTMPPullAddr reports an HTTP error only for
         * positive values.
         */
        @Override
        public int getStatusCode() {
            return this.statusCode;
        }

    }

}

/*
 * Fetches stream pull addresses for one anchor with a GET request, fills a PullRtmpAddrResult from
 * the JSON reply, and reports timing, success and failures to APM. requestRtmpAddr builds the
 * parameters and hands a request package and a response package to the shared HTTP client, then
 * asks the response package to fill the result. The response package records the HTTP status from
 * the client callbacks and the body bytes from setContext, and parseResponse turns them into
 * fields plus a resultCode that states the outcome. With isNeedRepeated set, an exception or a
 * resultCode other than 200 or 206 triggers exactly one more attempt with the flag cleared.
 */
package com.zaltatro.ktv.android.live.protocol;

import android.text.TextUtils;

import com.zaltatro.common.apm.ApmDataEnum;
import com.zaltatro.common.apm.ApmManager;
import com.zaltatro.common.apm.ApmReporter;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.network.KGHttpClient;
import com.zaltatro.common.network.NetworkCallbacks;
import com.zaltatro.common.network.protocol.RequestPackage;
import com.zaltatro.common.network.protocol.ResponsePackage;
import com.zaltatro.common.network.response.ResponseType;
import com.zaltatro.common.statistics.error.NetErrorParser;
import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.common.utils.ScreenUtils;
import com.zaltatro.ktv.android.common.constant.ConfigKeys;
import com.zaltatro.ktv.android.common.constant.KtvStringResolver;
import com.zaltatro.ktv.android.live.protocol.entity.PullRtmpAddrResult;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.json.JSONArray;
import org.json.JSONObject;

public class PullRtmpAddrProtocol {
    public static PullRtmpAddrResult requestRtmpAddr(long anchorId,long userKugouID,boolean isNeedRepeated){
        // The APM measurement is closed with end only on the success branch, and a retry calls
        // start again for the same type.
        ApmManager.getInstance().start(ApmDataEnum.KTV_LIVE_PULL_RTMP_ADDR, -2L);
        PullRtmpAddrResult pullRtmpAddrResult = new PullRtmpAddrResult();
        PullRtmpAddrResponse pullRtmpAddrResponseInfo = new PullRtmpAddrResponse();
        try {
            Hashtable<String, Object> mapParam = new Hashtable();
            mapParam.put("version", "" + ScreenUtils.getVersionCode(KGCommonApplication.getContext()));
            mapParam.put("streamType", "1");
            mapParam.put("channel", "ktv");
            mapParam.put("ua", "ktv-example-android");
            mapParam.put("userKugouId",userKugouID);
            mapParam.put("starKugouIds",anchorId);
            PullRtmpAddrRequest pullRtmpAddrInfo = new PullRtmpAddrRequest(mapParam);
            KGHttpClient netManager = KGHttpClient.getInstance();
            netManager.setTimeout(20000, 20000);
            netManager.request(pullRtmpAddrInfo, pullRtmpAddrResponseInfo);
            // Parsing runs only if request returns normally; when it throws, the result keeps its
            // initial resultCode and no fields are filled.
            pullRtmpAddrResponseInfo.getResponseData(pullRtmpAddrResult);
        } catch (Exception e) {
            if (DebugLog.isDebug) {
                DebugLog.error("KtvLiveRtmpProtocol", e);
            }
            // A retry from here returns at once, so the first attempt's exception is logged but
            // never reported to APM.
            if (isNeedRepeated) {
                return requestRtmpAddr(anchorId, userKugouID, false);
            }
            // This is -1 unless a client callback or a non-empty body set it, so the status-code
            // report below fires only for a real positive status.
            int statusCode = pullRtmpAddrResponseInfo.getStatusCode();
            int liveError = NetErrorParser.getErrorCode(e);
            String exceptionMsg = e.getStackTrace() != null ? Arrays.toString(e.getStackTrace()) : e.getMessage();
            int apmErrorCode = 0;
            // Only the listed codes are forwarded, with 1000180 folded into 1000011; any other
            // code leaves apmErrorCode at 0, which falls back to reporting the status code.
            if (liveError == 1000005) {
                apmErrorCode = 1000005;
            } else if (liveError == 1000006) {
                apmErrorCode = 1000006;
            } else if (liveError == 1000011 || liveError == 1000180) {
                apmErrorCode = 1000011;
            } else if (liveError == 1000001) {
                apmErrorCode = 1000001;
            } else if (liveError == 1000170) {
                apmErrorCode = 1000170;
            } else if (liveError == 1000032) {
                apmErrorCode = 1000032;
            } else if (liveError == 1000181) {
                apmErrorCode = 1000181;
            }
            ApmManager.getInstance().addParam(ApmDataEnum.KTV_LIVE_PULL_RTMP_ADDR, "para", exceptionMsg);
            if (apmErrorCode > 0) {
                ApmReporter.reportErrorCode(ApmDataEnum.KTV_LIVE_PULL_RTMP_ADDR, "00", apmErrorCode, true);
            } else if (statusCode > 0) {
                ApmReporter.reportStatusCode(ApmDataEnum.KTV_LIVE_PULL_RTMP_ADDR, "00", statusCode, true);
            }
        }
        // 200 and 206 are the only result codes treated as success; every other value, including
        // the parser's codes 1 to 5, counts as failure.
        if (pullRtmpAddrResult.resultCode == 200 || pullRtmpAddrResult.resultCode == 206) {
            ApmManager.getInstance().setSuccess(ApmDataEnum.KTV_LIVE_PULL_RTMP_ADDR, true);
            ApmManager.getInstance().end(ApmDataEnum.KTV_LIVE_PULL_RTMP_ADDR, -2L);
        } else {
            // On the first attempt the retry's result replaces this one; on the last attempt the
            // failing resultCode is reported, so after an exception both an error or status code
            // and a result code may be reported.
            if (isNeedRepeated) {
                pullRtmpAddrResult = requestRtmpAddr(anchorId, userKugouID, false);
            } else {
                ApmReporter.reportResultCode(ApmDataEnum.KTV_LIVE_PULL_RTMP_ADDR, "00", pullRtmpAddrResult.resultCode, true);
            }
        }
        return pullRtmpAddrResult;
    }

    private static class PullRtmpAddrRequest extends RequestPackage {
        public PullRtmpAddrRequest(Hashtable<String, Object> mapParam) {
            this.mParams = mapParam;
        }

        public HttpEntity getPostRequestEntity() {
            return null;
        }

        @Override
        public String getUrl() {
            // Falls back to the fixed address when the config lookup gives an empty string.
            String url = KtvStringResolver.getString(ConfigKeys.LIVE_PULL_RTMP_ADDR);
            if(TextUtils.isEmpty(url)) {
                url = "http://service.ktv.example/video/ktv/live/getmultiktvstreamaddr.json";
            }
            return url;
        }

        public String getRequestType() {
            return "GET";
        }

        public String getRequestModuleName() {
            return "PullRTMPAddrRequestPackage";
        }
    }

    private static class PullRtmpAddrResponse implements NetworkCallbacks.ContentListener, ResponsePackage<PullRtmpAddrResult> {
        private String responseJson;
        /**
         * Starts at -1 so parseResponse and the caller can tell that no status was received.
         */
        private int statusCode = -1;

        @Override
        public void getResponseData(Object obj) {
            parseResponse((PullRtmpAddrResult) obj);
        }

        /**
         * A non-empty body sets the status to 200 and stores the text; a null or empty body
         * changes neither field, which later makes parseResponse return resultCode 5.
         */
        public void setContext(byte[] bArr) {
            if (bArr != null && bArr.length > 0) {
                try {
                    this.statusCode = 200;
                    this.responseJson = new String(bArr, "UTF-8");
                } catch (Exception e) {
                    DebugLog.printException(e);
                }
            }
        }

        /**
         * resultCode ends as 5 for an empty body, 1 when data is missing or empty, 2 when its
         * first item is not an object or responseCode is not 0, 3 when rtmp has no entries, 4 when
         * the JSON cannot be parsed, and otherwise the stored HTTP status, normally 200.
         */
        public void parseResponse(PullRtmpAddrResult pullRtmpAddrInfo) {
            if (DebugLog.isDebug) {
                DebugLog.info("GetPullRTMPAddrResponsePackage", "getResponseData --- jsonStr:" + this.responseJson);
            }
            if (TextUtils.isEmpty(this.responseJson)) {
                pullRtmpAddrInfo.resultCode = 5;
            } else if (pullRtmpAddrInfo != null) {
                try {
                    JSONObject json = new JSONObject(this.responseJson);
                    pullRtmpAddrInfo.setResponseCode(json.optInt("responseCode"));
                    pullRtmpAddrInfo.setResponseMsg(json.optString("responseMsg", ""));
                    pullRtmpAddrInfo.setServerTime(json.optLong("serverTime", 0L));
                    // Set before the data checks so that a reply passing them keeps the HTTP
                    // status as its result code.
                    pullRtmpAddrInfo.resultCode = statusCode;
                    JSONArray dataArray = json.optJSONArray("data");
                    if (dataArray != null && dataArray.length() >= 1) {
                        // Only the first element of the data array is read; any further items are
                        // ignored.
                        JSONObject jsonData = dataArray.optJSONObject(0);
                        if (jsonData == null || pullRtmpAddrInfo.getResponseCode() != 0) {
                            pullRtmpAddrInfo.resultCode = 2;
                            return;
                        }
                        JSONArray rtmpArray = jsonData.optJSONArray("rtmp");
                        pullRtmpAddrInfo.setSid(jsonData.optInt("sid", 0));
                        pullRtmpAddrInfo.setStatus(jsonData.optInt("status", 0));
                        pullRtmpAddrInfo.setStream(jsonData.optString("stream"));
                        pullRtmpAddrInfo.setTokenAge(jsonData.optLong("tokenAge"));
                        // sid, status, stream and tokenAge are already filled when this check
                        // fails, so a result with code 3 still carries them.
                        if (rtmpArray == null || rtmpArray.length() <= 0) {
                            pullRtmpAddrInfo.resultCode = 3;
                            return;
                        }
                        List<String> rtmpList = new ArrayList<String>();
                        // Blank entries are skipped, so if every entry is blank the address list
                        // is empty while resultCode still equals the HTTP status.
                        for (int i = 0; i < rtmpArray.length(); i++) {
                            String rtmp = rtmpArray.optString(i);
                            if (!TextUtils.isEmpty(rtmp)) {
                                rtmpList.add(rtmp);
                            }
                        }
                        pullRtmpAddrInfo.setRtmpAddrs(rtmpList);
                    } else {
                        pullRtmpAddrInfo.resultCode = 1;
                    }
                } catch (Exception e) {
                    pullRtmpAddrInfo.resultCode = 4;
                    if (DebugLog.isDebug) {
                        DebugLog.error("KtvLiveRtmpProtocol", e);
                    }
                }
            }
        }

        /**
         * Asking for bytes means the body arrives through setContext, which parseResponse then
         * reads.
         */
        public ResponseType getResponseType() {
            return ResponseType.BYTES;
        }

        /**
         * Header and content failures both overwrite the status, so the caller's status-code
         * report reflects the latest failure seen.
         */
        public void onHeaderException(int i, String str, int statusCode, Header[] headerArr) {
            this.statusCode = statusCode;
        }

        public void onContentException(int i, String str, int statusCode, byte[] bArr) {
            this.statusCode = statusCode;
        }

        /**
         * Every body is accepted here; its validity is judged only when parseResponse reads the
         * JSON.
         */
        public boolean isValidContent(String str) {
            return true;
        }

        /**
         * Also overwrites the status, and always returns true.
         */
        public boolean updateStatusCode(int statusCode) {
            this.statusCode = statusCode;
            return true;
        }

        public boolean acceptHeaders(Header[] headerArr) {
            return true;
        }

        public int getStatusCode() {
            return statusCode;
        }
    }
}

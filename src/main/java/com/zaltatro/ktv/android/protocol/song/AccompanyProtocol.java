/*
 * Fetches accompaniment data for a file with a signed request and reports the outcome to APM.
 * requestAccompany builds the query in a sorted map, signs it with SignUtils, copies every value
 * as text into the params, and calls the HTTP client directly instead of BaseProtocol.request. The
 * response is read as JSON and its data object turned into an Accompany by parseAccompany. Error
 * codes, empty data and HTTP errors are reported under KTV_ACCOMPANY_LOAD, and also under
 * KTV_ACCOMPANY_LOAD_EXTRA when apmEnabled was set in the constructor.
 */
package com.zaltatro.ktv.android.protocol.song;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.zaltatro.common.apm.ApmDataEnum;
import com.zaltatro.common.apm.ApmReporter;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.common.utils.NetworkUtils2;
import com.zaltatro.dto.sing.song.songs.Accompany;
import com.zaltatro.ktv.android.common.constant.AuditionConfigKeys;
import com.zaltatro.ktv.android.common.constant.ConfigKeyHelper;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.framework.common.http.KtvHttpClient;
import com.zaltatro.ktv.framework.common.util.SignUtils;

import java.util.Hashtable;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.json.JSONObject;

/**
 * 获取伴奏信息
 */
public class AccompanyProtocol extends BaseProtocol {

    /**
     * Set once in the constructor; when true, each APM report is also sent under the extra event,
     * in addition to the primary one and never instead of it.
     */
    private boolean apmEnabled = false;
    
    public AccompanyProtocol(Context context, boolean apmEnabled) {
        super(context);
        this.apmEnabled = apmEnabled;
    }

    /**
     * 获取伴奏文件
     * @param fileName fileName
     * @param hashKey hashKey
     * @param fold fold
     * @param callback 回调
     */
    public void requestAccompany(String fileName, String hashKey, String fold, final AccompanyCallback callback) {
        ConfigKey signUrlKey = AuditionConfigKeys.accompanyV3;
        String signPath = ConfigKeyHelper.getUrlByKey(signUrlKey);

        // 请求签名Sign
        Map<String, Object> signMap = new TreeMap<String, Object>();
        // A TreeMap keeps the keys sorted, so SignUtils.sign and the param copy below both see
        // them in key order, whatever order the puts come in.
        signMap.put("fileName", fileName);
        signMap.put("hash", hashKey);
        signMap.put("source", fold);
        signMap.put("platform", 1);
        // The current time in milliseconds is signed, so two calls for the same file still produce
        // different signatures.
        signMap.put("times", System.currentTimeMillis());
        signMap.put("version", String.valueOf(NetworkUtils2.getVersionCode(context)));

        String sign = SignUtils.sign(signMap);
        // The sign is added only after it is computed, so it is sent but is not part of its own
        // input.
        signMap.put("sign", sign);
        Hashtable<String, String> params = new Hashtable<String, String>();
        Set<String> keys = signMap.keySet();
        for (String key : keys) {
            // String.valueOf turns every value into text; a null argument such as fileName becomes
            // the string "null", which the Hashtable accepts where a real null would throw.
            params.put(key, String.valueOf(signMap.get(key)));
        }
        
        httpClient.get(signUrlKey, signPath, params, new KtvHttpClient.ResponseCallback() {
            @Override
            public void onResponse(int i, String s) {
                
                if (DebugLog.enabled)
                    DebugLog.log("GetSingAccompanyV3Protocol", "status:" + i + " context:" + s);

                // With a null callback nothing below runs, including the APM reports for server
                // error codes and empty data.
                if (callback != null) {
                    // An empty body counts as no accompaniment: the callback gets null and no APM
                    // report is made.
                    if (TextUtils.isEmpty(s)) {
                        callback.onAccompanyLoaded(null);
                        return;
                    }
                    try {
                        JSONObject jsonObject = new JSONObject(s);
                        JSONObject dataObj = jsonObject.optJSONObject("data");
                        int errorCode = jsonObject.optInt("error_code");
                        // A nonzero error_code is reported but does not stop processing; the data
                        // object is still checked and parsed below.
                        if (errorCode != 0) {
                            ApmReporter.reportServerCode(ApmDataEnum.KTV_ACCOMPANY_LOAD, "02", errorCode, false);
                            if (apmEnabled) {
                                ApmReporter.reportServerCode(ApmDataEnum.KTV_ACCOMPANY_LOAD_EXTRA, "01", errorCode,  true);
                            }
                        }

                        // Missing or empty data, e.g. {"data":{}}, is reported as empty and
                        // delivered as a null Accompany, not as a failure.
                        if (null == dataObj || dataObj.length() == 0) {
                            ApmReporter.reportEmpty(ApmDataEnum.KTV_ACCOMPANY_LOAD, "02", 5, false);
                            if (apmEnabled) {
                                ApmReporter.reportEmpty(ApmDataEnum.KTV_ACCOMPANY_LOAD_EXTRA, "01", 5, true);
                            }
                            callback.onAccompanyLoaded(null);
                            return;
                        }
                        // parseAccompany returns null when Gson fails, so onAccompanyLoaded can
                        // still receive null here.
                        Accompany accompany = parseAccompany(dataObj);
                        callback.onAccompanyLoaded(accompany);
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Reached when the body is not valid JSON, and also when onAccompanyLoaded
                        // itself throws, since those calls sit inside the try.
                        callback.onAccompanyFailed(null, ProtocolError.PARSE_ERROR);
                    }
                }
            }

            @Override
            public void onError(int i, String msg) {

                if (callback != null) {
                    callback.onAccompanyFailed(msg, ProtocolError.GENERAL_ERROR);
                }
                // Runs whether or not a callback was given, so every HTTP error is sent to APM.
                reportErrorCode(i);
            }
        });
    }

    /**
     * Builds a new Gson on each call and swallows any parse exception, returning null instead.
     */
    private Accompany parseAccompany(JSONObject dataObj) {
        
        Accompany accompany = null;
        try {
            Gson gson = new Gson();
            accompany = gson.fromJson(dataObj.toString(), Accompany.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return accompany;
    }

    @Override
    protected void reportErrorCode(int code) {
        // Codes in the list below are reported with 1000000 subtracted, e.g. 1000404 is sent as
        // 404; any other code, e.g. 500, is reported unchanged as a failure.
        switch (code) {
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
                ApmReporter.reportOffsetCode(ApmDataEnum.KTV_ACCOMPANY_LOAD, "02", code - 1000000, false);
                if (apmEnabled) {
                    ApmReporter.reportOffsetCode(ApmDataEnum.KTV_ACCOMPANY_LOAD_EXTRA, "01", code - 1000000, true);
                }
                break;
            default:
                ApmReporter.reportFailure(ApmDataEnum.KTV_ACCOMPANY_LOAD, "02", code, false);
                if (apmEnabled) {
                    ApmReporter.reportFailure(ApmDataEnum.KTV_ACCOMPANY_LOAD_EXTRA, "01", code, true);
                }
                break;
        }
    }

    /**
     * Unlike the ProtocolListener callbacks, results are split into a loaded accompaniment, which
     * can be null, and a failure carrying a message and a ProtocolError.
     */
    public interface AccompanyCallback {
        void onAccompanyLoaded(Accompany accompany);

        void onAccompanyFailed(String msg, ProtocolError error);
    }
    
}

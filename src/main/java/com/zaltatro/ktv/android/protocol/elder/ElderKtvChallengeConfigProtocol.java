/*
 * Fetches the challenge configuration over HTTP and resolves the challenge page address.
 * fetchConfig gates the request on the static shouldFetch flag and a boolean config switch.
 * requestConfig builds a Retrofit client from ElderKtvChallengeConfigRequest and runs a blocking
 * GET. It parses the body with parseConfig and stores the result in ElderKtvChallengeConfigHolder
 * only when status is 1.
 */
package com.zaltatro.ktv.android.protocol.elder;

import android.text.TextUtils;

import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;

import com.zaltatro.android.app.config.AppConfigKeys;
import com.zaltatro.android.common.request.CommonRequestService;
import com.zaltatro.android.common.request.RequestPackage;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.common.network.ConfigUrlResolver;
import com.zaltatro.fanxing.base.entity.PtcBaseEntity;
import com.zaltatro.ktv.android.elder.ktv.ElderKtvChallengeConfigHolder;

import okhttp3.ResponseBody;

import org.apache.http.HttpEntity;
import org.json.JSONObject;

import retrofit2.Response;
import retrofit2.Retrofit;

public class ElderKtvChallengeConfigProtocol {
    
    // The config is requested at most once per process while the switch is on
    private static boolean shouldFetch = true;
    
    private static String defaultUrl = "https://h5.example/titled/v-30c96300/index.html";
    
    public static String getChallengeUrl() {
        String url = ConfigManager.getInstance().getString(AppConfigKeys.ELDER_KTV_CHALLENGE_PAGE_URL);
        // TextUtils.isEmpty treats null and "" alike, so either one falls back to defaultUrl.
        return TextUtils.isEmpty(url) ? defaultUrl : url;
    }
    
    public static ElderKtvChallengeConfigResult fetchConfig() {
        if (shouldFetch && ConfigManager.getInstance().getBoolean(AppConfigKeys.ELDER_KTV_CHALLENGE_ENABLED)) {
            // The flag is cleared before the request runs, so a failed or non-success fetch is not
            // retried later in this process, and later calls return null.
            shouldFetch = false;
            ElderKtvChallengeConfigProtocol protocol = new ElderKtvChallengeConfigProtocol();
            return protocol.requestConfig();
        }
        return null;
    }
    
    private ElderKtvChallengeConfigResult requestConfig() {
        ElderKtvChallengeConfigRequest request = new ElderKtvChallengeConfigRequest();
        Retrofit retrofit = new Retrofit.Builder()
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create()).baseUrl(ConfigUrlResolver.resolve(request.getConfigKey(), request.getUrl())).build();
        request.initParams();
        CommonRequestService api = retrofit.create(CommonRequestService.class);
        try {
            // execute() runs the call synchronously, so this method blocks the calling thread
            // until the response arrives or an I/O error is thrown.
            Response response = api.get(request.getParams()).execute();
            if (response.isSuccessful() && response.body() != null) {
                ElderKtvChallengeConfigResult result = parseConfig(((ResponseBody) response.body()).string());
                // Only status 1 counts as success. Any other status, an HTTP error, an empty body
                // or an exception ends in null and leaves the holder unchanged.
                if (result.status == 1) {
                    ElderKtvChallengeConfigHolder.update(result);
                    return result;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
    
    /**
     * Never returns null. Empty input or malformed JSON leaves status at 0, which callers treat as
     * failure. The data object is read only when status is 1, and missing keys read as 0 (or ""
     * for timestamp). For example, {"status":2} gives status 2 with the time and bonus fields at 0
     * and timestamp null.
     */
    public static ElderKtvChallengeConfigResult parseConfig(String data) {
        ElderKtvChallengeConfigResult result = new ElderKtvChallengeConfigResult();
        if (!TextUtils.isEmpty(data)) {
            try {
                JSONObject json = new JSONObject(data);
                result.status = json.optInt("status");
                result.error_code = json.optInt("errcode");
                if (result.status == 1) {
                    JSONObject objData = json.optJSONObject("data");
                    if (objData != null) {
                        result.start_time = objData.optLong("starttime");
                        result.end_time = objData.optLong("endtime");
                        result.timestamp = objData.optString("timestamp");
                        result.bonus = objData.optInt("bonus");
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }
    
    /**
     * Holds one parsed config reply. Status 1 marks success, and the remaining fields are filled
     * only in that case.
     */
    public static class ElderKtvChallengeConfigResult implements PtcBaseEntity {
        
        public int status;
        
        public int error_code;
        
        public long start_time;
        public long end_time;
        public String timestamp;
        public int bonus;
        
    }
    
    /**
     * Describes the config call: its config key and fallback URL feed the Retrofit base URL in
     * requestConfig, and it is a GET with no body.
     */
    public static class ElderKtvChallengeConfigRequest extends RequestPackage {
        @Override
        public ConfigKey getConfigKey() {
            return AppConfigKeys.ELDER_KTV_CHALLENGE_CONFIG_URL;
        }

        @Override
        public String getRequestModuleName() {
            return "ElderKtvChallengeConfigRequestPackage";
        }

        @Override
        public String getUrl() {
            return "https://api.example/v1/activity/k_song_profile";
        }

        public String getRequestType() {
            return "GET";
        }

        public HttpEntity getPostRequestEntity() {
            return null;
        }
    }
}

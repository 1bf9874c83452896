/*
 * Submits a challenge score for one opus as a JSON POST carrying the user's id and token, then
 * parses the status reply. The ElderKtvChallengeResultRequest constructor serialises score and
 * opusId into mPostJson, and its buildParams adds the user fields. requestResult posts that JSON
 * and passes the body to parseResult. Unlike the config and history calls, the parsed result is
 * returned whatever its status, so callers must check status themselves.
 */
package com.zaltatro.ktv.android.protocol.elder;

import android.text.TextUtils;

import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;

import com.zaltatro.android.app.config.AppConfigKeys;
import com.zaltatro.android.common.request.CommonRequestService;
import com.zaltatro.android.common.request.RequestPackage;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.environment.UserEnvironment;
import com.zaltatro.common.network.ConfigUrlResolver;
import com.zaltatro.common.userinfo.entity.UserTokenInfo;
import com.zaltatro.fanxing.base.entity.PtcBaseEntity;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.apache.http.HttpEntity;
import org.json.JSONObject;

import retrofit2.Response;
import retrofit2.Retrofit;

public class ElderKtvChallengeResultProtocol {
    
    public static ElderKtvChallengeResultResult submitResult(double score, String opusId) {
        ElderKtvChallengeResultProtocol protocol = new ElderKtvChallengeResultProtocol();
        return protocol.requestResult(score, opusId);
    }
    
    private ElderKtvChallengeResultResult requestResult(double score, String opusId) {
        ElderKtvChallengeResultRequest request = new ElderKtvChallengeResultRequest(score, opusId);
        Retrofit retrofit = new Retrofit.Builder()
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create()).baseUrl(ConfigUrlResolver.resolve(request.getConfigKey(), request.getUrl())).build();
        request.initParams();
        CommonRequestService api = retrofit.create(CommonRequestService.class);
        try {
            // The body is sent as application/json. execute() blocks the calling thread until the
            // reply arrives or fails.
            Response response = api.post(request.getParams(), RequestBody.create(MediaType.parse("application/json"), request.mPostJson)).execute();
            if (response.isSuccessful() && response.body() != null) {
                // Returned for any status. The method returns null only on an HTTP error, an empty
                // body or an exception.
                return parseResult(((ResponseBody) response.body()).string());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
    
    /**
     * Never returns null. Empty or malformed input leaves status and error_code at 0 and error
     * null, and a missing "error" key reads as "".
     */
    private static ElderKtvChallengeResultResult parseResult(String data) {
        ElderKtvChallengeResultResult result = new ElderKtvChallengeResultResult();
        if (!TextUtils.isEmpty(data)) {
            try {
                JSONObject json = new JSONObject(data);
                result.status = json.optInt("status");
                result.error_code = json.optInt("errcode");
                result.error = json.optString("error");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }
    
    public static class ElderKtvChallengeResultResult implements PtcBaseEntity {
        
        public int status;
        
        public int error_code;
        
        public String error;
    }
    
    /**
     * Describes the score submission: a POST whose JSON body is held in mPostJson rather than in
     * an HttpEntity.
     */
    public static class ElderKtvChallengeResultRequest extends RequestPackage {
        
        /**
         * For example, score 92.5 and opusId "abc" give a body with score 92.5 and opus_id "abc".
         * org.json rejects NaN or infinite doubles with a JSONException, which is only logged, so
         * this constructor then never assigns mPostJson.
         */
        public ElderKtvChallengeResultRequest(double score, String opusId) {
            try {
                JSONObject json = new JSONObject();
                json.put("score", score);
                json.put("opus_id", opusId);
                this.mPostJson = json.toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected void buildParams() {
            super.buildParams();
            UserTokenInfo userInfo = UserEnvironment.getUserTokenInfo();
            mParams.put("userid", userInfo.userId);
            mParams.put("token", userInfo.token);
        }

        @Override
        public ConfigKey getConfigKey() {
            return AppConfigKeys.ELDER_KTV_CHALLENGE_RESULT_URL;
        }

        @Override
        public String getRequestModuleName() {
            return "ElderKtvChallengeResultRequestPackage";
        }

        @Override
        public String getUrl() {
            return "https://api.example/v1/activity/k_song_result";
        }

        public String getRequestType() {
            return "POST";
        }

        public HttpEntity getPostRequestEntity() {
            return null;
        }
    }
}

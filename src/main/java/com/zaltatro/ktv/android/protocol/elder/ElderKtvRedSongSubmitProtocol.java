/*
 * Submits a red song score for an opus with one blocking HTTP POST and reads back the server's
 * status. submitScore creates a SubmitRequest, whose constructor serializes score and opus_id into
 * a JSON body. requestSubmit resolves the base URL, builds the query parameters, which include the
 * current user's id and token, posts the body as application/json and passes the reply to
 * parseResult. A failed call or a non-2xx reply yields null, while a parsed reply yields status,
 * errcode and error.
 */
package com.zaltatro.ktv.android.protocol.elder;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;


import android.text.TextUtils;

import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.Response;
import retrofit2.Retrofit;

import com.zaltatro.android.app.config.AppConfigKeys;
import com.zaltatro.android.common.request.BaseRequestPackage;
import com.zaltatro.android.common.request.RequestApi;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.environment.CommonEnv;
import com.zaltatro.common.network.NetworkUrlHelper;
import com.zaltatro.common.userinfo.entity.UserToken;
import com.zaltatro.fanxing.base.entity.PtcBaseEntity;

import org.apache.http.HttpEntity;
import org.json.JSONObject;

public class ElderKtvRedSongSubmitProtocol {

    /**
     * Blocks the calling thread until the POST completes or fails.
     */
    public static ElderKtvRedSongSubmitResult submitScore(double score, String opusId) {
        return new ElderKtvRedSongSubmitProtocol().requestSubmit(score, opusId);
    }

    private ElderKtvRedSongSubmitResult requestSubmit(double score, String opusId) {
        SubmitRequest request = new SubmitRequest(score, opusId);
        // The base URL is the first entry NetworkUrlHelper returns for the submit config key and
        // default URL.
        Retrofit retrofit = new Retrofit.Builder()
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .baseUrl(NetworkUrlHelper.getUrls(request.getConfigKey(), request.getUrl())[0])
                .build();
        // Query parameters must be built before getParams reads them. The JSON body was already
        // set by the constructor.
        request.buildParams();
        RequestApi api = retrofit.create(RequestApi.class);
        try {
            // The query string carries the user id and token, while the JSON request body carries
            // score and opus_id.
            Response<ResponseBody> response = api.post(request.getParams(), RequestBody.create(MediaType.parse("application/json"), request.body)).execute();
            if (response.isSuccessful() && response.body() != null) {
                return parseResult(response.body().string());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Only status, errcode and error are read. Empty text leaves them at 0, 0 and null, and
     * malformed JSON does the same for any field not yet read.
     */
    private static ElderKtvRedSongSubmitResult parseResult(String json) {
        ElderKtvRedSongSubmitResult result = new ElderKtvRedSongSubmitResult();
        if (!TextUtils.isEmpty(json)) {
            try {
                JSONObject object = new JSONObject(json);
                result.status = object.optInt("status");
                result.error_code = object.optInt("errcode");
                result.error = object.optString("error");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    public static class SubmitRequest extends BaseRequestPackage {

        /**
         * JSONObject.put throws for a NaN or infinite score. The exception is caught, so body is
         * not assigned here.
         */
        public SubmitRequest(double score, String opusId) {
            try {
                JSONObject object = new JSONObject();
                object.put("score", score);
                object.put("opus_id", opusId);
                body = object.toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected void addParams() {
            super.addParams();
            // The user id and token are read when the parameters are built, so they match the
            // token current at submit time.
            UserToken userInfo = CommonEnv.getUserToken();
            mParams.put("userid", userInfo.userId);
            mParams.put("token", userInfo.token);
        }

        @Override
        public String getUrl() {
            return "https://elder.service.example/v1/activity/red_song_submit";
        }

        public HttpEntity getPostRequestEntity() {
            return null;
        }

        public String getRequestType() {
            return "POST";
        }

        @Override
        public ConfigKey getConfigKey() {
            return AppConfigKeys.ELDER_KTV_RED_SONG_SUBMIT;
        }

        @Override
        public String getRequestModuleName() {
            return "ElderKtvRedSongSubmitRequestPackage";
        }

    }

    /**
     * Holds only the reply's status fields, and error_code takes the errcode key.
     */
    public static class ElderKtvRedSongSubmitResult implements PtcBaseEntity {

        public int status;
        public int error_code;
        public String error;

    }

}

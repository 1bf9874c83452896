/*
 * Requests an upload authorization string for one file name and returns it in an AuthResult.
 * requestAuthorization fills a parameter table and runs an AuthRequest through the shared
 * NetworkClient. An AuthResponseHandler keeps the response body, and requestAuthorization then
 * parses that body into the result. Exceptions and server-reported failures become composite error
 * codes with request type 2, built by the BaseUploadProtocol helpers and reported together with
 * the parameters.
 */
package com.zaltatro.ktv.android.protocol.kugou.upload;

import android.util.Log;

import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.environment.EnvironmentHelper;
import com.zaltatro.common.network.NetworkClient;
import com.zaltatro.common.network.protocol.RequestPackage;
import com.zaltatro.common.statistics.error.ErrorCodeUtils;
import com.zaltatro.common.useraccount.utils.VersionUtils;
import com.zaltatro.common.utils.DimenUtils;
import com.zaltatro.common.utils.StringUtils;
import com.zaltatro.ktv.android.common.constant.ConfigUrls;
import com.zaltatro.ktv.android.common.constant.ConstantKeys;

import java.util.Hashtable;

import org.apache.http.HttpEntity;
import org.json.JSONObject;

/**
 * 用于请求授权书
 */
public class AuthorizationProtocol {

    /**
     * Exceptions from the request are caught here and turned into a returned result. On success
     * status is 1 and authorization is set. An empty body leaves status 0 and errorCode 0, and
     * that result is returned without any report.
     */
    public AuthResult requestAuthorization(String fileName) {
        AuthResult result = new AuthResult();
        AuthRequest request = new AuthRequest();
        AuthResponseHandler responseHandler = new AuthResponseHandler();

        Hashtable<String, Object> params = new Hashtable<String, Object>();
        params.put("bucket", "ksongaud");
        params.put("filename", fileName);
        params.put("method", "POST");
        params.put("userid", EnvironmentHelper.getUserId());
        params.put("token", EnvironmentHelper.getUserData().token);
        params.put("appid", DimenUtils.getAppId());
        params.put("version", VersionUtils.getVersionCode(KGCommonApplication.getContext()));
        request.setParams(params);
        try {
            NetworkClient.getInstance().execute(request, responseHandler)
            ;
            // Parses the body that the handler stored through setContext. The handler is created
            // fresh for each call, so it holds no body from an earlier request.
            responseHandler.parseAuthResponse(result)
            ;
        } catch (Exception e) {
            e.printStackTrace();
            // The handler is passed as the protocol so the report can choose its category from the
            // HTTP status it recorded.
            responseHandler.reportException(request, responseHandler, e, 80, getClass().getName());
            result.stackTrace = Log.getStackTraceString(e);
            // Example: an exception whose code is 1000005 becomes 211000005, which is request type
            // 2 followed by 1 and the code.
            result.errorCode = responseHandler.toErrorCode(e, 2);
            int original = ErrorCodeUtils.getErrorCode(e);
            // When the exception code is 1000031 and an HTTP status was recorded, that status is
            // reported as the original code instead.
            original = original == 1000031 && responseHandler.getResponseCode() > 0 ? responseHandler.getResponseCode() : original;
            responseHandler.reportRequest(2, original, result.errorCode, request.getUrl(), params);
            return result;
        }

        // Only failures that carry a positive server code are re-encoded and reported. Example:
        // error_code 5 becomes buildErrorCode(5, 2) = 22000005, and the raw 5 is reported as the
        // original.
        if (result.status != 1 && result.errorCode > 0) {
            int original = result.errorCode
            ;
            result.errorCode = responseHandler.buildErrorCode(result.errorCode, 2)
            ;
            responseHandler.reportRequest(2, original, result.errorCode, request.getUrl(), params);
        }
        return result;
    }


    /**
     * The endpoint comes from the URL configuration. The request declares GET and supplies no body
     * entity, only the parameters set by requestAuthorization.
     */
    private class AuthRequest extends RequestPackage {

        @Override
        public String getUrl() {
            return ConfigUrls.getConfigUrl(ConstantKeys.KTV_UPLOAD_AUTH);
        }


        @Override
        public String getRequestModuleName() {
            return null;
        }


        @Override
        public String getRequestType() {
            return "GET";
        }


        @Override
        public HttpEntity getPostRequestEntity() {
            return null;
        }

    }

    private class AuthResponseHandler extends BaseUploadProtocol<AuthResult> {

        @Override
        public void getResponseData(Object object) {
            AuthResult result = (AuthResult) object;
            parseAuthResponse(result);
        }

        /**
         * A missing status reads as 0. Status 0 copies status and error_code. Any other status
         * with a data object gives status 1 and the authorization string. A non-zero status
         * without data leaves the result untouched. A body that is not valid JSON gives status 0
         * with error code 10.
         */
        public void parseAuthResponse(AuthResult result) {
            if (!StringUtils.isEmpty(responseBody)) {
                try {
                    JSONObject json = new JSONObject(responseBody);
                    int status = json.optInt("status");
                    int errorCode = json.optInt("error_code");
                    if (status == 0) {
                        result.status = status;
                        result.errorCode = errorCode;
                        return;
                    }
                    JSONObject data = json.optJSONObject("data");
                    if (data != null) {
                        String authorization = data.optString("authorization");
                        result.status = 1;
                        result.authorization = authorization;
                    }
                } catch (Exception e) {
                    result.status = 0;
                    result.errorCode = 10;
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * stackTrace is set only when the request threw. After a failure, errorCode holds the
     * composite code rather than the server's raw value.
     */
    public static class AuthResult {
        public String authorization;
        public int status;
        public int errorCode;
        public String stackTrace;
    }
}

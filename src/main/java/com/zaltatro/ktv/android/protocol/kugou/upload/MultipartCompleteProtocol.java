/*
 * Finishes a multipart upload by POSTing to the complete path under the UploadInfo's base URL, and
 * returns a CompleteResult carrying the server's file name. completeUpload builds its parameters
 * from the upload id, part number and file name that the init and part-upload steps store in the
 * UploadInfo. It runs the request on the shared NetworkClient and parses the body kept by
 * CompleteResponseHandler. Failures use request type 6 for their composite codes.
 */
package com.zaltatro.ktv.android.protocol.kugou.upload;

import android.text.TextUtils;
import android.util.Log;

import com.zaltatro.android.musiccloud.protocol.upload.UploadRequestPackage;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.config.ConfigKeys;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.common.environment.EnvironmentHelper;
import com.zaltatro.common.network.NetworkClient;
import com.zaltatro.common.statistics.error.ErrorCodeUtils;
import com.zaltatro.common.useraccount.utils.VersionUtils;

import java.util.Hashtable;

import org.apache.http.HttpEntity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用于完成分片上传
 */
public class MultipartCompleteProtocol {


    /**
     * info is dereferenced directly. Its domain, base URL, file name, part number and upload id
     * are read as they stand.
     */
    public CompleteResult completeUpload(UploadInfo info) {


        CompleteResult result = new CompleteResult();

        // The domain goes to the superclass as the URL, but getUrl below builds the address from
        // the base URL instead.
        CompleteRequest request = new CompleteRequest(info.getDomain(), info);
        request.setUploadInfo(info);

        Hashtable<String, Object> params = new Hashtable<String, Object>();
        params.put("bucket", "ksongaud");
        params.put("filename", info.getFileName());
        params.put("partnumber", info.getPartNumber()
        );
        params.put("upload_id", info.getUploadId()
        );

        params.put("md5", info.getFileName()
        );
        params.put("version", VersionUtils.getVersionCode(KGCommonApplication.getContext()));
        params.put("userid", EnvironmentHelper.getUserId());
        // The app id comes from ConfigManager here, not from DimenUtils as in the authorization
        // request.
        params.put("appid", ConfigManager.getInstance().getConfig(ConfigKeys.KTV_UPLOAD_APPID));

        // Sent as 1 here, whereas the part-number query sends 0.
        params.put("is_audio", 1);

        request.setParams(params);

        CompleteResponseHandler responseHandler = new CompleteResponseHandler();

        try {
            NetworkClient.getInstance().execute(request, responseHandler)
            ;
            responseHandler.parseCompleteResponse(result)
            ;
        } catch (Exception e) {
            // Uses the same report key as the query and part-upload steps; the category follows
            // the HTTP status the handler recorded.
            responseHandler.reportException(request, responseHandler, e, 81, getClass().getName());
            result.stackTrace = Log.getStackTraceString(e);
            // Example: an exception code of 1000006 gives 611000006.
            result.errorCode = responseHandler.toErrorCode(e, 6);
            int original = ErrorCodeUtils.getErrorCode(e);
            original = original == 1000031 && responseHandler.getResponseCode() > 0 ? responseHandler.getResponseCode() : original;
            responseHandler.reportRequest(6, original, result.errorCode, request.getUrl(), params);
            return result;
        }

        // originalErrorCode keeps the server's raw code from before re-encoding; e.g. error_code 7
        // ends as errorCode 62000007 with originalErrorCode 7. A -2 status from bad JSON has
        // errorCode 0, so it is returned without a report.
        if (result.status != 1 && result.errorCode > 0) {
            int original = result.errorCode
            ;
            result.originalErrorCode = result.errorCode
            ;
            result.errorCode = responseHandler.buildErrorCode(result.errorCode, 6)
            ;
            responseHandler.reportRequest(6, original, result.errorCode, request.getUrl(), params);
        }
        return result;
    }

    /**
     * status is 1 on success, the server's value on failure, or -2 when the body was not JSON.
     * fileName stays null unless a data object was present.
     */
    public static class CompleteResult {
        public String fileName;
        public int status;
        public int errorCode;
        public String stackTrace;
        public int originalErrorCode;
    }

    /**
     * Holds the UploadInfo so getUrl can read its base URL.
     */
    private class CompleteRequest extends UploadRequestPackage {

        private UploadInfo uploadInfo;

        public CompleteRequest(String url, UploadInfo uploadInfo) {
            super(url);
            this.uploadInfo = uploadInfo;
        }

        public void setUploadInfo(UploadInfo uploadInfo) {
            this.uploadInfo = uploadInfo;
        }

        @Override
        public String getUrl() {
//		          /multipart/complete
            return uploadInfo.getBaseUrl() + "/multipart/complete";
        }

        @Override
        public String getRequestModuleName() {
            return null;
        }


        /**
         * Declared POST without a body entity.
         */
        @Override
        public String getRequestType() {
            return "POST";
        }


        @Override
        public HttpEntity getPostRequestEntity() {
            return null;
        }

    }

    private class CompleteResponseHandler extends BaseUploadProtocol<CompleteResult> {

        @Override
        public void getResponseData(Object object) {
            CompleteResult result = (CompleteResult) object;
            parseCompleteResponse(result);
        }

        /**
         * Status 1 counts as success even without data, which leaves fileName null. Other statuses
         * copy status and error_code. Invalid JSON sets status -2 and leaves errorCode at 0. An
         * empty body changes nothing.
         */
        public void parseCompleteResponse(CompleteResult result) {
            if (!TextUtils.isEmpty(responseBody)) {
                try {
                    JSONObject json = new JSONObject(responseBody);
                    int status = json.optInt("status");
                    if (status == 1) {
                        result.status = 1;
                        JSONObject data = json.optJSONObject("data");
                        if (data != null) {
                            result.fileName = data.optString("x-bss-filename");
                        }
                    } else {
                        result.status = status;
                        result.errorCode = json.optInt("error_code");
                    }
                } catch (JSONException e) {//if we get a json parse exception here,the json from server is in wrong format, terrible
                    result.status = -2;
                    e.printStackTrace();
                }
            }
        }

    }
}

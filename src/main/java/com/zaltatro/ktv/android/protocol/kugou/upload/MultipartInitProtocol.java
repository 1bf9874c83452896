/*
 * Opens a multipart upload and fills a MultipartResult with what the later steps read. That covers
 * the upload id, the server-side file name, the upload host as domain and base URL, and the
 * caller's source key and extension name. initUpload keeps its three arguments in instance fields,
 * and InitResponseHandler reads them back through MultipartInitProtocol.this while parsing. The
 * parse therefore sees the values of the latest call on this instance. Failures use request type 3
 * for composite codes.
 */
package com.zaltatro.ktv.android.protocol.kugou.upload;

import android.text.TextUtils;

import com.zaltatro.android.musiccloud.protocol.upload.UploadRequestPackage;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.environment.EnvironmentHelper;
import com.zaltatro.common.network.NetworkClient;
import com.zaltatro.common.statistics.error.ErrorCodeUtils;
import com.zaltatro.common.useraccount.utils.VersionUtils;
import com.zaltatro.common.utils.StringUtils;
import com.zaltatro.ktv.android.common.constant.ConfigUrls;
import com.zaltatro.ktv.android.common.constant.ConstantKeys;

import java.util.Hashtable;

import org.apache.http.HttpEntity;
import org.json.JSONObject;

/**
 * 用于初始化分片上传，并获取上传id
 */
public class MultipartInitProtocol {
    /**
     * These three are set at the start of every initUpload and copied into the result only on a
     * successful parse.
     */
    private String sourceKey;

    private String fileName;

    private String extendName;


    /**
     * Empty file or extension names are left out of the parameters, not sent blank.
     */
    public MultipartResult initUpload(String sourceKey, String extendName, String fileName) {
        this.sourceKey = sourceKey;
        this.fileName = fileName;
        this.extendName = extendName;
        MultipartResult uploadInfo = new MultipartResult();
        // sourceKey is handed to the superclass as a URL, but getUrl returns the configured init
        // address.
        InitRequest request = new InitRequest(sourceKey);
        Hashtable<String, Object> params = new Hashtable<String, Object>();
        params.put("bucket", "ksongaud");
        if (!StringUtils.isEmpty(fileName)) {
            params.put("filename", fileName);
        }
        if (!StringUtils.isEmpty(extendName)) {
            params.put("extendname", extendName);
        }
        params.put("version", VersionUtils.getVersionCode(KGCommonApplication.getContext()));
        params.put("userid", EnvironmentHelper.getUserId());
        request.setParams(params);
        InitResponseHandler responseHandler = new InitResponseHandler();
        try {
            NetworkClient.getInstance().execute(request, responseHandler)
            ;
            responseHandler.parseInitResponse(uploadInfo)
            ;
        } catch (Exception e) {
            // The HTTP status the handler recorded decides the report category.
            responseHandler.reportException(request, responseHandler, e, 79, getClass().getName());
            // Example: an exception with code 1000011 or 1000180 gives 311000011.
            uploadInfo.setErrorCode(responseHandler.toErrorCode(e, 3));
            int original = ErrorCodeUtils.getErrorCode(e);
            original = original == 1000031 && responseHandler.getResponseCode() > 0 ? responseHandler.getResponseCode() : original;
            responseHandler.reportRequest(3, original, uploadInfo.getErrorCode(), request.getUrl(), params);
            return uploadInfo;
        }

        // The parser has already copied the raw code into originalErrorCode, so only errorCode is
        // re-encoded. For example, a missing data object (20) becomes 32000020. getReportCode
        // supplies the original code for the report.
        if (uploadInfo.getStatus() != 1 && uploadInfo.getErrorCode() > 0) {
            uploadInfo.setErrorCode(responseHandler.buildErrorCode(uploadInfo.getErrorCode(), 3));
            responseHandler.reportRequest(3, uploadInfo.getReportCode(), uploadInfo.getErrorCode(), request.getUrl(), params);
        }
        return uploadInfo;
    }

    private class InitRequest extends UploadRequestPackage {

        public InitRequest(String url) {
            super(url);
        }

        @Override
        public String getUrl() {
            return ConfigUrls.getConfigUrl(ConstantKeys.KTV_UPLOAD_INIT);
        }

        @Override
        public String getRequestModuleName() {
            return null;
        }


        @Override
        public String getRequestType() {
            return "POST";
        }


        @Override
        public HttpEntity getPostRequestEntity() {
            return null;
        }

    }

    private class InitResponseHandler extends BaseUploadProtocol<UploadInfo> {

        @Override
        public void getResponseData(Object object) {
            UploadInfo result = (UploadInfo) object;
            parseInitResponse(result);
        }

        /**
         * Status 1 with data is the only success path. Status 1 without data sets status 0 and
         * code 20. Any other status stores error_code but leaves status as it was. Invalid JSON
         * gives status 0 and code 10. An empty body changes nothing, so the result keeps its
         * initial values.
         */
        public void parseInitResponse(UploadInfo uploadInfo) {
            if (!TextUtils.isEmpty(responseBody)) {
                try {
                    JSONObject resposeJson = new JSONObject(responseBody);
                    int status = resposeJson.optInt("status");
                    if (status == 1) {
                        JSONObject data = resposeJson.optJSONObject("data");
                        if (data != null) {
                            String fileName = data.optString("x-bss-filename");
                            String domain = data.optString("external_host");
                            // An empty external_host keeps the domain and base URL the result
                            // already had. Otherwise both take the same value, which the query,
                            // upload and complete steps use for their addresses.
                            if (!TextUtils.isEmpty(domain)) {
                                uploadInfo.setDomain(domain);
                                uploadInfo.setBaseUrl(domain);
                            }
                            // A missing upload_id reads as 0.
                            uploadInfo.setUploadId(data.optLong("upload_id"));
                            // optString gives an empty string for a missing key, and in that case
                            // the requested file name is used.
                            uploadInfo.setFileName(TextUtils.isEmpty(fileName) ? MultipartInitProtocol.this.fileName : fileName);
                            uploadInfo.setSourceKey(MultipartInitProtocol.this.sourceKey)
                            ;
                            uploadInfo.setExtendName(MultipartInitProtocol.this.extendName)
                            ;
                            uploadInfo.setStatus(1);
                        } else {
                            uploadInfo.setStatus(0)
                            ;
                            uploadInfo.setErrorCode(20)
                            ;
                            uploadInfo.setOriginalErrorCode(uploadInfo.getErrorCode())
                            ;
                        }

                    } else {
                        uploadInfo.setErrorCode(resposeJson.optInt("error_code"))
                        ;
                        uploadInfo.setOriginalErrorCode(uploadInfo.getErrorCode())
                        ;
                    }
                } catch (Exception e) {//if we get a json parse exception here,the json from server is in wrong format, terrible
                    uploadInfo.setStatus(0)
                    ;
                    uploadInfo.setErrorCode(10)
                    ;
                    uploadInfo.setOriginalErrorCode(uploadInfo.getErrorCode());
                    e.printStackTrace();
                }
            }
        }
    }
}

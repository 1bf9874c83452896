/*
 * Asks the upload service for an upload token and returns a new UploadFileResponse holding the
 * host, upload id and file name needed for the later part-number query. requestUploadToken stores
 * the source path, file name and extension on the instance for the inner response to copy into the
 * task. It then POSTs the bucket, the optional names, version and user id. Request exceptions and
 * non-success replies become error codes of type 3 through UploadResponseHandler and are reported
 * to APM. The task counts as ready only when its state is 1.
 */
package com.zaltatro.ktv.android.protocol.kugou.upload;

import android.text.TextUtils;

import com.zaltatro.android.musiccloud.net.request.CloudRequestPackage;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.env.CommonEnv;
import com.zaltatro.common.network.NetworkClient;
import com.zaltatro.common.statistics.error.NetErrorCodeUtil;
import com.zaltatro.common.useraccount.utils.VersionUtils;
import com.zaltatro.common.utils.StringUtils;
import com.zaltatro.ktv.android.common.constant.ConfigFlags;
import com.zaltatro.ktv.android.common.constant.KtvStringResolver;

import java.util.Hashtable;

import org.apache.http.HttpEntity;
import org.json.JSONObject;

/**
 * 获取上传需要的token
 *
 */
public class UploadTokenProtocol {
    /**
     * These hold the values from the latest requestUploadToken call and are read by
     * parseTokenResponse, so calls on one instance must not overlap.
     */
    private String sourcePath;
    private String fileName;
    private String extendName;

    public UploadFileResponse requestUploadToken(String sourcePath, String extendName, String fileName) {
        this.sourcePath = sourcePath;
        this.fileName = fileName;
        this.extendName = extendName;
        UploadFileResponse task = new UploadFileResponse();
        UploadTokenRequest request = new UploadTokenRequest(sourcePath);

        Hashtable<String, Object> params = new Hashtable<String, Object>();
        params.put("bucket", "ksongaud");

        // filename and extendname are sent only when non-empty; bucket, version and userid are
        // always sent.
        if (!StringUtils.isEmpty(fileName)) {
            params.put("filename", fileName);
        }
        if (!StringUtils.isEmpty(extendName)) {
            params.put("extendname", extendName);
        }
        params.put("version", VersionUtils.getVersion(KGCommonApplication.getContext()));
        params.put("userid", CommonEnv.getUserId());

        request.setParams(params);

        UploadTokenResponse reponse = new UploadTokenResponse();

        try {
            // The URL comes from the upload-token config key, not from the source path passed to
            // the request constructor.
            NetworkClient.getInstance().request(request, reponse);
            reponse.parseTokenResponse(task);
        } catch (Exception e) {
            reponse.reportUploadError(request, reponse, e, 79, this.getClass().getName());
            // Exceptions use error type 3 and reporter id 79. For example, code 1000006 becomes
            // 311000006.
            task.setErrorCode(reponse.computeErrorCode(e, 3));
            int statusErrorCode = NetErrorCodeUtil.getErrorCode(e);
            if (statusErrorCode == 1000031 && reponse.getResponseCode() > 0) {
                statusErrorCode = reponse.getResponseCode();
            }
            reponse.reportUploadStats(3, statusErrorCode, task.getErrorCode(), request.getUrl(), params);
            return task;
        }

        // A reply without state 1 but with a positive error code is rewritten, so error_code 20
        // becomes 32000020.
        if (task.getState() != 1 && task.getErrorCode() > 0) {
            int errorCode = reponse.computeFallbackCode(task.getErrorCode(), 3);
            task.setErrorCode(errorCode);
            reponse.reportUploadStats(3, task.getStatusCode(), task.getErrorCode(), request.getUrl(), params);
        }
        return task;
    }

    private class UploadTokenRequest extends CloudRequestPackage {

        public UploadTokenRequest(String url) {
            super(url);
        }

        @Override
        public String getRequestType() {
            return "POST";
        }

        @Override
        public String getRequestModuleName() {
            return null;
        }

        @Override
        public HttpEntity getPostRequestEntity() {
            return null;
        }

        @Override
        public String getUrl() {
            return KtvStringResolver.resolveUploadUrl(ConfigFlags.UPLOAD_TOKEN);
        }

    }


    private class UploadTokenResponse extends UploadResponseHandler<UploadFileResponse> {

        @Override
        public void getResponseData(Object response) {
            UploadFileResponse task = (UploadFileResponse) response;
            parseTokenResponse(task);
        }

        public void parseTokenResponse(UploadFileResponse task) {
            if (!TextUtils.isEmpty(responseBody)) {
                try {
                    JSONObject json = new JSONObject(responseBody);
                    if (json.optInt("status") == 1) {
                        JSONObject dataObject = json.optJSONObject("data");
                        if (dataObject != null) {
                            // A non-empty x-bss-filename from the server replaces the name the
                            // caller asked for.
                            String filename = dataObject.optString("x-bss-filename");

                            // external_host is stored as both the Host header and the upload
                            // domain, which PartNumberQuery later uses for its header and URL.
                            String tokenValue = dataObject.optString("external_host");
                            if (!TextUtils.isEmpty(tokenValue)) {
                                task.setHost(tokenValue);
                                task.setUploadDomain(tokenValue);
                            }
                            // A missing upload_id reads as 0 through optLong.
                            long uploadId = dataObject.optLong("upload_id");
                            task.setUploadId(uploadId);
                            task.setFileName(TextUtils.isEmpty(filename) ? fileName : filename);
                            task.setSourcePath(sourcePath);
                            task.setExtendName(extendName);

                            // State 1 is set only here, after all fields are copied, so a task
                            // with state 1 always carries the token data.
                            task.setState(1);
                        } else {
                            // Status 1 without a data block gets error 20, which is also its status code.
                            task.setState(0);
                            // 服务返回异常
                            task.setErrorCode(20);
                            task.setStatusCode(task.getErrorCode());
                         }
                     } else {
                        // On a non-1 status, error_code goes into both codes, and the task's state
                        // is not changed.
                        int errorCode = json.optInt("error_code");
                        task.setErrorCode(errorCode);
                        task.setStatusCode(task.getErrorCode());
                     }
                } catch (Exception e) {
                    // Unparseable JSON gives state 0 and error 10, which requestUploadToken turns
                    // into 32000010.
                    task.setState(0);
                    // 服务返回异常
                    task.setErrorCode(10);
                    // 服务返回异常对应的状态码
                    task.setStatusCode(task.getErrorCode());
                    e.printStackTrace();
                }
            }
        }
    }
}

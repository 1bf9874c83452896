/*
 * Sends one part of a file in a multipart upload and stores the server's reply in the UploadInfo.
 * uploadPart builds the parameters and posts the bytes that UploadRequest reads from the file at
 * the info's offset and length. They go to the upload path under the base URL, with Host and
 * Authorization headers. Unlike the other steps it keeps its own NetworkClient, created with the
 * upload option and 40000 timeouts. That client is reused across calls until the base URL changes
 * or a call throws. Failures use request type 5 for composite codes.
 */
package com.zaltatro.ktv.android.protocol.kugou.upload;

import android.text.TextUtils;

import com.zaltatro.android.musiccloud.protocol.upload.UploadRequestPackage;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.environment.EnvironmentHelper;
import com.zaltatro.common.network.NetworkClient;
import com.zaltatro.common.network.protocol.ClientOption;
import com.zaltatro.common.statistics.error.ErrorCodeUtils;
import com.zaltatro.common.useraccount.utils.VersionUtils;
import com.zaltatro.common.utils.FileUtils;
import com.zaltatro.common.utils.LogUtils;
import com.zaltatro.common.utils.StringUtils;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.Hashtable;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.entity.ByteArrayEntity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 上传协议
 */
public class MultipartUploadProtocol {
    /**
     * networkClient is created lazily and cleared after any exception. lastDomain is the base URL
     * of the previous call and is used to notice a host change.
     */
    private NetworkClient networkClient;
    private String lastDomain;

    /** As uploadPart(UploadInfo), for the audio upload's result, which is filled in and returned. */
    public MultipartResult uploadPart(MultipartResult uploadInfo) {
        uploadPart((UploadInfo) uploadInfo);
        return uploadInfo;
    }

    /**
     * Mutates and returns the object it was given. Offset and length decide which slice of the
     * file is sent, and the part number goes along as a parameter.
     */
    public UploadInfo uploadPart(UploadInfo uploadInfo) {
        UploadRequest request = new UploadRequest(uploadInfo.getDomain(), uploadInfo);

        Hashtable<String, Object> params = new Hashtable<String, Object>();
        params.put("bucket", "ksongaud");
        params.put("filename", uploadInfo.getFileName()
        );
        params.put("partnumber", uploadInfo.getPartNumber()
        );
        params.put("upload_id", uploadInfo.getUploadId()
        );

        params.put("version", VersionUtils.getVersionCode(KGCommonApplication.getContext()));
        params.put("userid", EnvironmentHelper.getUserId());

        request.setParams(params);

        UploadResponseHandler responseHandler = new UploadResponseHandler();
        boolean needNewNetworkClient = false;
        // A new client is forced only when both the previous and the current base URL are
        // non-empty and differ, e.g. when the host changes between parts. On the first call
        // lastDomain is null, but the null client is created anyway.
        if (!StringUtils.isEmpty(lastDomain)
                && !StringUtils.isEmpty(uploadInfo.getBaseUrl())
                && !lastDomain.equals(uploadInfo.getBaseUrl())) {
            needNewNetworkClient = true;
            if (LogUtils.isDebugEnabled()) {
                LogUtils.debug("AudioUploadingProtocol", "上传域名有变化");
            }
        }
        // Updated before the request runs, so a failed call still counts as the previous domain.
        lastDomain = uploadInfo.getBaseUrl();
        try {
            if (networkClient == null || needNewNetworkClient) {
                networkClient = NetworkClient.create(EnumSet.of(ClientOption.UPLOAD));
                // Both timeout arguments are 40000 for this client only; the other steps use the
                // shared instance.
                networkClient.setTimeout(40000, 40000);
            }

            networkClient.execute(request, responseHandler)
            ;
            responseHandler.parseUploadResponse(uploadInfo)
            ;
        } catch (Exception e) {
            // Dropping the client makes the next call build a fresh one.
            networkClient = null;
            responseHandler.reportException(request, responseHandler, e, 81, getClass().getName());
            // Status 0 overrides a 1 left by an earlier part.
            uploadInfo.setStatus(0);
            // Example: an exception code of 1000001 gives 511000001.
            uploadInfo.setErrorCode(responseHandler.toErrorCode(e, 5));
            int original = ErrorCodeUtils.getErrorCode(e);
            original = original == 1000031 && responseHandler.getResponseCode() > 0 ? responseHandler.getResponseCode() : original;
            responseHandler.reportRequest(5, original, uploadInfo.getErrorCode(), request.getUrl(), params);
            return uploadInfo;
        }

        // Empty or invalid bodies set status 0 and originalErrorCode -2 but write no errorCode.
        // They are re-encoded and reported here only if errorCode is already positive.
        if (uploadInfo.getStatus() != 1 && uploadInfo.getErrorCode() > 0) {
            uploadInfo.setErrorCode(responseHandler.buildErrorCode(uploadInfo.getErrorCode(), 5));
            responseHandler.reportRequest(5, uploadInfo.getReportCode(), uploadInfo.getErrorCode(), request.getUrl(), params);
        }
        return uploadInfo;
    }

    /**
     * Holds the UploadInfo that supplies the headers, the body slice and the address.
     */
    private class UploadRequest extends UploadRequestPackage {

        private UploadInfo uploadInfo;

        public UploadRequest(String url, UploadInfo uploadInfo) {
            super(url);
            this.uploadInfo = uploadInfo;
        }

        @Override
        public Header[] getHttpHeaders() {
            List<Header> headers = new ArrayList<Header>();
            headers.add(new UploadRequestPackage.HttpHeader("Host", uploadInfo.getHost()));
            headers.add(new UploadRequestPackage.HttpHeader("Authorization", authorization));
            return headers.toArray(new Header[headers.size()]);
        }

        @Override
        public HttpEntity getPostRequestEntity() {
            // Reads the slice each time the entity is requested. The length is cast to int, so a
            // part must fit in an int byte count.
            byte[] fileBuffer = FileUtils.readBytes(uploadInfo.getFile().getPath(), uploadInfo.getOffset(), (int) uploadInfo.getLength());
            return new ByteArrayEntity(fileBuffer);
        }

        @Override
        public String getUrl() {
//		          /multipart/upload
            return uploadInfo.getBaseUrl() + "/multipart/upload";
        }

        @Override
        public String getRequestModuleName() {
            return null;
        }


        @Override
        public String getRequestType() {
            return "POST";
        }

    }

    private class UploadResponseHandler extends BaseUploadProtocol<UploadInfo> {

        @Override
        public void getResponseData(Object object) {
            UploadInfo uploadInfo = (UploadInfo) object;
            parseUploadResponse(uploadInfo);
        }

        /**
         * Status 1 with data stores the part number and total length before marking status 1.
         * Status 1 without data leaves status unchanged. Other statuses copy status and
         * error_code.
         */
        public void parseUploadResponse(UploadInfo uploadInfo) {
            if (!TextUtils.isEmpty(responseBody)) {
                try {
                    JSONObject root = new JSONObject(responseBody);
                    int status = root.optInt("status");
                    if (status == 1) {
                        JSONObject data = root.optJSONObject("data");
                        if (data != null) {
                            uploadInfo.setPartNumber(data.optInt("partnumber"));
                            uploadInfo.setTotalLength(data.optLong("total_length"));

                            uploadInfo.setStatus(status);
                        }
                    } else {
                        uploadInfo.setStatus(status);
                        uploadInfo.setErrorCode(root.optInt("error_code"))
                        ;
                        uploadInfo.setOriginalErrorCode(uploadInfo.getErrorCode())
                        ;
                    }
                } catch (JSONException e) {//if we get a json parse exception here,the json from server is in wrong format, terrible
                    uploadInfo.setStatus(0)
                    ;
                    uploadInfo.setOriginalErrorCode(-2);
                    e.printStackTrace();
                }
            } else {
                // An empty body is treated like invalid JSON.
                uploadInfo.setStatus(0)
                ;
                uploadInfo.setOriginalErrorCode(-2);
            }
        }
    }
}

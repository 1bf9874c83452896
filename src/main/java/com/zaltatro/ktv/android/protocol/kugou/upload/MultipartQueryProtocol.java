/*
 * Asks the upload host which parts of a multipart upload it already holds, and writes the part
 * number and total length back into the same UploadInfo. queryPartNumber sends a GET to the query
 * path under the base URL, with Host and Authorization headers, through the shared NetworkClient.
 * It then parses the body kept by QueryResponseHandler. The MultipartResult overload runs the same
 * code and returns its argument. Failures use request type 4 for composite codes.
 */
package com.zaltatro.ktv.android.protocol.kugou.upload;

import android.text.TextUtils;

import com.zaltatro.android.musiccloud.protocol.upload.UploadRequestPackage;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.environment.EnvironmentHelper;
import com.zaltatro.common.network.NetworkClient;
import com.zaltatro.common.statistics.error.ErrorCodeUtils;
import com.zaltatro.common.useraccount.utils.VersionUtils;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.json.JSONObject;

/**
 * 用于查询已上传的分片信息
 */
public class MultipartQueryProtocol {

    /** As queryPartNumber(UploadInfo), for the audio upload's result, which is filled in and returned. */
    public MultipartResult queryPartNumber(MultipartResult uploadInfo) {
        queryPartNumber((UploadInfo) uploadInfo);
        return uploadInfo;
    }

    /**
     * Mutates and returns the object it was given. It reads the domain, base URL, file name,
     * upload id and host that the init step stores.
     */
    public UploadInfo queryPartNumber(UploadInfo uploadInfo) {
        QueryRequest request = new QueryRequest(uploadInfo.getDomain(), uploadInfo);

        Hashtable<String, Object> params = new Hashtable<String, Object>();
        params.put("bucket", "ksongaud");
        params.put("filename", uploadInfo.getFileName()
        );
        params.put("upload_id", uploadInfo.getUploadId()
        );
        // Sent as 0 here, whereas the complete step sends 1.
        params.put("is_audio", 0);
        params.put("userid", EnvironmentHelper.getUserId());
        params.put("version", VersionUtils.getVersionCode(KGCommonApplication.getContext()));
        request.setParams(params);

        QueryResponseHandler responseHandler = new QueryResponseHandler();
        try {
            NetworkClient.getInstance().execute(request, responseHandler)
            ;
            responseHandler.parseQueryResponse(uploadInfo)
            ;
        } catch (Exception e) {
            e.printStackTrace();
            // Status is forced to 0 first because the object may still carry 1 from an earlier
            // step such as init.
            uploadInfo.setStatus(0);
            responseHandler.reportException(request, responseHandler, e, 81, getClass().getName());
            // Example: with no known exception code and a recorded HTTP status of 404, this gives
            // 43000404. That is reported as an HTTP error with key 404.
            uploadInfo.setErrorCode(responseHandler.toErrorCode(e, 4));
            int original = ErrorCodeUtils.getErrorCode(e);
            original = original == 1000031 && responseHandler.getResponseCode() > 0 ? responseHandler.getResponseCode() : original;
            responseHandler.reportRequest(4, original, uploadInfo.getErrorCode(), request.getUrl(), params);
            return uploadInfo;
        }

        // Example: invalid JSON leaves code 10, which becomes 42000010 and is reported as a server
        // error with key 10.
        if (uploadInfo.getStatus() != 1 && uploadInfo.getErrorCode() > 0) {
            uploadInfo.setErrorCode(responseHandler.buildErrorCode(uploadInfo.getErrorCode(), 4));
            responseHandler.reportRequest(4, uploadInfo.getReportCode(), uploadInfo.getErrorCode(), request.getUrl(), params);
        }

        return uploadInfo;
    }


    private class QueryRequest extends UploadRequestPackage {

        private UploadInfo uploadInfo;

        public QueryRequest(String url, UploadInfo uploadInfo) {
            super(url);
            this.uploadInfo = uploadInfo;
        }

        /**
         * Only these two headers are returned: Host from the UploadInfo, and Authorization from
         * the authorization value of UploadRequestPackage.
         */
        @Override
        public Header[] getHttpHeaders() {
            List<Header> headers = new ArrayList<Header>();
            headers.add(new UploadRequestPackage.HttpHeader("Host", uploadInfo.getHost()));
            headers.add(new UploadRequestPackage.HttpHeader("Authorization", authorization));
            return headers.toArray(new Header[headers.size()]);
        }

        @Override
        public String getUrl() {
//		      /multipart/query/partnumber
            return uploadInfo.getBaseUrl() + "/multipart/query/partnumber";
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

    private class QueryResponseHandler extends BaseUploadProtocol<UploadInfo> {

        @Override
        public void getResponseData(Object object) {
            UploadInfo result = (UploadInfo) object;
            parseQueryResponse(result);
        }

        /**
         * Status 1 without data keeps the earlier part number and total length. Any other status
         * copies status and error_code into both code fields. Invalid JSON gives status -2 and
         * code 10. An empty body changes nothing, so status may remain 1 from an earlier step.
         */
        public void parseQueryResponse(UploadInfo uploadInfo) {
            if (!TextUtils.isEmpty(responseBody)) {
                try {
                    JSONObject json = new JSONObject(responseBody);
                    int status = json.optInt("status");
                    if (status == 1) {
                        uploadInfo.setStatus(status)
                        ;
                        JSONObject data = json.optJSONObject("data");
                        if (data != null) {
                            uploadInfo.setPartNumber(data.optInt("partnumber"));
                            uploadInfo.setTotalLength(data.optLong("total_length"));
                        }
                    } else {
                        uploadInfo.setStatus(status);
                        uploadInfo.setErrorCode(json.optInt("error_code"))
                        ;
                        uploadInfo.setOriginalErrorCode(uploadInfo.getErrorCode())
                        ;
                    }
                } catch (Exception e) {//if we get a json parse exception here,the json from server is in wrong format, terrible
                    uploadInfo.setStatus(-2)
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

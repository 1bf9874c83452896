/*
 * Asks the upload-path service where, and under which upload id, a file should be uploaded. It
 * returns the outcome as an UploadInfo whose status is 1 only on success. fetchUploadInfo saves
 * the hash, extension and file name in fields, builds the request parameters and runs the request
 * through NetworkClient with an inner parser. That parser then fills the UploadInfo from the
 * response text. Because the parser reads the saved fields, they must be set before parsing, and
 * calls on one instance should not overlap. Failures are turned into mapped error codes and
 * reported to statistics.
 */
package com.zaltatro.ktv.android.protocol.kugou.upload;

import android.text.TextUtils;

import com.zaltatro.android.musiccloud.net.request.AuthRequest;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.network.NetworkClient;
import com.zaltatro.common.session.UserSession;
import com.zaltatro.common.statistics.error.NetErrorCodes;
import com.zaltatro.common.useraccount.utils.VersionUtil;
import com.zaltatro.common.utils.StringUtil;
import com.zaltatro.ktv.android.common.constant.ProtocolConfig;
import com.zaltatro.ktv.android.common.constant.ProtocolKeys;

import java.util.Hashtable;

import org.apache.http.HttpEntity;
import org.json.JSONObject;

/**
 * 获取文件上传路径
 */
public class UploadPathProtocol {
    private String hash;
    /**
     * 扩展名
     */
    private String extendName;
    /**
     *  文件的名字
     */
    private String fileName;

    /**
     * 获取上传路径
     */
    public UploadInfo fetchUploadInfo(String hash, String extendName, String fileName){
        // Set before the request because UploadPathResponseParser reads fileName, hash and
        // extendName when it fills the result.
        this.hash = hash;
        this.fileName = fileName;
        this.extendName = extendName;
        final UploadInfo uploadInfo = new UploadInfo();
        final UploadPathRequest request = new UploadPathRequest(hash);
        final Hashtable<String, Object> hs = new Hashtable<String, Object>();
        hs.put("bucket", "ksongaud");
        // An empty file name or extension is left out of the parameters rather than sent blank.
        if (!StringUtil.isEmpty(fileName)) {
            hs.put("filename", fileName);
        }
        if (!StringUtil.isEmpty(extendName)) {
            hs.put("extendname", extendName);
        }
        hs.put("version", VersionUtil.getVersion(KGCommonApplication.getContext()));
        hs.put("userid", UserSession.getUserId());
        request.setParams(hs);

        final UploadPathResponseParser parser = new UploadPathResponseParser();
        try {
            // parseData runs only after execute returns; an exception from execute skips straight
            // to the catch block.
            NetworkClient.getInstance().execute(request, parser);
            parser.parseData(uploadInfo);
        } catch (Exception e) {
            // On any exception the result carries a mapped error code and the failure is reported.
            // The method then returns early without the status check below, so status stays at its
            // default 0.
            parser.handleRequestException(request, parser, e, 79, this.getClass().getName());
            uploadInfo.setErrorCode(parser.mapExceptionCode(e, 3));
            int errorType = NetErrorCodes.fromException(e);
            // for this error type the parser's status code is reported when it has one
            parser.reportStatistics(3, errorType == 1000031 && parser.getStatusCode() > 0 ? parser.getStatusCode() : errorType,
                    uploadInfo.getErrorCode(), request.getUrl(), hs);
            return uploadInfo;
        }

        // Only failures with a positive error code are mapped and reported, so an empty response,
        // which leaves both at 0, returns unreported. resultCode keeps the raw value: error_code 5
        // gives resultCode 5 and errorCode mapErrorCode(5, 3).
        if (uploadInfo.getStatus() != 1 && uploadInfo.getErrorCode() > 0) {
            uploadInfo.setErrorCode(parser.mapErrorCode(uploadInfo.getErrorCode(), 3));
            parser.reportStatistics(3, uploadInfo.getResultCode(), uploadInfo.getErrorCode(), request.getUrl(), hs);
        }
        return uploadInfo;
    }

    private class UploadPathResponseParser extends ResponseParser<UploadInfo>{

        @Override
        public void getResponseData(Object data) {
            // Casts the argument to UploadInfo, so any other type throws ClassCastException.
            parseData((UploadInfo) data);
        }

        @Override
        public void parseData(UploadInfo data) {
            // An empty response sets nothing and leaves the caller's UploadInfo at its defaults.
            if(!TextUtils.isEmpty(responseString)){
                try {
                    JSONObject jsonObj = new JSONObject(responseString);
                    int status = jsonObj.optInt("status");
                    if (status == 1) {
                        JSONObject jData = jsonObj.optJSONObject("data");
                        if(jData != null){
                            String filename = jData.optString("x-bss-filename");
                            String extContent = jData.optString("external_host");
                            if(!TextUtils.isEmpty(extContent)){
                                data.setExternalHost(extContent);
                                data.setUrl(extContent);
                            }
                            data.setUploadId(jData.optLong("upload_id"));
                            // Prefers the server's x-bss-filename and falls back to the name the
                            // caller requested.
                            data.setFileName(TextUtils.isEmpty(filename) ? fileName : filename);
                            data.setHash(hash);
                            data.setExtendName(extendName);
                            data.setStatus(1);
                        }else {
                            // A success status with no data object is treated as failure with
                            // error code 20.
                            data.setStatus(0);
                            data.setErrorCode(20);
                            data.setResultCode(data.getErrorCode());
                        }
                    } else {
                        // Status stays at its default 0 here, and the server's error_code is
                        // copied into both errorCode and resultCode.
                        data.setErrorCode(jsonObj.optInt("error_code"));
                        data.setResultCode(data.getErrorCode());
                    }
                }catch (Exception e){
                    // Unparsable JSON becomes a failure with error code 10.
                    data.setStatus(0);
                    data.setErrorCode(10);
                    data.setResultCode(data.getErrorCode());
                    e.printStackTrace();
                }
            }
        }
    }

    private class UploadPathRequest extends AuthRequest{

        public UploadPathRequest(String hash) {
            super(hash);
        }

        @Override
        public String getUrl() {
            // The endpoint comes from ProtocolConfig under the UPLOAD_PATH key.
            return ProtocolConfig.getUrl(ProtocolKeys.UPLOAD_PATH);
        }

        @Override
        public HttpEntity getPostRequestEntity() {
            return null;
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
}

/*
 * Base class for the response handlers of the upload requests, plus the error-code and reporting
 * helpers they share. setContext stores the body bytes and the exception callbacks store the HTTP
 * status; subclasses parse responseBody after execute returns. Error codes are built as decimal
 * strings: a request-type digit, a category digit, then the detail. reportErrorCode splits that
 * string again to pick the APM report. Every URL and header set is accepted.
 */
package com.zaltatro.ktv.android.protocol.kugou.upload;

import com.zaltatro.common.apm.ApmDataEnum;
import com.zaltatro.common.apm.ApmManager;
import com.zaltatro.common.apm.ApmReporter;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.network.HttpClientHelper;
import com.zaltatro.common.network.NetworkConstants;
import com.zaltatro.common.network.protocol.RequestPackage;
import com.zaltatro.common.network.protocol.ResponsePackage;
import com.zaltatro.common.statistics.error.ErrorCodeUtils;
import com.zaltatro.common.utils.StringUtils;
import com.zaltatro.ktv.android.common.log.ErrorReporter;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.framework.common.utils.NumberUtils;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

import org.apache.http.Header;

/**
 * 上传的基类
 */
public abstract class BaseUploadProtocol<T> implements HttpClientHelper.ResponseListener, ResponsePackage<T> {

    /**
     * Offsets for clampErrorCode: server error codes get 2000000 added and HTTP statuses 3000000.
     * After the request-type digit, the second digit therefore reads 2 or 3 while the code stays
     * below 1000000.
     */
    private static final int HTTP_STATUS_OTHER = 2000000;
    private static final int TYPE_PROTOCOL = 3000000;

    /**
     * Stays -1 until a status is recorded, which is why callers test for a value above 0.
     */
    private int responseCode = -1;//http response code
    protected String responseBody;

    public int getResponseCode() {
        return responseCode;
    }

    /**
     * Always reports acceptance by returning true.
     */
    public boolean setResponseCode(int code) {
        this.responseCode = code;
        return true;
    }

    @Override
    public void setContext(byte[] context) {
        if (context != null
                && context.length != 0) {
            responseBody = new String(context);
        }
    }

    @Override
    public void onHeaderException(int type, String url, int status, Header[] headers) {
        // Both exception callbacks only remember the status, which toErrorCode and reportException
        // read later.
        responseCode = status;
    }

    @Override
    public void onContentException(int type, String url, int status, byte[] header) {
        responseCode = status;

    }

    /**
     * 返回响应类型
     */
    @Override
    public NetworkConstants.ResponseType getResponseType() {
        // The body is asked for as bytes, the form that setContext takes.
        return NetworkConstants.ResponseType.BYTES;
    }

    /**
     * 上报http异常信息，按http响应码区分上报类型
     */
    protected void reportException(RequestPackage request, BaseUploadProtocol protocol, Exception e, int apmDataKey, String className) {
        // Nothing is reported if any argument is null. Statuses 200 and 206 are filed as HTTP_OK.
        // Anything else is filed as NETWORK_ERROR, including -1 when no status was recorded.
        if (request != null && protocol != null && e != null) {
            int responseCode = protocol.getResponseCode();

            if (responseCode != 200 && responseCode != 206) {
                ErrorReporter.reportError(KGCommonApplication.getContext(), apmDataKey, request.getUrl(), ProtocolError.NETWORK_ERROR, ErrorCodeUtils.getErrorCode(e), e, className);
            } else {
                ErrorReporter.reportError(KGCommonApplication.getContext(), apmDataKey, request.getUrl(), ProtocolError.HTTP_OK, ErrorCodeUtils.getErrorCode(e), e, className);
            }
        }
    }

    /**
     * Does nothing, not even the error-code report, when params is null or empty. Each entry is
     * flattened as key:value@ in Hashtable iteration order, which is not fixed, e.g.
     * bucket:ksongaud@filename:a.m4a@. That string is sent with the URL, the request type and the
     * original code before the composite code is reported.
     */
    protected void reportRequest(int requestType, int originalErrorCode, int errorCode, String url, Hashtable<String, Object> params) {
        if (params != null && params.size() != 0) {
            String para1 = "";
            Iterator<Map.Entry<String, Object>> iter = params.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry<String, Object> one = iter.next();
                // 登录凭证不上报
                if ("token".equals(one.getKey())) {
                    continue;
                }
                para1 += one.getKey() + ":" + one.getValue() + "@";
            }
            ApmManager.getInstance().setTime(ApmDataEnum.APM_KTV_UPLOADER, -2L);
            ApmManager.getInstance().addParam(ApmDataEnum.APM_KTV_UPLOADER, "format", url);
            ApmManager.getInstance().addParam(ApmDataEnum.APM_KTV_UPLOADER, "para", String.valueOf(requestType));
            ApmManager.getInstance().addParam(ApmDataEnum.APM_KTV_UPLOADER, "para1", para1);
            ApmManager.getInstance().addParam(ApmDataEnum.APM_KTV_UPLOADER, "para2", String.valueOf(originalErrorCode));
            reportErrorCode(errorCode);
        }
    }


    private void reportErrorCode(int errorCode) {
        // Skips -1 and anything below 10; the substrings below need at least two digits.
        if (errorCode == -1 || errorCode < 10)
            return;
        try {
            // Splits the decimal code into three parts: the first digit with a leading 0 is the
            // module string, the second digit selects the report kind, and the rest is the key.
            // Example: 211000005 gives 02, kind 1 (network) and key 1000005. 42000010 gives 04,
            // kind 2 (server) and key 10.
            String moduleVerName = "" + errorCode;
            moduleVerName = "0" + moduleVerName.substring(0, 1);

            String requestType = "" + errorCode;
            requestType = requestType.substring(1, 2);

            String errorCodeKey = "" + errorCode;
            errorCodeKey = errorCodeKey.substring(2);
            int errorCodeKeyInt = NumberUtils.parseInt(errorCodeKey, 10);
            // Kinds other than 1 to 4 are not reported.
            if ("1".equals(requestType)) {
                ApmReporter.reportNetworkError(ApmDataEnum.APM_KTV_UPLOADER, moduleVerName, errorCodeKeyInt, false);
            } else if ("2".equals(requestType)) {
                ApmReporter.reportServerError(ApmDataEnum.APM_KTV_UPLOADER, moduleVerName, errorCodeKeyInt, false);
            } else if ("3".equals(requestType)) {
                ApmReporter.reportHttpError(ApmDataEnum.APM_KTV_UPLOADER, moduleVerName, errorCodeKeyInt, false);
            } else if ("4".equals(requestType)) {
                ApmReporter.reportOtherError(ApmDataEnum.APM_KTV_UPLOADER, moduleVerName, errorCodeKeyInt, false);
            }
        } catch (Exception e) {
            // A failure while splitting or reporting is only printed, so it does not reach the
            // caller.
            e.printStackTrace();
        }

    }

    /**
     * Known exception codes map to the request type, a 1, and the code; 1000180 shares the result
     * of 1000011. Otherwise a recorded HTTP status is used, e.g. type 3 with 500 gives 33000500.
     * With no recorded status the fixed 11000000 is used, without the request type. The string has
     * at most nine digits, so it fits in an int.
     */
    public int toErrorCode(Exception e, int requestType) {
        int errorCode;

        int errorCodeInt = ErrorCodeUtils.getErrorCode(e);
        String errorCodeStr;
        if (errorCodeInt == 1000005) {
            errorCodeStr = requestType + "11000005";
        } else if (errorCodeInt == 1000006) {
            errorCodeStr = requestType + "11000006";
        } else if (errorCodeInt == 1000011
                || errorCodeInt == 1000180) {
            errorCodeStr = requestType + "11000011";
        } else if (errorCodeInt == 1000001) {
            errorCodeStr = requestType + "11000001";
        } else if (errorCodeInt == 1000170) {
            errorCodeStr = requestType + "11000170";
        } else if (errorCodeInt == 1000032) {
            errorCodeStr = requestType + "11000032";
        } else if (errorCodeInt == 1000181) {
            errorCodeStr = requestType + "11000181";
        } else {
            if (responseCode > 0) {
                errorCodeStr = requestType + String.valueOf(clampErrorCode(TYPE_PROTOCOL, responseCode));
            } else {
                errorCodeStr = "11000000";
            }
        }
        // -1 is passed as the fallback in case the string does not parse.
        errorCode = StringUtils.parseInt(errorCodeStr, -1);

        return errorCode;
    }

    /**
     * Non-positive codes give -1. Example: error_code 20 with type 3 clamps to 2000020, which
     * gives 32000020.
     */
    int buildErrorCode(int errorCode, int errorType) {
        if (errorCode > 0) {
            String errorCodeString = errorType + String.valueOf(clampErrorCode(HTTP_STATUS_OTHER, errorCode));
            return StringUtils.parseInt(errorCodeString, -1);
        }
        return -1;
    }

    /**
     * Maps a positive code into the range gap to 2*gap, so the result has seven digits. Example
     * with gap 2000000: 45 becomes 2000045, and 4000003 becomes 2000000 + 3 = 2000003.
     */
    private int clampErrorCode(int gap, int responseCode) {
        if (responseCode > gap) {
            responseCode = gap + responseCode % gap;
        } else {
            responseCode += gap;
        }
        return responseCode;
    }

    /**
     * Every status line and every header set is accepted.
     */
    @Override
    public boolean acceptUrl(String statusLine) {
        return true;
    }

    @Override
    public boolean acceptHeaders(Header[] headers) {
        return true;
    }
}

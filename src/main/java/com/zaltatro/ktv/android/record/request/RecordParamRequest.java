/*
 * Request carrying a code plus parameters; each constructor hands its arguments to BaseCodeRequest
 * unchanged, except the two-int one, which packs both values into one array.
 */
package com.zaltatro.ktv.android.record.request;

import com.zaltatro.ktv.android.common.request.BaseCodeRequest;

/**
 * 带参数请求对象
 */
public class RecordParamRequest extends BaseCodeRequest {

    public RecordParamRequest(int code) {
        super(code);
    }

    public RecordParamRequest(int code, Object param) {
        super(code, param);
    }

    public RecordParamRequest(int code, Object[] params) {
        super(code, params);
    }

    public RecordParamRequest(int code, int param) {
        super(code, param);
    }

    /** Two int values, carried in params in this order. */
    public RecordParamRequest(int code, int param, int param2) {
        // Both ints autobox to Integer inside the new Object array.
        super(code, new Object[] { param, param2 });
    }
}

package com.zaltatro.ktv.android.common.load;

/**
 * The outcome of one load of a data model, handed to its subscribers: a status, and the data on
 * success or the error on failure.
 */
public class LoadResult {

    public static final int STATUS_SUCCESS = 0;
    public static final int STATUS_FAIL = 1;

    /** What the load was: a plain (next page) load, or a refresh that replaces the list. */
    public static final int TYPE_LOAD = 0;
    public static final int TYPE_REFRESH = 1;

    private int type = TYPE_LOAD;

    private final int status;
    private final Object data;
    private final int errorCode;
    private final String errorMessage;

    public LoadResult(int status, Object data, int errorCode, String errorMessage) {
        this.status = status;
        this.data = data;
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public static LoadResult success(Object data) {
        return new LoadResult(STATUS_SUCCESS, data, 0, null);
    }

    public static LoadResult fail(int errorCode, String errorMessage) {
        return new LoadResult(STATUS_FAIL, null, errorCode, errorMessage);
    }

    public int getType() {
        return type;
    }

    public LoadResult setType(int type) {
        this.type = type;
        return this;
    }

    public int getStatus() {
        return status;
    }

    public Object getData() {
        return data;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}

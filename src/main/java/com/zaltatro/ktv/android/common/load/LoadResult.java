package com.zaltatro.ktv.android.common.load;

/**
 * The outcome of one load of a data model, handed to its subscribers: a status, and the data on
 * success or the error on failure.
 */
public class LoadResult {

    public static final int STATUS_SUCCESS = 0;
    public static final int STATUS_FAIL = 1;
    /** The status as the presenters name it. */
    public static final int SUCCESS = STATUS_SUCCESS;

    /** What the load was: a plain (next page) load, or a refresh that replaces the list. */
    public static final int TYPE_LOAD = 0;
    public static final int TYPE_REFRESH = 1;

    /** The type as the paged presenters name it (the answer's source): a first page replaces the list. */
    public static final int SOURCE_FIRST_PAGE = TYPE_REFRESH;
    public static final int SOURCE_NEXT_PAGE = TYPE_LOAD;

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

    public static LoadResult success(Object data, int source) {
        return success(data).setType(source);
    }

    public static LoadResult fail(int errorCode, String errorMessage, int source) {
        return fail(errorCode, errorMessage).setType(source);
    }

    public int getType() {
        return type;
    }

    public LoadResult setType(int type) {
        this.type = type;
        return this;
    }

    public int getSource() {
        return type;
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

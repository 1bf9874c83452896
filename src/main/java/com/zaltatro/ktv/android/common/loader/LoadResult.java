package com.zaltatro.ktv.android.common.loader;

/**
 * The outcome of one load of a presenter: the status, the data (or the error) and which request
 * it answers (the first page, or a later one).
 */
public class LoadResult extends com.zaltatro.ktv.android.common.load.LoadResult {

    /** The answer to a first-page request. */
    public static final int SOURCE_FIRST_PAGE = 1;
    /** The answer to a later page. */
    public static final int SOURCE_NEXT_PAGE = 2;

    private final int source;

    public LoadResult(int status, Object data, int errorCode, String errorMessage, int source) {
        super(status, data, errorCode, errorMessage);
        this.source = source;
    }

    public static LoadResult success(Object data, int source) {
        return new LoadResult(STATUS_SUCCESS, data, 0, null, source);
    }

    public static LoadResult fail(int errorCode, String errorMessage, int source) {
        return new LoadResult(STATUS_FAIL, null, errorCode, errorMessage, source);
    }

    public int getSource() {
        return source;
    }
}

package com.zaltatro.ktv.android.common.load;

/**
 * The outcome of one load of a group (tang): the state, the data or the error message, and which
 * kind of load it answers.
 */
public class TangLoadResult {

    public static final int STATE_SUCCESS = 0;
    public static final int STATE_FAIL = 1;

    /** A load by the group's id, made when the page opens. */
    public static final int LOAD_TYPE_FIRST = 1;
    /** A load by id made before the position is known, to show something early. */
    public static final int LOAD_TYPE_PRELOAD = 2;
    /** A load by the user's position (the place's group). */
    public static final int LOAD_TYPE_LOCATION = 3;

    private final int state;
    private final Object data;
    private final String errorMessage;
    private final int loadType;

    public TangLoadResult(int state, Object data, String errorMessage, int loadType) {
        this.state = state;
        this.data = data;
        this.errorMessage = errorMessage;
        this.loadType = loadType;
    }

    public int getState() {
        return state;
    }

    public Object getData() {
        return data;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public int getLoadType() {
        return loadType;
    }
}

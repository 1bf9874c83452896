/*
 * Command with an int code and an optional parameter array; the shorter constructors leave params
 * null, and the no-argument one leaves code 0.
 */
package com.zaltatro.ktv.android.record.request;

public class RecordCommand {
    public int code;
    public Object[] params;

    public RecordCommand() {
    }

    public RecordCommand(int code) {
        super();
        this.code = code;
    }

    public RecordCommand(int code, Object[] params) {
        super();
        this.code = code;
        this.params = params;
    }
}

package com.zaltatro.ktv.android.live.enitity;

/**
 * Bare result holding only a success code.
 */
public class ResultEntity {

    int succ;

    public int getSucc() {
        return succ;
    }

    public void setSucc(int succ) {
        this.succ = succ;
    }


    /** The sender's level after a live gift was sent. */
    private String levelInfo;

    public String getLevelInfo() {
        return levelInfo;
    }

    /** Result of requests that answer with "result" (1: done). */
    private int result;

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }
}

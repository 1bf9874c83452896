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

}

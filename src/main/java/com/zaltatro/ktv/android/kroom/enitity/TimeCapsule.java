/*
 * Plain data holder for three int values, count, join_rec and share_rec, each with a getter and
 * setter and each zero until set.
 */
package com.zaltatro.ktv.android.kroom.enitity;

public class TimeCapsule {
    private int count;
    private int join_rec;
    private int share_rec;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getJoin_rec() {
        return join_rec;
    }

    public void setJoin_rec(int join_rec) {
        this.join_rec = join_rec;
    }

    public int getShare_rec() {
        return share_rec;
    }

    public void setShare_rec(int share_rec) {
        this.share_rec = share_rec;
    }
}

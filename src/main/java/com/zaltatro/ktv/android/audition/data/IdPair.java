/*
 * Mutable entity pairing two int ids; the constructor stores id1 in first, id2 in second.
 */
package com.zaltatro.ktv.android.audition.data;

import com.zaltatro.ktv.android.common.entity.BaseEntity;

public class IdPair extends BaseEntity {
    public int first;
    public int second;

    public IdPair(int id1, int id2) {
        this.first = id1;
        this.second = id2;
    }
}

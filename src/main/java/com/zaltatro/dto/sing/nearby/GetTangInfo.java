/*
 * Pairs one GroupTangInfo with two int counts, currtCycCount and count, each exposed through plain
 * accessors with nothing derived between them.
 */
package com.zaltatro.dto.sing.nearby;

public class GetTangInfo {

    /**
     * Null until set, while both counts read 0 if never assigned.
     */
    private GroupTangInfo tangInfo;

    private int currtCycCount;

    private int count;

    public GroupTangInfo getTangInfo() {
        return tangInfo;
    }

    public void setTangInfo(GroupTangInfo tangInfo) {
        this.tangInfo = tangInfo;
    }

    public int getCurrtCycCount() {
        return currtCycCount;
    }

    public void setCurrtCycCount(int currtCycCount) {
        this.currtCycCount = currtCycCount;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}

/*
 * Bundles two long counters with a list of WithDrawKNum entries; nothing here derives either
 * counter from the list, so they hold whatever was set and need not equal any sum over the list.
 */
package com.zaltatro.dto.sing.withdraw;

import java.util.List;

public class WithDrawKNumList {

    private long monthKNum;

    private long totalKNum;

    private List<WithDrawKNum> withdrawKNumList;

    public long getMonthKNum() {
        return monthKNum;
    }

    public void setMonthKNum(long monthKNum) {
        this.monthKNum = monthKNum;
    }

    public long getTotalKNum() {
        return totalKNum;
    }

    public void setTotalKNum(long totalKNum) {
        this.totalKNum = totalKNum;
    }

    public List<WithDrawKNum> getWithdrawKNumList() {
        return withdrawKNumList;
    }

    public void setWithdrawKNumList(List<WithDrawKNum> withdrawKNumList) {
        this.withdrawKNumList = withdrawKNumList;
    }
}

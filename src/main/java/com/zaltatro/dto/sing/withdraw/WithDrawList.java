/*
 * Pairs a description with a list of RechargeRecord entries. The list getter returns the stored
 * list itself, so changes a caller makes to it are seen by every other holder of this object.
 */
package com.zaltatro.dto.sing.withdraw;

import com.zaltatro.dto.sing.recharge.RechargeRecord;

import java.util.List;

public class WithDrawList {

    private String description;

    private List<RechargeRecord> withdrawList;

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public List<RechargeRecord> getWithdrawList() {
        return withdrawList;
    }

    public void setWithdrawList(List<RechargeRecord> withdrawList) {
        this.withdrawList = withdrawList;
    }

}

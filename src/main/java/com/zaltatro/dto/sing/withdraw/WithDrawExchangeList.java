/*
 * Pairs a description string with a list of RechargeRecord entries, the same shape as WithDrawList
 * but under a different list field name, so the two types cannot be swapped wherever the field
 * name is used.
 */
package com.zaltatro.dto.sing.withdraw;

import com.zaltatro.dto.sing.recharge.RechargeRecord;

import java.util.List;

public class WithDrawExchangeList {

    private String description;

    private List<RechargeRecord> withdrawExchangeList;

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public List<RechargeRecord> getWithdrawExchangeList() {
        return withdrawExchangeList;
    }

    public void setWithdrawExchangeList(List<RechargeRecord> withdrawExchangeList) {
        this.withdrawExchangeList = withdrawExchangeList;
    }
}

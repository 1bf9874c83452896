/*
 * Wraps a single list of WithdrawFans; the getter hands back the stored list itself, which is null
 * until set.
 */
package com.zaltatro.dto.sing.withdraw;

import java.util.List;

public class WithdrawFansList {

    private List<WithdrawFans> withdrawFansList;

    public List<WithdrawFans> getWithdrawFansList() {
        return withdrawFansList;
    }

    public void setWithdrawFansList(List<WithdrawFans> withdrawFansList) {
        this.withdrawFansList = withdrawFansList;
    }
}

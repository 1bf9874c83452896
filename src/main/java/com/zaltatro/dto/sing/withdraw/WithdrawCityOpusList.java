/*
 * Wraps one ArrayList of WithdrawOpusInfo; the field and both accessors use the concrete ArrayList
 * type, not List.
 */
package com.zaltatro.dto.sing.withdraw;

import java.util.ArrayList;

public class WithdrawCityOpusList {
    private ArrayList<WithdrawOpusInfo> baseInfo;

    public ArrayList<WithdrawOpusInfo> getBaseInfo() {
        return baseInfo;
    }

    public void setBaseInfo(ArrayList<WithdrawOpusInfo> baseInfo) {
        this.baseInfo = baseInfo;
    }
}

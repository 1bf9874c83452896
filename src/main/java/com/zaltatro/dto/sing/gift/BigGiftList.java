/*
 * Pairs a list of big gifts with an isCheck value. isCheck is an int rather than a boolean, so
 * callers compare it against numbers, and the list stays null until it is set.
 */
package com.zaltatro.dto.sing.gift;

import java.util.List;

public class BigGiftList {
    private List<BigGift> bigGiftList;
    private int isCheck;

    public List<BigGift> getBigGiftList() {
        return bigGiftList;
    }

    public void setBigGiftList(List<BigGift> bigGiftList) {
        this.bigGiftList = bigGiftList;
    }

    public int getIsCheck() {
        return isCheck;
    }

    public void setIsCheck(int isCheck) {
        this.isCheck = isCheck;
    }
}

/*
 * Holds a gift quantity option. The constructor sets title, res, num and isHit, while isSelect
 * starts false and is written directly.
 */
package com.zaltatro.dto.sing.gift;

public class GiftNum {
    public String title;
    public int res;
    public int num;
    public boolean isHit;
    public boolean isSelect;

    public GiftNum(String title, int res, int num, boolean isHit) {
        this.title = title;
        this.res = res;
        this.num = num;
        this.isHit = isHit;
    }
}

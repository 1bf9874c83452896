package com.zaltatro.dto.sing.gift;

/**
 * isSelect is not set by the constructor and always starts false.
 */
public class GiftNum {
    public String title;
    public int res;
    public int num;
    public boolean isHit;
    public boolean isSelect;

    public GiftNum(String T, int r, int n, boolean H) {
        title = T;
        res = r;
        num = n;
        isHit = H;
    }
}

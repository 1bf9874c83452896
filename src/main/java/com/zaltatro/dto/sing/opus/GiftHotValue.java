/*
 * Carries a work's gift heat: the running total and the heat per minute, both plain ints that stay
 * 0 until set.
 */
package com.zaltatro.dto.sing.opus;

/**
 * 礼物热度
 * 
 * 
 */
public class GiftHotValue {
    // 作品当前累计热度值
    private int opusSumHot;

    // 当前作品每分钟热度
    private int perMinHot;

    public int getOpusSumHot() {
        return opusSumHot;
    }

    public void setOpusSumHot(int opusSumHot) {
        this.opusSumHot = opusSumHot;
    }

    public int getPerMinHot() {
        return perMinHot;
    }

    public void setPerMinHot(int perMinHot) {
        this.perMinHot = perMinHot;
    }

}

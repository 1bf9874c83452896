/*
 * Holds the outcome of an exchange: an int result code, an int remaining time and two long
 * amounts, with plain accessors.
 */
package com.zaltatro.dto.sing.withdraw;

public class ExchangeCBInfo {

    private int result;//兑换结果 0失败 1成功
    private int remainTime;//距离下次提现剩余时间
    private long changeNum;//兑换成功的K币
    private long totalKcoin;//当前总k币余额

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public int getRemainTime() {
        return remainTime;
    }

    public void setRemainTime(int remainTime) {
        this.remainTime = remainTime;
    }

    public long getChangeNum() {
        return changeNum;
    }

    /**
     * This setter and setTotalKcoin take an int, which Java widens to the long field, so a value
     * set through them cannot exceed Integer.MAX_VALUE although the getters return long.
     */
    public void setChangeNum(int changeNum) {
        this.changeNum = changeNum;
    }

    public long getTotalKcoin() {
        return totalKcoin;
    }

    public void setTotalKcoin(int totalKcoin) {
        this.totalKcoin = totalKcoin;
    }
}

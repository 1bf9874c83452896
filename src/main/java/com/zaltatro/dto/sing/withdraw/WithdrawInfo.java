/*
 * Holds withdrawal limits, counters, account details and a tax total as plain fields with getters
 * and setters. No method checks one field against another, so lowestMoney and limitMoney, or
 * allowNum and allowCount, are only as consistent as the values set into them.
 */
package com.zaltatro.dto.sing.withdraw;

public class WithdrawInfo {

    private int lowestMoney;//最低提现金额

    private int limitMoney;//最高提现金额

    private int allowCount;//提现次数限制

    private int totalNum;//单月总提现次数限制

    private String alipayNum;//支付宝账号

    private int allowNum;//剩余提现次数

    /**
     * rate is text, unlike the int money fields, so using it in a calculation needs a parse step
     * that fails on non-numeric text.
     */
    private String rate;//兑换比例

    /**
     * paySwitch is a String even though its comment lists numeric codes, so a check against it
     * compares text such as "1", not the int 1.
     */
    private String paySwitch;//支付开关 1.打开 2.关闭

    private String bankName;//银行名称

    private String bankCard;//银行卡号

    /**
     * withdrawMoneySum is an int while taxSum is a double, so arithmetic mixing them promotes the
     * result to double.
     */
    private int withdrawMoneySum;//已提现金额

    private double taxSum;//已支付个人所得税的额度

    /**
     * Left unset, isWhite is 0, which its comment maps to the not-whitelisted case.
     */
    private int isWhite;//是否白名单：1:是；0：不是

    public int getLowestMoney() {
        return lowestMoney;
    }

    public void setLowestMoney(int lowestMoney) {
        this.lowestMoney = lowestMoney;
    }

    public int getLimitMoney() {
        return limitMoney;
    }

    public void setLimitMoney(int limitMoney) {
        this.limitMoney = limitMoney;
    }

    public int getAllowCount() {
        return allowCount;
    }

    public void setAllowCount(int allowCount) {
        this.allowCount = allowCount;
    }

    public int getTotalNum() {
        return totalNum;
    }

    public void setTotalNum(int totalNum) {
        this.totalNum = totalNum;
    }

    public String getAlipayNum() {
        return alipayNum;
    }

    public void setAlipayNum(String alipayNum) {
        this.alipayNum = alipayNum;
    }

    public int getAllowNum() {
        return allowNum;
    }

    public void setAllowNum(int allowNum) {
        this.allowNum = allowNum;
    }

    public String getRate() {
        return rate;
    }

    public void setRate(String rate) {
        this.rate = rate;
    }

    public String getPaySwitch() {
        return paySwitch;
    }

    public void setPaySwitch(String paySwitch) {
        this.paySwitch = paySwitch;
    }

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public String getBankCard() {
        return bankCard;
    }

    public void setBankCard(String bankCard) {
        this.bankCard = bankCard;
    }

    public int getWithdrawMoneySum() {
        return withdrawMoneySum;
    }

    public void setWithdrawMoneySum(int withdrawMoneySum) {
        this.withdrawMoneySum = withdrawMoneySum;
    }

    public double getTaxSum() {
        return taxSum;
    }

    public void setTaxSum(double taxSum) {
        this.taxSum = taxSum;
    }

    public int getIsWhite() {
        return isWhite;
    }

    public void setIsWhite(int isWhite) {
        this.isWhite = isWhite;
    }
}

/*
 * Groups a player's K-coin balance and withdrawal details into one bean: several coin amounts,
 * counters, flags, a rate and text fields, a KBeanDiscount notice and a list of WithdrawFans.
 * Every field is independent, and no getter or setter computes or checks one value from another,
 * so the caller must keep them consistent. The coin amounts kNum, nowKNum and totalKNum are long,
 * while lowestKNum and withdrawMoney are int.
 */
package com.zaltatro.dto.sing.gift;

import com.zaltatro.dto.sing.withdraw.WithdrawFans;

import java.util.List;

/**
 * 我的K币bean
 */
public class MyKBean {
	private long kNum;
	private int discount;// 0:禁用 1:启用
	/**
	 * The class fixes no unit and only stores the int it is given.
	 */
	private int remainTime;
    private long nowKNum;// 当前K币数量
    private long totalKNum;// k币提取数量
    private int drawCount;
    private int frozen;
    private long playerId;
    private int bankVersion;
    private int withdrawMoney;// 折现金额
    /**
     * Stored as an int, unlike the long coin amounts, so a caller passing a wider time value must
     * narrow it first.
     */
    private int serverTime;
    /**
     * The rate is kept as a String, so it is passed through as text and never used in arithmetic
     * here.
     */
    private String kNumRate;
    private String commonQue;

    /**
     * Explicitly initialised to 0, so a bean whose setter was never called reads as the
     * non-blacklisted case.
     */
    private int isBlack=0;//0不是黑名单 1是黑名单

    private int allowCount;//可以重复提币的用户个数

    private int lowestKNum;//保底K币额

    private KBeanDiscount withdrawNotice; //活动规则

    /**
     * Null until set, and the setter keeps the caller's list itself rather than a copy, so later
     * changes to that list show through this bean.
     */
    private List<WithdrawFans> withdrawFansList;

    public int getRemainTime() {
        return remainTime;
    }

    public void setRemainTime(int remainTime) {
        this.remainTime = remainTime;
    }

    public int getIsBlack() {
        return isBlack;
    }

    public void setIsBlack(int isBlack) {
        this.isBlack = isBlack;
    }

    public int getAllowCount() {
        return allowCount;
    }

    public void setAllowCount(int allowCount) {
        this.allowCount = allowCount;
    }

    public int getLowestKNum() {
        return lowestKNum;
    }

    public void setLowestKNum(int lowestKNum) {
        this.lowestKNum = lowestKNum;
    }

    public KBeanDiscount getWithdrawNotice() {
        return withdrawNotice;
    }

    public void setWithdrawNotice(KBeanDiscount withdrawNotice) {
        this.withdrawNotice = withdrawNotice;
    }

    public List<WithdrawFans> getWithdrawFansList() {
        return withdrawFansList;
    }

    public void setWithdrawFansList(List<WithdrawFans> withdrawFansList) {
        this.withdrawFansList = withdrawFansList;
    }

    public String getCommonQue() {
		return commonQue;
	}

	public void setCommonQue(String commonQue) {
		this.commonQue = commonQue;
	}

	/**
	 * The accessor pair uses a lowercase k after get and set, matching the field name kNum.
	 */
	public	long getkNum() {
		return kNum;
	}


	public void setkNum(long kNum) {
		this.kNum = kNum;
	}

	public int getDiscount() {
		return discount;
	}

	public void setDiscount(int discount) {
		this.discount = discount;
	}
	public int getServerTime() {
		return serverTime;
	}

	public void setServerTime(int serverTime) {
		this.serverTime = serverTime;
	}

	public long getNowKNum() {
		return nowKNum;
	}

	public void setNowKNum(long nowKNum) {
		this.nowKNum = nowKNum;
	}

	public long getTotalKNum() {
		return totalKNum;
	}

	public void setTotalKNum(long totalKNum) {
		this.totalKNum = totalKNum;
	}

	public int getDrawCount() {
		return drawCount;
	}

	public void setDrawCount(int drawCount) {
		this.drawCount = drawCount;
	}

	public int getFrozen() {
		return frozen;
	}

	public void setFrozen(int frozen) {
		this.frozen = frozen;
	}

	public long getPlayerId() {
		return playerId;
	}

	public void setPlayerId(long playerId) {
		this.playerId = playerId;
	}

	public int getBankVersion() {
		return bankVersion;
	}

	public void setBankVersion(int bankVersion) {
		this.bankVersion = bankVersion;
	}

	public int getWithdrawMoney() {
		return withdrawMoney;
	}

	public void setWithdrawMoney(int withdrawMoney) {
		this.withdrawMoney = withdrawMoney;
	}

	public String getkNumRate() {
		return kNumRate;
	}

	public void setkNumRate(String kNumRate) {
		this.kNumRate = kNumRate;
	}

}

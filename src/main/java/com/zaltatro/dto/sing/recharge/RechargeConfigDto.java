/*
 * Holds one recharge option as a bean with a getter and setter for each field. The boolean is
 * stored as isCustomize but is read through isCustomize() and written through setCustomize(),
 * which follows the JavaBean naming for boolean properties.
 */
package com.zaltatro.dto.sing.recharge;

public class RechargeConfigDto {
	/**
	 * Accessors expose this field as the property customize, so tools that go by bean property
	 * names will not see a property called isCustomize.
	 */
	private boolean isCustomize;

	private int award;

	private int rmb;

	/**
	 * whether KB is discounted
	 */
	private int hasDiscount;

	private int kb;

	public boolean isCustomize() {
		return isCustomize;
	}

	public void setCustomize(boolean isCustomize) {
		this.isCustomize = isCustomize;
	}

	public int getAward() {
		return award;
	}

	public void setAward(int award) {
		this.award = award;
	}

	public int getRmb() {
		return rmb;
	}

	public void setRmb(int rmb) {
		this.rmb = rmb;
	}

	public int getHasDiscount() {
		return hasDiscount;
	}

	public void setHasDiscount(int hasDiscount) {
		this.hasDiscount = hasDiscount;
	}

	public int getKb() {
		return kb;
	}

	public void setKb(int kb) {
		this.kb = kb;
	}
}

/*
 * Describes one recharge entry as a mutable bean whose accessors come first and whose fields are
 * declared at the end of the class. Every field belongs to its own instance except comment, which
 * is static, so its getter and setter are static and every record in the process shares one value.
 * Amounts use mixed types: totalKB is a long, taxMoney is a double and the other counts are int.
 */
package com.zaltatro.dto.sing.recharge;

public class RechargeRecord {
	public int getkNum() {
		return kNum;
	}

	public void setkNum(int kNum) {
		this.kNum = kNum;
	}

	public String getSerialNum() {
		return serialNum;
	}

	public void setSerialNum(String serialNum) {
		this.serialNum = serialNum;
	}

	public int getPlayerId() {
		return playerId;
	}

	public void setPlayerId(int playerId) {
		this.playerId = playerId;
	}

	public int getKbNum() {
		return kbNum;
	}

	public void setKbNum(int kbNum) {
		this.kbNum = kbNum;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getOrderIdFM() {
		return orderIdFM;
	}

	public void setOrderIdFM(String orderIdFM) {
		this.orderIdFM = orderIdFM;
	}

	/**
	 * Returns the class-wide value rather than one tied to this record.
	 */
	public static String getComment() {
		return comment;
	}

	/**
	 * Replaces the value that every record, existing or future, returns from getComment.
	 */
	public static void setComment(String comment) {
		RechargeRecord.comment = comment;
	}

	public long getTotalKB() {
		return totalKB;
	}

	public void setTotalKB(long totalKB) {
		this.totalKB = totalKB;
	}

	public int getMoney() {
		return money;
	}

	public void setMoney(int money) {
		this.money = money;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getPayTypeName() {
		return payTypeName;
	}

	public void setPayTypeName(String payTypeName) {
		this.payTypeName = payTypeName;
	}

	public String getCreateDate() {
		return createDate;
	}

	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}

	public int getGiveKB() {
		return giveKB;
	}

	public void setGiveKB(int giveKB) {
		this.giveKB = giveKB;
	}

	public String getCardIcon() {
		return cardIcon;
	}

	public void setCardIcon(String cardIcon) {
		this.cardIcon = cardIcon;
	}

	public double getTaxMoney() {
		return taxMoney;
	}

	public void setTaxMoney(double taxMoney) {
		this.taxMoney = taxMoney;
	}
	
	/**
	 * 充值酷币数
	 */
	private int kNum;
	
	/**
	 * 充值流水号
	 */
	private String serialNum;
	
	private int playerId;
	
	private int kbNum;

	private String createTime;

	private String orderIdFM;

	/**
	 * Because this is static, a setComment call made through any record or through the class
	 * changes it for all records at once.
	 */
	private static String comment;

	/**
	 * Declared long unlike the int counts around it, so totals beyond the int range still fit.
	 */
	private long totalKB;

	private int money;

	private int status;

	private String payTypeName;

	private String createDate;

	private int giveKB;

	private String cardIcon;

	private double taxMoney;
}

/*
 * Describes one tab's display data: its name, two content strings, a background image, a small
 * icon and tip text. It also holds an int key and a string value for the event type it belongs to.
 * Every field is a plain value with a getter and setter and no validation.
 */
package com.zaltatro.dto.sing.audition;

/**
 * Tab信息
 *
 * 
 */
public class TabBaseEntity {
	
	/**
	 * tab名称
	 */
	private String tabName;
	
	/**
	 * 内容1
	 */
	private String tabContent1;

	/**
	 * 内容2
	 */
	private String tabContent2;
	
	/**
	 * 背景图
	 */
	private String backGround;
	
	/**
	 * 标签图片
	 */
	private String smallIcon;
	
	/**
	 * 标签文字
	 */
	private String tips;
	
	/**
	 * 赛事id
	 */
	private int typeKey;
	
	/**
	 * 赛事名称
	 */
	private String typeVal;
	

	public String getTabName() {
		return tabName;
	}

	public void setTabName(String tabName) {
		this.tabName = tabName;
	}

	public String getTabContent1() {
		return tabContent1;
	}

	public void setTabContent1(String tabContent1) {
		this.tabContent1 = tabContent1;
	}

	public String getTabContent2() {
		return tabContent2;
	}

	public void setTabContent2(String tabContent2) {
		this.tabContent2 = tabContent2;
	}

	public String getBackGround() {
		return backGround;
	}

	public void setBackGround(String backGround) {
		this.backGround = backGround;
	}

	public String getSmallIcon() {
		return smallIcon;
	}

	public void setSmallIcon(String smallIcon) {
		this.smallIcon = smallIcon;
	}

	public String getTips() {
		return tips;
	}

	public void setTips(String tips) {
		this.tips = tips;
	}

	/**
	 * typeKey is an int and stays 0 until set, so an explicit 0 cannot be told apart from an unset
	 * key.
	 */
	public int getTypeKey() {
		return typeKey;
	}

	public void setTypeKey(int typeKey) {
		this.typeKey = typeKey;
	}

	public String getTypeVal() {
		return typeVal;
	}

	public void setTypeVal(String typeVal) {
		this.typeVal = typeVal;
	}
	
}

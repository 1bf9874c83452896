/*
 * Holds a description string and four int upgrade flags, one for each pairing of platform and app,
 * each exposed through underscore-named accessors with no checks or defaults.
 */
package com.zaltatro.dto.sing.segue;

public class SegueAppUpgradeTip {
	private String desc;
	/**
	 * Each of the four flags is read on its own; nothing here combines them or limits them to 0
	 * and 1, and an unset flag reads 0.
	 */
	private int ios_kugou_upgrade;
	private int android_kugou_upgrade;
	private int ios_changchang_upgrade;
	private int android_changchang_upgrade;

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public int getIos_kugou_upgrade() {
		return ios_kugou_upgrade;
	}

	public void setIos_kugou_upgrade(int ios_kugou_upgrade) {
		this.ios_kugou_upgrade = ios_kugou_upgrade;
	}

	public int getAndroid_kugou_upgrade() {
		return android_kugou_upgrade;
	}

	public void setAndroid_kugou_upgrade(int android_kugou_upgrade) {
		this.android_kugou_upgrade = android_kugou_upgrade;
	}

	public int getIos_changchang_upgrade() {
		return ios_changchang_upgrade;
	}

	public void setIos_changchang_upgrade(int ios_changchang_upgrade) {
		this.ios_changchang_upgrade = ios_changchang_upgrade;
	}

	public int getAndroid_changchang_upgrade() {
		return android_changchang_upgrade;
	}

	public void setAndroid_changchang_upgrade(int android_changchang_upgrade) {
		this.android_changchang_upgrade = android_changchang_upgrade;
	}
}

/*
 * Plain mutable holder for probe results; its fields start at null, false and 0 until set.
 */
package com.zaltatro.ktv.framework.common.entity;

/**
 * What probing a recorded file found: its bit rate and parse data.
 */
public class KtvFileMediaProbeEntity {
	private int[] fileParseData;
	private String imei;
	private boolean ktvOpus;
	private int mBitrate;

	public int[] getFileParseData() {
		return fileParseData;
	}

	/**
	 * Keeps the array reference passed in, so later changes the caller makes to that array show
	 * through getFileParseData.
	 */
	public void setFileParseData(int[] fileParseData) {
		this.fileParseData = fileParseData;
	}

	public String getImei() {
		return imei;
	}

	public void setImei(String imei) {
		this.imei = imei;
	}

	public boolean isKtvOpus() {
		return ktvOpus;
	}

	public void setKtvOpus(boolean ktvOpus) {
		this.ktvOpus = ktvOpus;
	}

	public int getmBitrate() {
		return mBitrate;
	}

	public void setmBitrate(int mBitrate) {
		this.mBitrate = mBitrate;
	}
}

/*
 * Holds a backup image address and two int counters, numLeftUser and totalListen, all exposed only
 * through getters.
 */
package com.zaltatro.dto.sing.ads;

public class MyStatusResult {
	private String backupImg;
	private int numLeftUser;
	private int totalListen;

	public String getBackupImg() {
		return backupImg;
	}

	public int getNumLeftUser() {
		return numLeftUser;
	}

	public int getTotalListen() {
		return totalListen;
	}
}

/*
 * Holds separate int version numbers for iOS and Android. Both default to 0, and the class never
 * compares them.
 */
package com.zaltatro.dto.sing.gift;

/**礼包版本升级
 */
public class VersionUpgrade {
	private int iosVersion;
	private int androidVersion;
	public int getIosVersion() {
		return iosVersion;
	}
	public void setIosVersion(int iosVersion) {
		this.iosVersion = iosVersion;
	}
	public int getAndroidVersion() {
		return androidVersion;
	}
	public void setAndroidVersion(int androidVersion) {
		this.androidVersion = androidVersion;
	}
	
}

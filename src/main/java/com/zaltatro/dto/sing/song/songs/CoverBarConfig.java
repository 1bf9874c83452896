/*
 * Holds configuration values for a cover bar: an apk URL, a cancel time, two content strings, a
 * current version, a list of image strings and several int type and flag fields. Most are
 * read-only; installGoType, isGoChangChang, isNewUser and uninstallToastType also have setters, so
 * callers can change those four.
 */
package com.zaltatro.dto.sing.song.songs;

import java.util.List;

public class CoverBarConfig {
	private String apkUrl;
	private int cancelTime;
	private String content;
	private String content2;
	private int currentVer;
	/**
	 * Stays null when no list was given; getImgs returns this stored list itself, not a copy made
	 * here.
	 */
	private List<String> imgs;
	private int installGoType;
	private int isGoChangChang;
	private int isNewUser;
	private int isR11Filter;
	private int kroomLayoutType;
	private int ksongLayoutType;
	private int uninstallToastType;

	public String getApkUrl() {
		return apkUrl;
	}

	public int getCancelTime() {
		return cancelTime;
	}

	public String getContent() {
		return content;
	}

	public String getContent2() {
		return content2;
	}

	public int getCurrentVer() {
		return currentVer;
	}

	public List<String> getImgs() {
		return imgs;
	}

	public int getInstallGoType() {
		return installGoType;
	}

	public void setInstallGoType(int installGoType) {
		this.installGoType = installGoType;
	}

	public int getIsGoChangChang() {
		return isGoChangChang;
	}

	public void setIsGoChangChang(int isGoChangChang) {
		this.isGoChangChang = isGoChangChang;
	}

	public int getIsNewUser() {
		return isNewUser;
	}

	public void setIsNewUser(int isNewUser) {
		this.isNewUser = isNewUser;
	}

	public int getIsR11Filter() {
		return isR11Filter;
	}

	public int getKroomLayoutType() {
		return kroomLayoutType;
	}

	public int getKsongLayoutType() {
		return ksongLayoutType;
	}

	public int getUninstallToastType() {
		return uninstallToastType;
	}

	public void setUninstallToastType(int uninstallToastType) {
		this.uninstallToastType = uninstallToastType;
	}
}

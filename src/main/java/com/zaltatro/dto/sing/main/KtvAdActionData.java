/*
 * Write-only holder of one int flag, popupWhenApkExists; nothing here reads it.
 */
package com.zaltatro.dto.sing.main;

public class KtvAdActionData {
	private int popupWhenApkExists;

	public void setPopupWhenApkExists(int popupWhenApkExists) {
		this.popupWhenApkExists = popupWhenApkExists;
	}
}

// Stand-in for the host app's com.zaltatro.common.share.model.ShareModel (the host app is not part of this project).
package com.zaltatro.common.share.model;

public class ShareModel {
	public ShareModel(android.app.Activity activity) {
	}

	public void shareImage(java.lang.String text, java.lang.String text2) {
	}

	public void shareImageFile(com.zaltatro.common.utils.FileWrapper fileWrapper, java.lang.String text, boolean flag, boolean flag2) {
	}

	public boolean isAvailable() {
		return false;
	}

	public void handleActivityResult(int value, int value2, android.content.Intent intent) {
	}

	public void onActivityResult(int value, int value2, android.content.Intent intent) {
	}
}

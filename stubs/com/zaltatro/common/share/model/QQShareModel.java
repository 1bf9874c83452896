// Stand-in for the host app's com.zaltatro.common.share.model.QQShareModel (the host app is not part of this project).
package com.zaltatro.common.share.model;

public class QQShareModel {
	public QQShareModel() {
	}

	public void init() {
	}

	public void share(android.app.Activity activity, com.zaltatro.common.share.model.ShareListener shareListener, java.lang.Object obj, java.lang.Object obj2, java.lang.Object obj3, java.lang.String text) {
	}

	public void setShareImage(boolean flag) {
	}

	public void onActivityResult(int value, int value2, android.content.Intent intent) {
	}

	public void shareMusic(android.app.Activity activity, com.zaltatro.common.share.model.ShareListener shareListener, java.lang.String text, java.lang.Object obj, java.lang.String text2, java.lang.String text3, java.lang.String text4) {
	}

	public static boolean isQQInstalled(android.app.Activity activity) {
		return false;
	}
}

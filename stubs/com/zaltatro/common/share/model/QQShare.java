// Stand-in for the host app's com.zaltatro.common.share.model.QQShare (the host app is not part of this project).
package com.zaltatro.common.share.model;

public class QQShare {
	public QQShare() {
	}

	public void init() {
	}

	public void setImageOnly(boolean flag) {
	}

	public void share(android.app.Activity activity, com.zaltatro.common.share.model.ShareListener shareListener, java.lang.Object obj, java.lang.Object obj2, java.lang.Object obj3, java.lang.String text) {
	}

	public void onActivityResult(int value, int value2, android.content.Intent intent) {
	}

	public void shareMusic(android.app.Activity activity, com.zaltatro.common.share.model.ShareListener shareListener, java.lang.String text, java.lang.String text2, java.lang.String text3, java.lang.String text4, java.lang.String text5) {
	}

	public static boolean isQQInstalled(android.app.Activity activity) {
		return false;
	}
}

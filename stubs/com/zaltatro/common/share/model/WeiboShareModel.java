// Stand-in for the host app's com.zaltatro.common.share.model.WeiboShareModel (the host app is not part of this project).
package com.zaltatro.common.share.model;

public class WeiboShareModel {
	public WeiboShareModel() {
	}

	public void init() {
	}

	public void share(android.app.Activity activity, com.zaltatro.common.share.model.ShareListener shareListener, java.lang.String text, java.lang.String text2, java.lang.String text3, java.lang.String text4) {
	}

	public void shareImage(android.app.Activity activity, java.lang.String text, com.zaltatro.common.share.model.ShareListener shareListener, java.lang.String text2, java.lang.String text3, java.lang.String text4, java.lang.String text5, int value) {
	}

	public void onActivityResult(int value, int value2, android.content.Intent intent) {
	}
}

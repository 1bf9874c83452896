// Stand-in for the host app's com.zaltatro.common.share.model.QzoneShare (the host app is not part of this project).
package com.zaltatro.common.share.model;

public class QzoneShare {
	public QzoneShare() {
	}

	public void init() {
	}

	public void share(android.app.Activity activity, com.zaltatro.common.share.model.ShareListener shareListener, java.lang.String text, java.lang.String text2, java.lang.String text3, java.lang.String text4) {
	}

	public void onActivityResult(int value, int value2, android.content.Intent intent) {
	}
}

// Stand-in for the host app's com.zaltatro.common.share.model.SinaAuthHelper (the host app is not part of this project).
package com.zaltatro.common.share.model;

public class SinaAuthHelper {
	public SinaAuthHelper(android.app.Activity activity) {
	}

	public void authorize(java.lang.Object obj) {
	}

	public void onActivityResult(int value, int value2, android.content.Intent intent) {
	}
}

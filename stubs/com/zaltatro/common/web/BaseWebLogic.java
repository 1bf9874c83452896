// Stand-in for the host app's com.zaltatro.common.web.BaseWebLogic (the host app is not part of this project).
package com.zaltatro.common.web;

public class BaseWebLogic {
	public BaseWebLogic() {
	}

	/** The page the logic answers to. */
	protected com.zaltatro.common.web.WebCallback mWebCallback;

	public BaseWebLogic(com.zaltatro.common.web.WebCallback webCallback) {
		this.mWebCallback = webCallback;
	}

	public java.lang.String superCall(int value, java.lang.String text) {
		return "";
	}

	public java.lang.String superCall(int value) {
		return "";
	}

	public void onActivityResult(int value, int value2, android.content.Intent intent) {
	}

	public void OnCreate() {
	}

	public void OnDestory() {
	}
}

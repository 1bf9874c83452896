// Stand-in for the X5 web engine's browser-chrome callbacks (the X5 engine is not part of this project).
package com.tencent.smtt.sdk;

import com.tencent.smtt.export.external.interfaces.JsResult;

public class WebChromeClient {

	public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
		return false;
	}

	public void onProgressChanged(WebView view, int newProgress) {
	}

	public void onReceivedTitle(WebView view, String title) {
	}
}

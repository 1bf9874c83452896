// Stand-in for the host app's com.zaltatro.common.webview.bridge.JsBridgeChromeClient (the host app is not part of this project).
package com.zaltatro.common.webview.bridge;

public class JsBridgeChromeClient extends com.tencent.smtt.sdk.WebChromeClient {
	public JsBridgeChromeClient() {
	}

	public JsBridgeChromeClient(java.lang.String text, java.lang.Class classValue) {
	}

	public boolean onJsAlert(com.tencent.smtt.sdk.WebView webView, java.lang.String text, java.lang.String text2, com.tencent.smtt.export.external.interfaces.JsResult jsResult) {
		return false;
	}

	public void onProgressChanged(com.tencent.smtt.sdk.WebView webView, int value) {
	}

	public void onReceivedTitle(com.tencent.smtt.sdk.WebView webView, java.lang.String text) {
	}

	/**
	 * Does nothing in this stub; no interface is removed from the view.
	 */
	public static void removeJavascriptInterface(com.zaltatro.common.widget.BaseWebView baseWebView) {
	}
}

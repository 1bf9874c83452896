// Stand-in for the host app's com.zaltatro.common.datacollect.view.web.DataCollectWebViewClient: records locally, sends nothing (the host app is not part of this project).
package com.zaltatro.common.datacollect.view.web;

public class DataCollectWebViewClient extends com.tencent.smtt.sdk.WebViewClient {
	public DataCollectWebViewClient() {
	}

	public void onReceivedError(com.tencent.smtt.sdk.WebView webView, int value, java.lang.String text, java.lang.String text2) {
		com.zaltatro.common.statistics.LocalStatRecorder.record("DataCollectWebViewClient.onReceivedError", webView, value, text, text2);
	}

	public void onPageFinished(com.tencent.smtt.sdk.WebView webView, java.lang.String text) {
		com.zaltatro.common.statistics.LocalStatRecorder.record("DataCollectWebViewClient.onPageFinished", webView, text);
	}
}

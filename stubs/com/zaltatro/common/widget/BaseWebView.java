// Stand-in for the host app's BaseWebView (the host app is not part of this project): an X5 web view.
package com.zaltatro.common.widget;

public class BaseWebView extends com.tencent.smtt.sdk.WebView {

	public BaseWebView(android.content.Context context) {
		super(context);
	}

	public BaseWebView(android.content.Context context, android.util.AttributeSet attrs) {
		super(context, attrs);
	}

	public BaseWebView(android.content.Context context, android.util.AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}

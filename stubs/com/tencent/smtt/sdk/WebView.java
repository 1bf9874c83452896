// Stand-in for the X5 web view (the X5 engine is not part of this project): a frame holding the
// system web view, which does the loading; page and chrome callbacks are passed on to the X5-style
// clients.
package com.tencent.smtt.sdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Draws a system web view that fills this frame, and passes each call and setting on to it. In
 * this stub, only three page callbacks and three chrome callbacks reach the X5-style clients,
 * unlike the X5 WebView, which passes on many more.
 */
public class WebView extends FrameLayout {

	private final android.webkit.WebView system;
	private final WebSettings settings;

	public WebView(Context context) {
		this(context, null);
	}

	public WebView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public WebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		system = new android.webkit.WebView(context);
		addView(system, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		settings = new WebSettings(system.getSettings());
	}

	public WebSettings getSettings() {
		return settings;
	}

	public void setWebViewClient(final WebViewClient client) {
		if (client == null) {
			system.setWebViewClient(null);
			return;
		}
		system.setWebViewClient(new android.webkit.WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(android.webkit.WebView view, String url) {
				return client.shouldOverrideUrlLoading(WebView.this, url);
			}

			// Page starts reach no client in this stub, unlike the X5 WebView, which calls
			// onPageStarted on its WebViewClient.
			@Override
			public void onPageStarted(android.webkit.WebView view, String url, Bitmap favicon) {
			}

			@Override
			public void onPageFinished(android.webkit.WebView view, String url) {
				client.onPageFinished(WebView.this, url);
			}

			@Override
			public void onReceivedError(android.webkit.WebView view, int errorCode, String description, String failingUrl) {
				client.onReceivedError(WebView.this, errorCode, description, failingUrl);
			}
		});
	}

	public void setWebChromeClient(final WebChromeClient client) {
		if (client == null) {
			system.setWebChromeClient(null);
			return;
		}
		system.setWebChromeClient(new android.webkit.WebChromeClient() {
			@Override
			public boolean onJsAlert(android.webkit.WebView view, String url, String message, final android.webkit.JsResult result) {
				return client.onJsAlert(WebView.this, url, message, new com.tencent.smtt.export.external.interfaces.JsResult() {
					@Override
					public void confirm() {
						result.confirm();
					}

					@Override
					public void cancel() {
						result.cancel();
					}
				});
			}

			@Override
			public void onProgressChanged(android.webkit.WebView view, int newProgress) {
				client.onProgressChanged(WebView.this, newProgress);
			}

			@Override
			public void onReceivedTitle(android.webkit.WebView view, String title) {
				client.onReceivedTitle(WebView.this, title);
			}
		});
	}

	public void loadUrl(String url) {
		system.loadUrl(url);
	}

	public void loadData(String data, String mimeType, String encoding) {
		system.loadData(data, mimeType, encoding);
	}

	public void addJavascriptInterface(Object object, String name) {
		system.addJavascriptInterface(object, name);
	}

	public void removeJavascriptInterface(String name) {
		system.removeJavascriptInterface(name);
	}

	public String getUrl() {
		return system.getUrl();
	}

	public int getContentHeight() {
		return system.getContentHeight();
	}

	@SuppressWarnings("deprecation")
	public float getScale() {
		return system.getScale();
	}

	public int getWebScrollY() {
		return system.getScrollY();
	}

	public void destroy() {
		system.destroy();
	}
}

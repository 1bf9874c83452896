// Stand-in for the host app's com.zaltatro.common.web.WebCallback (the host app is not part of this project).
package com.zaltatro.common.web;

public interface WebCallback {

	/** Loads the URL (or runs the "javascript:" call) in the page. */
	default void loadUrl(String url) {
	}
}

// Stand-in for the host app's LoadingApmHelper (the host app is not part of this project).
package com.zaltatro.common.widget.loading;

public class LoadingApmHelper {

	private LoadingView loadingView;

	public LoadingApmHelper() {
	}

	/** Watches the loading of the given view (timeouts are only recorded here). */
	public LoadingApmHelper(LoadingView loadingView) {
		this.loadingView = loadingView;
	}

	public void release() {
		
	}

	public void reportTimeout() {
		
	}

	public interface LoadingView {
	}
}

// Stand-in for the host app's LoadingApmHelper (the host app is not part of this project).
package com.zaltatro.common.widget.loading;

public class LoadingApmHelper {

	public void release() {
		
	}

	public void reportTimeout() {
		
	}

	public interface LoadingView {
	}
}

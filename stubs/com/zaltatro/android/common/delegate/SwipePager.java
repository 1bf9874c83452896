// Stand-in for the host app's com.zaltatro.android.common.delegate.SwipePager (the host app is not part of this project).
package com.zaltatro.android.common.delegate;

public class SwipePager {
	public interface PageListener {
	}
}

// Stand-in for the host app's com.zaltatro.android.common.delegate.TitleDelegate (the host app is not part of this project).
package com.zaltatro.android.common.delegate;

public class TitleDelegate {
	public interface OnSearchClickListener {
	}
	public interface OnTitleClickListener {
	}
}

// Stand-in for the host app's com.zaltatro.android.common.delegate.FragmentDelegate (the host app is not part of this project).
package com.zaltatro.android.common.delegate;

public class FragmentDelegate {
	public interface Callback {
	}
}

// Stand-in for the host app's com.zaltatro.android.child.content.base.BaseViewHolder (the host app is not part of this project).
package com.zaltatro.android.child.content.base;

public class BaseViewHolder {
	public BaseViewHolder() {
	}

	public BaseViewHolder(android.view.View view) {
	}

	public void getContext() {
	}
}

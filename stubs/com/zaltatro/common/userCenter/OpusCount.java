// Stand-in for the host app's com.zaltatro.common.userCenter.OpusCount (the host app is not part of this project).
package com.zaltatro.common.userCenter;

public class OpusCount {
	private final int count;

	public OpusCount(int count) {
		this.count = count;
	}

	public int getCount() {
		return count;
	}
}

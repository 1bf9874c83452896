// Stand-in for the host app's com.zaltatro.android.mv.protocol.MvInfoProtocol (the host app is not part of this project).
package com.zaltatro.android.mv.protocol;

public class MvInfoProtocol {
	public MvInfoProtocol() {
	}

	public void load(com.zaltatro.android.common.entity.MV mV) {
	}
}

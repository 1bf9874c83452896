// Stand-in for the host app's com.zaltatro.android.mv.protocol.MvUrlProtocol (the host app is not part of this project).
package com.zaltatro.android.mv.protocol;

public class MvUrlProtocol {
	public MvUrlProtocol() {
	}

	public void request(com.zaltatro.android.common.entity.MV mV) {
	}
}

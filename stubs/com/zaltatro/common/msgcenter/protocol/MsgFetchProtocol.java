// Stand-in for the host app's com.zaltatro.common.msgcenter.protocol.MsgFetchProtocol (the host app is not part of this project).
package com.zaltatro.common.msgcenter.protocol;

public class MsgFetchProtocol {
	public MsgFetchProtocol() {
	}

	public com.zaltatro.common.msgcenter.entity.MsgListResult fetch(int value, int value2) {
		return null;
	}
}

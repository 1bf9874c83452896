// Stand-in for the host app's com.zaltatro.common.msgcenter.protocol.MsgListProtocol (the host app is not part of this project).
package com.zaltatro.common.msgcenter.protocol;

public class MsgListProtocol {
	public MsgListProtocol() {
	}

	public com.zaltatro.common.msgcenter.entity.MsgListEntity request(long value, int value2) {
		return null;
	}
}

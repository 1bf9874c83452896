// Stand-in for the host app's com.zaltatro.common.msgcenter.entity.MsgCenterListener (the host app is not part of this project).
package com.zaltatro.common.msgcenter.entity;

public class MsgCenterListener {
	public MsgCenterListener() {
	}

	public int onNewMessages(com.zaltatro.common.msgcenter.entity.MsgEntity[] msgEntitys, boolean flag, int value) throws android.os.RemoteException {
		return 0;
	}
}

// Stand-in for the host app's com.zaltatro.common.msgcenter.entity.MsgListenerStub (the host app is not part of this project).
package com.zaltatro.common.msgcenter.entity;

public class MsgListenerStub {
	public MsgListenerStub() {
	}

	public int onReceiveMessages(com.zaltatro.common.msgcenter.entity.MsgEntity[] msgEntitys, boolean flag, int value) throws android.os.RemoteException {
		return 0;
	}

	public int getStatus(com.zaltatro.common.msgcenter.entity.MsgEntity[] msgEntitys, boolean flag, int value) throws android.os.RemoteException {
		return 0;
	}

	public int getFragmentState(com.zaltatro.common.msgcenter.entity.MsgEntity[] msgEntitys, boolean flag, int value) throws android.os.RemoteException {
		return 0;
	}

	public int resolveRemindState(com.zaltatro.common.msgcenter.entity.MsgEntity[] msgEntitys, boolean flag, int value) throws android.os.RemoteException {
		return 0;
	}

	public int checkFragmentState(com.zaltatro.common.msgcenter.entity.MsgEntity[] msgEntitys, boolean flag, int value) throws android.os.RemoteException {
		return 0;
	}

	public int resolveFragmentState(com.zaltatro.common.msgcenter.entity.MsgEntity[] msgEntitys, boolean flag, int value) throws android.os.RemoteException {
		return 0;
	}

	public int resolveTarget(com.zaltatro.common.msgcenter.entity.MsgEntity[] msgEntitys, boolean flag, int value) throws android.os.RemoteException {
		return 0;
	}
}

// Stand-in for the host app's com.zaltatro.common.msgcenter.entity.MsgListenerStub (the host app is not part of this project).
// The host has one callback for a listener of a tag; the module's listeners override it under the names below.
package com.zaltatro.common.msgcenter.entity;

public class MsgListenerStub {
	public MsgListenerStub() {
	}

	/** The message centre tells the listener of messages pushed to its tag, through each name of its callback. */
	public void onNewMessages(MsgEntity[] msgs) {
		try {
			onReceiveMessages(msgs, true, msgs.length);
			getStatus(msgs, true, msgs.length);
			getFragmentState(msgs, true, msgs.length);
			resolveRemindState(msgs, true, msgs.length);
			checkFragmentState(msgs, true, msgs.length);
			resolveFragmentState(msgs, true, msgs.length);
			resolveTarget(msgs, true, msgs.length);
		} catch (android.os.RemoteException e) {
			// a listener in the module's own process throws none
		}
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
